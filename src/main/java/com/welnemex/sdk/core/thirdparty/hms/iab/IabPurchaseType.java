/*
 * Maps the two product kinds the SDK sells to the integer price type that HMS IAP requests carry.
 */
package com.welnemex.sdk.core.thirdparty.hms.iab;

/**
 * HMS IAP price types of the products the SDK sells: consumables and subscriptions.
 */
public enum IabPurchaseType {
    CONSUME(0),
    SUB(2);

    private final int value;

    IabPurchaseType(int value) {
        this.value = value;
    }

    /** The priceType value HMS IAP requests take. */
    public int getValue() {
        return value;
    }
}
