/*
 * Uploads a completed HMS purchase to the server for its order and relays the server's answer to
 * the caller.
 */
package com.welnemex.sdk.core.thirdparty.hms.iab;

import android.app.Activity;

import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class IabPayResultSender {

  public static void sendOrder(Activity activity, String purchaseData,String purchaseSign, IabOrderInfo orderInfo,
                               ISDK.Callback<IabOrderInfo> callback) {
    // The request carries the order id, the purchase data and its signature, the channel "hms" and
    // the product id.
    RechargeEntity.IabPayResultRequest upload = new RechargeEntity.IabPayResultRequest(activity
        , orderInfo.getOrderId(), null, purchaseData, purchaseSign, "hms");
    upload.setProductId(orderInfo.getProductId());
    RechargeControl.sendOrderToServerFlow(activity, upload, orderInfo, new RechargeControl.SendOrderListener() {
      @Override
      public void onFail(ErrorInfo error) {
        // A null callback is tolerated; the outcome is then dropped.
        if (callback != null) {
          callback.onError(error);
        }
      }

      @Override
      public void onSuccess(IabOrderInfo result) {
        if (callback != null) {
          callback.onSuccess(result);
        }
      }

      @Override
      public void purchaseConsume(RechargeControl.ConsumeListener listener) {
        // Consumption is allowed to continue at once. HmsInAppPayHelper consumes the purchase
        // separately after success.
        listener.resume();
      }
    });
  }

}
