/*
 * Drives one HMS in-app purchase at a time, from the environment check through checkout, server
 * delivery and consumption, as a lazily created singleton. checkEnv asks IAP whether payment is
 * possible and caches a positive answer in envReady. When sign-in is needed, it launches a
 * resolution whose outcome returns through onActivityResult. startPay stores the order and
 * callback, creates a purchase intent and launches checkout. onActivityResult parses the result,
 * sends a successful purchase to the server through IabPayResultSender, and consumes it once the
 * server accepts. The notify methods post the final callback to the UI thread and clear the paying
 * flag.
 */
package com.welnemex.sdk.core.thirdparty.hms.iab;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import com.black.tools.log.BlackLog;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsInAppPayHelper {

  private static final String TAG = "HMInAppHelper";

  /**
   * Request codes that onActivityResult uses to tell the environment resolution from checkout;
   * results with any other code are ignored.
   */
  private final static int REQUEST_CODE_SUPPORT = 20002;
  private final static int REQUEST_CODE_PURCHASE = 20003;

  private static HmsInAppPayHelper instance;

  /**
   * Set by startPay and cleared by each notify method. While it is true, further startPay calls
   * return without any callback.
   */
  private boolean paying = false;
  /**
   * Holds only the latest checkEnv callback, so a check still pending reports to whichever caller
   * registered last.
   */
  private IabCallbacks.BooleanCallback envCallback;
  private ISDK.Callback<String> payCallback;
  /**
   * Order of the purchase in progress, read by the notify methods and by the server upload.
   */
  private IabOrderInfo orderInfo;

  /**
   * Static and never reset here, so after one positive answer every later checkEnv returns true at
   * once without asking IAP.
   */
  private static boolean envReady = false;

  private HmsInAppPayHelper() {
  }

  public static HmsInAppPayHelper getInstance() {
    if (instance == null) {
      synchronized (HmsInAppPayHelper.class) {
        if (instance == null) {
          instance = new HmsInAppPayHelper();
        }
      }
    }
    return instance;
  }

  /**
   * Relies on orderInfo having been set by startPay, since the posted runnable dereferences it.
   * paying is cleared on the calling thread, before the posted callback runs.
   */
  void notifyCancel(Activity activity) {
    activity.runOnUiThread(() -> {
              ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType()
                  , orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
              BlackLog.showLogW(TAG, "onCancel() called in thread " + Thread.currentThread().getId());
              if (payCallback != null) {
                payCallback.onCancel();
              }
            }
    );
    paying = false;
  }

  void notifyError(Activity activity, ErrorInfo error) {
    activity.runOnUiThread(() ->
            {
              // The failure event is recorded even when error is null; the callback and the error
              // report happen only for a non-null error.
              ThinkingApi.getInstance().paymentFail(orderInfo.getOrderId(), orderInfo.getMoneyType()
                  , orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
              if (error != null) {
                BlackLog.showLogE(TAG, "onError() State:"+error.getState()+" Msg:"+error.getMsg());
                if (payCallback != null) {
                  payCallback.onError(error);
                }
                LogReportControl.reportPayError(activity, error);
              }
            }
    );
    paying = false;
  }

  void notifySuccess(Activity activity) {
    activity.runOnUiThread(() -> {
              // orderInfo is null-checked for this log and for the result body, but not for the
              // payment event below.
              BlackLog.showLogD(TAG, "onSuccess() Sku:"+(orderInfo != null ? orderInfo.getProductId() : ""));
              try {
                ThinkingApi.getInstance().payment(orderInfo.getOrderId(), orderInfo.getMoneyType()
                    , orderInfo.getMoney(), orderInfo.getProductName(), orderInfo.getProductId());
                // The sleep runs on the UI thread after the payment event is recorded, delaying
                // the success callback by about one second.
                Thread.sleep(1000);
              } catch (InterruptedException exc) {
                exc.printStackTrace();
              }
              if (payCallback != null) {
                // Example: with an order, the body is
                // {"pay_type":"hms","cp_trade_sn":…,"ext_data":…,"third_goods_id":productId,"goods_id":goodsId};
                // without one, only pay_type is present.
                JSONObject resultBody = new JSONObject();
                try {
                  resultBody.put("pay_type", "hms");
                  if (null != orderInfo) {
                    resultBody.put("cp_trade_sn", orderInfo.getCpTradeSn());
                    resultBody.put("ext_data", orderInfo.getExtData());
                    resultBody.put("third_goods_id", orderInfo.getProductId());
                    resultBody.put("goods_id", orderInfo.getGoodsId());
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                payCallback.onSuccess(resultBody.toString());
              }
            }
    );
    paying = false;
  }

  public void checkEnv(final Activity activity, final IabCallbacks.BooleanCallback callback) {
    // Stored before the cache test so that the async listeners and onActivityResult report to this
    // caller.
    this.envCallback = callback;
    // A cached positive answer calls back synchronously on the caller's thread.
    if (envReady) {
      callback.results(true);
      return;
    }
    Task<IsEnvReadyResult> task =
        Iap.getIapClient(activity).isEnvReady();
    task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {

      @Override
      public void onSuccess(IsEnvReadyResult result) {
        // Obtain the execution result.
        BlackLog.showLogI(TAG, "carrierId:" + result.getCarrierId());
        if (envCallback != null) {
          envReady = true;
          envCallback.results(true);
        }
      }
    }).addOnFailureListener(new OnFailureListener() {

      @Override
      public void onFailure(Exception e) {
        BlackLog.showLogI(TAG, "support Exception:" + e.toString());
        if (e instanceof IapApiException) {
          IapApiException apiException = (IapApiException) e;
          Status status = apiException.getStatus();
          BlackLog.showLogI(TAG, "support Exception status:" + status);
          // Only the not-logged-in case with a resolution that launches returns early; its answer
          // arrives through onActivityResult with REQUEST_CODE_SUPPORT. Every other failure,
          // including a failed launch, reaches results(false) below.
          if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
//更新或者下载HMS
            if (status.hasResolution()) {
              try {
                status.startResolutionForResult(activity, REQUEST_CODE_SUPPORT);
                BlackLog.showLogE(TAG, "hasResolution not null");
                return;
              } catch (IntentSender.SendIntentException e1) {
                BlackLog.showLogE(TAG, e1.toString());
              }
            } else {
              BlackLog.showLogE(TAG, "hasResolution null");
            }
          } else if (status.getStatusCode()
              == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
            BlackLog.showLogE(TAG, "hasResolution ORDER_ACCOUNT_AREA_NOT_SUPPORTED");
          }
          // 更新HMS
          else if (status.getStatusCode() == 907135001) {
            BlackLog.showLogE(TAG, "hasResolution :" + status.getStatusCode());
            Toast.makeText(activity, "please update HMS Core", Toast.LENGTH_LONG).show();
          }
        }
        if (envCallback != null) {
          envCallback.results(false);
        }
      }
    });
  }

  public void startPay(final Activity activity, IabOrderInfo orderInfo, int productType, ISDK.Callback<String> callback) {
    BlackLog.showLogI(TAG, "startInPay");
    // A call made while another purchase is open is dropped: its callback is never invoked.
    if (paying) {
      return;
    }
    paying = true;
    payCallback = callback;
    // Saved before the task starts, because the notify methods and onActivityResult read these
    // fields later.
    this.orderInfo = orderInfo;
    Task<PurchaseIntentResult> task =
        Iap.getIapClient(activity).createPurchaseIntent(createPurchaseIntentReq(orderInfo, productType));
    task.addOnSuccessListener(result -> {
      BlackLog.showLogI(TAG, "create order onSuccess");
      Status status = result.getStatus();
      // Checkout is shown only through this resolution. The purchase outcome then arrives in
      // onActivityResult with REQUEST_CODE_PURCHASE.
      if (status.hasResolution()) {
        try {
          status.startResolutionForResult(activity, REQUEST_CODE_PURCHASE);
        } catch (IntentSender.SendIntentException exp) {
          BlackLog.showLogE(exp.getMessage());
          // Keeps the create-order error state but carries the exception message.
          notifyError(activity, new ErrorInfo(SdkError.ERR_PAY_HMS_CREATE_ORDER.getState(), exp.getMessage()));
        }
      } else {
        notifyError(activity, SdkError.ERR_PAY_HMS_CREATE_ORDER);
      }
    }).addOnFailureListener(exception -> {
      BlackLog.showLogI(TAG, "onFailure " + exception.toString());
      if (exception instanceof IapApiException) {
        IapApiException apiException = (IapApiException) exception;
        Status status1 = apiException.getStatus();
        // The HMS status code becomes the ErrorInfo state directly, rather than an SdkError
        // constant.
        int returnCode = apiException.getStatusCode();
        notifyError(activity, new ErrorInfo(returnCode, apiException.getMessage()));
      } else {
        notifyError(activity, SdkError.ERR_PAY_HMS_OTHER);
      }
    }).addOnCanceledListener(() -> {
      BlackLog.showLogI("onCanceled");
      notifyCancel(activity);
    });
  }

  /**
   * Consumes a purchase by its token. Both outcomes are only logged, and no callback is made.
   */
  public void consumePurchase(Activity activity, String inAppPurchaseData) {
    ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
    String purchaseToken = "";
    try {
      InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
      purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
    } catch (JSONException e) {
      BlackLog.showLogI(TAG, e.toString());
    }
    req.setPurchaseToken(purchaseToken);
    Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
    task.addOnSuccessListener(result -> {
          BlackLog.showLogI(TAG, "consumePurchase success");
        }
    ).addOnFailureListener(exception -> {
      if (exception instanceof IapApiException) {
        IapApiException apiException = (IapApiException) exception;
        Status status = apiException.getStatus();
        int returnCode = apiException.getStatusCode();
        BlackLog.showLogI(TAG, "consumePurchase Exception returnCode :" + returnCode + "  msg:" + exception.toString());
      } else {
//其他外部错误
        BlackLog.showLogI(TAG, "consumePurchase:" + exception.toString());
      }
    });

  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    BlackLog.showLogE(TAG, "onActivityResult ");
    // Answer to the resolution launched by checkEnv.
    if (requestCode == REQUEST_CODE_SUPPORT) {
      BlackLog.showLogE(TAG, "onActivityResult REQUEST_CODE_SUPPORT");
      if (data != null) {
        int errorCode = IapClientHelper.parseRespCodeFromIntent(data);
        BlackLog.showLogE(TAG, "onActivityResult resultCode:" + resultCode);
        String carrierId = IapClientHelper.parseCarrierIdFromIntent(data);
        // Response code 0 caches readiness and reports true. This relies on checkEnv having
        // registered envCallback.
        if (errorCode == 0) {
          envReady = true;
          envCallback.results(true);
          return;
        }
      } else {
        // A missing intent and any non-zero code both end in results(false).
        BlackLog.showLogE(TAG, "onActivityResult data null ");
        Toast.makeText(activity, "请更新HMS Core", Toast.LENGTH_LONG).show();
      }
      if (envCallback != null) {
        envCallback.results(false);
      }
      return;
    }
    // Outcome of the checkout launched by startPay.
    if (requestCode == REQUEST_CODE_PURCHASE) {
//获取支付信息失败
      if (data == null) {
        BlackLog.showLogE(TAG, "data is null");
        notifyError(activity, SdkError.ERR_PAY_HMS_FAILE);
        return;
      }
      PurchaseResultInfo purchaseResultInfo =
          Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
      switch (purchaseResultInfo.getReturnCode()) {
        case OrderStatusCode.ORDER_PRODUCT_OWNED:
//商品已拥有
          BlackLog.showLogI(TAG, "inAppPurchaseData alert exist:");
          // An already-owned item is reported as an error. Owned purchases are then replayed so
          // the earlier purchase can still be delivered and consumed.
          notifyError(activity, SdkError.ERR_PAY_HMS_OWNED);
          HmsOrderRemedyHelper.supplementOrders(activity);
          break;
        case OrderStatusCode.ORDER_STATE_SUCCESS:
//成功
          String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
          String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
          BlackLog.showLogI(TAG, "inAppPurchaseData:" + inAppPurchaseData);
          BlackLog.showLogI(TAG, "inAppPurchaseDataSignature:" + inAppPurchaseDataSignature);
          // The server must accept the purchase before success is reported and the item is
          // consumed. On a server error, the purchase stays unconsumed.
          IabPayResultSender.sendOrder(activity, inAppPurchaseData, inAppPurchaseDataSignature, orderInfo
              , new ISDK.Callback<IabOrderInfo>() {
                @Override
                public void onCancel() {
                  notifyCancel(activity);
                }

                @Override
                public void onError(ErrorInfo error) {
                  notifyError(activity, error);
                }

                @Override
                public void onSuccess(IabOrderInfo result) {
                  notifySuccess(activity);
                  // Consumed only after notifySuccess has queued the success callback.
                  consumePurchase(activity, inAppPurchaseData);
                }
              });
          break;

        case OrderStatusCode.ORDER_STATE_CANCEL:
//取消 用户取消交易
          notifyCancel(activity);
          break;
        default:
//其他
          BlackLog.showLogI(TAG, "inAppPurchaseData faile:" + purchaseResultInfo.getReturnCode());
          notifyError(activity, SdkError.ERR_PAY_HMS_FAILE);
          break;
      }
    }
  }

  private PurchaseIntentReq createPurchaseIntentReq(IabOrderInfo orderInfo, int type) {
    PurchaseIntentReq req = new PurchaseIntentReq();
    req.setProductId(orderInfo.getProductId());
    req.setPriceType(type);
    req.setReservedInfor(orderInfo.getExtData());
    // The order id travels as the developer payload. HmsOrderRemedyHelper reads it back to match
    // replayed purchases to their orders.
    req.setDeveloperPayload(orderInfo.getOrderId());
    return req;
  }

}
