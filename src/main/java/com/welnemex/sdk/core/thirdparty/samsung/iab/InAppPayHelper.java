/*
 * Runs one Samsung in-app payment: startPay asks IapHelper to charge the product, passing the
 * order id along, and on a successful store result forwards the purchase JSON and purchase id to
 * IabOrderHandler for saving and server delivery. Outcomes end in handleSuccess, handleError or
 * handleCancel, which post analytics, pay-time reports and the caller's callback to the activity's
 * UI thread. Order, activity and callback are held in fields between startPay and those handlers,
 * and the paying flag keeps a second startPay from replacing them while a payment is open.
 */
package com.welnemex.sdk.core.thirdparty.samsung.iab;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付流程帮助类
 *
 */
public class InAppPayHelper {
    private final String tag = "SamsungInAppHelper";
    private IapHelper iapHelper;

    private IabOrderInfo orderInfo;//订单信息
    private Activity activity;
    private ISDK.Callback<String> callback;
    /**
     * Set by startPay and cleared by each handler; while it is true, further startPay calls return
     * without any callback.
     */
    private boolean paying;                     // 是否在支付中

    public InAppPayHelper(Context context) {
        iapHelper = IapHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 支付流程
     *
     * @param activity  上下文
     * @param orderInfo 订单信息
     * @param callback  回调
     */
    public void startPay(Activity activity, IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        if (paying) return;
        paying = true;
        this.activity = activity;
        this.callback = callback;
        this.orderInfo = orderInfo;

        // The order id travels with the product id so the purchase can later be matched to its
        // order, as SamsungOrderRemedial does with the pass-through value.
        iapHelper.startPayment(orderInfo.getProductId(), orderInfo.getOrderId(), (errorVo, purchaseVo) -> {
            BlackLog.showLogI(tag, "purchaseVo:" + purchaseVo + "  errorVo code:" + errorVo.getErrorCode() + "  errorVo:" + errorVo.getExtraString());
            // Success needs both a zero error code and a purchase record; anything else goes to
            // handleError with the store's error code.
            if (errorVo.getErrorCode() == 0 && purchaseVo != null) {
                BlackLog.showLogI(tag, "getOrderId:" + purchaseVo.getOrderId());
                BlackLog.showLogI(tag, "getJsonString:" + purchaseVo.getJsonString());
                BlackLog.showLogI(tag, "getPassThroughParam:" + purchaseVo.getPassThroughParam());
                BlackLog.showLogI(tag, "getPaymentId:" + purchaseVo.getPaymentId());
                BlackLog.showLogI(tag, "getPurchaseDate:" + purchaseVo.getPurchaseDate());
                BlackLog.showLogI(tag, "getPurchaseId:" + purchaseVo.getPurchaseId());
                BlackLog.showLogI(tag, "getUdpSignature:" + purchaseVo.getUdpSignature());
                BlackLog.showLogI(tag, "getVerifyUrl:" + purchaseVo.getVerifyUrl());
                BlackLog.showLogI(tag, "getItemId:" + purchaseVo.getItemId());
                // Code 1 reports that the store accepted payment; the failure handlers report code
                // 2.
                RechargeControl.reportPayTime(activity, this.orderInfo, 1);
                String json = purchaseVo.getJsonString();
                // The purchase id is the token later used to consume the purchase.
                String token = purchaseVo.getPurchaseId();
                IabOrderHandler.sendOrderFlow(this.activity, json, token, this.orderInfo, new ISDK.Callback<IabOrderInfo>() {
                    @Override
                    public void onCancel() {
                        handleCancel(InAppPayHelper.this.activity);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        handleError(InAppPayHelper.this.activity, errorInfo);
                    }

                    @Override
                    public void onSuccess(IabOrderInfo iabOrderInfo) {
                        handleSuccess(InAppPayHelper.this.activity);
                    }
                });
            } else {
                handleError(this.activity, new ErrorInfo(errorVo.getErrorCode(), "Pay for failure"));
            }
        });
    }

    void handleCancel(Activity activity) {
        activity.runOnUiThread(()->{
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            RechargeControl.reportPayTime(activity, orderInfo, 2);
            BlackLog.showLogW(tag, "onCancel() called in thread " + Thread.currentThread().getId());

            if (callback != null) {
                callback.onCancel();
            }
        });
        // The flag is cleared as soon as the work is posted, before the UI-thread runnable has
        // run.
        paying = false;
    }

    void handleSuccess(Activity activity) {
        activity.runOnUiThread(()->{
            BlackLog.showLogD(tag, "onSuccess() Sku:" + (orderInfo != null ? orderInfo.getProductId() : ""));
            try {
                ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                // The callback fires about one second after the payment analytics event.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (callback != null) {
                // The success payload is JSON text; if a put throws, the fields added so far are
                // still sent. With order info present it holds pay_type samsung plus cp_trade_sn,
                // ext_data, third_goods_id (the store product id) and goods_id.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pay_type", "samsung");
                    if (orderInfo != null) {
                        jsonObject.put("cp_trade_sn", orderInfo.getCpTradeSn());
                        jsonObject.put("ext_data", orderInfo.getExtData());
                        jsonObject.put("third_goods_id", orderInfo.getProductId());
                        jsonObject.put("goods_id", orderInfo.getGoodsId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(jsonObject.toString());
            }
        });
        paying = false;
    }

    void handleError(Activity activity, ErrorInfo errorInfo) {
        activity.runOnUiThread(()-> {
            ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType(), orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
            RechargeControl.reportPayTime(activity, orderInfo, 2);
            // A null errorInfo still records failure analytics and pay time but calls no callback
            // and reports no error log.
            if (errorInfo != null) {
                BlackLog.showLogE(tag, "onError() State:" + errorInfo.getState() + " Msg:" + errorInfo.getMsg());

                if (callback != null) {
                    callback.onError(errorInfo);
                }
                LogReportControl.reportPayError(activity, errorInfo);
            }
        });
        paying = false;
    }

}
