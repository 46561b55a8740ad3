/*
 * Turns a completed Samsung purchase into a pay-result request, stores it locally and hands it to
 * RechargeControl for sending to the server. Results from RechargeControl are forwarded to the
 * caller's callback, and its purchaseConsume hook consumes the purchase through SamsungApi, using
 * the purchase id passed in as inAppPurchaseDataSignature. saveOrderToDb is also used by
 * SamsungOrderRemedial for purchases recovered at start-up.
 */
package com.welnemex.sdk.core.thirdparty.samsung.iab;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.samsung.SamsungApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 订单处理
 *
 */
public class IabOrderHandler {

    /**
     * 三星支付订单发送流程
     *
     * @param activity      上下文
     * @param Json          订单 json 数据
     * @param orderInfo     当前订单信息
     * @param callback      订单发送回调
     * @param inAppPurchaseDataSignature    购买 id
     */
    public static void sendOrderFlow(Activity activity, String Json, String inAppPurchaseDataSignature, IabOrderInfo orderInfo, ISDK.Callback<IabOrderInfo> callback) {
        // 创建订单结果用于发送
        RechargeEntity.IabPayResultRequest payResultItem = new RechargeEntity.IabPayResultRequest(activity,orderInfo.getOrderId(), null,Json, inAppPurchaseDataSignature, "samsung");
        // The product id must be set before saving, because saveOrderToDb checks its sub_ prefix
        // to decide whether to store the row.
        payResultItem.setProductId(orderInfo.getProductId());

        // 订单保存到数据库
        saveOrderToDb(activity, payResultItem);

        // 发送订单
        RechargeControl.sendOrderToServerFlow(activity, payResultItem, orderInfo, new RechargeControl.SendOrderListener() {
            @Override
            public void onFail(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(IabOrderInfo orderInfo) {
                if (callback != null) {
                    callback.onSuccess(orderInfo);
                }
            }

            // RechargeControl decides when consumption happens; its listener is passed through so
            // it can continue once SamsungApi reports the consume result.
            @Override
            public void purchaseConsume(RechargeControl.ConsumeListener listener) {
                // 消耗
                SamsungApi.getInstance().consumePurchasedItems(inAppPurchaseDataSignature, listener);
            }
        });
    }

    /**
     * 订单保存到数据库
     *
     * @param context 上下文
     * @param payResultItem  订单信息
     */
    public static void saveOrderToDb(Context context, RechargeEntity.IabPayResultRequest payResultItem) {
        BlackLog.showLogD("insertOrderToDB is called");
        if (payResultItem == null) {
            return;
        }
        // Products whose id begins with sub_ never get a stored row.
        if (payResultItem.getProductId().startsWith("sub_")) {
           return;
        }

        // A failed insert is logged and swallowed, so the send in sendOrderFlow still goes ahead.
        try {
            SamsungPayResultDb iabPayResultDb = new SamsungPayResultDb(context);
            iabPayResultDb.insertResult(payResultItem);

            BlackLog.showLogD("insertOrderToDB success");
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogD("insertOrderToDB faile:" + e.toString());
        }
    }
}
