// Stand-in for HMS In-App Purchases' OwnedPurchasesReq: which kind of owned purchases to list.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * Never read; the stub lists no purchases for any price type.
     */
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
