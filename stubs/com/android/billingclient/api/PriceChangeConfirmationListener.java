// Stand-in for the Google Play Billing library's PriceChangeConfirmationListener.
package com.android.billingclient.api;

public interface PriceChangeConfirmationListener {
    void onPriceChangeConfirmationResult(BillingResult billingResult);
}
