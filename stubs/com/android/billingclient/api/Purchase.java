// Stand-in for the Google Play Billing library's Purchase: read from the purchase JSON it is made
// of ("orderId", "productId" or "productIds", "purchaseToken", "purchaseState" as a PurchaseState
// value, "developerPayload", "autoRenewing", "obfuscatedAccountId", "obfuscatedProfileId").
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public int getPurchaseState() {
        // A missing "purchaseState" reads as UNSPECIFIED_STATE, and any stored value is returned
        // as it is. The library's Purchase maps a stored 4 to PENDING and maps everything else, a
        // missing state included, to PURCHASED.
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String profileId = json.optString("obfuscatedProfileId", null);
        return profileId == null ? null : new AccountIdentifiers(profileId);
    }

    /** The same purchase carrying the obfuscated ids a purchase flow set, unless it has its own. */
    Purchase withAccountIdentifiers(String accountId, String profileId) {
        try {
            JSONObject stamped = new JSONObject(originalJson);
            if (accountId != null && !stamped.has("obfuscatedAccountId")) {
                stamped.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null && !stamped.has("obfuscatedProfileId")) {
                stamped.put("obfuscatedProfileId", profileId);
            }
            return new Purchase(stamped.toString(), signature);
        } catch (JSONException e) {
            return this;
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
