// Stand-in for the ONE store IAP SDK's PurchaseClient. No ONE store app is behind it: the connection
// always sets up; product queries answer only the products a test put in with setTestProducts (none
// by default); a purchase flow ends RESULT_USER_CANCELED unless a test set a purchase of that product
// with setTestPurchase; a purchase a flow delivered is owned (purchase queries list it) until it is
// consumed, and consuming anything else answers RESULT_ITEM_NOT_OWNED. Listeners are called on the
// main looper.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PurchaseClient {

    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_ITEM_NOT_OWNED = 8;

        private ResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /** Nothing here is signed, so nothing is verified with the key. */
        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }

    private static final List<JSONObject> testProducts = new ArrayList<>();
    private static String testPurchaseJson;
    private static String testPurchaseSignature;
    /** Purchases flows delivered and nothing consumed yet, by purchase token. */
    private static final Map<String, PurchaseData> owned = new LinkedHashMap<>();

    /**
     * Test hook: the products that queries answer with, one JSON object each, e.g.
     * {"productId":"gem_1","type":"inapp","title":"Gems","price":"1200","priceCurrencyCode":"KRW",
     * "priceAmountMicros":1200000000}.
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
     * Test hook: the purchase (its JSON, e.g. {"orderId":"ONE-1","productId":"gem_1",
     * "purchaseToken":"t1","purchaseState":0}, and signature) that the next flow of that product
     * ends with; it is used once. Null (the default) makes every flow end RESULT_USER_CANCELED.
     */
    public static synchronized void setTestPurchase(String purchaseJson, String signature) {
        testPurchaseJson = purchaseJson;
        testPurchaseSignature = signature;
    }

    /** Whether a flow delivered the purchase of this token and it is not consumed yet. */
    public static synchronized boolean isOwned(String purchaseToken) {
        return owned.containsKey(purchaseToken);
    }

    /** The test purchase of this product, carrying the flow's developer payload, now owned; else null. */
    private static synchronized PurchaseData takeTestPurchase(String productId, String developerPayload) {
        if (testPurchaseJson == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(testPurchaseJson);
            if (!json.optString("productId").equals(productId)) {
                return null;
            }
            json.put("developerPayload", developerPayload);
            PurchaseData purchase = new PurchaseData(json.toString(), testPurchaseSignature, "");
            testPurchaseJson = null;
            testPurchaseSignature = null;
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException("bad test purchase JSON: " + testPurchaseJson, e);
        }
    }

    private static synchronized boolean takeOwned(PurchaseData purchase) {
        return owned.remove(purchase.getPurchaseToken()) != null;
    }

    private static synchronized List<PurchaseData> ownedPurchases() {
        return new ArrayList<>(owned.values());
    }

    private static synchronized List<ProductDetail> testProducts(List<String> productIds) {
        List<ProductDetail> found = new ArrayList<>();
        for (JSONObject product : testProducts) {
            if (productIds.contains(product.optString("productId"))) {
                found.add(new ProductDetail(product));
            }
        }
        return found;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static IapResult ok() {
        return new IapResult(ResponseCode.RESULT_OK, "");
    }

    private final PurchasesUpdatedListener listener;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * This stub never calls onServiceDisconnected, so a client set up here stays connected for
     * good.
     */
    public void startConnection(final PurchaseClientStateListener stateListener) {
        post(() -> stateListener.onSetupFinished(ok()));
    }

    /** Answers RESULT_OK (the flow started); its outcome reaches the PurchasesUpdatedListener. */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        PurchaseData bought = takeTestPurchase(params.getProductId(), params.getDeveloperPayload());
        final IapResult outcome = bought != null ? ok() : new IapResult(ResponseCode.RESULT_USER_CANCELED, "User canceled");
        final List<PurchaseData> purchases = bought != null ? Collections.singletonList(bought) : null;
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(outcome, purchases));
        }
        return ok();
    }

    public void consumeAsync(ConsumeParams params, final ConsumeListener consumeListener) {
        final PurchaseData purchase = params.getPurchaseData();
        final IapResult result = takeOwned(purchase) ? ok()
                : new IapResult(ResponseCode.RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getPurchaseToken());
        post(() -> consumeListener.onConsumeResponse(result, purchase));
    }

    /**
     * The product type is ignored here: every owned purchase is listed, where the ONE store SDK
     * lists only purchases of the type asked for.
     */
    public void queryPurchasesAsync(String productType, final PurchasesListener purchasesListener) {
        final List<PurchaseData> purchases = ownedPurchases();
        post(() -> purchasesListener.onPurchasesResponse(ok(), purchases));
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, final ProductDetailsListener detailsListener) {
        final List<ProductDetail> details = testProducts(params.getProductIdList());
        post(() -> detailsListener.onProductDetailsResponse(ok(), details));
    }
}
