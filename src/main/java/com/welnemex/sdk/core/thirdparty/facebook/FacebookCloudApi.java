/*
 * Wraps Facebook cloud gaming login and purchases behind a lazily created singleton. Every public
 * method checks first that the Facebook classes load and then that the app runs in the cloud, and
 * stops on either failure. A purchase goes from FacebookIapHelper.purchase to queryPurchases for
 * the same product. The found purchase JSON is then built into a pay result request and sent
 * through RechargeControl.sendOrderToServerFlow. Consumption happens inside that flow using the
 * purchase token. The outcome reaches the caller on the UI thread through notifySuccess,
 * notifyCancel or notifyError, which also record ThinkingApi events.
 */
package com.welnemex.sdk.core.thirdparty.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;
import com.facebook.gamingservices.cloudgaming.InAppPurchaseLibrary;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.facebook.iap.FacebookIapHelper;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook cloud gaming: login with the Facebook account the cloud session runs under, and in-app
 * purchases through the cloud purchase library ("fbcloud" market channel). Outside the cloud there
 * is nothing to log in to or buy from.
 */
public class FacebookCloudApi extends BaseThirdPartyApi {

    public static final String TAG = "FacebookCloudApi";
    /**
     * Sent as pay_type in the success payload.
     */
    private static final String PAY_TYPE = "fbcloud";
    private static final ErrorInfo ERR_NOT_IN_CLOUD = new ErrorInfo(-1, "Not running in Facebook cloud gaming");

    private static FacebookCloudApi instance;

    private FacebookCloudApi() {
    }

    public static FacebookCloudApi getInstance() {
        if (instance == null) {
            synchronized (FacebookCloudApi.class) {
                if (instance == null) {
                    instance = new FacebookCloudApi();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores the classes argument and checks only CloudGameLoginHandler and InAppPurchaseLibrary.
     * A missing Facebook library makes it return false rather than throw.
     */
    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            return super.isClassRun(caller, CloudGameLoginHandler.class, InAppPurchaseLibrary.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    /**
     * In the cloud, readies the purchase library, which then hands leftover purchases on and starts
     * the order reissue.
     */
    public void init(Application application) {
        // The base init runs before both checks, so it happens even outside the cloud.
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (!CloudGameLoginHandler.isRunningInCloud()) {
            return;
        }
        FacebookIapHelper.initLibrary(application);
    }

    /**
     * Answers the access token of the cloud session's Facebook account, refreshed.
     */
    public void login(Activity activity, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            // The callback is called without a null check on this path, so callers must pass one.
            callback.onError(SdkError.ERR_FB_MISS_FRAME);
            return;
        }
        if (!CloudGameLoginHandler.isRunningInCloud()) {
            callback.onError(ERR_NOT_IN_CLOUD);
            return;
        }
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                // Only the token string is handed on; the rest of the AccessToken is dropped.
                callback.onSuccess(accessToken.getToken());
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                BlackLog.showLogE(TAG, "login -> " + exception);
                // Any refresh failure becomes ERR_FB_LOGIN_AUTHORIZED; the exception itself is
                // only logged.
                callback.onError(SdkError.ERR_FB_LOGIN_AUTHORIZED);
            }
        });
    }

    /**
     * Buys orderInfo's product with the SDK order id as developer payload, then finds the
     * purchase among the owned ones, stores it for the reissue loop and sends it to the SDK
     * server, which consumes it on the way.
     */
    public void startInAppPay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(SdkError.ERR_FB_MISS_FRAME);
            return;
        }
        if (!CloudGameLoginHandler.isRunningInCloud()) {
            callback.onError(ERR_NOT_IN_CLOUD);
            return;
        }
        FacebookIapHelper.purchase(activity, orderInfo, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                // The purchase response text is ignored. The purchase is then found among the
                // owned purchases of this one product.
                ArrayList<String> productIds = new ArrayList<>();
                productIds.add(orderInfo.getProductId());
                FacebookIapHelper.queryPurchases(activity, productIds, new ISDK.Callback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> purchases) {
                        // The map is keyed by product id, so a missing key means the purchase was
                        // not found among the owned ones.
                        String purchaseJson = purchases.get(orderInfo.getProductId());
                        if (purchaseJson == null) {
                            notifyError(activity, orderInfo, callback, new ErrorInfo(0, "purchase not found: " + orderInfo.getProductId()));
                            return;
                        }
                        deliver(activity, purchaseJson, orderInfo, callback);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        notifyError(activity, orderInfo, callback, error);
                    }

                    @Override
                    public void onCancel() {
                        notifyCancel(activity, orderInfo, callback);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                notifyError(activity, orderInfo, callback, error);
            }

            @Override
            public void onCancel() {
                notifyCancel(activity, orderInfo, callback);
            }
        });
    }

    /**
     * @param callback null (the reissue loop) or told "suceess" once consumed
     */
    public void consumerPurchase(Context context, String purchaseToken, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // Returns silently without calling the callback when the Facebook classes are missing.
        FacebookIapHelper.consumePurchase(context, purchaseToken, callback);
    }

    private void deliver(Activity activity, String purchaseJson, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        // A null result stops the flow with ERR_PAY_RESULT_REQUEST_NULL before anything is sent to
        // the server.
        RechargeEntity.IabPayResultRequest request = FacebookIapHelper.buildPayResultRequest(activity, purchaseJson, orderInfo, null);
        if (request == null) {
            notifyError(activity, orderInfo, callback, SdkError.ERR_PAY_RESULT_REQUEST_NULL);
            return;
        }
        request.setProductId(orderInfo.getProductId());
        final String token;
        try {
            // The token is read before sending, so a purchase without one never reaches the
            // server. The read value is kept for purchaseConsume below.
            token = new JSONObject(purchaseJson).getString("purchaseToken");
        } catch (JSONException e) {
            notifyError(activity, orderInfo, callback, new ErrorInfo(0, "purchase has no purchaseToken"));
            return;
        }
        RechargeControl.sendOrderToServerFlow(activity, request, orderInfo, new RechargeControl.SendOrderListener() {
            @Override
            public void onSuccess(IabOrderInfo iabOrderInfo) {
                notifySuccess(activity, orderInfo, callback);
            }

            @Override
            public void onFail(ErrorInfo error) {
                notifyError(activity, orderInfo, callback, error);
            }

            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener consumeListener) {
                // The purchase is consumed only when the send flow asks for it, and the flow is
                // resumed through consumeListener.
                FacebookIapHelper.consumePurchaseWithListener(activity, token, consumeListener);
            }
        });
    }

    private void notifySuccess(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        activity.runOnUiThread(() -> {
            ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            // Same payload shape as the Amazon wrapper, with pay_type "fbcloud".
            JSONObject result = new JSONObject();
            try {
                result.put("pay_type", PAY_TYPE);
                result.put("cp_trade_sn", orderInfo.getCpTradeSn());
                result.put("ext_data", orderInfo.getExtData());
                result.put("third_goods_id", orderInfo.getProductId());
                result.put("goods_id", orderInfo.getGoodsId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onSuccess(result.toString());
        });
    }

    private void notifyCancel(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        activity.runOnUiThread(() -> {
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            // Unlike the Amazon wrapper, the callback is called here without a null check.
            callback.onCancel();
        });
    }

    private void notifyError(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback, ErrorInfo error) {
        activity.runOnUiThread(() -> {
            BlackLog.showLogE(TAG, "onError() " + error);
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            callback.onError(error);
        });
    }
}
