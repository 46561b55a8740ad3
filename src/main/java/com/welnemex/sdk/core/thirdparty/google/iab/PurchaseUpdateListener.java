/*
 * Purchases-updated listener that startBuy registers for one order; each update is logged and
 * passed with its code and purchase list to BillingResponseHandler. The PurchaseUpdateResponse it
 * uses consumes matching purchases, turns a user cancel into notifyPayCancel and turns other codes
 * into notifyPayError.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.info.IabOrderInfo;

import java.util.List;

class PurchaseUpdateListener implements PurchasesUpdatedListener {
    final GoogleInAppHelper helper;
    final Activity activity;
    /**
     * Order the updates are matched against; purchases of other product ids are ignored.
     */
    final IabOrderInfo orderInfo;

    PurchaseUpdateListener(GoogleInAppHelper helper, Activity activity, IabOrderInfo orderInfo) {

        this.helper = helper;
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    // 购买更新时调用
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, final List<Purchase> purchases) {
        final int responseCode = billingResult.getResponseCode();
        BlackLog.showLogD("GPInAppHelper", "onPurchasesUpdated -> responseCode:" + responseCode);
        BillingResponseHandler.runBillingResponseCode("GPInAppHelper", "onPurchasesUpdated", responseCode, new PurchaseUpdateResponse(this, purchases, responseCode));
    }

}
