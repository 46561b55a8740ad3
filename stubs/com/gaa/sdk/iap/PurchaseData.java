// Stand-in for the ONE store IAP SDK's PurchaseData: a saved purchase (its JSON, its signature and
// a third value the project passes empty), rebuilt to be consumed again.
package com.gaa.sdk.iap;

public class PurchaseData {
    private final String originalJson;
    private final String signature;
    private final String extra;

    public PurchaseData(String originalJson, String signature, String extra) {
        this.originalJson = originalJson;
        this.signature = signature;
        this.extra = extra;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
