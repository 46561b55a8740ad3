// Stand-in for HMS In-App Purchases' Iap entry point. No HMS Core is behind it: the environment is
// always ready, product queries find only the products a test put in with setTestProducts (none by
// default), no purchase is owned, and the cashier closes cancelled unless a test set a purchase of
// the product with setTestPurchase.
package com.huawei.hms.iap;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Iap {
    private static final List<JSONObject> testProducts = new ArrayList<>();
    private static String testPurchaseData;
    private static String testPurchaseSignature;

    private Iap() {
    }

    /**
     * Test hook: the products that product queries answer with, one JSON object each, e.g.
     * {"productId":"gem_1","productName":"Gems","productDesc":"","price":"$0.99",
     * "microsPrice":990000,"currency":"USD"}.
     */
    public static synchronized void setTestProducts(String... productJsons) {
        testProducts.clear();
        for (String json : productJsons) {
            try {
                testProducts.add(new JSONObject(json));
            } catch (JSONException e) {
                throw new IllegalArgumentException("bad product JSON: " + json, e);
            }
        }
    }

    /** The test products with one of these ids. */
    static synchronized List<JSONObject> testProducts(List<String> productIds) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : testProducts) {
            if (productIds.contains(product.optString("productId"))) {
                found.add(product);
            }
        }
        return found;
    }

    /**
     * Test hook: the purchase (its InAppPurchaseData JSON, e.g. {"productId":"gem_1",
     * "purchaseToken":"t1","purchaseState":0}, and signature) that the next cashier of that product
     * returns; it is used once. Null (the default) makes every cashier end cancelled.
     */
    public static synchronized void setTestPurchase(String inAppPurchaseData, String inAppDataSignature) {
        testPurchaseData = inAppPurchaseData;
        testPurchaseSignature = inAppDataSignature;
    }

    /** The test purchase of this product, carrying the request's developer payload; else null. */
    static synchronized String[] takeTestPurchase(String productId, String developerPayload) {
        if (testPurchaseData == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(testPurchaseData);
            if (!data.optString("productId").equals(productId)) {
                return null;
            }
            if (developerPayload != null && !data.has("developerPayload")) {
                data.put("developerPayload", developerPayload);
            }
            String[] bought = {data.toString(), testPurchaseSignature};
            testPurchaseData = null;
            testPurchaseSignature = null;
            return bought;
        } catch (JSONException e) {
            throw new IllegalStateException("bad test purchase JSON: " + testPurchaseData, e);
        }
    }

    public static IapClient getIapClient(Activity activity) {
        // The activity is ignored; every call gets a new client over the same static test state in
        // this class.
        return new IapClient();
    }
}
