// Stand-in for the Google Play Billing library's ProductDetails: read from a product JSON that a
// test gave BillingClient.setTestProducts ("productId", "type", "name", "title", "description",
// and for the one-time offer "price", "price_amount_micros", "price_currency_code").
package com.android.billingclient.api;

import org.json.JSONObject;

public final class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) {
            this.json = json;
        }

        public String getFormattedPrice() {
            return json.optString("price");
        }

        public long getPriceAmountMicros() {
            return json.optLong("price_amount_micros");
        }

        public String getPriceCurrencyCode() {
            return json.optString("price_currency_code");
        }
    }

    private final JSONObject json;

    ProductDetails(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductType() {
        return json.optString("type", BillingClient.ProductType.INAPP);
    }

    public String getName() {
        return json.optString("name");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // The price fields are read from the top level of the product JSON. The library's
        // ProductDetails takes them from a nested "oneTimePurchaseOfferDetails" object and gives
        // null when that object is absent.
        return json.has("price") ? new OneTimePurchaseOfferDetails(json) : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "'}";
    }
}
