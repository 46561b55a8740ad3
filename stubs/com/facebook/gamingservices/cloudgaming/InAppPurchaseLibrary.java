// Stand-in for the Facebook cloud-gaming in-app purchase library: unpaid. The store is ready, has
// no catalog and no purchases, a purchase ends cancelled, and a consume is accepted. Answers arrive
// on the main looper.
package com.facebook.gamingservices.cloudgaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppPurchaseLibrary {

    public static void onReady(Context context, DaemonRequest.Callback callback) {
        answer(callback, new GraphResponse(new JSONObject(), null, null));
    }

    public static void getCatalog(Context context, DaemonRequest.Callback callback) {
        answer(callback, new GraphResponse(null, new JSONArray(), null));
    }

    public static void getPurchases(Context context, DaemonRequest.Callback callback) {
        answer(callback, new GraphResponse(null, new JSONArray(), null));
    }

    public static void purchase(Context context, String productId, String developerPayload, DaemonRequest.Callback callback) {
        answer(callback, new GraphResponse(null, null, new FacebookException("User canceled the purchase")));
    }

    public static void consumePurchase(Context context, String purchaseToken, DaemonRequest.Callback callback) {
        answer(callback, new GraphResponse(new JSONObject(), null, null));
    }

    /**
     * Answers come from fixed values here, not from the cloud-game daemon that the SDK's library
     * queries.
     */
    private static void answer(DaemonRequest.Callback callback, GraphResponse response) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
