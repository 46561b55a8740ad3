/*
 * Replays purchases that HMS still lists as owned, so that payments whose delivery or consumption
 * did not finish are sent to the server and consumed. supplementOrders lists owned purchases with
 * price type 0. On a new thread it then uploads each one whose purchase state is 0, taking the
 * order id from its developer payload. When the upload returns state 1, it queries the order
 * result and consumes the purchase only if that query succeeds. A static running flag keeps to one
 * replay at a time. The flag is cleared when the list is missing, when the loop ends or throws,
 * and when the listing fails.
 */
package com.welnemex.sdk.core.thirdparty.hms.iab;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.support.api.client.Status;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONException;

public class HmsOrderRemedyHelper {

  private static String TAG = "HmsOrderMissedRemedialer";

  /**
   * Static, so the guard covers all activities; a call made while it is true returns without doing
   * anything.
   */
  private static boolean running;

  /**
   * Runs on the replay thread, since doRequest returns the response directly. Without an activity
   * or a signed-in user id it does nothing, and a null or unsuccessful response leaves the
   * purchase unconsumed.
   */
  private static void queryOrderResult(Activity activity, String orderId, String purchaseData, boolean silence) {
    BlackLog.showLogI(TAG, "getInAppOrderQueryResult:");
    if (activity != null && SdkUserInfo.getInstance().getUserId() != null) {

      RechargeEntity.QueryOrderRequest requestEntity = new RechargeEntity.QueryOrderRequest(activity
          , SdkUserInfo.getInstance().getUserId(), orderId, silence);
      String result = NetworkUtil.doRequest(requestEntity);
      if (result != null) {
        BaseEntity.Response response = new BaseEntity.Response(result);
        if (response.isSuccess()) {
          HmsInAppPayHelper.getInstance().consumePurchase(activity, purchaseData);
        }
      }
    }
  }

  public static void supplementOrders(final Activity activity) {
    if (running || activity == null) {
      return;
    }
    running = true;
    BlackLog.showLogI(TAG, "singleSupplement:");
    OwnedPurchasesReq req = new OwnedPurchasesReq();
    int priceType = 0;
    req.setPriceType(priceType);
    Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(req);
    task.addOnSuccessListener(result -> {
      BlackLog.showLogI(TAG, "singleSupplement: OwnedPurchasesResult");
      if (result == null || result.getInAppPurchaseDataList() == null) {
        running = false;
        return;
      }
      Thread thread = new Thread() {
        @Override
        public void run() {
          try {
            for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
              String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
              // The signature list is read at the same index as the data list, so the two lists
              // are treated as parallel.
              String inAppSignature = result.getInAppSignature().get(i);
              BlackLog.showLogI(TAG, "inAppPurchaseData:" + inAppPurchaseData);
              BlackLog.showLogI(TAG, "inAppSignature:" + inAppSignature);
              try {
                InAppPurchaseData inAppPurchaseDataBean =
                    new InAppPurchaseData(inAppPurchaseData);
                int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                // Only entries with purchase state 0 are uploaded; all others are skipped.
                if (purchaseState == 0) {
                  String orderId = inAppPurchaseDataBean.getDeveloperPayload();
                  RechargeEntity.IabPayResultRequest request = new RechargeEntity.IabPayResultRequest(activity
                      , orderId, null, inAppPurchaseData, inAppSignature, "hms");
                  request.setProductId(inAppPurchaseDataBean.getProductId());
                  int orderState = RechargeControl.sendOrderToSdkServer(activity, request, false);
                  // Only upload state 1 leads to the order query and consumption. Any other state
                  // leaves the purchase owned for a later replay.
                  if (orderState == 1) {
                    queryOrderResult(activity, orderId, inAppPurchaseData, false);
                  }
                }
              } catch (JSONException e) {
                // A malformed entry skips only that entry, and the loop continues.
                BlackLog.showLogE(e.toString());
              }
            }
            running = false;
          } catch (Exception exc) {
            // Any other exception ends the whole loop, so the remaining entries wait for the next
            // call.
            running = false;
            BlackLog.showLogI(TAG, "singleSupplement:" + exc.toString());
          }
        }
      };
      thread.start();
    }).addOnFailureListener(exception -> {
      running = false;
      if (exception instanceof IapApiException) {
        IapApiException apiException = (IapApiException) exception;
        Status status = apiException.getStatus();
        int returnCode = apiException.getStatusCode();
        BlackLog.showLogI(TAG, "returnCode :" + returnCode + "   status:" + status);
      } else {
//其他外部错误
        BlackLog.showLogI(TAG, "exception:" + exception.toString());
      }
    });
  }

}
