/*
 * Coordinates in-app purchases across the store channels chosen by SdkConfig.marketChannel. A
 * purchase request is checked, given a server order id, sent down a payment route (store billing,
 * a web page or a chooser dialog) and launched. After a store purchase, sendOrderToServerFlow
 * reports the result to the SDK server on a worker thread, pausing while the caller consumes the
 * purchase; on failure it starts OrderReissueHandler, a singleton that keeps re-sending the
 * records left in the per-store result databases, waiting longer each round. Static fields carry
 * shared state: the game's listeners, the one-shot mOrderCallback and the second-resolution
 * timestamps used for timing reports. Product ids starting with "sub_" are treated as
 * subscriptions throughout and skip several steps.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.android.billingclient.api.Purchase;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.gaa.sdk.iap.PurchaseData;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.db.OrderCallbackDbHelper;
import com.welnemex.sdk.core.data.entity.GameRoleEntity;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.entity.ReportLogEntity;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.GoogleProductInfo;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.amazon.extra.AmazonReceiptBuilder;
import com.welnemex.sdk.core.thirdparty.amazon.iap.AmazonIapConsumer;
import com.welnemex.sdk.core.thirdparty.amazon.iap.AmazonIapDbHelper;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookCloudApi;
import com.welnemex.sdk.core.thirdparty.facebook.iap.IapResultDbHelper;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.iab.GoogleIabConsumer;
import com.welnemex.sdk.core.thirdparty.google.iab.GoogleIabSubsHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.IabResultDatabase;
import com.welnemex.sdk.core.thirdparty.google.iab.OrderMissedRemedialer;
import com.welnemex.sdk.core.thirdparty.hms.HmsApi;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.core.thirdparty.onestore.iab.OnestoreIabConsumer;
import com.welnemex.sdk.core.thirdparty.onestore.iab.OnestoreIabDbHelper;
import com.welnemex.sdk.core.thirdparty.samsung.SamsungApi;
import com.welnemex.sdk.core.thirdparty.samsung.iab.SamsungPayResultDb;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.core.thirdparty.ug.UgcApi;
import com.welnemex.sdk.core.ui.dialog.PayChooserDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.frame.monitor.SubmitOrderMonitor;
import com.welnemex.sdk.frame.util.StringFormat;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * All members are static, so the listeners, the pending order callback and the timing fields are
 * shared by every purchase in the process; two purchases running at once would overwrite each
 * other's timestamps and callback.
 */
public class RechargeControl {
    /**
     * Seconds since the epoch, set by startIabPay when a purchase begins; reportOrderTime and
     * reportPayTime subtract it to get elapsed times, and it stays 0 until the first startIabPay
     * call.
     */
    public static long startPayTime = 0;
    /**
     * Seconds since the epoch, set by reportOrderTime once the server order id is known;
     * reportPayTime measures the payment step from this point.
     */
    public static long orderCallbackTime = 0;
    /**
     * Seconds since the epoch, set by reportPayTime when the payment result is reported.
     */
    public static long paySuccessTime = 0;

    /**
     * Game-side listener that makeIabOrderInfo(OrderInfo) calls synchronously to turn an OrderInfo
     * into a complete game order; hasJumpPayListener reports whether it is set.
     */
    private static ISDK.SubmitCpOrderListener submitCpOrderListener;
    /**
     * Game-side listener that makeIabOrderInfo(String) calls synchronously to build an OrderInfo
     * from a trade serial number.
     */
    private static ISDK.SubmitCpTradeSnListener mSubmitCpTradeSnListener;
    /**
     * One-shot callback stored by starJumpPayTask; each place that hands out the finished
     * IabOrderInfo calls it once and then sets it to null so it cannot fire twice.
     */
    private static ISDK.Callback<IabOrderInfo> mOrderCallback;
    private static final String TAG = "RechargeControl";

    /**
     * Compares the given payload or order id with the one last stored by
     * saveCurrentSuccessfulSDKOrderId under the same preferences key, so an order already
     * delivered can be spotted. The argument must be non-null, because equals is called on it.
     */
    public static boolean checkIsDuplicateSDKOrderId(Context context, String developerPayloadOrSdkOrderId) {
        String lastSDKOrderId = SharedPreferencesControl
                .getString(context, "LastPlatformOrderId_With_GooglePlay", "");
        BlackLog.showLogD(TAG,
                "checkIsDuplicateSDKOrderId -> developerPayload:" + developerPayloadOrSdkOrderId + " lastPlatformOrderId:"
                        + lastSDKOrderId);
        return developerPayloadOrSdkOrderId.equals(lastSDKOrderId);
    }

    /**
     * Loads the product id list from the SDK server, stores it in GoogleProductInfo and then asks
     * OrderMissedRemedialer to query all products, so that step always sees the fresh list.
     * Failures and cancels are ignored, which leaves the previous list in place.
     */
    public static void getProductIds(final Context context) {
        RechargeEntity.ProductIdListRequest request = new RechargeEntity.ProductIdListRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String entityDataString) {
                RechargeEntity.ProductIdListResponse productIdListResponse = new RechargeEntity
                        .ProductIdListResponse(entityDataString);
                if (productIdListResponse.isSuccess()) {
                    List<String> productIdList = productIdListResponse.getProductIdList();
                    GoogleProductInfo.getInstance().setSkuList(productIdList);
                    OrderMissedRemedialer.getInstance().queryAllProduct(context);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Queries product details for in-app ("inapp") products; the four-argument overload below does
     * the same for any product type.
     */
    public static void getProducts(
            final Activity act,
            final ArrayList<String> productIDs,
            final ISDK.Callback<HashMap<String, String>> callback) {

        // Wraps the caller's callback so each outcome is forwarded first (callback may be null)
        // and then logged; the success log lists each entry as key=value pairs inside braces, for
        // example {p1=..., p2=..., }.
        final ISDK.Callback<HashMap<String, String>> newCallback = new ISDK.Callback<HashMap<String, String>>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }

                BlackLog.showLogI(TAG, "getProducts Callback.onCancel()");
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                BlackLog.showLogI(TAG, "getProducts Callback.onError() -> ", error);
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }

                StringBuilder info = new StringBuilder("getProducts Callback.onSuccess() -> ");
                if (result == null) {
                    info.append("null");
                } else {
                    Set<String> keys = result.keySet();
                    info.append('{');
                    if (keys != null && keys.size() > 0) {
                        for (String key : keys) {
                            String value = result.get(key);
                            info.append(key).append('=').append(value);
                            info.append(',').append(' ');
                        }
                    }
                    info.append('}');
                }

                BlackLog.showLogI(TAG, info);
            }
        };

        // When UGC is enabled its product query is tried first; only an error whose state is 2
        // falls back to the channel store query, and any other error is passed on without trying
        // the store.
        if (SdkConfig.ugcEnabled) {
            UgcApi.getInstance().queryProducts(act, productIDs, "inapp", new ISDK.Callback<HashMap<String, String>>() {
                @Override
                public void onCancel() {
                    newCallback.onCancel();
                }

                @Override
                public void onError(ErrorInfo error) {
                    if (error.getState() == 2) {
                        RechargeControl.queryChannelProducts(act, productIDs, "inapp", newCallback);
                    } else {
                        newCallback.onError(error);
                    }
                }

                @Override
                public void onSuccess(HashMap<String, String> result) {
                    newCallback.onSuccess(result);
                }
            });
        } else {
            queryChannelProducts(act, productIDs, "inapp", newCallback);
        }
    }

    /**
     * Reports whether the game registered a SubmitCpOrderListener, which starting a jump pay
     * through makeIabOrderInfo(OrderInfo) needs.
     */
    public static boolean hasJumpPayListener() {
        return submitCpOrderListener != null;
    }

    public static boolean hasSubmitCpTradeSnListener() {
        return mSubmitCpTradeSnListener != null;
    }

    /**
     * Builds an IabOrderInfo from a trade serial number by calling the game's
     * SubmitCpTradeSnListener synchronously, so the calling thread blocks until the game answers.
     * It returns null when no listener is set, when the listener returns null, or when the
     * OrderInfo reports isIncomplete().
     */
    public static IabOrderInfo makeIabOrderInfo(String tradeSn) {

        if (mSubmitCpTradeSnListener == null) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  SubmitCpTradeSnListener == null");
            return null;
        }

        BlackLog.showLogE(TAG, "makeIabOrderInfo ->  submitRequestSync");

        OrderInfo orderInfo = mSubmitCpTradeSnListener.submitRequestSync(tradeSn);
        if (orderInfo == null) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  OrderInfo == null");
            return null;
        }

        CustomLog.showLogI("makeIabOrderInfo OrderInfo -> " + orderInfo.toString());

        if (orderInfo.isIncomplete()) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  orderInfo.isIncomplete() = true");
            return null;
        }

        return new IabOrderInfo(orderInfo);
    }


    /**
     * Asks the SDK server whether the current role meets the VIP level rule and stores the answer
     * in GameRoleInfo. Nothing is sent unless all role data is present and the request carries a
     * user id.
     */
    public static void queryRoleVip(Context context) {
        BlackLog.showLogD("queryRoleVip come ");
        if (GameRoleInfo.getInstance().getAllDataNotEmpty()) {
            ReportLogEntity.LogRequest request = new GameRoleEntity.RoleVipRequest(context);
            if (!request.isHaveUserId()) {
                BlackLog.showLogE(TAG, "queryRoleVip user id is Empty");
                return;
            }
            RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String entityDataString) {
                    BaseEntity.Response response = new BaseEntity.Response(entityDataString);
                    // The compliance flag follows the server's success flag; an error sets it to
                    // false, while a cancel leaves the earlier value untouched.
                    GameRoleInfo.getInstance().setRoleVipLevelCompliance(response.isSuccess());
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    GameRoleInfo.getInstance().setRoleVipLevelCompliance(false);
                }
            });
        } else {
            BlackLog.showLogE(TAG, "RoleVipRequest AllDataNotEmpty false");
        }
    }

    /**
     * Records orderCallbackTime and reports how long it took from startPayTime to get a server
     * order id. Example: startPayTime 1000 and now 1012 give a cost of 12 seconds. If startPayTime
     * was never set it is 0, and the cost becomes the whole epoch seconds.
     */
    public static void reportOrderTime(Activity activity, IabOrderInfo info) {

        orderCallbackTime = System.currentTimeMillis() / 1000;
        int cost = (int) (orderCallbackTime - startPayTime);

        BlackLog.showLogI(TAG, "reportOrderTime startPayTime :" + startPayTime);
        BlackLog.showLogI(TAG, "reportOrderTime orderCallbackTime :" + orderCallbackTime);
        BlackLog.showLogI(TAG, "reportOrderTime cost :" + cost);

        // Sends the cost with 0 as the second time value and 1 where reportPayTime sends 2, so the
        // server can tell the two timing reports apart.
        LogReportControl.reportPayOrderTime(
                activity,
                info,
                cost,
                0,
                1,
                0);
    }

    /**
     * Records paySuccessTime and reports two durations: cost, from the order callback to now, and
     * costWhole, from the start of the purchase to now. Example: start 100, order callback 112,
     * now 130 give cost 18 and costWhole 30. payStatus is passed through unchanged.
     */
    public static void reportPayTime(Activity activity, IabOrderInfo info, int payStatus) {

        paySuccessTime = System.currentTimeMillis() / 1000;

        int cost = (int) (paySuccessTime - orderCallbackTime);
        int costWhole = (int) (paySuccessTime - startPayTime);

        BlackLog.showLogI(TAG, "reportOrderTime startPayTime :" + startPayTime);
        BlackLog.showLogI(TAG, "reportOrderTime orderCallbackTime :" + orderCallbackTime);
        BlackLog.showLogI(TAG, "reportOrderTime paySuccessTime :" + paySuccessTime);
        BlackLog.showLogI(TAG, "reportOrderTime cost 1:" + cost);
        BlackLog.showLogI(TAG, "reportOrderTime cost whole time:" + costWhole);
        BlackLog.showLogI(TAG, "reportOrderTime payStatus:" + payStatus);


        LogReportControl.reportPayOrderTime(
                activity,
                info,
                cost,
                costWhole,
                2,
                payStatus);
    }

    /**
     * Stores the id under the same preferences key that checkIsDuplicateSDKOrderId reads,
     * replacing the earlier value, so only the most recent successful order is remembered.
     */
    public static void saveCurrentSuccessfulSDKOrderId(Context context, String developerPayloadOrSdkOrderId) {
        BlackLog.showLogD(TAG,
                "saveCurrentSuccessfulSDKOrderId -> developerPayloadOrSdkOrderId:" + developerPayloadOrSdkOrderId);

        SharedPreferencesControl.putString(context, "LastPlatformOrderId_With_GooglePlay", developerPayloadOrSdkOrderId);
    }

    /**
     * Posts a purchase result to the SDK server and returns the response state; a null request
     * returns 0 without sending. The call waits for the response, so every caller shown here runs
     * it on a worker thread. Callers treat 1 as success and act on certain other states, such as
     * 107, by consuming the purchase again.
     */
    public static int sendOrderToSdkServer(Context context, RechargeEntity.IabPayResultRequest request, boolean removeCache) {
        int state = 0;

        if (request == null) {
            return state;
        }

        String orderId = request.getOrderId();

        // The request waits for the server's reply; an empty or failed response still goes through
        // BaseEntity.Response below, and the state the caller gets comes from that entity.
        String response = NetworkUtil.doRequest(request);

        BlackLog.showLogD(TAG, "sendOrderToSdkServer response :" + response);

        BaseEntity.Response entity = new BaseEntity.Response(response);
        boolean isSuccess = entity.isSuccess();
        // On failure the server's error state and message, or 0 and an empty message when there is
        // no error object, are sent as a separate result log so failed notifications can be
        // traced.
        if (!isSuccess) {
            BlackLog.showLogE(TAG, "sendOrderToSdkServer -> notify fail");

            String msg = "";
            ErrorInfo errorInfo = entity.getError();
            if (errorInfo != null) {
                state = errorInfo.getState();
                msg = errorInfo.getMsg();
            }

            sendPayRequestLogData(context, request, state, msg);
        } else {
            BlackLog.showLogI(TAG, "sendOrderToSdkServer -> notify success");
            // removeCache clears the cached "iab_" entry for this product; every caller shown here
            // passes false, which keeps that cache.
            if (removeCache) {
                SharedPreferencesControl
                        .putString(context, "iab_" + request.getProductId(), "");
            }
            // 区分订阅与非订阅订单上报支付事件
            String productId = request.getProductId();
            // The "sub_" prefix chooses the subscription variant of the order amount query made in
            // reportPayEvent.
            if (!TextUtils.isEmpty(productId) && productId.startsWith("sub_")) {
                reportPayEvent(context, orderId, true);
            } else {
                reportPayEvent(context, orderId, false);
            }
        }

        state = entity.getState();

        return state;
    }

    /**
     * Reports a store purchase to the SDK server on a new thread, trying at most twice. Before
     * each try the listener is asked on the UI thread to consume the purchase, and the thread
     * waits up to 5 seconds for ConsumeListener.resume. On success it polls the order result,
     * calls listener.onSuccess and deletes the stored record; on failure it starts
     * OrderReissueHandler and calls listener.onFail. A null request fails at once on the calling
     * thread.
     */
    public static void sendOrderToServerFlow(
            final Activity act,
            final RechargeEntity.IabPayResultRequest request,
            final IabOrderInfo iabPayData,
            final SendOrderListener listener) {

        if (request == null) {
            listener.onFail(SdkError.ERR_PAY_RESULT_REQUEST_NULL);
            return;
        }

        Thread sendThread = new Thread() {
            // lock and pause form a small gate: purchaseConsume sets pause, onPause waits on lock
            // while pause is set, and resumeThread clears pause and wakes the waiter.
            private final Object lock = new Object();
            private boolean pause = false;

            // Handed to listener.purchaseConsume so the consuming code can release the sending
            // thread by calling resume once consumption is done.
            final ConsumeListener consumeListener = new ConsumeListener() {
                @Override
                public void resume() {
                    resumeThread();
                }
            };

            // Checks the order result on the server: it waits one second, then makes up to three
            // queries one second apart and stops at the first success. Each failed query also
            // reaches recallback.onError. If all three fail, a fixed success response is delivered
            // anyway, so the caller's onSuccess always runs once at the end.
            private void queryOrderResult(
                    final Activity pActivity,
                    final IabOrderInfo pIabOrderInfo,
                    final ISDK.Callback<ReportLogEntity.LogResponse> recallback) {

                // 延迟 1000 毫秒
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                boolean querySuccess = false;
                // Number of tries left; with 3 and all queries failing, the loop runs three times
                // and takes about 1 + 3 × 1 + 0.5 = 4.5 seconds plus network time.
                int queryed = 3;
                while (queryed > 0) {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    RechargeEntity.QueryOrderRequest request;
                    // Subscription products ("sub_" prefix) are queried with the subscription flag
                    // set to true; every other product sets it to false.
                    if (!TextUtils.isEmpty(pIabOrderInfo.getProductId()) &&
                            pIabOrderInfo.getProductId().startsWith("sub_")) {
                        request = new RechargeEntity.QueryOrderRequest(pActivity,
                                pIabOrderInfo.getUserId(), pIabOrderInfo.getOrderId(),
                                true);
                    } else {
                        request = new RechargeEntity.QueryOrderRequest(pActivity,
                                pIabOrderInfo.getUserId(), pIabOrderInfo.getOrderId(),
                                false);
                    }
                    String response = NetworkUtil.doRequest(request);

                    BlackLog.showLogD("getInAppOrderQueryResult url:" + request.getRequestUrl() + "    --request:" + request.buildRequestParams());
                    BlackLog.showLogD("getInAppOrderQueryResult url:" + request.getRequestUrl() + "    --result:" + response);
                    // An empty response counts as a failed query with ERR_RESPONSE_NULL and is
                    // retried like a server-side failure.
                    if (TextUtils.isEmpty(response)) {
                        recallback.onError(SdkError.ERR_RESPONSE_NULL);
                    } else {
                        BaseEntity.Response base = new BaseEntity.Response(response);
                        if (base.isSuccess()) {
                            recallback.onSuccess(new ReportLogEntity.LogResponse(response));
                            querySuccess = true;
                        } else {
                            recallback.onError(base.getError());
                        }
                    }

                    if (querySuccess) {
                        break;
                    }

                    queryed--;
                }

                // 延迟 500 毫秒
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!querySuccess) {
                    recallback.onSuccess(new ReportLogEntity.LogResponse("{\"state\":1,\"message\":\"Order Notification Game Success\",\"data\":[]}"));
                }
            }

            // Blocks the sending thread only while pause is set, and for at most 5 seconds, so the
            // flow goes on even if resume is never called.
            void onPause() {
                if (pause) {
                    synchronized (lock) {
                        try {
                            lock.wait(1000 * 5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Only marks the thread paused; the actual wait happens in onPause.
            void pauseThread() {
                pause = true;
            }

            // The consume request is posted to the UI thread and the pause is set right after, so
            // the onPause that follows waits for the consumer's resume call or the 5-second
            // timeout.
            void purchaseConsume() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.purchaseConsume(consumeListener);
                    }
                });

                pauseThread();
            }

            // Clears pause and wakes any thread waiting in onPause; the notify happens under the
            // lock, as Object.notifyAll requires.
            void resumeThread() {
                pause = false;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

            // Runs the send loop, then cleans up or hands off depending on whether any try
            // returned state 1.
            @Override
            public void run() {
                boolean sendSuccess = false;
                String type = request.getPayType();
                // Two tries at most; each one includes a consume request and a wait of up to 5
                // seconds before sending.
                int maxSendTime = 2;
                while (maxSendTime > 0) {
                    purchaseConsume();
                    onPause();
                    try {
                        BlackLog.showLogD("sendOrderToSdkServer start");
                        // A state of 1 is the only result treated as success; any other value,
                        // including the 0 returned when the request could not be read, counts as a
                        // failure.
                        int sendSdkServerState = RechargeControl.sendOrderToSdkServer(act, request, false);
                        sendSuccess = (1 == sendSdkServerState);
                        if (sendSuccess) {
                            BlackLog.showLogE(TAG,
                                    "Time - Start = " + System.currentTimeMillis() + " platformOrderId:" + request.getOrderId());
                            queryOrderResult(act, iabPayData,
                                    new ISDK.Callback<ReportLogEntity.LogResponse>() {
                                        @Override
                                        public void onSuccess(ReportLogEntity.LogResponse data) {
                                            BlackLog.showLogD(TAG, "getOrderQueryResult - onSuccess" + data.getRawResponse());
                                            if (data.isSuccess()) {
                                                listener.onSuccess(iabPayData);
                                                BlackLog.showLogE(TAG,
                                                        "Time - End = " + System.currentTimeMillis());
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            BlackLog.showLogW(TAG, "getOrderQueryResult - onCancel");
                                        }

                                        @Override
                                        public void onError(ErrorInfo error) {
                                            BlackLog.showLogE(TAG, "getOrderQueryResult - onError error:"
                                                    + error.toString());
                                        }
                                    });
                        } else {
                            BlackLog.showLogE("google sub notifyResult send state:" + sendSuccess);
                            BlackLog.showLogE(TAG,
                                    "Time - Start2 = " + System.currentTimeMillis() + " platformOrderId:" + request.getOrderId());
                            // On failure, certain store-specific states trigger one more consume
                            // request before the next try: 107 for non-subscription "google"
                            // orders, 106 for "onestore", 102 for "amazon" and 108 for "samsung".
                            // Other types and states go straight to the next try.
                            switch (type) {
                                case "google":
                                    if (!request.getProductId().startsWith("sub_")) {
                                        if (107 == sendSdkServerState) {
                                            purchaseConsume();
                                        }
                                    }
                                    break;
                                case "onestore":
                                    if (106 == sendSdkServerState) {
                                        purchaseConsume();
                                    }
                                    break;
                                case "amazon":
                                    if (102 == sendSdkServerState) {
                                        purchaseConsume();
                                    }
                                    break;
                                case "samsung":
                                    if (108 == sendSdkServerState) {
                                        purchaseConsume();
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // An exception during a try is logged to the server with state -6008 and
                        // counts as a failed try; the loop keeps going.
                        BlackLog.showLogE("google sub notifyResult send :" + e.toString());

                        RechargeControl.sendPayRequestLogData(
                                act.getApplicationContext(),
                                request,
                                -6008,
                                "NotifySDKServer Exception");

                        e.printStackTrace();
                    }

                    if (sendSuccess) {
                        break;
                    }

                    maxSendTime--;
                }

                // Once the server has the result, the stored record is removed from the result
                // database that matches the pay type, so OrderReissueHandler will not send it
                // again. Google subscription records are not removed here.
                if (sendSuccess) {
                    BlackLog.showLogD("pay result is successfully sent to the server this time,now delete it from the db");

                    // 如果发送成功 删除数据库中的数据
                    try {
                        switch (type) {
                            case "google":
                                if (!request.getProductId().startsWith("sub_")) {
                                    new IabResultDatabase(act).remove(request);
                                }
                                break;
                            case "onestore":
                                new OnestoreIabDbHelper(act).remove(request);
                                break;
                            case "amazon":
                                new AmazonIapDbHelper(act).remove(request);
                                break;
                            case "samsung":
                                new SamsungPayResultDb(act).remove(request);
                                break;
                            case "fbcloud":
                                new IapResultDbHelper(act).remove(request);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For a failed subscription the original purchase JSON and signature are
                    // passed to GoogleIabSubsHelper before the reissue handler starts.
                    if (request.getProductId().startsWith("sub_")) {
                        new GoogleIabSubsHelper(act).handle(request.getOriginalJson(), request.getPurchaseSignature());
                    }

                    BlackLog.showLogE("failed to send pay result to the server this time,now start the sending thread to handle it");

                    // 本次发送结果到服务器失败后启动轮询，处理此项订单
                    RechargeControl.startOrderReissueHandler(act);

                    // The failure is logged to the server with state -6009 before the listener is
                    // told, and the stored record stays in its database so the reissue handler can
                    // retry it.
                    RechargeControl.sendPayRequestLogData(
                            act.getApplicationContext(),
                            request,
                            -6009,
                            "NotifyResult == false");

                    listener.onFail(SdkError.ERR_PAY_CALLBACK_RESPONSE_FAIL);
                }
            }
        };
        sendThread.start();
    }

    /**
     * Sends a result log tying the request to a state (sent as a string) and a message, waits for
     * the reply and returns the reply's state; callers shown here ignore the return value.
     */
    public static int sendPayRequestLogData(Context context, RechargeEntity.IabPayResultRequest request, int state, String msg) {
        RechargeEntity.IabResultLogRequest resultRequest = new RechargeEntity.IabResultLogRequest(context, request, state + "", msg);
        String response = NetworkUtil.doRequest(resultRequest);

        return new BaseEntity.Response(response).getState();
    }

    /**
     * Registers the game listener used by makeIabOrderInfo(OrderInfo); passing null turns the jump
     * pay flow off.
     */
    public static void setSubmitCpOrderListener(ISDK.SubmitCpOrderListener listener) {
        BlackLog.showLogI("setSubmitCpOrderListener called");

        submitCpOrderListener = listener;
    }

    /**
     * Registers the listener used by makeIabOrderInfo(String); passing null turns that path off.
     */
    public static void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener listener) {
        BlackLog.showLogI("setSubmitCpTradeSnFlow called");

        mSubmitCpTradeSnListener = listener;
    }

    /**
     * Starts a purchase from an OrderInfo given by the game. The callback is stored as
     * mOrderCallback and fired once the server order id exists. The order is finished
     * synchronously through the game's SubmitCpOrderListener, and the purchase itself is started
     * on the game activity's UI thread.
     */
    public static void starJumpPayTask(OrderInfo orderInfo, ISDK.Callback<IabOrderInfo> callback) {

        mOrderCallback = callback;

        IabOrderInfo iabOrderInfo = RechargeControl.makeIabOrderInfo(orderInfo);

        // If the game's listener is missing or returns no usable order, nothing starts and the
        // stored callback is never called.
        if (iabOrderInfo == null) {
            BlackLog.showLogW(TAG, "Jump pay fail IabOrderInfo = null ~");
            return;
        }

        // Without a game activity the purchase is not started, but mOrderCallback stays set and
        // can fire in a later purchase.
        if (Core.getGameActivity() != null) {
            Core.getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (iabOrderInfo != null) {
                        RechargeControl.startIabPay(
                                Core.getGameActivity(),
                                iabOrderInfo.getMoney(),
                                iabOrderInfo.getMoneyType(),
                                iabOrderInfo.getGameName(),
                                iabOrderInfo.getServerId(),
                                iabOrderInfo.getServerName(),
                                iabOrderInfo.getRoleId(),
                                iabOrderInfo.getRoleName(),
                                iabOrderInfo.getRoleLevel(),
                                iabOrderInfo.getGoodsId(),
                                iabOrderInfo.getGoodsName(),
                                iabOrderInfo.getGoodsDesc(),
                                iabOrderInfo.getProductId(),
                                iabOrderInfo.getProductName(),
                                iabOrderInfo.getCpTradeSn(),
                                iabOrderInfo.getExtData(),
                                null);
                    }
                }
            });
        }

    }

    /**
     * Public entry point for a purchase: it stamps startPayTime and forwards to
     * startIabPayAndOrderSn with no order id, so a server order is created later in the flow.
     */
    public static void startIabPay(
            final Activity act,
            final String money,
            final String moneyType,
            final String gameName,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String roleLevel,
            final String goodsId,
            final String goodsName,
            final String goodsDesc,
            final String productId,
            final String productName,
            final String cpTradeSn,
            final String extData,
            final ISDK.Callback<String> callback) {
        RechargeControl.startPayTime = System.currentTimeMillis() / 1000;
        String orderId = null;
        // 游戏名称使用应用名称
        startIabPayAndOrderSn(act, orderId, money, moneyType, AppPackageInfo.getAppNameLable(),
                serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName,
                cpTradeSn, extData, callback);
    }

    /**
     * Checks the purchase request and routes it. ONE store rejects subscriptions, and an empty
     * user id or a role level of 0 or below fails through callback.onError. roleLevel must parse
     * as an integer, or Integer.parseInt throws NumberFormatException. Google purchases whose
     * product matches an unconsumed purchase skip the product info lookup; everything else goes
     * through startProductInfoPay.
     */
    public static void startIabPayAndOrderSn(
            final Activity act,
            final String orderId,
            final String money,
            final String moneyType,
            final String gameName,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String roleLevel,
            final String goodsId,
            final String goodsName,
            final String goodsDesc,
            final String productId,
            final String productName,
            final String cpTradeSn,
            final String extData,
            final ISDK.Callback<String> callback) {

        BlackLog.showLogD(TAG, "startIabPayAndOrderSn ->  TempData.MarketChannel: " + SdkConfig.marketChannel
                + ";  GameConfig.getObtainChannelControl(): " + GameConfig.getObtainChannelControl());

        // The switch only acts for "onestore"; other channels fall through to the shared checks.
        switch (SdkConfig.marketChannel) {
            case "onestore":
                if (productId.startsWith("sub_")) {
                    BlackLog.showLogE(TAG, "startIabPayAndOrderSn ->  The ONEStore does not support subscriptions");
                    callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
                    return;
                }
        }

        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            BlackLog.showLogE(TAG, "startIabPayAndOrderSn ->  userId == null | Empty ");
            callback.onError(SdkError.ERR_EMPTY_USER_ID);

            return;
        }
        if (Integer.parseInt(roleLevel) <= 0) {
            BlackLog.showLogE(TAG, "startIabPayAndOrderSn ->  roleLevel <= 0");
            callback.onError(SdkError.ERR_ROLE_LEVEL_INCONFORMITY);

            return;
        }

        // The order info starts with the given orderId, which is null when called from
        // startIabPay; ThirdPayTypeListener.channelPay uses hasOrderId to decide whether a server
        // order must be created first.
        final IabOrderInfo iabOrderInfo = new IabOrderInfo(
                money,
                moneyType,
                gameName,
                serverId,
                serverName,
                roleId,
                roleName,
                roleLevel,
                goodsId,
                goodsName,
                goodsDesc,
                productId,
                productName,
                cpTradeSn,
                extData);
        iabOrderInfo.setOrderId(orderId);

        // A channel control value of 1001 always goes through the product info lookup, even on the
        // "google" channel, so the unconsumed-purchase check below is skipped.
        if (GameConfig.getObtainChannelControl() == 1001) {
            startProductInfoPay(act, iabOrderInfo, new ThirdPayTypeListener(act, iabOrderInfo, callback));
            return;
        }

        // Before the normal route, a "google" order whose product id matches any product of an
        // unconsumed purchase creates a server order and goes straight to the store purchase; the
        // first match wins and returns.
        if (TextUtils.equals(SdkConfig.marketChannel, "google")) {
            List<Purchase> list = OrderMissedRemedialer.getInstance().getUnconsumedPurchases();
            if (list != null && list.size() > 0) {
                for (Purchase purchase : list) {
                    if (purchase == null) {
                        continue;
                    }
                    List<String> skuList = purchase.getProducts();
                    for (String sku : skuList) {

                        if (!TextUtils.isEmpty(sku) && iabOrderInfo.getProductId().equals(sku)) {

                            BlackLog.showLogD(TAG, "GOOGLE promotion pay sku = " + sku);

                            submitSdkIabOrderTask(act, iabOrderInfo, new ISDK.Callback<String>() {
                                @Override
                                public void onCancel() {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    if (callback != null) {
                                        callback.onError(error);
                                    }
                                }

                                @Override
                                public void onSuccess(String orderId) {
                                    iabOrderInfo.setOrderId(orderId);

                                    // The jump pay callback fires once, after the order id is set,
                                    // and is cleared so no other path fires it again.
                                    if (RechargeControl.mOrderCallback != null) {
                                        RechargeControl.mOrderCallback.onSuccess(iabOrderInfo);
                                        RechargeControl.mOrderCallback = null;
                                    }

                                    // For in-app products the order amount is saved under
                                    // "Sdk_Trade_Sn:" plus the order id before the purchase
                                    // starts; subscriptions skip that entry.
                                    if (iabOrderInfo.getProductId().startsWith("sub_")) {
                                        GoogleApi.getInstance().startSubsBuy(act, iabOrderInfo, callback);
                                    } else {
                                        SharedPreferencesControl.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                                        GoogleApi.getInstance().startInAppBuy(act, iabOrderInfo, callback);
                                    }
                                }
                            });

                            return;
                        }
                    }
                }
            }
        }

        startProductInfoPay(act, iabOrderInfo, new RechargeControl.ThirdPayTypeListener(act, iabOrderInfo, callback));
    }

    /**
     * Starts the reissue loop for stored results that were not delivered; a null context is
     * ignored, and the singleton is built from the application context, so holding it does not
     * keep an Activity alive.
     */
    public static void startOrderReissueHandler(Context context) {
        if (context == null) {
            return;
        }
        OrderReissueHandler.getInstance(context.getApplicationContext()).work();
    }


    /**
     * Starts a subscription change using the old purchase token. The "web", "onestore" and
     * "amazon" channels are rejected with their own errors, and an empty user id fails as well.
     * Every other channel is passed to GoogleApi.startSubChangeOrder without a server order id and
     * without timing fields.
     */
    public static void startSubChangeOrder(
            final Activity activity,
            final String money,
            final String moneyType,
            final String gameName,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String roleLevel,
            final String goodsId,
            final String goodsName,
            final String goodsDesc,
            final String productId,
            final String productName,
            final String cpTradeSn,
            final String extData,
            final String oldPurchaseToken,
            final ISDK.Callback<String> callback) {

        switch (SdkConfig.marketChannel) {
            case "web":
                BlackLog.showLogE(TAG, "startSubChangeOrder() ->  The web does not support subscriptions");
                callback.onError(SdkError.ERR_WEB_PAY_NOT_SUPPORT_SUBS);
                return;
            case "onestore":
                BlackLog.showLogE(TAG, "startSubChangeOrder() ->  The ONE store does not support subscriptions");
                callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
                return;
            case "amazon":
                BlackLog.showLogE(TAG, "startSubChangeOrder() ->  The amazon store does not support subscriptions");
                callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                return;
        }

        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            BlackLog.showLogE(TAG, "startSubChangeOrder() ->  userId == null | Empty ");
            callback.onError(SdkError.ERR_EMPTY_USER_ID);

            return;
        }

        IabOrderInfo iabOrderInfo = new IabOrderInfo(
                money,
                moneyType,
                gameName,
                serverId,
                serverName,
                roleId,
                roleName,
                roleLevel,
                goodsId,
                goodsName,
                goodsDesc,
                productId,
                productName,
                cpTradeSn,
                extData);

        GoogleApi.getInstance().startSubChangeOrder(activity, iabOrderInfo, oldPurchaseToken, callback);
    }

    /**
     * Shows the subscription price change prompt through GoogleApi, after the same channel and
     * user id checks as startSubChangeOrder.
     */
    public static void subPriceChangeTipsPopUp(
            final Activity activity,
            final String money,
            final String moneyType,
            final String gameName,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String roleLevel,
            final String goodsId,
            final String goodsName,
            final String goodsDesc,
            final String productId,
            final String productName,
            final String cpTradeSn,
            final String extData,
            final ISDK.Callback<String> callback) {

        switch (SdkConfig.marketChannel) {
            case "web":
                BlackLog.showLogE(TAG, "subPriceChangeTipsPopUp() ->  The Web does not support subscriptions");
                callback.onError(SdkError.ERR_WEB_PAY_NOT_SUPPORT_SUBS);
                return;
            case "onestore":
                BlackLog.showLogE(TAG, "subPriceChangeTipsPopUp() ->  The ONE store does not support subscriptions");
                callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
                return;
            case "amazon":
                BlackLog.showLogE(TAG, "subPriceChangeTipsPopUp() ->  The Amazon does not support subscriptions");
                callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                return;
        }

        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            BlackLog.showLogE(TAG, "startPay() ->  userId == null | Empty ");
            callback.onError(SdkError.ERR_EMPTY_USER_ID);

            return;
        }

        IabOrderInfo iabOrderInfo = new IabOrderInfo(
                money,
                moneyType,
                gameName,
                serverId,
                serverName,
                roleId,
                roleName,
                roleLevel,
                goodsId,
                goodsName,
                goodsDesc,
                productId,
                productName,
                cpTradeSn,
                extData);

        GoogleApi.getInstance().startTipsSubPriceChange(activity, iabOrderInfo, callback);

    }

    /**
     * Creates the SDK server order for iabOrder with a loading view. On success it sets the
     * returned order id on iabOrder, notifies SubmitOrderMonitor and passes the id to callback.
     * All of that success work runs only when callback is non-null, so passing null leaves
     * iabOrder without an order id.
     */
    public static void submitSdkIabOrderTask(final Activity activity, final IabOrderInfo iabOrder, final ISDK.Callback<String> callback) {
        BlackLog.showLogI(TAG, "submitSdkIabOrderTask called");

        RechargeEntity.SubmitOrderRequest request = new RechargeEntity.SubmitOrderRequest(activity, iabOrder);
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String entityDataString) {

                // An empty response body is reported as ERR_RESPONSE_NULL instead of being parsed.
                if (TextUtils.isEmpty(entityDataString)) {
                    if (callback != null) {
                        callback.onError(SdkError.ERR_RESPONSE_NULL);
                    }
                    return;
                }

                BaseEntity.Response response = new BaseEntity.Response(entityDataString);

                if (response.isSuccess()) {
                    if (callback != null) {
                        RechargeEntity.SubmitOrderResponse submitOrderResponse = new RechargeEntity.SubmitOrderResponse(entityDataString);
                        String orderId = submitOrderResponse.getOrder();

                        iabOrder.setOrderId(orderId);

                        // Monitors see iabOrder only after setOrderId, so they always get the
                        // server order id.
                        SubmitOrderMonitor.forEach(iabOrder);

                        callback.onSuccess(orderId);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getError());
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(final ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * Looks up the amount of a delivered order on the SDK server and, if it is above 0, logs a
     * payment event through FacebookApi with the currency fixed to the US dollar and the product
     * id, amount and amount type in a Bundle. Null context or empty order id returns without a
     * request; lookup failures are ignored.
     */
    private static void reportPayEvent(Context context, String googleOrderId, boolean isSubInapp) {
        if (context == null || TextUtils.isEmpty(googleOrderId)) {
            return;
        }

        RechargeEntity.QueryOrderAmountRequest request = new RechargeEntity.QueryOrderAmountRequest(context, googleOrderId, isSubInapp);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String entityDataString) {
                RechargeEntity.QueryOrderAmountResponse response = new RechargeEntity.QueryOrderAmountResponse(entityDataString);
                if (response.isSuccess()) {
                    String productId = response.getProductId();
                    String amount = response.getAmount();
                    String amountType = response.getAmountType();

                    BlackLog.showLogD(TAG, "payEventLogger -> productId:" + productId + " amount:" + amount + " amountType:" + amountType);

                    // The amount arrives as a string: "4.99" logs 4.99, "0" logs nothing, and a
                    // non-numeric value is caught as NumberFormatException and only logged.
                    if (!TextUtils.isEmpty(amount)) {
                        try {
                            double dValue = Double.parseDouble(amount);
                            Bundle bundle = new Bundle();
                            bundle.putString("product_id", productId);
                            bundle.putString("amount", amount);
                            bundle.putString("amount_type", amountType);

                            if (dValue > 0) {
                                FacebookApi
                                        .getInstance()
                                        .eventsLogger_PAY_IN_SDK(context, dValue, Currency.getInstance(Locale.US), bundle);
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            BlackLog.showLogE(TAG, "Double.parseDouble(amount) NumberFormatException e = " + e.toString());
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Starts the store purchase for an order that already has its id, picked by marketChannel.
     * Subscriptions go to the channel's subscription call or are rejected. In-app purchases first
     * save the amount under "Sdk_Trade_Sn:" plus the order id. An unknown channel, "web" included,
     * ends as callback.onCancel when a callback is given.
     */
    private static void startChannelPay(Activity activity, final IabOrderInfo iabOrderInfo, final ISDK.Callback<String> callback) {

        BlackLog.showLogI(TAG, "startChannelPay called -> TempData.MarketChannel:" + SdkConfig.marketChannel);

        switch (SdkConfig.marketChannel) {
            case "google":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    GoogleApi.getInstance().startSubsBuy(activity, iabOrderInfo, callback);
                } else {
                    // This key joins the order id and the amount, for example "Sdk_Trade_Sn:A1"
                    // mapped to "4.99"; an order id not set yet would make the key end in "null".
                    SharedPreferencesControl.putString(activity, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    GoogleApi.getInstance().startInAppBuy(activity, iabOrderInfo, callback);
                }
                break;
            case "amazon":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    BlackLog.showLogE(TAG, "submitSdkIabOrder() ->  The Amazon does not support subscriptions");
                    callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                } else {
                    SharedPreferencesControl.putString(activity, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    AmazonApi.getInstance().startInAppBuy(activity, iabOrderInfo, callback);
                }
                break;
            case "onestore":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    BlackLog.showLogE(TAG, "submitSdkIabOrder() ->  The ONEStore does not support subscriptions");
                    callback.onError(SdkError.ERR_OS_PAY_NOT_SUPPORT_SUBS);
                } else {
                    SharedPreferencesControl.putString(activity, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    OneStoreApi.getInstance().startInAppBuy(activity, iabOrderInfo, callback);
                }
                break;
            case "fbcloud":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    BlackLog.showLogE(TAG, "submitSdkIabOrder() ->  The Amazon does not support subscriptions");
                    callback.onError(SdkError.ERR_AMZ_PAY_NOT_SUPPORT_SUBS);
                } else {
                    SharedPreferencesControl.putString(activity, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    FacebookCloudApi.getInstance().startInAppPay(activity, iabOrderInfo, callback);
                }
                break;
            case "hms":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    HmsApi.getInstance().startSubsPay(activity, iabOrderInfo, callback);
                } else {
                    SharedPreferencesControl.putString(activity, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    HmsApi.getInstance().startInAppPay(activity, iabOrderInfo, callback);
                }
                break;
            case "samsung":
                if (iabOrderInfo.getProductId().startsWith("sub_")) {
                    SamsungApi.getInstance().startSubsPay(activity, iabOrderInfo, callback);
                } else {
                    SharedPreferencesControl.putString(activity, "Sdk_Trade_Sn:" + iabOrderInfo.getOrderId(), iabOrderInfo.getMoney());
                    SamsungApi.getInstance().startInAppPay(activity, iabOrderInfo, callback);
                }
                break;
            default:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
        }
    }

    /**
     * Finishes a jump pay order by calling the game's SubmitCpOrderListener synchronously and
     * wraps the result in an IabOrderInfo. It returns null when no listener is set or when the
     * listener returns null.
     */
    public static IabOrderInfo makeIabOrderInfo(OrderInfo orderInfo) {

        if (submitCpOrderListener == null) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  submitCpOrderListener == null");
            return null;
        }

        BlackLog.showLogE(TAG, "makeIabOrderInfo ->  getJumpPayOrderInfo");

        OrderInfo cpOrderInfo = submitCpOrderListener.submitOrderSync(orderInfo);
        if (cpOrderInfo == null) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  OrderInfo == null");
            return null;
        }

        CustomLog.showLogD("makeIabOrderInfo cpOrderInfo -> " + cpOrderInfo.toString());

        if (cpOrderInfo.isCpOrderComplete()) {
            BlackLog.showLogE(TAG, "makeIabOrderInfo ->  orderInfo.isIncomplete() = true");
            return null;
        }

        return new IabOrderInfo(cpOrderInfo);
    }

    /**
     * Same as the two-argument-plus-callback getProducts, but the product type is passed to both
     * the UGC query and the channel query instead of always being "inapp".
     */
    public static void getProducts(
            final Activity act,
            final ArrayList<String> productIDs,
            final String productType,
            final ISDK.Callback<HashMap<String, String>> callback) {

        final ISDK.Callback<HashMap<String, String>> newCallback = new ISDK.Callback<HashMap<String, String>>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }

                BlackLog.showLogI(TAG, "getProducts Callback.onCancel()");
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                BlackLog.showLogI(TAG, "getProducts Callback.onError() -> ", error);
            }

            @Override
            public void onSuccess(HashMap<String, String> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }

                StringBuilder info = new StringBuilder("getProducts Callback.onSuccess() -> ");
                if (result == null) {
                    info.append("null");
                } else {
                    Set<String> keys = result.keySet();
                    info.append('{');
                    if (keys != null && keys.size() > 0) {
                        for (String key : keys) {
                            String value = result.get(key);
                            info.append(key).append('=').append(value);
                            info.append(',').append(' ');
                        }
                    }
                    info.append('}');
                }

                BlackLog.showLogI(TAG, info);
            }
        };

        // As in the "inapp" overload, only a UGC error with state 2 falls back to the channel
        // store.
        if (SdkConfig.ugcEnabled) {
            UgcApi.getInstance().queryProducts(act, productIDs, productType, new ISDK.Callback<HashMap<String, String>>() {
                @Override
                public void onCancel() {
                    newCallback.onCancel();
                }

                @Override
                public void onError(ErrorInfo error) {
                    if (error.getState() == 2) {
                        RechargeControl.queryChannelProducts(act, productIDs, productType, newCallback);
                    } else {
                        newCallback.onError(error);
                    }
                }

                @Override
                public void onSuccess(HashMap<String, String> result) {
                    newCallback.onSuccess(result);
                }
            });
        } else {
            queryChannelProducts(act, productIDs, productType, newCallback);
        }
    }

    /**
     * Sends a product query to the store of the current marketChannel. The "amazon" and "onestore"
     * calls take no product type, so they query in-app products whatever productType says. Any
     * other channel answers with onCancel, so callback must not be null.
     */
    private static void queryChannelProducts(Activity activity, ArrayList<String> productIds, String productType,
                                             ISDK.Callback<HashMap<String, String>> callback) {
        switch (SdkConfig.marketChannel) {
            case "google":
                GoogleApi.getInstance().getProducts(activity, productIds, productType, callback);
                break;
            case "amazon":
                AmazonApi.getInstance().queryInAppProducts(activity, productIds, callback);
                break;
            case "onestore":
                OneStoreApi.getInstance().queryInAppProducts(activity, productIds, callback);
                break;
            case "hms":
                HmsApi.getInstance().getProducts(activity, productIds, productType, callback);
                break;
            case "samsung":
                SamsungApi.getInstance().getProducts(activity, productIds, productType, callback);
                break;
            default:
                callback.onCancel();
        }
    }

    /**
     * Contract for sendOrderToServerFlow: onSuccess and onFail are called on the sending thread,
     * while purchaseConsume is called on the UI thread and must call ConsumeListener.resume when
     * consumption ends, or the sender waits the full 5 seconds.
     */
    public interface SendOrderListener {
        void onSuccess(IabOrderInfo iabOrderInfo);

        void onFail(ErrorInfo error);

        void purchaseConsume(ConsumeListener consumeListener);
    }

    /**
     * Lets consuming code release the paused sending thread; calling it more than once only wakes
     * an already running thread again.
     */
    public interface ConsumeListener {
        void resume();
    }

    /**
     * Carries out the route chosen by startProductInfoPay for a single order, holding the
     * activity, the order and the caller's callback for every route.
     */
    private static class ThirdPayTypeListener implements RechargeControl.PayTypeListener {
        private final Activity act;
        private final IabOrderInfo iabOrderInfo;
        private final ISDK.Callback<String> callback;

        public ThirdPayTypeListener(Activity act, IabOrderInfo iabOrderInfo, ISDK.Callback<String> callback) {
            this.act = act;
            this.iabOrderInfo = iabOrderInfo;
            this.callback = callback;
        }

        @Override
        public void channelPay() {
            BlackLog.showLogI(TAG, "channelPay iabOrderInfo.hasOrderId() :" + iabOrderInfo.hasOrderId());

            // An order that already has an id goes straight to the store; Google subscriptions
            // also go straight to the store without a server order; everything else first creates
            // the server order, whose success starts the store purchase.
            if (iabOrderInfo.hasOrderId()) {
                RechargeControl.startChannelPay(act, iabOrderInfo, callback);
            } else if (SdkConfig.marketChannel.equalsIgnoreCase("google")
                    && iabOrderInfo.getProductId().startsWith("sub_")) {     // 谷歌订阅 处理
                RechargeControl.startChannelPay(act, iabOrderInfo, callback);
            } else {
                submitSdkIabOrder(iabOrderInfo);
            }
        }

        /**
         * Opens the given URL in a WebDialog set up for recharge and passes the caller's callback
         * to it.
         */
        @Override
        public void webPay(String url) {
            WebDialog.create(act).showRecharge(url, callback).show();
        }

        @Override
        public void ugcPay() {
        }

        /**
         * Shows a chooser for the order. Picking "web" opens the URL only if CheckUtil.checkLink
         * accepts it, yet fires mOrderCallback either way; any other choice takes channelPay,
         * which fires mOrderCallback later, after the server order exists.
         */
        @Override
        public void payChooseDialogPopup(final String url) {
            PayChooserDialog.create(act).setOrderInfo(iabOrderInfo, new ISDK.Callback<String>() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if ("web".equals(result)) {
                        if (CheckUtil.checkLink(url)) {
                            webPay(url);
                        }

                        if (RechargeControl.mOrderCallback != null) {
                            RechargeControl.mOrderCallback.onSuccess(iabOrderInfo);
                            RechargeControl.mOrderCallback = null;
                        }
                    } else {
                        channelPay();
                    }
                }
            }).show();
        }

        /**
         * Refreshes the order's price and currency from the store's "inapp" product details before
         * creating the server order. Cancel and error fall back to the unchanged order. The new
         * order is submitted on the UI thread and carries no order id.
         */
        public void submitSdkGPIabOrder(final IabOrderInfo iabOrder) {
            BlackLog.showLogD(TAG, "submitSdkGPIabOrder ->  ");

            ArrayList<String> tempList = new ArrayList<>();
            tempList.add(iabOrder.getProductId());

            GoogleApi.getInstance().getProducts(act, tempList, "inapp", new ISDK.Callback<HashMap<String, String>>() {
                @Override
                public void onCancel() {
                    submitSdkIabOrder(iabOrder);
                }

                @Override
                public void onError(ErrorInfo error) {
                    submitSdkIabOrder(iabOrder);
                }

                @Override
                public void onSuccess(HashMap<String, String> result) {
                    // The product entry must be a JSON object with "price_currency_code" and
                    // "price"; a missing entry or key, or bad JSON, is caught and the order is
                    // submitted unchanged on the UI thread.
                    if (result != null && result.size() > 0) {
                        String tempPriceString = result.get(iabOrder.getProductId());
                        try {
                            JSONObject priceObject = new JSONObject(tempPriceString);

                            String currencyCode = priceObject.getString("price_currency_code");
                            String price = priceObject.getString("price").trim();

                            BlackLog.showLogD(TAG, "currencyCode price:" + currencyCode + "=" + price);

                            // The numeric part is cut out of the price text: from startNumIndex
                            // onward when that index is 0 or more, otherwise up to endNumIndex.
                            int start = StringFormat.startNumIndex(price);

                            if (start >= 0) {
                                price = price.substring(start);
                            } else {
                                start = StringFormat.endNumIndex(price);
                                price = price.substring(0, start);
                            }

                            BlackLog.showLogD(TAG, "currencyCode2 price:" + currencyCode + "=" + price);

                            IabOrderInfo info = new IabOrderInfo(price, currencyCode, iabOrder.getGameName(),
                                    iabOrder.getServerId(),
                                    iabOrder.getServerName(),
                                    iabOrder.getRoleId(),
                                    iabOrder.getRoleName(),
                                    iabOrder.getRoleLevel(),
                                    iabOrder.getGoodsId(),
                                    iabOrder.getGoodsName(),
                                    iabOrder.getGoodsDesc(),
                                    iabOrder.getProductId(),
                                    iabOrder.getProductName(),
                                    iabOrder.getCpTradeSn(),
                                    iabOrder.getExtData());

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitSdkIabOrder(info);
                                }
                            });

                            return;
                        } catch (Exception e) {
                            BlackLog.showLogD(TAG, "submitSdkGPIabOrder -> 2 :" + e.toString());
                            e.printStackTrace();
                        }
                    }

                    BlackLog.showLogD(TAG, "submitSdkGPIabOrder -> 3 ");

                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitSdkIabOrder(iabOrder);
                        }
                    });
                }
            });
        }

        /**
         * Creates the server order and, on success, sets the order id, records the order time,
         * sends a create-order event, starts the store purchase and then fires mOrderCallback
         * once. Cancel and error reach the caller's callback when one is given.
         */
        public void submitSdkIabOrder(final IabOrderInfo iabOrder) {
            BlackLog.showLogI(TAG, "submitSdkIabOrder");

            submitSdkIabOrderTask(act, iabOrder, new ISDK.Callback<String>() {
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    BlackLog.showLogI(TAG, "submitSdkIabOrder onError ");
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(String orderId) {
                    BlackLog.showLogI(TAG, "submitSdkIabOrder onSuccess orderId:" + orderId);

                    iabOrder.setOrderId(orderId);

                    // reportOrderTime is called before startChannelPay so orderCallbackTime is set
                    // before the store flow can reach reportPayTime.
                    RechargeControl.reportOrderTime(act, iabOrder);
                    //创建订单事件
                    ThinkingApi.getInstance().createOrder(orderId, iabOrder.getMoneyType(),
                            iabOrder.getMoney(), iabOrder.getProductName(), iabOrder.getProductId());
                    RechargeControl.startChannelPay(act, iabOrder, callback);

                    if (RechargeControl.mOrderCallback != null) {
                        RechargeControl.mOrderCallback.onSuccess(iabOrder);
                        RechargeControl.mOrderCallback = null;
                    }
                }
            });
        }
    }

    /**
     * Asks the SDK server for product info and, from the answer, picks channel pay, web pay, UGC
     * pay or the chooser dialog. Subscriptions skip the request and go to channelPay. webUrlSuffix
     * is read from the request before sending so the fallbacks can build a URL without a response.
     */
    private static void startProductInfoPay(final Activity activity, final IabOrderInfo iabOrderInfo, final RechargeControl.PayTypeListener linster) {
        BlackLog.showLogD(TAG, "getThirdUrl  iabOrderInfo : " + iabOrderInfo.toString());
        if (iabOrderInfo.getProductId().startsWith("sub_")) {
            linster.channelPay();
            return;
        }
        final RechargeEntity.GetProductInfoRequest productRequest = new RechargeEntity.GetProductInfoRequest(activity.getApplicationContext(), iabOrderInfo);
        final String webUrlSuffix = productRequest.getWebUrlSuffix();

        RequestControl.getInstance().doPostAndLoadingView(activity, productRequest, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                BlackLog.showLogD(TAG, "getThirdUrl  onSuccess  data: " + data);
                // Only the "web" channel first reads the body as a third-party URL answer: an
                // empty body opens the special pay list URL, UGC wins over the URL, and a URL that
                // passes checkLink opens directly. Anything else falls through to the product info
                // handling below.
                switch (SdkConfig.marketChannel) {
                    case "web":
                        if (TextUtils.isEmpty(data)) {
                            linster.webPay(CheckUtil.checkLinkAndSpliceParameter(ApiUrls.getPaySpecialListUrl(), webUrlSuffix));
                            return;
                        }

                        RechargeEntity.GetThirdUrlResponse responseUrl = new RechargeEntity.GetThirdUrlResponse(data, webUrlSuffix);
                        if (responseUrl.isSuccess()) {
                            if (responseUrl.getIsOpenUGC()) {
                                linster.ugcPay();
                                return;
                            }

                            String payUrl = responseUrl.getPayUrl();
                            BlackLog.showLogD(TAG, "GetThirdUrlResponseData pay_url = " + payUrl);
                            if (CheckUtil.checkLink(payUrl)) {
                                linster.webPay(payUrl);
                                return;
                            }
                        }
                        break;
                }

                RechargeEntity.GetProductInfoResponse response = new RechargeEntity.GetProductInfoResponse(data, webUrlSuffix);

                String payUrl = response.getPayUrl();

                // A failed response or an empty infoKey follows the channel control value: 1001
                // opens the response's pay URL, any other value takes channel pay.
                if (!response.isSuccess() || TextUtils.isEmpty(response.getInfoKey())) {
                    if (GameConfig.getObtainChannelControl() == 1001) {
                        linster.webPay(payUrl);
                    } else {
                        linster.channelPay();
                    }
                    return;
                }

                BlackLog.showLogD(TAG, "GetThirdUrlResponse payUrl = " + payUrl);
                BlackLog.showLogD(TAG, "GetThirdUrlResponse getInfoKey = " + response.getInfoKey());

                // infoKey is matched ignoring case: "md5" takes channel pay, "rsa" web pay, "all"
                // shows the chooser, and any other value follows the same 1001 rule as a failed
                // response.
                if (response.getInfoKey().equalsIgnoreCase("md5")) {
                    linster.channelPay();
                } else if (response.getInfoKey().equalsIgnoreCase("rsa")) {
                    linster.webPay(payUrl);
                } else if (response.getInfoKey().equalsIgnoreCase("all")) {
                    linster.payChooseDialogPopup(payUrl);
                } else {
                    if (GameConfig.getObtainChannelControl() == 1001) {
                        linster.webPay(payUrl);
                    } else {
                        linster.channelPay();
                    }
                }
            }

            @Override
            public void onCancel() {
                fallbackPay();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                fallbackPay();
            }

            // Used when the product info request is cancelled or fails. "web" opens the special
            // pay list URL; other channels with control value 1001 open the pay URL a response
            // built from null data gives; all others take channel pay.
            private void fallbackPay() {
                switch (SdkConfig.marketChannel) {
                    case "web":
                        linster.webPay(CheckUtil.checkLinkAndSpliceParameter(ApiUrls.getPaySpecialListUrl(), webUrlSuffix));
                        break;
                    default:
                        if (GameConfig.getObtainChannelControl() == 1001) {
                            RechargeEntity.GetProductInfoResponse response = new RechargeEntity.GetProductInfoResponse(null, webUrlSuffix);
                            String payUrl = response.getPayUrl();
                            linster.webPay(payUrl);
                        } else {
                            linster.channelPay();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Like startProductInfoPay but routed by a third-party URL request: subscriptions still go
     * straight to channelPay, and every other outcome except the chooser and UGC ends in webPay,
     * even when the URL fails checkLink.
     */
    private static void startThirdUrlPay(final Activity activity, final IabOrderInfo iabOrderInfo, final RechargeControl.PayTypeListener linster) {
        BlackLog.showLogD(TAG, "getOffLineThirdUrl  iabOrderInfo : " + iabOrderInfo.toString());

        // 订阅商品直接走渠道支付
        if (iabOrderInfo.getProductId().startsWith("sub_")) {
            linster.channelPay();
            return;
        }

        final RechargeEntity.GetThirdUrlRequest request = new RechargeEntity.GetThirdUrlRequest(activity.getApplicationContext(), iabOrderInfo);
        final String webUrlSuffix = request.getWebUrlSuffix();

        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                BlackLog.showLogD(TAG, "offline:" + data);

                switch (SdkConfig.marketChannel) {
                    case "web":
                        if (TextUtils.isEmpty(data)) {
                            linster.webPay(CheckUtil.checkLinkAndSpliceParameter(ApiUrls.getPaySpecialListUrl(), webUrlSuffix));
                            return;
                        }

                        RechargeEntity.GetThirdUrlResponse responseUrl = new RechargeEntity.GetThirdUrlResponse(data, webUrlSuffix);
                        if (responseUrl.isSuccess()) {
                            if (responseUrl.getIsOpenUGC()) {
                                linster.ugcPay();
                                return;
                            }

                            String payUrl = responseUrl.getPayUrl();
                            BlackLog.showLogD(TAG, "GetThirdUrlResponseData pay_url = " + payUrl);
                            if (CheckUtil.checkLink(payUrl)) {
                                linster.webPay(payUrl);
                                return;
                            }
                        }
                        break;
                }

                // An empty body opens the URL a response built from that empty data gives; a
                // successful response shows the chooser only when the URL passes checkLink and
                // channel pay is switched on.
                RechargeEntity.GetThirdUrlResponse response = new RechargeEntity.GetThirdUrlResponse(data, webUrlSuffix);
                String payUrl = response.getPayUrl();
                if (TextUtils.isEmpty(data)) {
                    linster.webPay(payUrl);
                    return;
                }
                if (response.isSuccess()) {
                    if (CheckUtil.checkLink(payUrl)) {
                        if (response.getIsOpenChannelPay()) {
                            linster.payChooseDialogPopup(payUrl);
                            return;
                        }
                        linster.webPay(payUrl);
                    } else {
                        linster.webPay(payUrl);
                    }

                    BlackLog.showLogD(TAG, "GetThirdUrlResponse payUrl = " + payUrl);
                } else {
                    linster.webPay(payUrl);
                }
            }

            @Override
            public void onCancel() {
                fallbackPay();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                fallbackPay();
            }

            // Unlike startProductInfoPay's fallback, non-"web" channels always open a web URL
            // here, taken from a response built from null data.
            private void fallbackPay() {
                switch (SdkConfig.marketChannel) {
                    case "web":
                        linster.webPay(CheckUtil.checkLinkAndSpliceParameter(ApiUrls.getPaySpecialListUrl(), webUrlSuffix));
                        break;
                    default:
                        RechargeEntity.GetThirdUrlResponse pResponse = new RechargeEntity.GetThirdUrlResponse(null, webUrlSuffix);
                        String payUrl = pResponse.getPayUrl();
                        linster.webPay(payUrl);
                        break;
                }
            }
        });
    }

    /**
     * The routes a payment can take once the server has answered; ThirdPayTypeListener is the
     * class shown that implements them.
     */
    private interface PayTypeListener {
        void channelPay();

        void webPay(String url);

        void ugcPay();

        void payChooseDialogPopup(String url);
    }

    /**
     * Process-wide resender for purchase results stored by the per-store result databases. One
     * background loop reads every database, sends each pending record whose callback state allows
     * it, and repeats until all databases are empty, waiting longer between rounds once a send has
     * failed.
     */
    private static class OrderReissueHandler {
        /**
         * volatile so the double-checked locking in getInstance publishes a fully built instance
         * to other threads.
         */
        private volatile static OrderReissueHandler instance;

        /**
         * Static and set only when the singleton is built, so later getInstance calls with a
         * different context do not change it.
         */
        private static Context mCtx;

        private IabResultDatabase mGoogleInAppDbHelper = null;
        private OnestoreIabDbHelper mOnestoreInAppDbHelper = null;
        private AmazonIapDbHelper mAmazonInAppDbHelper = null;
        private IapResultDbHelper mFbCloudInAppDbHelper = null;
        private OrderCallbackDbHelper mOrderCallbackDBHelper = null;
        private SamsungPayResultDb mSamsungInAppOrderDbHelper = null;

        /**
         * Set and cleared inside the synchronized working(); work() reads it without the lock only
         * to avoid starting a thread that would return at once.
         */
        private volatile boolean isWorking = false;

        /**
         * true means no send failed in the last round, so the next round runs without waiting; it
         * becomes true again only when every database is empty.
         */
        private volatile boolean allFinished = true;
        /**
         * true only during the first round after the handler starts; it is passed to getOrderState
         * for every record and cleared after that round.
         */
        private volatile boolean appLaunchRequestFirst = true;
        /**
         * Round counter for the retry delay; it only grows in this instance, so waits keep getting
         * longer: 90 s, then 180 s, then 270 s.
         */
        private int multiple = 1;

        /**
         * 私有构造函数 避免外部调用
         *
         * @param context 上下文
         */
        private OrderReissueHandler(Context context) {


            // The caller passes the application context, so this static field never holds an
            // Activity.
            mCtx = context;

            initDbHelpers(mCtx);
        }

        /**
         * One helper per store database plus the order callback database that decides per record
         * whether to send, drop or skip.
         */
        private void initDbHelpers(Context context) {
            mGoogleInAppDbHelper = new IabResultDatabase(context);
            mOnestoreInAppDbHelper = new OnestoreIabDbHelper(context);
            mAmazonInAppDbHelper = new AmazonIapDbHelper(context);
            mFbCloudInAppDbHelper = new IapResultDbHelper(context);
            mSamsungInAppOrderDbHelper = new SamsungPayResultDb(context);
            mOrderCallbackDBHelper = new OrderCallbackDbHelper(context);
        }

        /**
         * Handles stored Google in-app results. getOrderState -1 drops the record, 1 sends it, and
         * any other value leaves it for a later round. A state 1 send that succeeds removes the
         * record and consumes the purchase; a state 107 reply consumes it and re-sends from a new
         * thread when consumption finishes, while the record stays stored until a send succeeds.
         */
        private void forEachGoogleInAppOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                BlackLog.showLogI(TAG, "forEachGoogleInAppOrder results size :" + results.size());
                for (RechargeEntity.IabPayResultRequest request : results) {

                    int orderState = mOrderCallbackDBHelper.getOrderState(request, appLaunchRequestFirst);
                    switch (orderState) {
                        case -1:
                            mGoogleInAppDbHelper.remove(request);
                            break;
                        case 1:
                            int sendSdkServerState = RechargeControl.sendOrderToSdkServer(mCtx, request, false);
                            if (1 == sendSdkServerState) {
                                mGoogleInAppDbHelper.remove(request);

                                try {
                                    // Consume errors after a successful send are only printed; the
                                    // record is already removed, so it will not be retried.
                                    GoogleIabConsumer.consume(new Purchase(
                                            request.getOriginalJson(),
                                            request.getPurchaseSignature()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 其他情况跳过此订单，等待下一轮轮询后再尝试发送
                                allFinished = false;
                                if (107 == sendSdkServerState) {
                                    try {
                                        GoogleIabConsumer
                                                .consume(new Purchase(
                                                        request.getOriginalJson(),
                                                        request.getPurchaseSignature()),
                                                        () -> new Thread(() -> RechargeControl.sendOrderToSdkServer(mCtx, request,
                                                                false)).start());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Same flow as the Google loop for ONE store results, except that reply state 106 consumes
         * the purchase and the re-send runs in the consume callback itself, not on a new thread.
         */
        private void forEachOnestoreInAppOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                for (RechargeEntity.IabPayResultRequest request : results) {
                    int orderState = mOrderCallbackDBHelper.getOrderState(request, appLaunchRequestFirst);
                    switch (orderState) {
                        case -1:
                            mOnestoreInAppDbHelper.remove(request);
                            break;
                        case 1:
                            int sendSdkServerState = RechargeControl.sendOrderToSdkServer(mCtx, request, false);
                            if (1 == sendSdkServerState) {
                                mOnestoreInAppDbHelper.remove(request);
                            } else {
                                // 其他情况跳过此订单，等待下一轮轮询后再尝试发送
                                allFinished = false;
                                if (106 == sendSdkServerState) {
                                    try {
                                        OnestoreIabConsumer.consume(new PurchaseData(
                                                request.getOriginalJson(),
                                                request.getPurchaseSignature(),
                                                ""),
                                                () -> RechargeControl.sendOrderToSdkServer(mCtx, request, false));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Same flow for Amazon results; reply state 102 or 107 rebuilds a receipt from the stored
         * JSON and signature, consumes it and re-sends in the consume callback.
         */
        private void forEachAmazonInAppOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                for (RechargeEntity.IabPayResultRequest request : results) {
                    int orderState = mOrderCallbackDBHelper.getOrderState(request, appLaunchRequestFirst);
                    switch (orderState) {
                        case -1:
                            mAmazonInAppDbHelper.remove(request);
                            break;
                        case 1:
                            int sendSdkServerState = RechargeControl.sendOrderToSdkServer(mCtx, request, false);
                            if (1 == sendSdkServerState) {
                                mAmazonInAppDbHelper.remove(request);
                            } else {
                                // 其他情况跳过此订单，等待下一轮轮询后再尝试发送
                                allFinished = false;
                                if (102 == sendSdkServerState || sendSdkServerState == 107) {
                                    try {
                                        ReceiptBuilder builder = new AmazonReceiptBuilder(request.getOriginalJson(), request.getPurchaseSignature());
                                        AmazonIapConsumer
                                                .consume(builder.build(),
                                                        () -> RechargeControl.sendOrderToSdkServer(mCtx, request, false));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Same flow for fbcloud results; reply state 107 reads "purchaseToken" from the stored
         * JSON and consumes it with no callback, so no re-send follows and the record waits for
         * the next round.
         */
        private void forEachFbCloudInAppOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                for (RechargeEntity.IabPayResultRequest request : results) {
                    int orderState = mOrderCallbackDBHelper.getOrderState(request, appLaunchRequestFirst);
                    switch (orderState) {
                        case -1:
                            mFbCloudInAppDbHelper.remove(request);
                            break;
                        case 1:
                            int sendSdkServerState = RechargeControl.sendOrderToSdkServer(mCtx, request, false);
                            if (1 == sendSdkServerState) {
                                mFbCloudInAppDbHelper.remove(request);
                            } else {
                                // 其他情况跳过此订单，等待下一轮轮询后再尝试发送
                                allFinished = false;
                                if (107 == sendSdkServerState) {
                                    try {
                                        String json = request.getOriginalJson();
                                        if (!TextUtils.isEmpty(json)) {
                                            JSONObject object = new JSONObject(json);
                                            String purchaseToken = object.getString("purchaseToken");
                                            FacebookCloudApi.getInstance().consumerPurchase(mCtx, purchaseToken, null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Same flow for Samsung results; reply state 108 consumes using the stored purchase
         * signature and re-sends in the consume callback.
         */
        private void forEachSamsungInAppOrder(ArrayList<RechargeEntity.IabPayResultRequest> results) {
            if (results != null && results.size() > 0) {
                BlackLog.showLogI(TAG, "forEachSamsungInAppOrder results size :" + results.size());
                for (RechargeEntity.IabPayResultRequest request : results) {

                    int orderState = mOrderCallbackDBHelper.getOrderState(request, appLaunchRequestFirst);
                    switch (orderState) {
                        case -1:
                            mSamsungInAppOrderDbHelper.remove(request);
                            break;
                        case 1:
                            int sendSdkServerState = RechargeControl.sendOrderToSdkServer(mCtx, request, false);
                            if (1 == sendSdkServerState) {
                                mSamsungInAppOrderDbHelper.remove(request);
                            } else {
                                // 其他情况跳过此订单，等待下一轮轮询后再尝试发送
                                allFinished = false;
                                if (108 == sendSdkServerState) {
                                    try {
                                        SamsungApi.getInstance().consumePurchasedItems(request.getPurchaseSignature(),
                                                () -> RechargeControl.sendOrderToSdkServer(mCtx, request, false));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        /**
         * 获得当前唯一实例
         *
         * @return 返回本类唯一实例
         */
        public static OrderReissueHandler getInstance(Context context) {
            // Double-checked locking creates the single instance; the context is only used by the
            // call that creates it, and later contexts are ignored.
            if (instance == null) {
                synchronized (OrderReissueHandler.class) {
                    if (instance == null) {
                        instance = new OrderReissueHandler(context);
                    }
                }
            }

            return instance;
        }

        /**
         * Starts working() on a new thread unless a loop is already running; exceptions thrown by
         * working() are swallowed on that thread.
         */
        public void work() {

            if (isWorking) {
                BlackLog.showLogW(TAG, "An Active Handler Thread for sending orders is already running,return");
                return;
            }

            new Thread() {
                @Override
                public void run() {
                    try {
                        working();
                    } catch (Exception e) {

                    }
                }
            }.start();
        }

        /**
         * synchronized makes a second thread wait for the running loop to finish and then see
         * isWorking; each round reads all five databases, waits if the previous round had a
         * failure, then handles Google, ONE store, Amazon, fbcloud and Samsung records in that
         * order.
         */
        public synchronized void working() {
            BlackLog.showLogD(TAG, "OrderReissueHandler working() called");

            //因为此类是个单例，若已在处理订单，则本次直接返回
            if (isWorking) {
                BlackLog.showLogW(TAG, "THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
                return;
            }

            isWorking = true;

            // allFinished 为 false 表示上一轮有订单未发送成功，需等待后重试
            // appLaunchRequestFirst 表示 APP 启动后第一次进行请求的操作

            while (true) {

                ArrayList<RechargeEntity.IabPayResultRequest> mGoogleResults = mGoogleInAppDbHelper.getGoogleResults();
                ArrayList<RechargeEntity.IabPayResultRequest> mOnestoreReuslts = mOnestoreInAppDbHelper.getOnestoreResults();
                ArrayList<RechargeEntity.IabPayResultRequest> amazonResults = mAmazonInAppDbHelper.getAmazonResults();
                ArrayList<RechargeEntity.IabPayResultRequest> fbcloudResults = mFbCloudInAppDbHelper.getFbcloudResults();
                ArrayList<RechargeEntity.IabPayResultRequest> samsungResults = mSamsungInAppOrderDbHelper.queryPaidResults();

                // The loop ends only when every database is empty or null; records that
                // getOrderState never marks 1 or -1 keep it running.
                if ((mGoogleResults == null || mGoogleResults.size() <= 0) && (mOnestoreReuslts == null || mOnestoreReuslts.size() <= 0)
                        && (amazonResults == null || amazonResults.size() <= 0)
                        && (samsungResults == null || samsungResults.size() <= 0)
                        && (fbcloudResults == null || fbcloudResults.size() <= 0)) {
                    BlackLog.showLogW(TAG, "NO PAY RESULT IN THE DB ANYMORE,NOW STOP");

                    isWorking = false;
                    allFinished = true;

                    break;
                }

                if (!allFinished) {
                    try {
                        BlackLog.showLogD(TAG, "Thread.sleep -> multiple:" + multiple + " cycleTime:" + (multiple * 90000L));

                        // The delay is multiple times 90000 ms and multiple goes up by one each
                        // time; an interrupt cuts the wait short and the round goes on.
                        Thread.sleep(multiple++ * 90000L);
                    } catch (InterruptedException e) {
                    }
                }

                forEachGoogleInAppOrder(mGoogleResults);
                forEachOnestoreInAppOrder(mOnestoreReuslts);
                forEachAmazonInAppOrder(amazonResults);
                forEachFbCloudInAppOrder(fbcloudResults);
                forEachSamsungInAppOrder(samsungResults);

                // APP 启动后第一次尝试
                appLaunchRequestFirst = false;
            }
        }
    }

    /**
     * Reports a duplicate SDK order id to the server without waiting or handling the reply, since
     * the callback is null. A null context sends nothing; a null error sends state -999 and
     * message "NULL".
     */
    public static void sendPaySdKOrderIdDuplicateRequest(Context context, String sdkOrderId, String productId, ErrorInfo error) {
        if (context == null) {
            return;
        }
        int state = -999;
        String msg = "NULL";
        if (error != null) {
            state = error.getState();
            msg = error.getMsg();
        }
        RechargeEntity.IabGoogleOrderDuplicateLogRequest request = new RechargeEntity.IabGoogleOrderDuplicateLogRequest(context, sdkOrderId, productId, state, msg);
        RequestControl.getInstance().doPost(request, null);
    }
}
