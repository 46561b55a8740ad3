/*
 * Runs ONE store in-app purchases for the SDK. init builds one PurchaseClient with the licence key
 * and this object's onPurchasesUpdated as its listener, then connects it. startInAppBuy saves the
 * activity, order and callback in fields and launches the flow with the order id as developer
 * payload. onPurchasesUpdated takes and clears those fields and routes the result to deliver, to
 * cancel or to error. deliver stores the purchase data locally before RechargeControl sends it,
 * and RechargeControl calls back for consumption and for the final outcome. launchOrderReissue
 * stores and consumes purchases left unconsumed from earlier and then starts the reissue loop.
 */
package com.welnemex.sdk.core.thirdparty.onestore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.onestore.iab.OnestoreIabConsumer;
import com.welnemex.sdk.core.thirdparty.onestore.iab.OnestoreIabDbHelper;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.CancelOrderInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ONE store in-app purchases through the ONE store purchase client, set up at init with the
 * licence key. A purchase carries its SDK order id as developer payload; its result is stored in
 * OnestoreIabDbHelper and sent to the SDK server, and the purchase is consumed on the way.
 * Purchases the client still holds unconsumed are stored, consumed and handed to the order reissue
 * loop.
 */
public class OneStoreApi extends BaseThirdPartyApi {

    public static final String TAG = "OneStoreApi";
    private static final String PAY_TYPE = "onestore";
    private static final ErrorInfo ERR_OS_MISS_FRAME = new ErrorInfo(-1, "ONE store SDK is missing");

    private static OneStoreApi instance;

    /**
     * Null until init runs with the SDK present. The other methods check only for the classes, not
     * for null, so init must have run before them.
     */
    private PurchaseClient purchaseClient;

    // the purchase in progress; a flow's outcome reaches the client's one listener
    private Activity payActivity;
    /**
     * Only one purchase is tracked at a time, so a second startInAppBuy replaces these values
     * before the first result arrives.
     */
    private IabOrderInfo payOrder;
    private ISDK.Callback<String> payCallback;

    private OneStoreApi() {
    }

    public static OneStoreApi getInstance() {
        if (instance == null) {
            synchronized (OneStoreApi.class) {
                if (instance == null) {
                    instance = new OneStoreApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            return super.isClassRun(caller, PurchaseClient.class, PurchaseData.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void init(Application application) {
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // Every flow result, from any activity, arrives at onPurchasesUpdated because that is the
        // client's single listener.
        purchaseClient = PurchaseClient.newBuilder(application)
                .setBase64PublicKey(GameConfig.getOneStoreLicenseKey())
                .setListener(this::onPurchasesUpdated)
                .build();
        // The setup result and any disconnect are only logged. Nothing here reconnects, and the
        // other methods do not wait for setup to finish.
        purchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                BlackLog.showLogD(TAG, "onSetupFinished -> code:" + iapResult.getResponseCode());
            }

            @Override
            public void onServiceDisconnected() {
                BlackLog.showLogW(TAG, "onServiceDisconnected");
            }
        });
    }

    /**
     * The purchase client set up by init; null while the ONE store SDK is not running.
     */
    public PurchaseClient getPurchaseClient() {
        return purchaseClient;
    }

    /**
     * Stores the purchases the client holds unconsumed, consumes them (as the pay flow does, the
     * stored result keeps each until the SDK server accepts it) and starts the reissue loop, which
     * sends them.
     */
    public void launchOrderReissue(Context context) {
        // Without the SDK it returns silently, since there is no callback to tell.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // The async answer uses the application context, so the database and the reissue handler
        // do not keep the passed activity.
        Context appContext = context.getApplicationContext();
        purchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.INAPP, (iapResult, purchases) -> {
            BlackLog.showLogD(TAG, "launchOrderReissue -> code:" + iapResult.getResponseCode()
                    + " purchases:" + (purchases == null ? 0 : purchases.size()));
            // A failed query or an empty list ends here, and the reissue loop is not started.
            if (!iapResult.isSuccess() || purchases == null || purchases.isEmpty()) {
                return;
            }
            OnestoreIabDbHelper dbHelper = new OnestoreIabDbHelper(appContext);
            for (PurchaseData purchase : purchases) {
                // Each purchase is stored before it is consumed, so its pay result stays in the
                // database for the reissue loop after the store has dropped it.
                dbHelper.insertPayResult(buildRequest(appContext, purchase));
                // No listener is given, so the outcome of the consume is not awaited.
                OnestoreIabConsumer.consume(purchase, null);
            }
            // Started once, after all purchases are stored.
            RechargeControl.startOrderReissueHandler(appContext);
        });
    }

    /**
     * Answers each product found as its JSON (price, currency, micros, title) by product id.
     */
    public void queryInAppProducts(Activity activity, ArrayList<String> productIds,
                                   ISDK.Callback<HashMap<String, String>> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(ERR_OS_MISS_FRAME);
            return;
        }
        ProductDetailsParams params = ProductDetailsParams.newBuilder()
                .setProductIdList(productIds)
                .setProductType(PurchaseClient.ProductType.INAPP)
                .build();
        // An unsuccessful query reports the store's code and message. Otherwise the callback gets
        // a map, which is empty when no product matched.
        purchaseClient.queryProductDetailsAsync(params, (iapResult, productDetails) -> {
            if (!iapResult.isSuccess()) {
                callback.onError(new ErrorInfo(iapResult.getResponseCode(), iapResult.getMessage()));
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            for (ProductDetail detail : productDetails) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("productId", detail.getProductId());
                    object.put("type", detail.getType());
                    object.put("price", detail.getPrice());
                    object.put("price_currency_code", detail.getPriceCurrencyCode());
                    object.put("price_amount_micros", detail.getPriceAmountMicros());
                    object.put("title", detail.getTitle());
                    // name repeats the title, so the game reads the same fields as from the HMS
                    // query.
                    object.put("name", detail.getTitle());
                    map.put(detail.getProductId(), object.toString());
                } catch (JSONException e) {
                    BlackLog.showLogE(TAG, "queryInAppProducts -> " + e);
                }
            }
            callback.onSuccess(map);
        });
    }

    public void startInAppBuy(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(ERR_OS_MISS_FRAME);
            return;
        }
        BlackLog.showLogD(TAG, "startInAppBuy -> product:" + orderInfo.getProductId() + " order:" + orderInfo.getOrderId());
        // Saved before the flow starts because the outcome comes back through the client's
        // listener, not to this call.
        payActivity = activity;
        payOrder = orderInfo;
        payCallback = callback;
        // The order id set as developer payload is read back by buildRequest to tie the purchase
        // to its order.
        PurchaseFlowParams params = PurchaseFlowParams.newBuilder()
                .setProductId(orderInfo.getProductId())
                .setProductType(PurchaseClient.ProductType.INAPP)
                .setDeveloperPayload(orderInfo.getOrderId())
                .build();
        IapResult started = purchaseClient.launchPurchaseFlow(activity, params);
        // A flow that fails to start takes the same listener path, so the saved fields are cleared
        // and the caller gets onCancel or onError from the start result's code.
        if (!started.isSuccess()) {
            onPurchasesUpdated(started, null);
        }
    }

    private void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
        // The fields are read and then cleared before any check, so a repeated result finds them
        // null and returns at the next test.
        final Activity activity = payActivity;
        final IabOrderInfo orderInfo = payOrder;
        final ISDK.Callback<String> callback = payCallback;
        payActivity = null;
        payOrder = null;
        payCallback = null;
        BlackLog.showLogD(TAG, "onPurchasesUpdated -> code:" + iapResult.getResponseCode());
        if (activity == null || orderInfo == null) {
            // No purchase of this run is waiting: an unconsumed purchase is picked up by the reissue.
            return;
        }
        // Only the first purchase in the list is delivered. The timing report uses code 1 on
        // success and code 2 on cancel and error.
        if (iapResult.isSuccess() && purchases != null && !purchases.isEmpty()) {
            RechargeControl.reportPayTime(activity, orderInfo, 1);
            deliver(activity, orderInfo, purchases.get(0), callback);
        } else if (iapResult.getResponseCode() == PurchaseClient.ResponseCode.RESULT_USER_CANCELED) {
            notifyCancel(activity, orderInfo, callback);
        } else {
            notifyError(activity, orderInfo, callback, new ErrorInfo(iapResult.getResponseCode(), iapResult.getMessage()));
        }
    }

    private void deliver(Activity activity, IabOrderInfo orderInfo, PurchaseData purchase, ISDK.Callback<String> callback) {
        RechargeEntity.IabPayResultRequest request = buildRequest(activity, purchase);
        // A database failure is sent as pay log data with code -6006, and delivery goes on, so the
        // server still receives the order.
        try {
            new OnestoreIabDbHelper(activity).insertPayResult(request);
        } catch (Exception e) {
            RechargeControl.sendPayRequestLogData(activity, request, -6006, "DB InsertNewPayResult Exception");
        }
        // RechargeControl decides when the purchase is consumed, through purchaseConsume, and ends
        // with either onSuccess or onFail.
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
                OnestoreIabConsumer.consume(purchase, consumeListener);
            }
        });
    }

    /**
     * The purchase's developer payload is its SDK order id.
     */
    private static RechargeEntity.IabPayResultRequest buildRequest(Context context, PurchaseData purchase) {
        // The order id argument is filled from the developer payload, the next argument is null,
        // and the store's original JSON and signature are passed as given.
        RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(context,
                purchase.getDeveloperPayload(), null, purchase.getOriginalJson(), purchase.getSignature(), PAY_TYPE);
        request.setProductId(purchase.getProductId());
        return request;
    }

    private void notifySuccess(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        // Each notify method switches to the UI thread and sends analytics before it answers the
        // callback.
        activity.runOnUiThread(() -> {
            ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            // Analytics are sent even when no callback is waiting.
            if (callback == null) {
                return;
            }
            // Gives the game its trade number, extra data, goods id and store product id, tagged
            // with pay_type "onestore".
            JSONObject result = new JSONObject();
            try {
                result.put("pay_type", PAY_TYPE);
                result.put("cp_trade_sn", orderInfo.getCpTradeSn());
                result.put("ext_data", orderInfo.getExtData());
                result.put("third_goods_id", orderInfo.getProductId());
                result.put("goods_id", orderInfo.getGoodsId());
            } catch (JSONException e) {
                // If a put fails, the fields added before it are kept and the callback is still
                // answered.
                e.printStackTrace();
            }
            callback.onSuccess(result.toString());
        });
    }

    private void notifyCancel(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        activity.runOnUiThread(() -> {
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(),
                    orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            if (callback != null) {
                callback.onCancel();
            }
            // A cancel is also reported to the log server with the order's goods and product
            // details, and it is timed with code 2.
            LogReportControl.reportPayCancel(activity, new CancelOrderInfo(orderInfo.getOrderId(),
                    orderInfo.getGoodsId(), orderInfo.getGoodsName(), orderInfo.getProductId(), orderInfo.getProductName()));
            RechargeControl.reportPayTime(activity, orderInfo, 2);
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
            // The error goes to the log server after the callback, followed by the timing report
            // with code 2.
            LogReportControl.reportPayError(activity, error);
            RechargeControl.reportPayTime(activity, orderInfo, 2);
        });
    }
}
