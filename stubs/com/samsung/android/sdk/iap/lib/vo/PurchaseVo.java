// Stand-in for the Samsung IAP library's PurchaseVo: read from the purchase JSON ("itemId",
// "purchaseId", "orderId", "paymentId", "purchaseDate", "passThroughParam", "udpSignature",
// "verifyUrl").
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class PurchaseVo {
    private final String jsonString;
    private final JSONObject json;

    public PurchaseVo(String jsonString) {
        this.jsonString = jsonString;
        this.json = VoJson.parse(jsonString);
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPaymentId() {
        return json.optString("paymentId");
    }

    public String getPurchaseDate() {
        return json.optString("purchaseDate");
    }

    public String getPassThroughParam() {
        return json.optString("passThroughParam");
    }

    public String getUdpSignature() {
        return json.optString("udpSignature");
    }

    public String getVerifyUrl() {
        return json.optString("verifyUrl");
    }

    @Override
    public String toString() {
        return jsonString;
    }
}
