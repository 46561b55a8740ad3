/*
 * Rebuilds a receipt from the receipt JSON that buildRequest wrote. A missing receiptId makes the
 * constructor throw JSONException to the caller, while a missing sku does not.
 */
package com.welnemex.sdk.core.thirdparty.amazon.extra;

import com.amazon.device.iap.internal.model.ReceiptBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds an Amazon receipt from the receipt JSON that AmazonApi stored with a purchase result,
 * so a purchase waiting in the reissue loop can be fulfilled later.
 */
public class AmazonReceiptBuilder extends ReceiptBuilder {

    /**
     * @param receiptJson the stored Receipt.toJSON() text
     * @param userId      the Amazon user id stored as the result's signature; a receipt does not
     *                    carry it
     */
    public AmazonReceiptBuilder(String receiptJson, String userId) throws JSONException {
        JSONObject json = new JSONObject(receiptJson);
        setReceiptId(json.getString("receiptId"));
        setSku(json.optString("sku"));
    }
}
