// Stand-in for the ONE store IAP SDK's ProductDetailsParams: the product ids to look up (every product
// here is in-app).
package com.gaa.sdk.iap;

import java.util.List;

public final class ProductDetailsParams {

    public static final class Builder {
        private List<String> productIdList;

        private Builder() {
        }

        public Builder setProductIdList(List<String> productIdList) {
            this.productIdList = productIdList;
            return this;
        }

        /**
         * The type is ignored in this stub, which matches products by id alone, unlike the ONE
         * store SDK, which queries by this type too.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public ProductDetailsParams build() {
            return new ProductDetailsParams(productIdList);
        }
    }

    private final List<String> productIdList;

    private ProductDetailsParams(List<String> productIdList) {
        this.productIdList = productIdList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getProductIdList() {
        return productIdList;
    }
}
