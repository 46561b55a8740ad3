// Stand-in for HMS In-App Purchases' ProductInfo: read from a product JSON that a test gave
// Iap.setTestProducts ("productId", "productName", "productDesc", "price", "microsPrice",
// "currency").
package com.huawei.hms.iap.entity;

import org.json.JSONObject;

public class ProductInfo {
    private final JSONObject json;

    public ProductInfo(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public String getProductDesc() {
        return json.optString("productDesc");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getMicrosPrice() {
        return json.optLong("microsPrice");
    }

    public String getCurrency() {
        return json.optString("currency");
    }
}
