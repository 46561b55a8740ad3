// Stand-in for the Samsung IAP library's ProductVo: read from a product JSON that a test gave
// IapHelper.setTestProducts ("itemId", "itemName", "itemDesc", "itemPrice", "itemPriceString",
// "currencyCode", "isConsumable").
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class ProductVo {
    private final JSONObject json;

    public ProductVo(String jsonString) {
        this.json = VoJson.parse(jsonString);
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getItemName() {
        return json.optString("itemName");
    }

    public String getItemDesc() {
        return json.optString("itemDesc");
    }

    public Double getItemPrice() {
        return json.optDouble("itemPrice", 0);
    }

    public String getItemPriceString() {
        return json.optString("itemPriceString");
    }

    public String getCurrencyCode() {
        return json.optString("currencyCode");
    }

    public boolean getIsConsumable() {
        return json.optBoolean("isConsumable", true);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
