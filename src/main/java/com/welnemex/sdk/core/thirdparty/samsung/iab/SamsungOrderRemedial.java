/*
 * Recovers Samsung one-time purchases the store still lists as owned. For each one it consumes the
 * purchase, rebuilds the pay-result request from the store record, stores it and sends it to the
 * server, deleting the stored row only when the send returns 1.
 */
package com.welnemex.sdk.core.thirdparty.samsung.iab;

import android.content.Context;

import com.black.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.thirdparty.samsung.SamsungApi;

/**
 * 三星 待消耗的订单，补单
 *
 */
public class SamsungOrderRemedial {
    /**
     * Blocks a second owned-list query while one is pending; cleared in the query's callback
     * whatever its result.
     */
    private static boolean running;
    private static String tag = "SamsungOrderMissedRemedialer";

    /**
     * 补单
     */
    public static void supplementMissedOrders(Context context) {
        if (running || context == null) return;
        running = true;
        BlackLog.showLogI(tag, "singleSupplement:");
        IapHelper iapHelper = IapHelper.getInstance(context.getApplicationContext());
        iapHelper.getOwnedList("item", (error, ownedList) -> {
            if (error.getErrorCode() == 0) {
                if (ownedList != null) {
                    BlackLog.showLogI(tag, "singleSupplement arrayList size:" + ownedList.size());
                    // The per-item work runs on a new thread because the server send returns its
                    // result synchronously.
                    new Thread(() -> {
                        for (OwnedProductVo ownedProductVo : ownedList) {
                            try {
                                //需要消耗
                                SamsungApi.getInstance().consumePurchasedItems(ownedProductVo.getPurchaseId(), null);
                                // The pass-through value is the order id InAppPayHelper.startPay
                                // gave the store, so it serves as the order id here.
                                String cpOrerId = ownedProductVo.getPassThroughParam();
                                String Json = ownedProductVo.getJsonString();
                                String token = ownedProductVo.getPurchaseId();
                                RechargeEntity.IabPayResultRequest payResultItem = new RechargeEntity.IabPayResultRequest(context, cpOrerId, null, Json, token, "samsung");
                                payResultItem.setProductId(ownedProductVo.getItemId());
                                IabOrderHandler.saveOrderToDb(context, payResultItem);
                                int sendResult = RechargeControl.sendOrderToSdkServer(context, payResultItem, false);
                                if (sendResult == 1) {
                                    //订单发送成功，删除数据库中内容
                                    SamsungPayResultDb payResultDb = new SamsungPayResultDb(context);
                                    payResultDb.removeResult(payResultItem);
                                }
                            } catch (Exception e) {
                                BlackLog.showLogE(e.toString());
                            }
                        }
                    }).start();
                }
            }
            running = false;
        });
    }
}
