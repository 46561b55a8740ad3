// Stand-in for the ONE store IAP SDK's ProductDetail: a product read from its JSON (as set by a test
// through PurchaseClient.setTestProducts).
package com.gaa.sdk.iap;

import org.json.JSONObject;

public class ProductDetail {
    private final JSONObject json;

    ProductDetail(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("priceCurrencyCode");
    }

    public String getPriceAmountMicros() {
        return json.optString("priceAmountMicros");
    }
}
