/*
 * Button handler for the prompt shown when an owned purchase has neither a developer payload nor
 * an order id. Confirming verifies and consumes that purchase for the queried order, and
 * ConsumeRetryCallback relays the result.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import com.android.billingclient.api.Purchase;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;

class PurchaseDialogCallback
        extends PromptDialog.ButtonCallback {
    final PurchaseQueryResponse response;

    final Purchase purchase;

    PurchaseDialogCallback(PurchaseQueryResponse purchasequeryresponse,
                           Purchase purchase1) {

        response = purchasequeryresponse;
        purchase = purchase1;
    }

    @Override
    public void onPositive(String serialFlow) {
        GoogleIabConsumer.verifyAndConsume(response.listener.activity, purchase, response.listener.orderInfo, new ConsumeRetryCallback(this));
    }

}
