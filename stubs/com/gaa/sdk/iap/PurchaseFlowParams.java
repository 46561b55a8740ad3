// Stand-in for the ONE store IAP SDK's PurchaseFlowParams: the product to buy and the developer
// payload the purchase carries back (every product here is in-app).
package com.gaa.sdk.iap;

public final class PurchaseFlowParams {

    public static final class Builder {
        private String productId;
        private String developerPayload;

        private Builder() {
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The type is ignored in this stub, which buys by product id alone, unlike the ONE store
         * SDK, which uses it in the flow.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(productId, developerPayload);
        }
    }

    private final String productId;
    private final String developerPayload;

    private PurchaseFlowParams(String productId, String developerPayload) {
        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductId() {
        return productId;
    }

    String getDeveloperPayload() {
        return developerPayload;
    }
}
