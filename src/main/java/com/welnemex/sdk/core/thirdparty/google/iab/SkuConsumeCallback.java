/*
 * Relays the consume result of a leftover purchase found by the owned-purchase query. Cancel and
 * error go to the helper's notify methods, while success launches the order again for the same
 * product.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class SkuConsumeCallback implements ISDK.Callback<IabOrderInfo> {
    final PurchaseQueryResponse response;
    final String sku;

    SkuConsumeCallback(PurchaseQueryResponse purchasequeryresponse, String skuId) {
        response = purchasequeryresponse;
        sku = skuId;
    }

    @Override
    public void onCancel() {
        response.listener.helper.notifyPayCancel(response.listener.activity);
    }

    @Override
    public void onError(ErrorInfo errorinfo) {
        response.listener.helper.notifyPayError(response.listener.activity, errorinfo);
    }

    @Override
    public void onSuccess(IabOrderInfo iabpaydata) {
        // Passes the literal "inapp" as product type and the order id as developer payload, as
        // queryPurchasesThenLaunch does.
        response.listener.helper.launchOrder(response.listener.activity, sku, "inapp", response.listener.orderInfo.getOrderId());
    }

}
