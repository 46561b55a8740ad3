package com.welnemex.sdk.core.thirdparty.onestore.iab;

import com.black.tools.log.BlackLog;
import com.gaa.sdk.iap.PurchaseData;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;

/**
 * Consumes a ONE store purchase that waits in the reissue loop. Consuming needs the ONE store
 * purchase client, which this build does not carry (see OneStoreApi): the purchase is left
 * unconsumed and its listener is not resumed, so the loop does not re-send the order on the
 * strength of a consume that never happened.
 */
public class OnestoreIabConsumer {

    private static final String TAG = "OSIabConsumer";

    private OnestoreIabConsumer() {
    }

    public static void consume(PurchaseData purchaseData, RechargeControl.ConsumeListener listener) {
        // getStackTrace()[2] is the caller of this method, as in the wrappers.
        if (!OneStoreApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
            BlackLog.showLogW(TAG, "consume -> no ONE store purchase client, purchase left unconsumed");
        }
    }
}
