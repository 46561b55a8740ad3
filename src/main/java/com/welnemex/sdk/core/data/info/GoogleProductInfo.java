/*
 * Singleton holding the product id list and two maps of Google Play details keyed by product id,
 * one of ProductDetails and one of the older SkuDetails type. Each setter replaces its field and
 * turns null into an empty collection, so the getters never return null. The collections are held
 * and returned by reference.
 */
package com.welnemex.sdk.core.data.info;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play products: the product ids the SDK server sells, and the details Google Play
 * returned for them (per product id).
 */
public class GoogleProductInfo {
    private static final GoogleProductInfo INSTANCE = new GoogleProductInfo();

    private List<String> skuList = new ArrayList<>();
    /**
     * The two maps are independent: filling one does not fill the other.
     */
    private HashMap<String, ProductDetails> productDetailMap = new HashMap<>();
    private HashMap<String, SkuDetails> skuDetailMap = new HashMap<>();

    private GoogleProductInfo() {
    }

    public static GoogleProductInfo getInstance() {
        return INSTANCE;
    }

    public List<String> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList != null ? skuList : new ArrayList<>();
    }

    public HashMap<String, ProductDetails> getProductDetailMap() {
        return productDetailMap;
    }

    public void setProductDetailMap(HashMap<String, ProductDetails> productDetailMap) {
        this.productDetailMap = productDetailMap != null ? productDetailMap : new HashMap<>();
    }

    public HashMap<String, SkuDetails> getSkuDetailMap() {
        return skuDetailMap;
    }

    public void setSkuDetailMap(HashMap<String, SkuDetails> skuDetailMap) {
        this.skuDetailMap = skuDetailMap != null ? skuDetailMap : new HashMap<>();
    }
}
