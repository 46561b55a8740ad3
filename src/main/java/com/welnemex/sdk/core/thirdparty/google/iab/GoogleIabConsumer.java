package com.welnemex.sdk.core.thirdparty.google.iab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

/**
 * Delivers Google in-app purchases to the SDK server and consumes them on the shared billing
 * client of OrderMissedRemedialer. Every purchase is kept in IabResultDatabase under its SDK order
 * id until the server accepts it, so the order reissue loop can send it again. Subscriptions
 * ("sub_" products) are never consumed.
 */
public class GoogleIabConsumer {

    private static final String TAG = "GPIabConsumer";
    /**
     * Sent as the pay type of every request built here.
     */
    private static final String PAY_TYPE = "google";
    /** The server's answer for a purchase it can take only after it was consumed. */
    private static final int STATE_CONSUME_FIRST = 107;

    private GoogleIabConsumer() {
    }

    public static void consume(Purchase purchase) {
        consume(purchase, null);
    }

    /**
     * The listener is resumed once the consume has answered, whatever the answer, and also when
     * nothing can be consumed, so a waiting send flow always goes on.
     */
    public static void consume(Purchase purchase, RechargeControl.ConsumeListener listener) {
        // The client belongs to OrderMissedRemedialer and may be null or not yet connected; both
        // cases skip the consume.
        BillingClient billingClient = OrderMissedRemedialer.getInstance().getBillingClient();
        // A subscription is detected by any of its products starting with "sub_", so one
        // subscription product among several is enough to skip.
        if (purchase == null || isSubscription(purchase) || billingClient == null || !billingClient.isReady()) {
            BlackLog.showLogW(TAG, "consume skipped, purchase:" + (purchase == null ? "null" : purchase.getProducts())
                    + " billingClient ready:" + (billingClient != null && billingClient.isReady()));
            resume(listener);
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The response code is only logged. A failed consume still resumes the listener, and the
        // purchase stays unconsumed for a later pass.
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            BlackLog.showLogD(TAG, "consumeAsync -> responseCode:" + billingResult.getResponseCode()
                    + " orderId:" + purchase.getOrderId());
            resume(listener);
        });
    }

    /**
     * A purchase found unconsumed at start-up: one that carries its SDK order id is stored for the
     * reissue loop and consumed; one without an order id is left as it is, for the purchase
     * dialog of the next buy of that product to settle.
     */
    public static void consume(Context context, Purchase purchase, IabResultDatabase database) {
        // Pending or unspecified purchases are skipped as well, so only completed in-app purchases
        // are stored.
        if (purchase == null || isSubscription(purchase)
                || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        String orderId = GoogleApi.getInstance().convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);
        if (TextUtils.isEmpty(orderId)) {
            BlackLog.showLogW(TAG, "consume(context) -> no SDK order id, kept unconsumed: " + purchase.getOrderId());
            return;
        }
        // Stored before consuming, so the reissue loop still has the request if the consume or a
        // later server send fails.
        save(context, database, buildRequest(context, orderId, purchase));
        consume(purchase);
    }

    /**
     * A purchase just made for orderInfo (or the owned one the user chose to apply to it): stored,
     * sent to the server by the send flow, which consumes it on its way, and reported back.
     */
    public static void verifyAndConsume(Activity activity, Purchase purchase, IabOrderInfo orderInfo,
                                        ISDK.Callback<IabOrderInfo> callback) {
        String payload = GoogleApi.getInstance().convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);
        // Example: an owned purchase bought without an SDK order gives an empty payload, so it is
        // delivered under the current orderInfo's order id.
        String orderId = TextUtils.isEmpty(payload) ? orderInfo.getOrderId() : payload;
        RechargeEntity.IabPayResultRequest request = buildRequest(activity, orderId, purchase);
        // A null database makes save open its own IabResultDatabase.
        save(activity, null, request);
        RechargeControl.sendOrderToServerFlow(activity, request, orderInfo, new RechargeControl.SendOrderListener() {
            @Override
            public void onSuccess(IabOrderInfo iabOrderInfo) {
                callback.onSuccess(iabOrderInfo);
            }

            @Override
            public void onFail(ErrorInfo error) {
                callback.onError(error);
            }

            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener consumeListener) {
                // The send flow decides when to consume; passing its listener lets the flow go on
                // once the consume has answered.
                consume(purchase, consumeListener);
            }
        });
    }

    /**
     * An owned purchase of the product about to be bought again: it is delivered under its own
     * order id (or the current one when it has none) and consumed, then the callback lets the new
     * purchase go on. A purchase the server does not take stays stored for the reissue loop.
     */
    public static void consumeOwnedPurchase(Activity activity, Purchase purchase, IabOrderInfo orderInfo,
                                            ISDK.Callback<IabOrderInfo> callback) {
        String payload = GoogleApi.getInstance().convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);
        String orderId = TextUtils.isEmpty(payload) ? orderInfo.getOrderId() : payload;
        RechargeEntity.IabPayResultRequest request = buildRequest(activity, orderId, purchase);
        // One database is opened here and handed on to finishOwned, so the same instance stores
        // and later removes the request.
        IabResultDatabase database = new IabResultDatabase(activity);
        save(activity, database, request);
        // sendOrderToSdkServer blocks on the network.
        new Thread(() -> {
            int state = RechargeControl.sendOrderToSdkServer(activity, request, false);
            // On STATE_CONSUME_FIRST the purchase is consumed and then sent exactly once more on a
            // new thread. Whatever that second answer is goes straight to finishOwned, so another
            // 107 counts as not accepted.
            if (state == STATE_CONSUME_FIRST) {
                consume(purchase, () -> new Thread(() -> finishOwned(activity, database, request, purchase,
                        RechargeControl.sendOrderToSdkServer(activity, request, false), orderInfo, callback)).start());
            } else {
                finishOwned(activity, database, request, purchase, state, orderInfo, callback);
            }
        }).start();
    }

    private static void finishOwned(Activity activity, IabResultDatabase database, RechargeEntity.IabPayResultRequest request,
                                    Purchase purchase, int state, IabOrderInfo orderInfo, ISDK.Callback<IabOrderInfo> callback) {
        BlackLog.showLogD(TAG, "consumeOwnedPurchase -> order:" + request.getOrderId() + " state:" + state);
        // Only state 1 removes the stored request; any other state keeps it and starts the reissue
        // handler so it is sent again later.
        if (state == 1) {
            database.remove(request);
            // The callback runs on the UI thread only after the consume has answered, or has been
            // skipped.
            consume(purchase, () -> activity.runOnUiThread(() -> callback.onSuccess(orderInfo)));
        } else {
            RechargeControl.startOrderReissueHandler(activity);
            // The server state itself becomes the error code, so the caller can tell 107 from
            // other refusals.
            activity.runOnUiThread(() -> callback.onError(new ErrorInfo(state, "owned purchase not accepted: " + request.getOrderId())));
        }
    }

    private static RechargeEntity.IabPayResultRequest buildRequest(Context context, String orderId, Purchase purchase) {
        RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(context, orderId, null,
                purchase.getOriginalJson(), purchase.getSignature(), PAY_TYPE);
        List<String> products = purchase.getProducts();
        // Only the first product is sent; a purchase with no products gets "" as product id.
        request.setProductId(products.isEmpty() ? "" : products.get(0));
        return request;
    }

    private static void save(Context context, IabResultDatabase database, RechargeEntity.IabPayResultRequest request) {
        try {
            IabResultDatabase db = database != null ? database : new IabResultDatabase(context);
            // An order id already stored is not overwritten, so the first request stored for an
            // order is the one the reissue loop sends.
            if (!db.containsOrder(request.getOrderId())) {
                db.insertPayResult(request);
            }
        } catch (Exception e) {
            // A database failure does not stop the caller's flow. The purchase is then not stored,
            // and the failure is reported through sendPayRequestLogData with -6006.
            BlackLog.showLogE(TAG, "save -> " + e);
            RechargeControl.sendPayRequestLogData(context, request, -6006, "DB InsertNewPayResult Exception");
        }
    }

    private static boolean isSubscription(Purchase purchase) {
        for (String product : purchase.getProducts()) {
            if (product != null && product.startsWith("sub_")) {
                return true;
            }
        }
        return false;
    }

    private static void resume(RechargeControl.ConsumeListener listener) {
        // A null listener is allowed, as in the one-argument consume.
        if (listener != null) {
            listener.resume();
        }
    }
}
