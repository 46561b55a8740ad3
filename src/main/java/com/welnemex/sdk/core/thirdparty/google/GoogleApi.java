/*
 * Routes a game's Google sign-in, Play billing and missed-order reissue calls to helper classes
 * through one lazily created singleton. Most entry points first pass the caller's stack frame to
 * isClassRun, which refuses when the market channel is "hms" or the Play services classes cannot
 * be loaded. The login paths may instead hand off to WebLoginControl when a web-login switch is
 * set. init starts the reissue of missed orders, and on the "google" channel a background thread
 * repeats it every 30 minutes; onResume and a PURCHASES_UPDATED broadcast receiver trigger the
 * same queries.
 */
package com.welnemex.sdk.core.thirdparty.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import sdk.googlelogin.GooglePlaySignInHelper;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.black.tools.algorithm.Base64;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.google.iab.GoogleInAppHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.OrderMissedRemedialer;
import com.welnemex.sdk.core.thirdparty.google.iab.GPSkuDetailHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.SubscriptionBuyer;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @describe: GoogleApi
 * <p>
 * Google 登录、支付等接口封装
 */
public class GoogleApi extends BaseThirdPartyApi {
    public static final String TAG = "GoogleApi";
    public static final String GOOGLE_MARKET_KEY = "googleplay";

    /**
     * 私有化构造
     */
    private GoogleApi() {
    }

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static GoogleApi instance = null;

    public static GoogleApi getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the class
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (GoogleApi.class) {
                if (instance == null) {
                    instance = new GoogleApi();
                }
            }
        }
        return instance;
    }

    /**
     * GP支付兼容旧有接口
     */
    public void getInAppProducts(Context context, ArrayList<String> skuList, ISDK.Callback<HashMap<String, String>> callback) {
        // Same as getProducts with the type fixed to "inapp"; a new helper is built per call, so
        // concurrent queries share no state.
        new GPSkuDetailHelper().loadProductDetailsAsJson(context, skuList, "inapp", callback);
    }

    /**
     * GP支付相关接口
     */
    public void getProducts(Context context, ArrayList<String> skuList, String skuType, ISDK.Callback<HashMap<String, String>> callback) {
        new GPSkuDetailHelper().loadProductDetailsAsJson(context, skuList, skuType, callback);
    }

    /**
     * 游戏订单补发处理器,基本逻辑自查询补发
     * {@link com.welnemex.sdk.core.thirdparty.google.iab.OrderMissedRemedialer#resubmitOrder(Context)}
     * 这里只是入口,可以触发调用
     */
    public void init(Context context) {
        super.init();
        // Index 2 skips the getStackTrace frame and this method's own frame, so isClassRun
        // receives the frame of whoever called init.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // A null context stops here, after super.init has already run, so no reissue work starts.
        if (context == null) return;
        //补发函数
        OrderMissedRemedialer.getInstance().resubmitOrder(context);
        //补发循环
        RechargeControl.startOrderReissueHandler(context);
        // The product list and the periodic loop run only when the SDK channel is "google"; the
        // one-off reissue above runs for every channel.
        if (SdkConfig.SDK_CHANNEL.equals("google")) {
            RechargeControl.getProductIds(context);
            // The loop sleeps before each pass, so its first query comes 30 minutes after init;
            // the catch sits outside the while, so an interrupt or any exception ends the loop for
            // good.
            new Thread(() -> {
                try {
                    while (true) {
                        //多久补发一次
                        long millis = 1800000L;
                        BlackLog.showLogI(TAG, "USER_REPAIR_ORDER_LOOP_TIME :" + millis);
                        Thread.sleep(millis);
                        OrderMissedRemedialer.getInstance().queryUnConsumePurchases(context);
                        RechargeControl.startOrderReissueHandler(context);
                        //每一次补发后查查表
                        OrderMissedRemedialer.getInstance().queryAllProduct(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

        }

    }

    /**
     * The classes passed in by callers are ignored; a fixed list of Play services classes is
     * checked instead.
     */
    @Override
    public boolean isClassRun(StackTraceElement element, Class... classes) {
        try {
            String markName = GameConfig.getMarketChannelControl();
            // A null channel name makes equals throw, which the catch turns into false.
            if (markName.equals("hms")) {
                return false;
            }
            return super.isClassRun(element, AdvertisingIdClient.class,
                    SmsRetrieverClient.class, GoogleAuthUtil.class,
                    GoogleApiAvailability.class, GoogleApiAvailabilityLight.class,
                    DetectedActivity.class, Task.class);
        } catch (NoClassDefFoundError | Exception e) {
            // Catching NoClassDefFoundError lets a build without Play services report false
            // instead of crashing.
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public boolean isLogin(Context context) {
        // The web-login switch is checked before isClassRun, so the web path works even without
        // Play services.
        if (GameConfig.getLoginGoogleWebControl()) {
            return WebLoginControl.isLogin(context, "google");
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }
        boolean isSignedIn = GooglePlaySignInHelper.getInstance().isSignedIn(context);
        BlackLog.showLogD(TAG, "isLogin() " + isSignedIn);
        return isSignedIn;
    }

    public void startLogin(Activity act, ISDK.Callback<String> callback) {
        // Here the web route is chosen by SdkConfig.ChannelSwitches2.GOOGLE, not by the GameConfig
        // switch that isLogin and logOut read.
        if (SdkConfig.ChannelSwitches2.GOOGLE) {
            WebLoginControl.startLogin(act, "google", TAG, callback);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null)
                callback.onError(SdkError.ERR_GP_MISS_FRAME);
            return;
        }
        BlackLog.showLogD(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());
        // A null activity or callback only logs; no callback is made.
        if (act == null || callback == null) {
            BlackLog.showLogE(TAG, "startLogin() called with null arguments");
            return;
        }

        // When this check fails, the user may already have seen a dialog or toast from
        // checkPlayServices, and the callback still gets ERR_GP_SERVICE_ODD.
        if (checkPlayServices(act)) {
            GooglePlaySignInHelper.getInstance().signInWithGoogle(act, callback);
        } else {
            callback.onError(SdkError.ERR_GP_SERVICE_ODD);
        }
    }

    /**
     * Unlike startLogin it shows no sign-in UI; it returns the ID token of the last signed-in
     * account or an error.
     */
    public void quickLogin(Activity act, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.GOOGLE) {
            WebLoginControl.startLogin(act, "google", TAG, callback);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null)
                callback.onError(SdkError.ERR_GP_MISS_FRAME);
            return;
        }
        BlackLog.showLogD(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());
        if (act == null || callback == null) {
            BlackLog.showLogE(TAG, "quickLogin() called with null arguments");
            return;
        }

        if (checkPlayServices(act)) {
            GoogleSignInAccount account = GooglePlaySignInHelper.getInstance().getLastAccount(act);
            if (account != null) {
                callback.onSuccess(account.getIdToken());
            } else {
                callback.onError(SdkError.ERR_GP_LOGIN_RESULT_NULL);
            }
        } else {
            callback.onError(SdkError.ERR_GP_SERVICE_ODD);
        }
    }

    /**
     * Sign-out is skipped when Play services are unavailable, though checkPlayServices may still
     * show its dialog or toast.
     */
    public void logOut(Activity act) {
        if (GameConfig.getLoginGoogleWebControl()) {
            WebLoginControl.logOut(act, "google");
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "signOut() ");
        if (checkPlayServices(act)) {
            GooglePlaySignInHelper.getInstance().signOut(act);
        }
    }

    /**
     * Not guarded by isClassRun; the host activity must forward its results here so the sign-in
     * intent's outcome reaches the helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result to the GooglePlaySignInHelper
        GooglePlaySignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 回到前台10秒后查询未消耗的订单
     */
    public void onResume(Activity act) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread;
        // each resume queues its own delayed query.
        new Handler().postDelayed(() -> OrderMissedRemedialer.getInstance().queryUnConsumePurchases(act), 10000L);
    }

    /**
     * 订阅购买
     */
    public void startSubsBuy(Activity act, IabOrderInfo info, ISDK.Callback<String> callback) {
        // Each subscription operation gets its own SubscriptionBuyer.
        new SubscriptionBuyer().startSubsBuy(act, info, callback);
    }

    /**
     * 订阅变更
     */
    public void startSubChangeOrder(Activity act, IabOrderInfo info, String oldProductId, ISDK.Callback<String> callback) {
        new SubscriptionBuyer().startSubChangeOrder(act, info, oldProductId, callback);
    }

    /**
     * 订阅价格变更提示
     */
    public void startTipsSubPriceChange(Activity act, IabOrderInfo info, ISDK.Callback<String> callback) {
        new SubscriptionBuyer().startTipsSubPriceChange(act, info, callback);
    }

    /**
     * 应用内支付
     */
    public void startInAppBuy(Activity act, IabOrderInfo info, ISDK.Callback<String> callback) {
        new GoogleInAppHelper().startBuy(act, info, callback);
    }

    /**
     * Initialize and register event receivers
     */
    public void registerReceiver(Context act) {
        // The receiver object is reused, but every call registers it again on the given context.
        if (act == null) {
            BlackLog.showLogE(TAG, "registerReceiver Context == null");
            return;
        }
        // A null receiver means none is registered yet, or unRegisterReceiver cleared the last
        // one.
        if (null == receiver) {
            receiver = new PurchasesUpdatedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        act.registerReceiver(receiver, intentFilter);
        BlackLog.showLogI(TAG, "registerReceiver success !");
    }

    /**
     * 注销购买事件监听
     */
    public void unRegisterReceiver(Context act) {
        // The SDK's splash activity is skipped, so a receiver registered there stays registered.
        if (act == null || act.getClass().getName().equals("com.welnemex.sdk.component.SplashActivity")) {
            BlackLog.showLogE(TAG, "unRegisterReceiver Context == null or is SplashActivity");
            return;
        }
        try {
            if (null != receiver) {
                // unregisterReceiver throws if the receiver was not registered on this context;
                // the catch keeps the field set in that case.
                act.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BlackLog.showLogI(TAG, "unRegisterReceiver over !");
    }

    //监听购买事件
    private PurchasesUpdatedReceiver receiver;

    /**
     * A non-static inner class; the broadcast's contents are only logged, and every broadcast
     * starts a full resubmit pass.
     */
    class PurchasesUpdatedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BlackLog.showLogI(TAG, "PurchasesUpdatedReceiver onReceive intent -> " + (intent == null ? "Null" : intent.toString()));
            //补发处理,并未使用成功回调
            OrderMissedRemedialer.getInstance().resubmitOrder(context);
        }
    }

    /**
     * GP服务可用性检查
     *
     * @return 检查是否成功
     */
    private boolean checkPlayServices(Activity act) {
        // The frame checked here belongs to the method that called checkPlayServices.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isAvailability = googleApiAvailability.isGooglePlayServicesAvailable(act);
        CustomLog.showLogI("Google PlayServices Available Code = " + isAvailability);
        // ConnectionResult.SUCCESS is the only code treated as available.
        if (isAvailability == ConnectionResult.SUCCESS) {
            return true;
        }
        // For these three codes, Google's dialog offers install, update or enable;
        // ERR_GP_SERVICE_ODD's state is the request code, and cancelling the dialog shows the
        // error toast.
        if (ConnectionResult.SERVICE_MISSING == isAvailability ||
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED == isAvailability ||
                ConnectionResult.SERVICE_DISABLED == isAvailability) {
            Dialog errorDialog = googleApiAvailability.getErrorDialog(act, isAvailability, SdkError.ERR_GP_SERVICE_ODD.getState(),
                    dialog -> {
                        ErrorInfo info = SdkError.ERR_GP_SERVICE_ODD;
                        CustomLog.Toast(act, info.getState() + " : " + info.getMsg());
                    });
            // getErrorDialog can return null, and then nothing is shown.
            if (errorDialog != null) {
                errorDialog.show();
            }
        } else {
            // All other codes just toast the error; either way the result is false.
            ErrorInfo info = SdkError.ERR_GP_SERVICE_ODD;
            CustomLog.Toast(act, info.getState() + " : " + info.getMsg());
        }
        return false;
    }

    /**
     * 此方法并非补发核心,仅是一对新旧字段的处理,补发请调用
     * {@link com.welnemex.sdk.core.thirdparty.google.iab.OrderMissedRemedialer#resubmitOrder(Context)}
     *
     * @param purchase 订单信息
     * @return 获取payloadOrderId的新旧方式
     */
    public String convertPurchasObfuscatedProfileIdOfToDeveloperPayload(Purchase purchase) {
        if (purchase == null) return "";
        String developerPayload = purchase.getDeveloperPayload();
        if (!TextUtils.isEmpty(developerPayload)) {
            return developerPayload;
        }
        //否则从ProfileId中取订单的payloadOrderId参数
        try {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
                if (obfuscatedProfileId != null && !TextUtils.isEmpty(obfuscatedProfileId)) {
                    //将订单Id解码
                    String payloadOrderId = new String(Base64.decode(obfuscatedProfileId));
                    BlackLog.showLogD(TAG, "convertPurchasObfuscatedProfileIdOfToDeveloperPayload -> obfuscatedProfileId:[" + obfuscatedProfileId + "] =>> payloadOrderId:[" + payloadOrderId + "]");
                    return payloadOrderId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
