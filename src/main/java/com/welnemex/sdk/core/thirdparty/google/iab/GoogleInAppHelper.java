/*
 * Drives one-time in-app purchases with the Play Billing library, keeping one caller callback and
 * one order at a time. startBuy stores both and registers a PurchaseUpdateListener. It then calls
 * queryPurchasesThenLaunch, which starts an owned-purchase query, and launchOrder builds flow
 * parameters from cached or freshly loaded product data before launchBillingFlow opens the store
 * screen. Results come back through the listener and response classes, which call
 * notifyPaySuccess, notifyPayCancel or notifyPayError. These run on the UI thread and send
 * analytics and logs before calling the caller's callback.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.black.tools.algorithm.Base64;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.BulletinControl;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.GoogleProductInfo;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.CancelOrderInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌IN-APP支付
 */
public class GoogleInAppHelper {
    private final String LOG_TAG = "GPInAppHelper";
    private final String PRODUCT_TYPE_INAPP = BillingClient.ProductType.INAPP;
    /**
     * Client taken from OrderMissedRemedialer on each startBuy. When it is null,
     * queryPurchasesThenLaunch fails at once, launchBillingFlow does nothing, and
     * isProductDetailsSupported returns false.
     */
    private BillingClient billingClient;

    /**
     * Caller's callback and the order being bought, both replaced on every startBuy.
     * notifyPayCancel and notifyPayError read orderInfo directly, so they rely on startBuy having
     * run first.
     */
    private ISDK.Callback<String> callback;
    private IabOrderInfo orderInfo;

    // 支付成功
    void notifyPaySuccess(final Activity act, final IabOrderInfo iabPayData) {
        // On the UI thread: sends the payment event through ThinkingApi and waits one second. It
        // then gives the caller a JSON string with pay_type "google" plus the order's cp_trade_sn,
        // ext_data, third_goods_id (the store product id) and goods_id, and finally calls
        // BulletinControl with the activity.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(LOG_TAG, "onSuccess() Sku:" + (iabPayData == null ? "" : iabPayData.getProductId()));
                try {
                    // 上报支付成功事件
                    ThinkingApi.getInstance().payment(iabPayData.getOrderId(),iabPayData.getMoneyType(),iabPayData.getMoney(),iabPayData.getProductName(),iabPayData.getProductId());
                    // Holds this UI-thread runnable for 1000 ms before the caller is notified; an
                    // interrupt only prints the trace and the flow goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pay_type", "google");
                        if (iabPayData != null) {
                            jsonObject.put("cp_trade_sn", iabPayData.getCpTradeSn());
                            jsonObject.put("ext_data", iabPayData.getExtData());
                            jsonObject.put("third_goods_id", iabPayData.getProductId());
                            jsonObject.put("goods_id", iabPayData.getGoodsId());
                        }

                    } catch (JSONException e) {
                        // On a JSONException the keys already put are still sent below.
                        e.printStackTrace();
                    }
                    callback.onSuccess(jsonObject.toString());
                }
                BulletinControl.getNewFacePaintingInfo(act, true);
            }
        });
    }
    // 拉起支付
    public void startBuy(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        // Reconnects through OrderMissedRemedialer when its client is missing or not ready, but
        // does not wait for it. The local billingClient keeps the value read just before, so a
        // null client still leads to the null-client error in queryPurchasesThenLaunch.
        BlackLog.showLogD(LOG_TAG, "GPInAppHelper startBuy ");
        this.callback = callback;
        this.orderInfo = orderInfo;
        billingClient = OrderMissedRemedialer.getInstance().getBillingClient();
        if (billingClient == null || !billingClient.isReady()) {
            OrderMissedRemedialer.getInstance().reConnect(activity.getApplicationContext());
        }
        // Set before the launch so that the purchase update for this order reaches a listener
        // holding this activity and order.
        OrderMissedRemedialer.getInstance().setPurchasesUpdatedListener(new PurchaseUpdateListener(GoogleInAppHelper.this, activity, orderInfo));
        queryPurchasesThenLaunch(activity, orderInfo);
    }

    /**
     * Connection listener that reruns queryPurchasesThenLaunch for its activity and order when
     * setup returns OK. Any other setup code becomes a pay error carrying that code and the flow
     * text; a disconnect is only logged.
     */
    private class BillingSetupListener implements BillingClientStateListener {

        private Activity activity;
        private IabOrderInfo orderInfo;

        public BillingSetupListener(Activity activity, IabOrderInfo orderInfo) {
            this.activity = activity;
            this.orderInfo = orderInfo;
        }

        @Override
        public void onBillingServiceDisconnected() {
            BlackLog.showLogD(LOG_TAG, "startConnection -> onBillingServiceDisconnected ");
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            final int responseCode = result.getResponseCode();
            BlackLog.showLogD(LOG_TAG, "startConnection -> onBillingSetupFinished responseCode: " + responseCode);
            BillingResponseHandler.runBillingResponseCode(LOG_TAG, "startConnection.onBillingSetupFinished", responseCode, new BillingResponseHandler() {
                @Override
                void callOK(String function) {
                    getHelper().queryPurchasesThenLaunch(activity, orderInfo);
                }

                @Override
                void setDefaultResponse(String serialFlow) {
                    getHelper().notifyPayError(activity, new ErrorInfo(responseCode, serialFlow));
                }
            });
        }

        final GoogleInAppHelper getHelper() {
            return GoogleInAppHelper.this;
        }

    }

    /**
     * Starts an asynchronous query for owned one-time purchases and, without waiting for it,
     * launches the new order. PurchaseQueryListener handles the query result on its own and may
     * consume a leftover purchase of the same product and launch again.
     */
    private void queryPurchasesThenLaunch(Activity activity, IabOrderInfo orderInfo) {
        // 查询未完成的购买,同时发起本次购买流程
        if (null == billingClient) {
            // A null client ends the purchase here, so neither the query nor the launch happens.
            notifyPayError(activity, SdkError.ERR_GP_PAY_BILLINGCLIENT_NULL);
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(PRODUCT_TYPE_INAPP).build(), new PurchaseQueryListener(this, orderInfo, activity));
        launchOrder(activity, orderInfo.getProductId(), PRODUCT_TYPE_INAPP, orderInfo.getOrderId());
    }


    void launchOrder(final Activity act, final String skuId, final String productType, final String developerPayload) {
        BlackLog.showLogD(LOG_TAG, "launchOrder -> skuId : " + skuId);
        if (isProductDetailsSupported()) {
            if (GoogleProductInfo.getInstance().getProductDetailMap() != null && GoogleProductInfo.getInstance().getProductDetailMap().get(skuId) != null) {
                ProductDetails productDetails = (ProductDetails) GoogleProductInfo.getInstance().getProductDetailMap().get(skuId);
                final List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().
                        setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(Base64.encode(SdkUserInfo.getInstance().getUserId().getBytes()))
                        .setObfuscatedProfileId(Base64.encode(developerPayload.getBytes()))
                        .build();
                launchBillingFlow(act, skuId, developerPayload, billingFlowParams);
            } else {
                // Cache miss: loads only this one id. Cancel and error from the loader go straight
                // to the notify methods.
                new GPSkuDetailHelper().loadProductDetails(act, new String[]{skuId}, productType, new ISDK.Callback<HashMap<String, ProductDetails>>() {
                    @Override
                    public void onCancel() {
                        notifyPayCancel(act);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        notifyPayError(act, errorInfo);
                    }

                    @Override
                    public void onSuccess(HashMap<String, ProductDetails> stringProductDetailsHashMap) {
                        // Two failure cases, a null or empty map and a map without skuId, both end
                        // as a pay error with state 0 and different messages.
                        if (stringProductDetailsHashMap != null && stringProductDetailsHashMap.size() > 0) {
                            ProductDetails productDetails = stringProductDetailsHashMap.get(skuId);
                            if (productDetails == null) {
                                notifyPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetail == null"));
                                return;
                            }
                            final List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().
                                    setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(Base64.encode(SdkUserInfo.getInstance().getUserId().getBytes()))
                                    .setObfuscatedProfileId(Base64.encode(developerPayload.getBytes()))
                                    .build();
                            launchBillingFlow(act, skuId, developerPayload, billingFlowParams);
                            return;
                        }
                        notifyPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetails == Null/0"));
                    }
                });
            }

        } else {
            // 从 SKU 详细信息列表中获取skuDetails信息
            if (GoogleProductInfo.getInstance().getSkuDetailMap() != null && GoogleProductInfo.getInstance().getSkuDetailMap().get(skuId) != null) {
                SkuDetails skuDetails = (SkuDetails) GoogleProductInfo.getInstance().getSkuDetailMap().get(skuId);
                // 开始购买流程
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(Base64.encode(SdkUserInfo.getInstance().getUserId().getBytes()))
                        .setObfuscatedProfileId(Base64.encode(developerPayload.getBytes()))
                        .build();
                launchBillingFlow(act, skuId, developerPayload, billingFlowParams);
            } else {
                new GPSkuDetailHelper().loadSkuDetailsForOldVersion(act, new String[]{skuId}, productType, new ISDK.Callback<HashMap<String, SkuDetails>>() {

                    @Override
                    public void onCancel() {
                        notifyPayCancel(act);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        notifyPayError(act, errorInfo);
                    }

                    @Override
                    public void onSuccess(HashMap<String, SkuDetails> stringSkuDetailsHashMap) {
                        if (stringSkuDetailsHashMap != null && stringSkuDetailsHashMap.size() > 0) {
                            SkuDetails skuDetails = stringSkuDetailsHashMap.get(skuId);
                            if (skuDetails == null) {
                                notifyPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetail == null"));
                                return;
                            }
                            // 开始购买流程
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                                    .setObfuscatedAccountId(Base64.encode(SdkUserInfo.getInstance().getUserId().getBytes()))
                                    .setObfuscatedProfileId(Base64.encode(developerPayload.getBytes()))
                                    .build();
                            launchBillingFlow(act, skuId, developerPayload, billingFlowParams);
                            return;
                        }
                        notifyPayError(act, new ErrorInfo(0, "launch billing change flow failed. SkuDetails == Null/0"));
                    }
                });
            }
        }

    }
    // 拉起谷歌支付
    void launchBillingFlow(final Activity act, String skuId, String orderId, BillingFlowParams billingFlowParams) {
        // Opens the store purchase screen unless RechargeControl treats orderId as a repeat. In
        // that case the caller gets ERR_PLATFORM_ORDERID_REPEAT_ERROR and the repeat is reported
        // with skuId. With a null client nothing runs and no notify method is called.
        if (null != billingClient) {
            // 使用 API 启动购买流程,并根据购买响应响应代码执行任何必要的操作
            if (RechargeControl.checkIsDuplicateSDKOrderId(act, orderId)) {
                notifyPayError(act, SdkError.ERR_PLATFORM_ORDERID_REPEAT_ERROR);
                RechargeControl.sendPaySdKOrderIdDuplicateRequest(act, skuId, orderId, SdkError.ERR_PLATFORM_ORDERID_REPEAT_ERROR);
            } else {
                BillingResult billingResult = billingClient.launchBillingFlow(act, billingFlowParams);
                // Records orderId right after the launch call, whatever its response code; this
                // stored id is what the duplicate check above is run against on later launches.
                RechargeControl.saveCurrentSuccessfulSDKOrderId(act, orderId);
                final int responseCode = billingResult.getResponseCode();
                BlackLog.showLogD(LOG_TAG, "launchBillingFlow -> responseCode : " + responseCode);
                // OK needs no action because the purchase outcome arrives later through the
                // purchases-updated listener. Other codes reach setDefaultResponse and become a
                // pay error with that code.
                BillingResponseHandler.runBillingResponseCode(LOG_TAG, "launchOrder.launchBillingFlow", responseCode, new BillingResponseHandler() {
                    @Override
                    void callOK(String function) {

                    }

                    @Override
                    void setDefaultResponse(String serialFlow) {
                        notifyPayError(act, new ErrorInfo(responseCode, serialFlow));
                    }
                });
            }
        }
    }

    // 支付取消回调
    void notifyPayCancel(final Activity act) {
        // On the UI thread: records a payment failure for the stored order through ThinkingApi,
        // calls the caller's onCancel, and reports the cancel with the order's ids and names. It
        // then reports pay time with 2, the same value notifyPayError passes.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 上报支付失败事件
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(),orderInfo.getMoneyType(),orderInfo.getMoney(),orderInfo.getProductName(),orderInfo.getProductId());
                BlackLog.showLogW(LOG_TAG, "onCancel() called in thread " + Thread.currentThread().getId());

                if (callback != null) {
                    callback.onCancel();
                }
                LogReportControl.reportPayCancel(act, new CancelOrderInfo(orderInfo.getOrderId(),
                        orderInfo.getGoodsId(),
                        orderInfo.getGoodsName(),
                        orderInfo.getProductId(),
                        orderInfo.getProductName()));
                RechargeControl.reportPayTime(act, orderInfo, 2);
            }
        });
    }

    // 支付失败回调
    void notifyPayError(final Activity act, final ErrorInfo error) {
        // The ThinkingApi failure event is always sent. The caller callback, error report and
        // pay-time report run only for a non-null error, so a null error leaves the caller without
        // any callback.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 上报支付失败事件
                ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(),orderInfo.getMoneyType(),orderInfo.getMoney(),orderInfo.getProductName(),orderInfo.getProductId());
                if (error != null) {
                    BlackLog.showLogE(LOG_TAG, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }

                    LogReportControl.reportPayError(act, error);
                    RechargeControl.reportPayTime(act, orderInfo, 2);
                }
            }
        });
    }

    /**
     * 检查当前 BillingClient 是否支持 ProductDetails 功能
     *
     * @return true-支持; false-不支持;
     */
    private boolean isProductDetailsSupported() {
        // A null client or any response code other than OK makes launchOrder take the SkuDetails
        // path.
        if (billingClient == null) return false;
        final String serialFlow = "fff";
        // The feature name passed is the literal held in serialFlow; the result is logged at error
        // level even when supported.
        BillingResult billingResult = billingClient.isFeatureSupported(serialFlow);
        BlackLog.showLogE(LOG_TAG, "isSupportProductDetails:" + billingResult.getResponseCode() + " msg:" +
                billingResult.getDebugMessage());
        final int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        return false;
    }

}
