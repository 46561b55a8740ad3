/*
 * Turns a purchase update into a helper notification. On OK, each non-null purchase whose products
 * contain the order's product id and whose state is PURCHASED has its pay time reported. It is
 * then verified and consumed, and PurchaseSuccessCallback relays the result. A user cancel maps to
 * notifyPayCancel and other codes to notifyPayError.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

class PurchaseUpdateResponse extends BillingResponseHandler {
    final PurchaseUpdateListener listener;
    final List purchases;
    final int responseCode;

    PurchaseUpdateResponse(PurchaseUpdateListener helpercallback,
                           List list,
                           int i)

    {
        listener = helpercallback;
        purchases = list;
        responseCode = i;
    }

    @Override
    void callOK(String serialFlow) {
        // An OK code with a null list is treated as an error carrying that OK code.
        if (purchases == null) {
            BlackLog.showLogE("GPInAppHelper", "[OK], but List<Purchase> has no data.");
            listener.helper.notifyPayError(listener.activity, new ErrorInfo(responseCode, "[OK], but List<Purchase> has no data."));
            return;
        }

        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase == null) {
                continue;
            }
            BlackLog.showLogD("GPInAppHelper", "purchase -> " + purchase.toString() + " isAutoRenewing -> " + purchase.isAutoRenewing() +
                    " purchaseState ->" + purchase.getPurchaseState());

            List<String> skus = purchase.getProducts();
            for (String sku : skus) {
                BlackLog.showLogD("GPInAppHelper", "purchase -> skus.size->" + skus.size());
                if (!TextUtils.isEmpty(sku) && listener.orderInfo.getProductId().equals(sku)) {
                    // A matching purchase in any other state, such as pending, gets no callback
                    // here.
                    if ((purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                        // 上报支付耗时
                        RechargeControl.reportPayTime(listener.activity, listener.orderInfo, 1);
                        GoogleIabConsumer.verifyAndConsume(listener.activity, purchase, listener.orderInfo, new PurchaseSuccessCallback(this));
                        // Ends only the scan of this purchase's products; the outer loop goes on,
                        // so two matching purchased items would both be consumed.
                        break;
                    }
                }
            }
        }
    }

    @Override
    void callUSER_CANCELED(String serialFlow) {
        listener.helper.notifyPayCancel(listener.activity);
    }

    @Override
    void setDefaultResponse(String serialFlow) {
        listener.helper.notifyPayError(listener.activity, new ErrorInfo(responseCode, serialFlow));
    }


}
