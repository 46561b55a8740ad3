// Stand-in for the Amazon In-App Purchasing API's ReceiptBuilder: builds a Receipt from a receipt
// id and sku (the project subclasses it to rebuild a saved receipt).
package com.amazon.device.iap.internal.model;

import com.amazon.device.iap.model.Receipt;

public class ReceiptBuilder {
    private String receiptId;
    private String sku;

    public ReceiptBuilder setReceiptId(String receiptId) {
        this.receiptId = receiptId;
        return this;
    }

    public ReceiptBuilder setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public Receipt build() {
        return new Receipt(receiptId, sku);
    }
}
