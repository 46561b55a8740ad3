/*
 * Wraps Amazon sign-in and in-app purchases behind one lazily created singleton. The call order
 * matters: init or onCreate sets appContext, and only onCreate registers RequestManager as the
 * purchasing listener, so onResume asks for purchase updates only after onCreate has run. Login,
 * quick login and logout go to WebLoginControl while SdkConfig.ChannelSwitches2.AMAZON is set, and
 * to AmazonSignInHelper otherwise. A purchase is held in three fields from startInAppBuy until
 * onPurchaseResponse takes them. Its result is built by buildRequest, stored in AmazonIapDbHelper
 * and passed to RechargeControl.sendOrderToServerFlow. The outcome reaches the caller on the UI
 * thread through notifySuccess, notifyCancel or notifyError, each of which also records a
 * ThinkingApi payment event.
 */
package com.welnemex.sdk.core.thirdparty.amazon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.amazon.extra.RequestManager;
import com.welnemex.sdk.core.thirdparty.amazon.iap.AmazonIapConsumer;
import com.welnemex.sdk.core.thirdparty.amazon.iap.AmazonIapDbHelper;
import com.welnemex.sdk.core.thirdparty.amazon.iap.AmazonSkuDetailHelper;
import com.welnemex.sdk.core.thirdparty.amazon.sign.AmazonSignInHelper;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with Amazon and Amazon in-app purchases. Every public entry point first checks that the
 * Amazon classes can be loaded.
 * <p>
 * A purchase is tied to its SDK order through a pending mark (sku to order id) kept until Amazon
 * answers; its receipt is then stored in AmazonIapDbHelper and sent to the SDK server, and the
 * receipt is fulfilled on the way. Receipts that Amazon still holds unfulfilled come back through
 * the purchase updates asked for on every resume: a marked one is stored and sent, an unmarked one
 * that is not waiting in the store was delivered before and is fulfilled.
 */
public class AmazonApi extends BaseThirdPartyApi {

    public static final String TAG = "AmazonApi";
    private static final String LOGIN_TYPE = "amazon";
    private static final String PAY_TYPE = "amazon";
    /**
     * Prefix of the SharedPreferences key that maps a sku to its SDK order id. For example, sku
     * "gem_100" with order "A1" is stored as "amazon_pending_order_gem_100" → "A1". The key holds
     * the sku alone, so only one order per sku can be marked at a time.
     */
    private static final String PENDING_KEY = "amazon_pending_order_";
    /**
     * A single shared error instance, handed to callbacks whenever isClassRun reports that the
     * Amazon classes cannot be loaded.
     */
    private static final ErrorInfo ERR_AMZ_MISS_FRAME = new ErrorInfo(-1, "Amazon SDK is missing");

    private static AmazonApi instance;

    /**
     * Set by init and replaced by onCreate, always with an application context.
     * onPurchaseUpdatesResponse returns early while it is null, so updates that arrive before
     * either call are dropped.
     */
    private Context appContext;
    /**
     * Set only in onCreate, after the listener is registered. onResume checks it so that no
     * purchase-update request is sent before a listener exists to receive the answer.
     */
    private boolean listenerRegistered = false;

    // the purchase in progress; Amazon runs one at a time
    private Activity payActivity;
    /**
     * These three fields are written together by startInAppBuy and cleared together by
     * onPurchaseResponse. A second startInAppBuy before Amazon answers replaces all three.
     */
    private IabOrderInfo payOrder;
    private ISDK.Callback<String> payCallback;

    private AmazonApi() {
    }

    /**
     * Double-checked lazy creation. RequestManager reaches the same instance through this method
     * when it forwards purchase responses.
     */
    public static AmazonApi getInstance() {
        if (instance == null) {
            synchronized (AmazonApi.class) {
                if (instance == null) {
                    instance = new AmazonApi();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores the classes argument and always checks PurchasingService and AuthorizationManager.
     * Catching NoClassDefFoundError makes a missing Amazon library return false instead of
     * crashing the caller.
     */
    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            return super.isClassRun(caller, PurchasingService.class, AuthorizationManager.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void init(Application application) {
        // super.init() runs before the class check, so the base setup happens even when the Amazon
        // SDK is absent.
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        appContext = application.getApplicationContext();
        AmazonSignInHelper.getInstance().init(application);
    }

    /**
     * Registers the purchasing listener; Amazon wants this in the main activity's onCreate.
     */
    public void onCreate(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        // RequestManager is registered as the single listener for every purchasing answer. It is
        // registered with the application context rather than the activity.
        PurchasingService.registerListener(appContext, RequestManager.getInstance());
        listenerRegistered = true;
        // The order reissue handler is started on every onCreate, including runs where nothing is
        // pending.
        RechargeControl.startOrderReissueHandler(activity);
    }

    public void onResume() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        AmazonSignInHelper.getInstance().onResume();
        if (listenerRegistered) {
            // Passing false asks Amazon only for updates since the last request, not the whole
            // purchase history. The answer comes back through RequestManager to
            // onPurchaseUpdatesResponse.
            PurchasingService.getPurchaseUpdates(false);
        }
    }

    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        // The channel switch is checked before isClassRun, so web login works even without the
        // Amazon library. The callback may be null on this path.
        if (SdkConfig.ChannelSwitches2.AMAZON) {
            WebLoginControl.startLogin(activity, LOGIN_TYPE, TAG, callback);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ERR_AMZ_MISS_FRAME);
            }
            return;
        }
        AmazonSignInHelper.getInstance().startLogin(activity, callback);
    }

    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.AMAZON) {
            WebLoginControl.quickLogin(activity, LOGIN_TYPE, callback);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ERR_AMZ_MISS_FRAME);
            }
            return;
        }
        AmazonSignInHelper.getInstance().quickLogin(activity, callback);
    }

    public void logOut(Activity activity) {
        if (SdkConfig.ChannelSwitches2.AMAZON) {
            WebLoginControl.logOut(activity, LOGIN_TYPE);
            return;
        }
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        AmazonSignInHelper.getInstance().signOut(activity);
    }

    public void queryInAppProducts(Activity activity, ArrayList<String> productIds,
                                   ISDK.Callback<HashMap<String, String>> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(ERR_AMZ_MISS_FRAME);
            return;
        }
        // Each query builds its own AmazonSkuDetailHelper, which delivers the product map to the
        // callback.
        new AmazonSkuDetailHelper().loadProductsJson(activity, productIds, callback);
    }

    public void startInAppBuy(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(ERR_AMZ_MISS_FRAME);
            return;
        }
        BlackLog.showLogD(TAG, "startInAppBuy -> sku:" + orderInfo.getProductId() + " order:" + orderInfo.getOrderId());
        // The fields and the pending mark are set before purchase() is called, so the answer
        // always finds them. The mark is written to SharedPreferences, so it outlives the process;
        // the updates path can still credit the receipt to this order if the app dies before
        // Amazon answers.
        payActivity = activity;
        payOrder = orderInfo;
        payCallback = callback;
        SharedPreferencesControl.putString(activity, PENDING_KEY + orderInfo.getProductId(), orderInfo.getOrderId());
        PurchasingService.purchase(orderInfo.getProductId());
    }

    /**
     * Called by RequestManager with the answer to startInAppBuy.
     */
    public void onPurchaseResponse(PurchaseResponse response) {
        // The in-progress purchase is copied and cleared first, so each purchase is answered at
        // most once. A later or duplicate response finds nulls and stops at the check below.
        final Activity activity = payActivity;
        final IabOrderInfo orderInfo = payOrder;
        final ISDK.Callback<String> callback = payCallback;
        payActivity = null;
        payOrder = null;
        payCallback = null;
        PurchaseResponse.RequestStatus status = response.getRequestStatus();
        BlackLog.showLogD(TAG, "onPurchaseResponse -> requestId:" + response.getRequestId() + " status:" + status);
        if (activity == null || orderInfo == null) {
            // No purchase of this run is waiting: a receipt is picked up by the purchase updates.
            return;
        }
        if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            // The Amazon user id from the response's UserData goes into the result alongside the
            // receipt.
            deliver(activity, orderInfo, response.getReceipt(), response.getUserData().getUserId(), callback);
        } else if (status == PurchaseResponse.RequestStatus.ALREADY_PURCHASED) {
            // An earlier purchase of this item is not fulfilled yet: the purchase updates bring its
            // receipt, which the pending mark credits to this order.
            PurchasingService.getPurchaseUpdates(false);
            // The caller gets this error even though the order may still be credited later, once
            // the requested updates bring back the earlier receipt. The pending mark is left in
            // place for that reason.
            notifyError(activity, orderInfo, callback, new ErrorInfo(0, "Amazon purchase ALREADY_PURCHASED"));
        } else {
            // For every status other than SUCCESSFUL and ALREADY_PURCHASED, the mark is removed.
            // Without this, a later receipt for the same sku would be credited to this abandoned
            // order.
            SharedPreferencesControl.removeKey(activity, PENDING_KEY + orderInfo.getProductId());
            if (status == PurchaseResponse.RequestStatus.FAILED) {
                // Amazon answers FAILED when the user closes the purchase screen.
                notifyCancel(activity, orderInfo, callback);
            } else {
                notifyError(activity, orderInfo, callback, new ErrorInfo(0, "Amazon purchase " + status));
            }
        }
    }

    /**
     * Called by RequestManager with the receipts Amazon holds unfulfilled.
     */
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        BlackLog.showLogD(TAG, "onPurchaseUpdatesResponse -> status:" + response.getRequestStatus());
        // A failed or unsupported updates request is ignored outright; nothing is retried until
        // the next onResume.
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL || appContext == null) {
            return;
        }
        AmazonIapDbHelper dbHelper = new AmazonIapDbHelper(appContext);
        String userId = response.getUserData().getUserId();
        boolean stored = false;
        for (Receipt receipt : response.getReceipts()) {
            // Canceled receipts are skipped; they are neither stored nor fulfilled.
            if (receipt == null || receipt.isCanceled()) {
                continue;
            }
            // An empty default means "no mark". The marked branch runs only when a non-empty order
            // id was stored for this sku.
            String orderId = SharedPreferencesControl.getString(appContext, PENDING_KEY + receipt.getSku(), "");
            if (!TextUtils.isEmpty(orderId)) {
                RechargeEntity.IabPayResultRequest request = buildRequest(appContext, orderId, receipt, userId);
                // containsOrder stops a second row for the same order, for example when the same
                // receipt comes back in a later update. The mark is still cleared in that case.
                if (!dbHelper.containsOrder(orderId)) {
                    dbHelper.insertPayResult(request);
                }
                // Marked receipts are not fulfilled here. They are only stored, and fulfillment is
                // left to the send flow that the reissue handler below runs.
                SharedPreferencesControl.removeKey(appContext, PENDING_KEY + receipt.getSku());
                stored = true;
            } else if (!isStored(dbHelper, receipt.getReceiptId())) {
                AmazonIapConsumer.consume(receipt, null);
            }
        }
        // The reissue handler is started only when this page stored or re-marked at least one
        // receipt.
        if (stored) {
            RechargeControl.startOrderReissueHandler(appContext);
        }
        // Amazon returns receipts in pages; each further page is requested with false and handled
        // by this same method.
        if (response.hasMore()) {
            PurchasingService.getPurchaseUpdates(false);
        }
    }

    /**
     * Stores the result before sending it, so a result survives a failed send in
     * AmazonIapDbHelper.
     */
    private void deliver(Activity activity, IabOrderInfo orderInfo, Receipt receipt, String userId,
                         ISDK.Callback<String> callback) {
        RechargeEntity.IabPayResultRequest request = buildRequest(activity, orderInfo.getOrderId(), receipt, userId);
        try {
            new AmazonIapDbHelper(activity).insertPayResult(request);
        } catch (Exception e) {
            // An insert failure is only logged, with code -6006, and the send below still goes
            // ahead.
            RechargeControl.sendPayRequestLogData(activity, request, -6006, "DB InsertNewPayResult Exception");
        }
        // The mark is removed once the result has been built. From here on, this receipt is
        // recognised by its stored receiptId rather than by the mark.
        SharedPreferencesControl.removeKey(activity, PENDING_KEY + receipt.getSku());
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
                // Amazon is told the receipt is fulfilled only when the send flow asks for it.
                // Until then the receipt stays unfulfilled at Amazon.
                AmazonIapConsumer.consume(receipt, consumeListener);
            }
        });
    }

    /**
     * The receipt (id and sku, as AmazonReceiptBuilder reads it back) is the result's purchase
     * data; the Amazon user id, which the server needs to verify the receipt, goes in as its
     * signature.
     */
    private static RechargeEntity.IabPayResultRequest buildRequest(Context context, String orderId, Receipt receipt,
                                                                   String userId) {
        JSONObject receiptJson = new JSONObject();
        try {
            // For example, receiptId "R1" and sku "gem_100" give
            // {"receiptId":"R1","sku":"gem_100"}. isStored and AmazonReceiptBuilder read these
            // same two keys back.
            receiptJson.put("receiptId", receipt.getReceiptId());
            receiptJson.put("sku", receipt.getSku());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(context, orderId, null,
                receiptJson.toString(), userId, PAY_TYPE);
        // The product id is taken from the receipt's sku, not from the order, so results stored by
        // the updates path carry it too.
        request.setProductId(receipt.getSku());
        return request;
    }

    /**
     * Scans every stored "amazon" result and compares its receiptId, so each call parses all
     * stored rows. A row whose JSON does not parse is logged and counts as no match.
     */
    private static boolean isStored(AmazonIapDbHelper dbHelper, String receiptId) {
        for (RechargeEntity.IabPayResultRequest request : dbHelper.getAmazonResults()) {
            try {
                if (receiptId.equals(new JSONObject(request.getOriginalJson()).optString("receiptId"))) {
                    return true;
                }
            } catch (JSONException e) {
                BlackLog.showLogE(TAG, "isStored -> " + e);
            }
        }
        return false;
    }

    private void notifySuccess(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        activity.runOnUiThread(() -> {
            // The payment event is recorded before the callback check, so it is logged even when
            // there is no callback.
            ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            if (callback == null) {
                return;
            }
            // The success payload holds pay_type "amazon" plus the order's trade number, extra
            // data, product id and goods id.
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
            // A cancel records a paymentFail event but, unlike notifyError, sends no pay error
            // report.
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    private void notifyError(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback, ErrorInfo error) {
        activity.runOnUiThread(() -> {
            BlackLog.showLogE(TAG, "onError() " + error);
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            if (callback != null) {
                callback.onError(error);
            }
            // Runs after the callback, on the UI thread.
            LogReportControl.reportPayError(activity, error);
        });
    }
}
