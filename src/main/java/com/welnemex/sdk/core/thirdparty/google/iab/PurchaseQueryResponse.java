/*
 * Handles the owned-purchase query result for the current order. On OK it looks for a purchase of
 * the same product and either asks the user through a prompt dialog or consumes it and then
 * launches the order again. Other codes become a pay error. Only the first purchase whose products
 * include the order's product id is handled, then the method returns.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Iterator;
import java.util.List;

class PurchaseQueryResponse extends BillingResponseHandler {
    final PurchaseQueryListener listener;

    final List purchasesList;

    final int responseCode;

    PurchaseQueryResponse(PurchaseQueryListener i,
                          List list,
                          int j)

    {
        listener = i;
        purchasesList = list;
        responseCode = j;
    }

    @Override
    void callOK(String serialFlow) {
        BlackLog.showLogD("GPInAppHelper", "PurchasesResult -> purchasesList : " + purchasesList.size());

        for (Iterator iterator = purchasesList.iterator(); iterator.hasNext(); ) {
            Purchase purchase = (Purchase) iterator.next();
            BlackLog.showLogD("GPInAppHelper", "purchase : " + purchase.toString() + " "+listener.orderInfo.getProductId());
            List<String> products = purchase.getProducts();
            // An order whose product id starts with "sub_" skips every purchase, so nothing at all
            // is done for it.
            if (listener.orderInfo.getProductId().startsWith("sub_")) {
                continue;
            }
            for (Iterator skuIter = products.iterator(); skuIter.hasNext(); ) {
                String sku = (String) skuIter.next();
                if (!TextUtils.isEmpty(sku) && sku.equals(listener.orderInfo.getProductId())) {
                    BlackLog.showLogD("GPInAppHelper", "purchase.getSku : " + sku);
                    // Example: a matching purchase whose converted payload and order id are both
                    // empty shows the prompt. If either is non-empty, the purchase is consumed
                    // directly and SkuConsumeCallback launches the order again on success.
                    if (TextUtils.isEmpty(GoogleApi.getInstance().convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase)) && TextUtils.isEmpty(purchase.getOrderId()) && !TextUtils.isEmpty(sku)) {
                        PromptDialog.create(listener.activity).showPromo(sku, new PurchaseDialogCallback(this, purchase)).show();
                    } else {
                        GoogleIabConsumer.consumeOwnedPurchase(listener.activity, purchase, listener.orderInfo, new SkuConsumeCallback(this, sku));
                    }
                    return;
                }
            }

        }

    }

    @Override
    void setDefaultResponse(String serialFlow) {
        listener.helper.notifyPayError(listener.activity, new ErrorInfo(responseCode, serialFlow));
    }

}
