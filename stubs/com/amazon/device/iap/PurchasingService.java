// Stand-in for the Amazon In-App Purchasing API's PurchasingService. No Amazon Appstore is behind
// it: a product data request answers SUCCESSFUL with only the products a test put in with
// setTestProducts (none by default). Responses go to the registered PurchasingListener on the
// main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.RequestId;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    private static final List<JSONObject> testProducts = new ArrayList<>();
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    /**
     * Test hook: the products that product data requests answer with, one JSON object each, e.g.
     * {"sku":"gem_1","productType":"CONSUMABLE","title":"Gems","description":"","price":"$0.99"}.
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

    public static synchronized void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Map<String, Product> products = new HashMap<>();
        final PurchasingListener target;
        synchronized (PurchasingService.class) {
            for (JSONObject product : testProducts) {
                String sku = product.optString("sku");
                if (skus.contains(sku)) {
                    products.put(sku, new Product(product));
                }
            }
            target = listener;
        }
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onProductDataResponse(
                    new ProductDataResponse(requestId, ProductDataResponse.RequestStatus.SUCCESSFUL, products)));
        }
        return requestId;
    }
}
