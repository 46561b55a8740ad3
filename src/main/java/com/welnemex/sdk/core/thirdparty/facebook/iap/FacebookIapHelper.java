/*
 * Wraps the Facebook cloud gaming in-app purchase library for the SDK. It covers library start-up,
 * buying a product, listing owned purchases and the catalog, consuming purchase tokens, and
 * turning a purchase's raw JSON into a stored pay result request. Each library call gets the
 * application context and answers later through a Graph response callback, which these methods
 * turn into an ISDK callback or a consume listener. initLibrary waits for the library's ready
 * signal before it walks existing purchases and starts RechargeControl's order reissue handler.
 * buildPayResultRequest shares IapResultDbHelper's "fbcloud" store with the rest of the recharge
 * flow.
 */
package com.welnemex.sdk.core.thirdparty.facebook.iap;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.cloudgaming.DaemonRequest;
import com.facebook.gamingservices.cloudgaming.InAppPurchaseLibrary;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookIapHelper {
    public static void initLibrary(Context con) {
        // This is called once the library is ready; if the response carries an error, neither the
        // purchase walk nor the reissue handler is started.
        InAppPurchaseLibrary.onReady(con.getApplicationContext(), graphResponse -> {
            if (graphResponse.getError() == null) {
                BlackLog.showLogD("onReady success");
                // getPurchases is asynchronous, so the reissue handler starts right away and can
                // run before the purchase list has come back.
                consumeAllPurchases(con);
                RechargeControl.startOrderReissueHandler(con);
            }
        });
    }

    public static void purchase(Activity con, IabOrderInfo order, ISDK.Callback<String> callback) {
        try {
            // The SDK order id goes in as the third argument, the library's developer payload,
            // next to the product id.
            InAppPurchaseLibrary.purchase(con.getApplicationContext(), order.getProductId(),
                    order.getOrderId(), graphResponse -> {
                        // The callback is reached only when there is no error and the response
                        // object has purchaseToken, signedRequest and productID; a missing field
                        // throws JSONException before onSuccess.
                        if (graphResponse.getError() == null) {
                            try {
                                JSONObject data = graphResponse.getJSONObject();
                                String purchaseToken = data.getString("purchaseToken");
                                String signedRequest = data.getString("signedRequest");
                                String productId = data.getString("productID");
                                // The success value is the whole response as text, not the three
                                // fields read above.
                                callback.onSuccess(graphResponse.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryPurchases(Activity con, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> callback) {
        // Builds a map from productID to that purchase's JSON text. A later entry with the same
        // productID overwrites an earlier one, so two purchases of "gem_100" leave only the
        // second.
        InAppPurchaseLibrary.getPurchases(con.getApplicationContext(), graphResponse -> {
            HashMap<String, String> map = new HashMap<>();
            if (graphResponse.getError() == null && graphResponse.getJSONArray() != null) {
                JSONArray data = graphResponse.getJSONArray();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject purchase = data.getJSONObject(i);
                        String productId = purchase.getString("productID");
                        // An entry without productID throws and is skipped by the catch, while the
                        // loop goes on with the next entry.
                        map.put(productId, purchase.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is called even when the request failed, and then gets an empty map.
            callback.onSuccess(map);
        });
    }

    public static void queryCatalog(Activity con, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> callback) {
        // Same productID to JSON mapping as queryPurchases, but here a failed or empty-bodied
        // response goes to onError with code 0 instead of an empty map.
        InAppPurchaseLibrary.getCatalog(con.getApplicationContext(), graphResponse -> {
            if (graphResponse.getError() == null && graphResponse.getJSONArray() != null) {
                HashMap<String, String> map = new HashMap<>();
                JSONArray data = graphResponse.getJSONArray();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject purchase = data.getJSONObject(i);
                        String productId = purchase.getString("productID");
                        map.put(productId, purchase.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onSuccess(map);
            } else {
                callback.onError(new ErrorInfo(0, "getCatalog error"));
            }
        });
    }


    private static void consumeAllPurchases(Context act) {
        InAppPurchaseLibrary.getPurchases(act.getApplicationContext(), new DaemonRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                // Runs only when the list came back without error. Each entry is passed on as its
                // JSON text, and an entry without productID is skipped by the catch.
                if (graphResponse.getError() == null && graphResponse.getJSONArray() != null) {
                    JSONArray data = graphResponse.getJSONArray();
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject purchase = data.getJSONObject(i);
                            String productId = purchase.getString("productID");
                            buildPayResultRequest(act, purchase.toString(), null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static void consumePurchase(Context act, String purchaseToken, ISDK.Callback<String> callback) {
        try {
            // The callback may be null. It is only told about success: a response error calls
            // neither onSuccess nor onError.
            InAppPurchaseLibrary.consumePurchase(act.getApplicationContext(), purchaseToken, graphResponse -> {
                if (graphResponse.getError() == null && callback != null) {
                    callback.onSuccess("suceess");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void consumePurchaseWithListener(Activity act, String purchaseToken, RechargeControl.ConsumeListener listener) {
        try {
            // Same consume call as consumePurchase, but a successful consume resumes the
            // RechargeControl listener instead; a null listener is allowed.
            InAppPurchaseLibrary.consumePurchase(act.getApplicationContext(), purchaseToken, graphResponse -> {
                if (graphResponse.getError() == null && listener != null) {
                    listener.resume();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //记录订单到数据库
    public static RechargeEntity.IabPayResultRequest buildPayResultRequest(Context act, String originalJson, IabOrderInfo orderInfo, IapResultDbHelper iapResultDbHelper) {
        // If the context, the JSON or the order info is null, this returns null before any
        // database work.
        if (act == null || originalJson == null || orderInfo == null) {
            return null;
        }
        IapResultDbHelper payResultDbHelper = iapResultDbHelper;
        if (payResultDbHelper == null) {
            // 如果payResultDbHelper为空，则新建一个。
            payResultDbHelper = new IapResultDbHelper(act);
        }
        RechargeEntity.IabPayResultRequest payRequest;
        try {
            JSONObject jo = new JSONObject(originalJson);
            // The key joins the SDK order id and the library's paymentID, e.g. order "A100" and
            // paymentID "987" give "A100987". This key is used for the duplicate check below.
            String payOrderId = orderInfo.getOrderId() + jo.getString("paymentID");
            // The raw JSON fills two fields, and the "fbcloud" tag is the type
            // IapResultDbHelper.getFbcloudResults reads back.
            payRequest = new RechargeEntity.IabPayResultRequest(act, payOrderId, null, originalJson, originalJson, "fbcloud");
            // If the key is already stored, the request is returned without a second insert, so
            // calling this again for the same purchase adds no row.
            if (payResultDbHelper.containsOrder(payOrderId)) {
                BlackLog.showLogD("insertOrderToDB 真的是payloadOrderId不为空，且查询payResultDbHelper为空 -> " + payOrderId + " -> 直接生成。");
                return payRequest;
            }
            BlackLog.showLogD("insertOrderToDB order = " + payOrderId + " is missed, so notify OffOrder To SDK Server");
        } catch (JSONException e) {
            e.printStackTrace();
            BlackLog.showLogD("insertOrderToDB error");
            return null;
        }
        try {
            payResultDbHelper.insertPayResult(payRequest);
        } catch (Exception e) {
            // An insert failure is not rethrown. It is reported with code -6006, and the request
            // is still returned to the caller.
            RechargeControl.sendPayRequestLogData(act, payRequest, -6006, "DB InsertNewPayResult Exception");
        }
        return payRequest;
    }
}
