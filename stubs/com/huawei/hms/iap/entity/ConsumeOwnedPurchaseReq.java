// Stand-in for HMS In-App Purchases' ConsumeOwnedPurchaseReq: the purchase token to consume.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    /**
     * Kept but never read; the stub client consumes without looking at it.
     */
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
