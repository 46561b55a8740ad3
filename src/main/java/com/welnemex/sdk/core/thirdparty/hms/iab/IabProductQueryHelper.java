/*
 * Fetches HMS IAP product details for a list of ids and turns each one into the SDK's ProductInfo,
 * serialised with Gson into a map keyed by product id. The request goes through the IAP client of
 * the given activity. The success listener builds the map and the failure listener turns the
 * exception into an ErrorInfo, so the callback is answered from exactly one of the two.
 */
package com.welnemex.sdk.core.thirdparty.hms.iab;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.google.gson.Gson;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.welnemex.sdk.core.data.info.ProductInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads HMS IAP product details and hands them to the game as product JSON keyed by product id,
 * in the same fields as the Google products (ProductInfo).
 */
public class IabProductQueryHelper {

    private static final String TAG = "HMSProductQuery";

    private IabProductQueryHelper() {
    }

    /**
     * @param priceType an IabPurchaseType value
     */
    public static void queryProducts(Context context, ArrayList<String> productIds, int priceType,
                                     ISDK.Callback<HashMap<String, String>> callback) {
        // The IAP client is bound to an activity; the callers pass the game activity.
        if (!(context instanceof Activity) || productIds == null || productIds.isEmpty()) {
            // Bad parameters are reported at once on the calling thread, with code 0, before any
            // HMS call is made.
            callback.onError(new ErrorInfo(0, "queryProducts parameter error"));
            return;
        }
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType);
        req.setProductIds(productIds);
        // Every product in the answer gets the same type string, taken from the requested price
        // type: SUB (2) gives "subs", while CONSUME (0) or any other value gives "inapp".
        final String type = priceType == IabPurchaseType.SUB.getValue() ? "subs" : "inapp";
        Iap.getIapClient((Activity) context).obtainProductInfo(req).addOnSuccessListener(result -> {
            HashMap<String, String> products = new HashMap<>();
            // A null result or a null product list still reaches onSuccess, as an empty map rather
            // than an error.
            if (result != null && result.getProductInfoList() != null) {
                Gson gson = new Gson();
                for (com.huawei.hms.iap.entity.ProductInfo item : result.getProductInfoList()) {
                    ProductInfo info = new ProductInfo();
                    info.setProductId(item.getProductId());
                    info.setType(type);
                    // Name and title both take the HMS product name.
                    info.setName(item.getProductName());
                    info.setTitle(item.getProductName());
                    info.setDescription(item.getProductDesc());
                    info.setPrice(item.getPrice());
                    info.setPrice_amount_micros(item.getMicrosPrice());
                    info.setPrice_currency_code(item.getCurrency());
                    // Ids that HMS does not return are absent from the map, so asking for 3
                    // products and getting 2 logs "2 of 3". A duplicated id keeps its last entry.
                    products.put(item.getProductId(), gson.toJson(info));
                }
            }
            BlackLog.showLogD(TAG, "obtainProductInfo -> " + products.size() + " of " + productIds.size());
            callback.onSuccess(products);
        }).addOnFailureListener(e -> {
            // The status code comes from IapApiException, and any other exception is reported with
            // code 0. A null message becomes the text "null" through String.valueOf.
            int state = e instanceof IapApiException ? ((IapApiException) e).getStatusCode() : 0;
            BlackLog.showLogE(TAG, "obtainProductInfo -> " + e);
            callback.onError(new ErrorInfo(state, String.valueOf(e.getMessage())));
        });
    }
}
