// Stand-in for the Amazon In-App Purchasing API's FulfillmentResult: how the app settled a receipt.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    /**
     * Amazon also has UNAVAILABLE; only FULFILLED exists here.
     */
    FULFILLED
}
