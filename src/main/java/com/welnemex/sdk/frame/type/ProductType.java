/*
 * The two strings match Google Play Billing's product type names.
 */
package com.welnemex.sdk.frame.type;

/**
 * Product types for ISDK.getProducts: consumable in-app products and subscriptions.
 */
public interface ProductType {
    String INAPP = "inapp";
    String SUBS = "subs";
}
