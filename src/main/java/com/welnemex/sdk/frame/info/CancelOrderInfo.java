/*
 * Carries the fields reported for a cancelled payment. It fills OrderInfo's goods and product
 * fields through their setters and adds an immutable order id of its own.
 */
package com.welnemex.sdk.frame.info;

/**
 * The order fields reported when a payment is cancelled: the SDK order id plus the goods and
 * store product of the order.
 */
public class CancelOrderInfo extends OrderInfo {
    private final String order;

    public CancelOrderInfo(String order, String goodsId, String goodsName, String productId, String productName) {
        this.order = order;
        setGoodsId(goodsId);
        setGoodsName(goodsName);
        setProductId(productId);
        setProductName(productName);
    }

    public String getOrder() {
        return order;
    }
}
