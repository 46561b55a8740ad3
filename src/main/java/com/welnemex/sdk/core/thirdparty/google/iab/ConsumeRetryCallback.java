/*
 * Relays the result of verifying and consuming a purchase to the GoogleInAppHelper notify methods,
 * after the user confirms the prompt dialog. It uses the activity and order held by the
 * PurchaseQueryListener behind the dialog callback.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class ConsumeRetryCallback implements ISDK.Callback<IabOrderInfo> {
    final PurchaseDialogCallback dialogCallback;

    ConsumeRetryCallback(PurchaseDialogCallback purchasedialogcallback) {
        dialogCallback = purchasedialogcallback;
    }

    @Override
    public void onCancel() {
        dialogCallback.response.listener.helper.notifyPayCancel(dialogCallback.response.listener.activity);
    }

    @Override
    public void onError(ErrorInfo errorinfo) {
        dialogCallback.response.listener.helper.notifyPayError(dialogCallback.response.listener.activity, errorinfo);
    }

    @Override
    public void onSuccess(IabOrderInfo iabpaydata) {
        // Reports the order captured when owned purchases were queried, not the order info handed
        // to this method.
        dialogCallback.response.listener.helper.notifyPaySuccess(dialogCallback.response.listener.activity, dialogCallback.response.listener.orderInfo);
    }

}
