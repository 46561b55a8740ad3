/*
 * Fronts HMS sign-in, push token, product query and payment for the SDK as a lazily created
 * singleton. Each public entry point except getInstance first runs isClassRun on a stack frame of
 * its caller and returns silently when that is false, so nothing happens when the HMS classes
 * named in the override cannot be used. The work is then handed to HmsSignInHelper,
 * IabProductQueryHelper, HmsInAppPayHelper and HmsOrderRemedyHelper. onCreate sets up sign-in and
 * replays owned purchases, and the host must forward onActivityResult so the sign-in and payment
 * helpers see the results of activities they launched.
 */
package com.welnemex.sdk.core.thirdparty.hms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.hms.iab.HmsOrderRemedyHelper;
import com.welnemex.sdk.core.thirdparty.hms.iab.HmsInAppPayHelper;
import com.welnemex.sdk.core.thirdparty.hms.iab.IabCallbacks;
import com.welnemex.sdk.core.thirdparty.hms.iab.IabProductQueryHelper;
import com.welnemex.sdk.core.thirdparty.hms.iab.IabPurchaseType;
import com.welnemex.sdk.core.thirdparty.hms.signin.HmsSignInHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class HmsApi extends BaseThirdPartyApi {

  public static final String TAG = "HmsApi";

  /**
   * Created on the first getInstance call and never reset afterwards.
   */
  private static HmsApi instance;

  private HmsApi() {
  }

  private void initSignIn() {
    // Index 2 of the current stack trace is passed as the caller's frame to the HMS class check.
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    HmsSignInHelper.getInstance().init();
  }

  public static HmsApi getInstance() {
    // Double-checked locking: the lock is taken only while no instance exists yet.
    if (instance == null) {
      synchronized (HmsApi.class) {
        if (instance == null) {
          instance = new HmsApi();
        }
      }
    }
    return instance;
  }

  public void getProducts(final Context context, ArrayList<String> itemList,
                          String productType,
                          final ISDK.Callback<HashMap<String, String>> callback) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    // A case-insensitive "inapp" selects the consumable type, and any other value queries
    // subscriptions. productType must be non-null, or equalsIgnoreCase throws.
    if (productType.equalsIgnoreCase("inapp")) {
      IabProductQueryHelper.queryProducts(context, itemList,
          IabPurchaseType.CONSUME.getValue(),
          callback);
    } else {
      IabProductQueryHelper.queryProducts(context, itemList,
          IabPurchaseType.SUB.getValue(), callback);
    }
  }

  public void getPushToken(final Context context, final ISDK.Callback<String> callback) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    // getToken runs on a new thread, so both onSuccess and onError fire on that worker thread, not
    // on the UI thread.
    Thread getTokenThread = new Thread() {
      @Override
      public void run() {
        try {
          String appId = GameConfig.getHmsAppId();
          String tokenScope = "HCM";
          String token = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);
          BlackLog.showLogI(TAG, "get token: " + token);
          // A null or empty token falls through to the same -1 error as an exception does.
          if (!TextUtils.isEmpty(token)) {
            callback.onSuccess(token);
            return;
          }
        } catch (Exception e) {
          BlackLog.showLogI(TAG, "get token failed, " + e);
        }
        callback.onError(new ErrorInfo(-1, "get token error"));
      }
    };
    getTokenThread.start();
  }

  public void init(Context context) {
    // super.init() runs before the class check, so base initialisation happens even when the check
    // fails.
    super.init();
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
  }

  @Override
  public boolean isClassRun(StackTraceElement targetStack, Class... classes) {
    try {
      // Checks against the fixed HMS account, ads-identifier and IAP classes, ignoring the classes
      // argument.
      return super.isClassRun(targetStack, AccountAuthService.class, AccountAuthParams.class,
          AdvertisingIdClient.class, Iap.class);
    } catch (NoClassDefFoundError | Exception e) {
      BlackLog.showLogW(TAG, e.toString());
      return false;
    }
  }

  public void logOut(Activity activity) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    HmsSignInHelper.getInstance().logOut(activity);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    // Both helpers receive every result. HmsInAppPayHelper acts only on its own two request codes.
    HmsSignInHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    HmsInAppPayHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  public void onCreate(final Activity activity) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    // With a null activity, onCreate does nothing after the check.
    if (activity != null) {
      HmsSignInHelper.getInstance().setup(activity);
      // Owned HMS purchases are replayed to the server before the reissue handler is started.
      HmsOrderRemedyHelper.supplementOrders(activity);
      RechargeControl.startOrderReissueHandler(activity);
    }
  }

  public void quickLogin(Activity activity, final ISDK.Callback<String> callback) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    // Same sign-in call as startLogin.
    HmsSignInHelper.getInstance().signIn(activity, callback);
  }

  public void startInAppPay(final Activity activity, final IabOrderInfo orderInfo,
                            final ISDK.Callback<String> callback) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    // The environment check may answer at once from its cache, or later from an HMS task or an
    // activity result. startPay runs only when the answer is true.
    HmsInAppPayHelper.getInstance().checkEnv(activity, new IabCallbacks.BooleanCallback() {
      @Override
      public void results(boolean canBuy) {
        if (canBuy) {
          HmsInAppPayHelper.getInstance()
              .startPay(activity, orderInfo, IabPurchaseType.CONSUME.getValue(),
                  callback);
        } else {
          // The not-supported error is delivered on the UI thread, then reported.
          activity.runOnUiThread(() -> {
            ErrorInfo error = SdkError.ERR_PAY_HMS_NOT_SUPPORT_AREA;
            callback.onError(error);
            LogReportControl.reportPayError(activity, error);
          });
        }
      }
    });
  }

  public void startLogin(Activity activity, final ISDK.Callback<String> callback) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    HmsSignInHelper.getInstance().signIn(activity, callback);
  }

  public void startSubsPay(final Activity activity, final IabOrderInfo orderInfo,
                           final ISDK.Callback<String> callback) {
    if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
      return;
    }
    // Same flow as startInAppPay, but with the subscription purchase type.
    HmsInAppPayHelper.getInstance().checkEnv(activity, new IabCallbacks.BooleanCallback() {
      @Override
      public void results(boolean canBuy) {
        if (canBuy) {
          HmsInAppPayHelper.getInstance()
              .startPay(activity, orderInfo, IabPurchaseType.SUB.getValue(), callback);
        } else {
          activity.runOnUiThread(() -> {
            ErrorInfo error = SdkError.ERR_PAY_HMS_NOT_SUPPORT_AREA;
            callback.onError(error);
            LogReportControl.reportPayError(activity, error);
          });
        }
      }
    });
  }
}
