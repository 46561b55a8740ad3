// Stand-in for the ONE store IAP SDK's ProductDetailsListener: the products a query found.
package com.gaa.sdk.iap;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetails);
}
