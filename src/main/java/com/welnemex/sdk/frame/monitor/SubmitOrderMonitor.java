/*
 * Logs the id and product of each created order, or an error line for a null order. It keeps no
 * state and returns nothing to its caller.
 */
package com.welnemex.sdk.frame.monitor;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.info.IabOrderInfo;

/**
 * Watches orders the SDK server accepted (RechargeControl calls it once per created order id).
 */
public class SubmitOrderMonitor {
    private static final String TAG = "SubmitOrderMonitor";

    public static void forEach(IabOrderInfo orderInfo) {
        if (orderInfo == null) {
            BlackLog.showLogE(TAG, "forEach -> order == null");
            return;
        }
        BlackLog.showLogI(TAG, "order submitted -> id:" + orderInfo.getOrderId() + " product:" + orderInfo.getProductId());
    }
}
