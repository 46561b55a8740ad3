/*
 * Consumes a ONE store purchase through the purchase client that OneStoreApi holds, then resumes
 * the caller's ConsumeListener so the waiting recharge flow continues. The response code is only
 * logged, so success and failure resume the listener alike.
 */
package com.welnemex.sdk.core.thirdparty.onestore.iab;

import com.black.tools.log.BlackLog;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;

/**
 * Consumes a ONE store purchase through OneStoreApi's purchase client, which ends the purchase so
 * the product can be bought again.
 */
public class OnestoreIabConsumer {

    private static final String TAG = "OSIabConsumer";

    private OnestoreIabConsumer() {
    }

    /**
     * Without a purchase client (the SDK is not running) nothing is consumed. The listener is
     * resumed in every case, so a send flow waiting on it always goes on.
     */
    public static void consume(PurchaseData purchaseData, RechargeControl.ConsumeListener listener) {
        PurchaseClient client = OneStoreApi.getInstance().getPurchaseClient();
        if (client == null) {
            BlackLog.showLogW(TAG, "consume -> no ONE store purchase client, purchase left unconsumed");
            if (listener != null) {
                listener.resume();
            }
            return;
        }
        // The callback runs after consumeAsync returns, and the token it logs comes from the
        // purchase data passed in, not from the purchase the callback receives.
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseData(purchaseData).build(), (iapResult, purchase) -> {
            BlackLog.showLogD(TAG, "consume -> code:" + iapResult.getResponseCode() + " token:" + purchaseData.getPurchaseToken());
            if (listener != null) {
                listener.resume();
            }
        });
    }
}
