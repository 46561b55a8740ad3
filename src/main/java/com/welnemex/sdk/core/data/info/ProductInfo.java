/*
 * Write-only product description: it has setters and no getters, so its fields are read only by
 * the JSON serializer, which takes each key from a field name.
 */
package com.welnemex.sdk.core.data.info;

/**
 * A store product as handed to the game, serialized to JSON by field name (Gson), so the field
 * names are the JSON keys the game reads.
 */
public class ProductInfo {
    private String productId;
    private String type;
    private String name;
    private String title;
    private String description;
    private String price;
    /**
     * The snake-case names here and in their setters match the JSON keys, so renaming a field
     * changes the key the game receives.
     */
    private long price_amount_micros;
    private String price_currency_code;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Formatted price, e.g. "$0.99". */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The setter keeps the field's underscore name while its parameter is camel case; only the
     * field name reaches the JSON.
     */
    public void setPrice_amount_micros(long priceAmountMicros) {
        this.price_amount_micros = priceAmountMicros;
    }

    public void setPrice_currency_code(String priceCurrencyCode) {
        this.price_currency_code = priceCurrencyCode;
    }
}
