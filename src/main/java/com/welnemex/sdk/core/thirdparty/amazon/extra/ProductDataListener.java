/*
 * Callback type through which RequestManager forwards each product data response.
 */
package com.welnemex.sdk.core.thirdparty.amazon.extra;

import com.amazon.device.iap.model.ProductDataResponse;

/**
 * Receives the Amazon product data responses while it is registered with RequestManager.
 */
public abstract class ProductDataListener {

    public abstract void onProductDataResponse(ProductDataResponse response);
}
