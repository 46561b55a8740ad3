// Stand-in for HMS In-App Purchases' ProductInfoReq: the products to look up and their kind.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoReq {
    /**
     * Never read; products are matched by id alone, whatever the price type.
     */
    private int priceType;
    private List<String> productIds = new ArrayList<>();

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = new ArrayList<>(productIds);
    }

    public List<String> getProductIds() {
        return productIds;
    }
}
