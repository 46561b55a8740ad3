// Stand-in for the Amazon In-App Purchasing API's PurchasingService. No Amazon Appstore is behind
// it: a product data request answers SUCCESSFUL with only the products a test put in with
// setTestProducts (none by default); a purchase answers FAILED (the user closed the purchase
// screen) unless a test set a purchase of that sku with setTestPurchase, and ALREADY_PURCHASED
// while a bought receipt of that sku is not fulfilled; purchase updates answer the bought receipts
// not fulfilled yet (none by default), and notifyFulfillment settles one. Responses go to the
// registered PurchasingListener on the main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

public final class PurchasingService {
    private static final List<JSONObject> testProducts = new ArrayList<>();
    private static PurchasingListener listener;
    private static String testUserId;
    private static Receipt testReceipt;
    /** Receipts purchases delivered and the app has not fulfilled yet. */
    private static final List<Receipt> unfulfilled = new ArrayList<>();

    private PurchasingService() {
    }

    /**
     * Test hook: the products that product data requests answer with, one JSON object each, e.g.
     * {"sku":"gem_1","productType":"CONSUMABLE","title":"Gems","description":"","price":"$0.99"}.
     */
    public static synchronized void setTestProducts(String... productJsons) {
        testProducts.clear();
        for (String json : productJsons) {
            try {
                testProducts.add(new JSONObject(json));
            } catch (JSONException e) {
                throw new IllegalArgumentException("bad product JSON: " + json, e);
            }
        }
    }

    /**
     * Test hook: the Amazon user and the receipt that the next purchase of the sku ends with; it is
     * used once, and until the app fulfils it the receipt is listed by purchase updates. A null
     * receiptId (the default) makes every purchase end FAILED.
     */
    public static synchronized void setTestPurchase(String userId, String receiptId, String sku) {
        testUserId = userId;
        testReceipt = receiptId == null ? null : new Receipt(receiptId, sku);
    }

    /**
     * The context is ignored here and only the listener is stored, while the Amazon API needs the
     * context to reach the Appstore.
     */
    public static synchronized void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Map<String, Product> products = new HashMap<>();
        final PurchasingListener target;
        synchronized (PurchasingService.class) {
            for (JSONObject product : testProducts) {
                String sku = product.optString("sku");
                if (skus.contains(sku)) {
                    products.put(sku, new Product(product));
                }
            }
            target = listener;
        }
        if (target != null) {
            // Skus with no matching test product are left out of the map and reported nowhere
            // else.
            new Handler(Looper.getMainLooper()).post(() -> target.onProductDataResponse(
                    new ProductDataResponse(requestId, ProductDataResponse.RequestStatus.SUCCESSFUL, products)));
        }
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        final PurchaseResponse response;
        synchronized (PurchasingService.class) {
            UserData user = new UserData(testUserId);
            if (findUnfulfilled(sku) != null) {
                response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.ALREADY_PURCHASED, user, null);
            } else if (testReceipt != null && Objects.equals(testReceipt.getSku(), sku)) {
                unfulfilled.add(testReceipt);
                response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, user, testReceipt);
                testReceipt = null;
            } else {
                response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, user, null);
            }
        }
        answer(target -> target.onPurchaseResponse(response));
        return requestId;
    }

    /**
     * reset is ignored, so every call lists all receipts not fulfilled yet, whereas Amazon uses
     * reset to choose the full history or only the changes since the last call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final PurchaseUpdatesResponse response;
        synchronized (PurchasingService.class) {
            response = new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                    new UserData(testUserId), new ArrayList<>(unfulfilled));
        }
        answer(target -> target.onPurchaseUpdatesResponse(response));
        // The returned id is fresh and carried by no response, unlike Amazon's, where the
        // response's request id matches the call's.
        return new RequestId();
    }

    public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        if (fulfillmentResult == FulfillmentResult.FULFILLED) {
            unfulfilled.removeIf(receipt -> receipt.getReceiptId().equals(receiptId));
        }
    }

    private static Receipt findUnfulfilled(String sku) {
        for (Receipt receipt : unfulfilled) {
            if (Objects.equals(receipt.getSku(), sku)) {
                return receipt;
            }
        }
        return null;
    }

    private static void answer(final Consumer<PurchasingListener> response) {
        final PurchasingListener target;
        synchronized (PurchasingService.class) {
            target = listener;
        }
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> response.accept(target));
        }
    }
}
