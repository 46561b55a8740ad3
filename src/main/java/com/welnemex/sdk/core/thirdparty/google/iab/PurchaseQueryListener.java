/*
 * Receives the result of the owned-purchase query started by
 * GoogleInAppHelper.queryPurchasesThenLaunch. It passes the result to BillingResponseHandler with
 * a PurchaseQueryResponse, which decides per response code what to do with the list. The helper,
 * order and activity kept here are what later dialog and consume callbacks reach through
 * response.listener.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.info.IabOrderInfo;

import java.util.List;

class PurchaseQueryListener implements PurchasesResponseListener {

    final GoogleInAppHelper helper;
    final IabOrderInfo orderInfo;
    final Activity activity;

    PurchaseQueryListener(GoogleInAppHelper helper,
                          IabOrderInfo orderInfo,
                          Activity activity)

    {
        this.helper = helper;
        this.orderInfo = orderInfo;
        this.activity = activity;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, final List<Purchase> purchasesList) {
        int responseCode = billingResult.getResponseCode();
        BlackLog.showLogD("GPInAppHelper", "queryPurchasesAsync -> ResponseCode : " + responseCode);
        // The response code is kept in the PurchaseQueryResponse so that non-OK cases can report
        // it in their error.
        BillingResponseHandler.runBillingResponseCode("GPInAppHelper", "queryPurchasesAsync.onQueryPurchasesResponse", responseCode, new PurchaseQueryResponse(this, purchasesList, responseCode));
    }
}
