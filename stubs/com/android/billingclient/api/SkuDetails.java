// Stand-in for the Google Play Billing library's SkuDetails: a product JSON that a test gave
// BillingClient.setTestProducts, answered as is.
package com.android.billingclient.api;

import org.json.JSONObject;

public final class SkuDetails {
    private final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOriginalJson() {
        // This gives re-serialized JSON rather than the original text the library keeps, so
        // spacing and key order may differ.
        return json.toString();
    }
}
