/*
 * Every subscription flow follows one chain. An SDK order id is created if missing, then launch
 * gets a ready client, rejects a duplicate order id, loads SkuDetails, installs the
 * purchases-updated listener and opens the billing flow. onPurchasesUpdated picks the matching
 * purchased product and deliver sends it through RechargeControl's send flow. On success the
 * accepted state is recorded in GoogleIabSubsHelper and the payment is reported. Every failure or
 * cancel ends in notifyError or notifyCancel, which run on the UI thread and report paymentFail.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.black.tools.algorithm.Base64;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play subscriptions: buying one, changing an active one to another product, and asking the
 * user to accept a price change. Flows run on the shared billing client of OrderMissedRemedialer
 * with the product's SkuDetails. A bought subscription is sent to the SDK server like an in-app
 * purchase but is not consumed (the server acknowledges it after verifying) and not stored for the
 * reissue loop; a failed send is left to GoogleIabSubsHelper.
 */
public class SubscriptionBuyer {

    private static final String TAG = "GPSubscriptionBuyer";
    /**
     * Product type asked of the SkuDetails query; every flow here loads subscription details only.
     */
    private static final String PRODUCT_TYPE_SUBS = "subs";

    /** RechargeControl hands a Google subscription over without an SDK order; it gets one first. */
    public void startSubsBuy(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        // A null old token makes launch skip the subscription update parameters, so this is a
        // plain buy.
        startSubChangeOrder(activity, orderInfo, null, callback);
    }

    /**
     * Replaces the subscription bought with oldPurchaseToken by orderInfo's product (a plain buy when
     * it is empty). The change gets an SDK order of its own first, as RechargeControl hands it over
     * without one.
     */
    public void startSubChangeOrder(Activity activity, IabOrderInfo orderInfo, String oldPurchaseToken,
                                    ISDK.Callback<String> callback) {
        // An order that already has an id goes straight to launch without asking for a new one.
        if (orderInfo.hasOrderId()) {
            launch(activity, orderInfo, oldPurchaseToken, callback);
            return;
        }
        RechargeControl.submitSdkIabOrderTask(activity, orderInfo, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String orderId) {
                // launch reads the order id from orderInfo, not from this argument.
                launch(activity, orderInfo, oldPurchaseToken, callback);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Shows Play's price change confirmation for orderInfo's subscription: success when the user
     * accepts the new price, cancel when they decline.
     */
    public void startTipsSubPriceChange(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        // readyClient has already called onError when it returns null, so returning here is
        // enough.
        BillingClient billingClient = readyClient(activity, callback);
        if (billingClient == null) {
            return;
        }
        // The confirmation flow opens only after SkuDetails for orderInfo's product have loaded; a
        // load failure ends in notifyError or notifyCancel instead.
        loadSkuDetails(activity, orderInfo, callback, skuDetails -> {
            PriceChangeFlowParams params = PriceChangeFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            billingClient.launchPriceChangeConfirmationFlow(activity, params, billingResult ->
                    BillingResponseHandler.runBillingResponseCode(TAG, "launchPriceChangeConfirmationFlow",
                            billingResult.getResponseCode(), new BillingResponseHandler() {
                                @Override
                                void callOK(String serialFlow) {
                                    callback.onSuccess(resultJson(orderInfo));
                                }

                                @Override
                                void callUSER_CANCELED(String serialFlow) {
                                    callback.onCancel();
                                }

                                @Override
                                void setDefaultResponse(String serialFlow) {
                                    // The raw Play Billing code becomes the error code, and the
                                    // flow text becomes the message.
                                    callback.onError(new ErrorInfo(billingResult.getResponseCode(), serialFlow));
                                }
                            }));
        });
    }

    private void launch(Activity activity, IabOrderInfo orderInfo, String oldPurchaseToken, ISDK.Callback<String> callback) {
        BillingClient billingClient = readyClient(activity, callback);
        if (billingClient == null) {
            return;
        }
        String orderId = orderInfo.getOrderId();
        // A repeated SDK order id is reported to the server and to the caller, and no billing flow
        // opens.
        if (RechargeControl.checkIsDuplicateSDKOrderId(activity, orderId)) {
            RechargeControl.sendPaySdKOrderIdDuplicateRequest(activity, orderId, orderInfo.getProductId(),
                    SdkError.ERR_PLATFORM_ORDERID_REPEAT_ERROR);
            notifyError(activity, orderInfo, callback, SdkError.ERR_PLATFORM_ORDERID_REPEAT_ERROR);
            return;
        }
        loadSkuDetails(activity, orderInfo, callback, skuDetails -> {
            // The listener is shared through OrderMissedRemedialer, so the most recent launch
            // replaces any earlier one and receives all later purchase updates.
            OrderMissedRemedialer.getInstance().setPurchasesUpdatedListener((billingResult, purchases) ->
                    onPurchasesUpdated(activity, orderInfo, callback, billingResult, purchases));
            // Like in-app purchases, the Base64 user id and SDK order id ride along with the
            // purchase, so a recovered purchase can be matched to its order.
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(Base64.encode(SdkUserInfo.getInstance().getUserId().getBytes()))
                    .setObfuscatedProfileId(Base64.encode(orderId.getBytes()));
            // A null or empty old token adds no update parameters, and the flow is a new purchase.
            if (!TextUtils.isEmpty(oldPurchaseToken)) {
                builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken)
                        .build());
            }
            BillingResult launchResult = billingClient.launchBillingFlow(activity, builder.build());
            // Saved right after the launch whatever its result, so a launch that failed also
            // records this order id.
            RechargeControl.saveCurrentSuccessfulSDKOrderId(activity, orderId);
            // callUSER_CANCELED is not overridden here, so a cancel at launch time reaches the
            // caller as an error, not as a cancel.
            BillingResponseHandler.runBillingResponseCode(TAG, "launchBillingFlow", launchResult.getResponseCode(),
                    new BillingResponseHandler() {
                        @Override
                        void callOK(String serialFlow) {
                            // The outcome arrives in onPurchasesUpdated.
                        }

                        @Override
                        void setDefaultResponse(String serialFlow) {
                            notifyError(activity, orderInfo, callback, new ErrorInfo(launchResult.getResponseCode(), serialFlow));
                        }
                    });
        });
    }

    private void onPurchasesUpdated(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback,
                                    BillingResult billingResult, List<Purchase> purchases) {
        final int responseCode = billingResult.getResponseCode();
        BillingResponseHandler.runBillingResponseCode(TAG, "onPurchasesUpdated", responseCode, new BillingResponseHandler() {
            @Override
            void callOK(String serialFlow) {
                // Only the first purchase that contains the product and is PURCHASED is delivered.
                // Example: a list holding only a PENDING purchase of it gives an error with code 0
                // (OK) and the "no purchased" text.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase != null && purchase.getProducts().contains(orderInfo.getProductId())
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            deliver(activity, purchase, orderInfo, callback);
                            return;
                        }
                    }
                }
                notifyError(activity, orderInfo, callback, new ErrorInfo(responseCode, "[OK], but no purchased " + orderInfo.getProductId()));
            }

            @Override
            void callUSER_CANCELED(String serialFlow) {
                // A cancel in the Play dialog reaches the caller as onCancel, unlike a cancel at
                // launch time.
                notifyCancel(activity, orderInfo, callback);
            }

            @Override
            void setDefaultResponse(String serialFlow) {
                notifyError(activity, orderInfo, callback, new ErrorInfo(responseCode, serialFlow));
            }
        });
    }

    private void deliver(Activity activity, Purchase purchase, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(activity,
                orderInfo.getOrderId(), null, purchase.getOriginalJson(), purchase.getSignature(), "google");
        request.setProductId(orderInfo.getProductId());
        RechargeControl.sendOrderToServerFlow(activity, request, orderInfo, new RechargeControl.SendOrderListener() {
            @Override
            public void onSuccess(IabOrderInfo iabOrderInfo) {
                // Recorded before the UI callback, so a purchase query that follows does not count
                // this order as a change.
                new GoogleIabSubsHelper(activity).handleStateChangeOrder(purchase);
                activity.runOnUiThread(() -> {
                    ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                            orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                    callback.onSuccess(resultJson(orderInfo));
                });
            }

            @Override
            public void onFail(ErrorInfo error) {
                // Goes through notifyError, so paymentFail is reported and the error is sent to
                // LogReportControl too.
                notifyError(activity, orderInfo, callback, error);
            }

            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener consumeListener) {
                // Subscriptions are not consumed.
                consumeListener.resume();
            }
        });
    }

    /**
     * The shared client, connecting it first when needed; null (and the callback told) when there
     * is none.
     */
    private BillingClient readyClient(Activity activity, ISDK.Callback<String> callback) {
        BillingClient billingClient = OrderMissedRemedialer.getInstance().getBillingClient();
        if (billingClient == null || !billingClient.isReady()) {
            // Only a null client counts as failure; a client that exists but is still not ready
            // after reConnect is returned and used.
            OrderMissedRemedialer.getInstance().reConnect(activity.getApplicationContext());
            billingClient = OrderMissedRemedialer.getInstance().getBillingClient();
        }
        if (billingClient == null) {
            // The caller then sees only this error; no paymentFail is reported, unlike
            // notifyError.
            callback.onError(SdkError.ERR_GP_PAY_BILLINGCLIENT_NULL);
        }
        return billingClient;
    }

    /**
     * Continuation called with the loaded details, so each flow runs its own step only when
     * SkuDetails exist.
     */
    private interface SkuDetailsReady {
        void run(SkuDetails skuDetails);
    }

    private void loadSkuDetails(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback, SkuDetailsReady next) {
        final String productId = orderInfo.getProductId();
        new GPSkuDetailHelper().loadSkuDetailsForOldVersion(activity, new String[]{productId}, PRODUCT_TYPE_SUBS,
                new ISDK.Callback<HashMap<String, SkuDetails>>() {
                    @Override
                    public void onSuccess(HashMap<String, SkuDetails> details) {
                        // A null map, or one without this product, becomes an error with code 0
                        // naming the product id.
                        SkuDetails skuDetails = details == null ? null : details.get(productId);
                        if (skuDetails == null) {
                            notifyError(activity, orderInfo, callback, new ErrorInfo(0, "SkuDetails == null: " + productId));
                            return;
                        }
                        next.run(skuDetails);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        notifyError(activity, orderInfo, callback, error);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled load is reported as a cancel, with paymentFail, like a
                        // cancelled purchase.
                        notifyCancel(activity, orderInfo, callback);
                    }
                });
    }

    private void notifyCancel(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        // Moved to the UI thread, because billing and network callbacks may arrive on other
        // threads.
        activity.runOnUiThread(() -> {
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            callback.onCancel();
        });
    }

    private void notifyError(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback, ErrorInfo error) {
        // Every error path ends here: log, paymentFail, the caller's onError and LogReportControl,
        // in that order, on the UI thread.
        activity.runOnUiThread(() -> {
            BlackLog.showLogE(TAG, "onError() " + error);
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            callback.onError(error);
            LogReportControl.reportPayError(activity, error);
        });
    }

    private static String resultJson(IabOrderInfo orderInfo) {
        JSONObject json = new JSONObject();
        // Example result:
        // {"pay_type":"google","cp_trade_sn":...,"ext_data":...,"third_goods_id":product
        // id,"goods_id":...}. A JSONException is only printed, so the keys put before it stay in
        // the returned text.
        try {
            json.put("pay_type", "google");
            json.put("cp_trade_sn", orderInfo.getCpTradeSn());
            json.put("ext_data", orderInfo.getExtData());
            json.put("third_goods_id", orderInfo.getProductId());
            json.put("goods_id", orderInfo.getGoodsId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
