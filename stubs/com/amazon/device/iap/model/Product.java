// Stand-in for the Amazon In-App Purchasing API's Product: a product JSON that a test gave
// PurchasingService.setTestProducts ("sku", "productType", "title", "description", "price").
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Product {
    private final JSONObject json;

    public Product(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("sku");
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject(json.toString());
    }
}
