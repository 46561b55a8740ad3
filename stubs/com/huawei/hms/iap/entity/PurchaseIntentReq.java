// Stand-in for HMS In-App Purchases' PurchaseIntentReq: what an order is created for.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;
    /**
     * The price type and reservedInfor are kept but never read by the stub client.
     */
    private int priceType;
    private String reservedInfor;
    private String developerPayload;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setReservedInfor(String reservedInfor) {
        this.reservedInfor = reservedInfor;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
