// Stand-in for the Google Play Billing library's PriceChangeFlowParams: the subscription whose new
// price the user is asked to accept.
package com.android.billingclient.api;

public final class PriceChangeFlowParams {

    public static final class Builder {
        private SkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /**
         * Nothing is checked here, while the library's build() throws IllegalArgumentException
         * when SkuDetails was not set.
         */
        public PriceChangeFlowParams build() {
            return new PriceChangeFlowParams(skuDetails);
        }
    }

    private final SkuDetails skuDetails;

    private PriceChangeFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "PriceChangeFlowParams{sku=" + (skuDetails == null ? null : skuDetails.getSku()) + "}";
    }
}
