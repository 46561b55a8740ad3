/*
 * Relays the verify-and-consume result of a newly bought item to the GoogleInAppHelper notify
 * methods. It reaches the helper, activity and order through the PurchaseUpdateListener stored in
 * the response.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class PurchaseSuccessCallback implements ISDK.Callback<IabOrderInfo> {
    final PurchaseUpdateResponse response;

    PurchaseSuccessCallback(PurchaseUpdateResponse purchaseupdateresponse) {
        response = purchaseupdateresponse;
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
        // Reports the order the listener was created with, the same object startBuy stored, not
        // the argument passed here.
        response.listener.helper.notifyPaySuccess(response.listener.activity, response.listener.orderInfo);
    }

}
