/*
 * Tells Amazon a receipt has been granted, then always resumes the waiting send flow, whether or
 * not Amazon was notified.
 */
package com.welnemex.sdk.core.thirdparty.amazon.iap;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;

/**
 * Consumes an Amazon purchase: tells Amazon the receipt is fulfilled, which ends the consumable's
 * purchase so it can be bought again.
 */
public class AmazonIapConsumer {

    private static final String TAG = "AZIapConsumer";

    private AmazonIapConsumer() {
    }

    /**
     * The listener is resumed in every case, so a send flow waiting on it always goes on.
     */
    public static void consume(Receipt receipt, RechargeControl.ConsumeListener listener) {
        // getStackTrace()[2] is the caller of this method, as in the wrappers.
        if (receipt != null && AmazonApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
            // This step is skipped for a null receipt or a missing Amazon library; resume below
            // still runs in both cases.
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            BlackLog.showLogD(TAG, "notifyFulfillment -> receiptId:" + receipt.getReceiptId());
        }
        if (listener != null) {
            listener.resume();
        }
    }
}
