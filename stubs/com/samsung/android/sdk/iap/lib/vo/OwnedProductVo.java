// Stand-in for the Samsung IAP library's OwnedProductVo: read from the owned item's JSON
// ("itemId", "purchaseId", "passThroughParam").
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class OwnedProductVo {
    private final String jsonString;
    private final JSONObject json;

    public OwnedProductVo(String jsonString) {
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

    public String getPassThroughParam() {
        return json.optString("passThroughParam");
    }
}
