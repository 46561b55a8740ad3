// Stand-in for the Amazon In-App Purchasing API's PurchasingListener: receives the answers to
// PurchasingService requests (here, product data only).
package com.amazon.device.iap;

import com.amazon.device.iap.model.ProductDataResponse;

public interface PurchasingListener {
    void onProductDataResponse(ProductDataResponse response);
}
