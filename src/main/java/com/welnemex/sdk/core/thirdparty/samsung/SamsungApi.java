/*
 * Routes the SDK's Samsung in-app purchase calls to the Samsung IAP library through a lazily
 * created singleton. init must run first: it keeps a weak application context, creates the shared
 * IapHelper in production mode, then starts recovery of unconsumed purchases and resending of
 * stored results. Each public entry first passes the caller's stack frame to isClassRun, which
 * checks that the Samsung IAP classes can be loaded, and returns silently if not. Product queries
 * and payments go to new per-call helpers, while consumption uses the shared IapHelper.
 */
package com.welnemex.sdk.core.thirdparty.samsung;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.samsung.iab.InAppPayHelper;
import com.welnemex.sdk.core.thirdparty.samsung.iab.SamsungOrderRemedial;
import com.welnemex.sdk.core.thirdparty.samsung.iab.SamsungSkuDetailHelper;
import com.welnemex.sdk.frame.ISDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SamsungApi extends BaseThirdPartyApi {
    public static final String TAG = "SamsungApi";
    private static SamsungApi instance;
    /**
     * Weak reference to the application context, set by init and used by consumePurchasedItems to
     * build the IapHelper if it is still null.
     */
    private WeakReference<Context> contextRef;
    private IapHelper iapHelper = null;

    private SamsungApi() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads from each creating one.
     */
    public static SamsungApi getInstance() {
        if (instance == null) {
            synchronized (SamsungApi.class) {
                if (instance == null) {
                    instance = new SamsungApi();
                }
            }
        }
        return instance;
    }

    /**
     * 消耗 purchaseId
     */
    public void consumePurchasedItems(String purchaseId, RechargeControl.ConsumeListener listener) {
        // Element 2 of the stack trace is the frame of whoever called this method.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        if (iapHelper == null) {
            if (contextRef.get() != null) {
                iapHelper = IapHelper.getInstance(contextRef.get());
            }
        }
        iapHelper.consumePurchasedItems(purchaseId, (errorVo, list) -> {
            // The listener is resumed whatever the error code, so the caller's flow continues even
            // when consumption failed.
            BlackLog.showLogI(TAG, "consumePurchasedItems:" + errorVo.getErrorCode());
            if (listener != null)
                listener.resume();
        });
    }

    /**
     * 获取商品详情
     *
     * @param activity 上下文
     * @param skuList  商品id列表
     * @param type     inapp
     */
    public void getProducts(Activity activity, ArrayList<String> skuList, String type, ISDK.Callback<HashMap<String, String>> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogI(TAG, "getProducts");
        SamsungSkuDetailHelper helper = new SamsungSkuDetailHelper(activity);
        helper.fetchSkuDetails(activity, skuList, type, callback);//获取商品详情
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        /*初始化api handler*/
        contextRef = new WeakReference<>(context.getApplicationContext());
        iapHelper = IapHelper.getInstance(context.getApplicationContext()); // IapHelper 对象用于管理与 IAP 产品相关的所有操作
        iapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION); // 运营模式 生产模式
        /*补单*/
        SamsungOrderRemedial.supplementMissedOrders(context);
        /*结果重发*/
        RechargeControl.startOrderReissueHandler(context);
    }

    /**
     * Ignores the classes passed in and always checks IapHelper and HelperDefine; a
     * NoClassDefFoundError or other exception, as when the Samsung IAP library is absent, is
     * logged and becomes false.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            return super.isClassRun(stackTrace, IapHelper.class, HelperDefine.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * 应用内支付
     */
    public void startInAppPay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        BlackLog.showLogI(TAG, "startInAppPay");
        InAppPayHelper helper = new InAppPayHelper(activity);
        helper.startPay(activity, orderInfo, callback);
    }

    public void startSubsPay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        // Every call that passes the class check ends with ERR_PAY_SAMSUNG_FAILE, so subscriptions
        // never reach the Samsung store.
        if (callback != null) {
            callback.onError(SdkError.ERR_PAY_SAMSUNG_FAILE);
        }
    }
}
