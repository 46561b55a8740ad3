// Stand-in for the Google Play Billing library's BillingClient. No Play Store is behind it:
// startConnection always connects; product queries answer only the products a test put in with
// setTestProducts (none by default); purchase queries answer no purchases; a purchase flow ends
// USER_CANCELED unless a test set a purchase of that product with setTestPurchase; a consume
// answers OK only for the token of a purchase a flow delivered and that is not consumed yet, else
// ITEM_NOT_OWNED; a price change confirmation ends USER_CANCELED (nothing is confirmed).
// Listeners are called on the main looper, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BillingClient {

    /**
     * Play Billing defines more codes, such as BILLING_UNAVAILABLE, DEVELOPER_ERROR and
     * ITEM_ALREADY_OWNED; only these are here, and ITEM_NOT_OWNED is kept private below.
     */
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when enablePendingPurchases was not called or no listener was set; Play
         * Billing's build throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final int ITEM_NOT_OWNED = 8;

    private static final List<JSONObject> testProducts = new ArrayList<>();
    private static Purchase testPurchase;
    /** Purchase tokens of the purchases flows delivered and nothing consumed yet. */
    private static final Set<String> ownedTokens = new HashSet<>();

    /**
     * Test hook: the products that queries answer with, one JSON object each, e.g.
     * {"productId":"gem_1","type":"inapp","title":"Gems","name":"Gems","description":"",
     * "price":"$0.99","price_amount_micros":990000,"price_currency_code":"USD"}.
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
     * Test hook: the purchase that the next purchase flow of one of its products ends with; it is
     * used once, and its "purchaseToken" can then be consumed once. Null (the default) makes every
     * flow end USER_CANCELED.
     */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private static synchronized Purchase takeTestPurchase(String productId) {
        Purchase purchase = testPurchase;
        if (purchase == null || !purchase.getProducts().contains(productId)) {
            return null;
        }
        testPurchase = null;
        if (!purchase.getPurchaseToken().isEmpty()) {
            ownedTokens.add(purchase.getPurchaseToken());
        }
        return purchase;
    }

    private static synchronized boolean takeOwnedToken(String purchaseToken) {
        return purchaseToken != null && ownedTokens.remove(purchaseToken);
    }

    private static synchronized List<JSONObject> testProducts(List<String> ids) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : testProducts) {
            if (ids.contains(product.optString("productId"))) {
                found.add(product);
            }
        }
        return found;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // ready turns true before this returns, ahead of the callback, and nothing here sets it
        // back; Play Billing sets it only once the service connects.
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        if (FeatureType.PRODUCT_DETAILS.equals(feature)) {
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "feature not supported: " + feature);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        // Always an empty list, even while a delivered purchase is unconsumed, whereas Play
        // Billing returns the purchases the user owns.
        post(() -> responseListener.onQueryPurchasesResponse(result, new ArrayList<Purchase>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        final List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (JSONObject product : testProducts(params.getProductIds())) {
                details.add(new ProductDetails(product));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        final List<SkuDetails> details = new ArrayList<>();
        if (ready) {
            for (JSONObject product : testProducts(params.getSkusList())) {
                details.add(new SkuDetails(product));
            }
        }
        post(() -> responseListener.onSkuDetailsResponse(result, details));
    }

    /**
     * Answers OK (the flow started); its outcome reaches the PurchasesUpdatedListener: the test
     * purchase of this product, stamped with the flow's obfuscated ids, or USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        // No purchase screen appears and the activity is ignored; the outcome is decided here and
        // posted straight away.
        Purchase bought = takeTestPurchase(params.getProductId());
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (bought != null) {
            outcome = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(bought.withAccountIdentifiers(params.getObfuscatedAccountId(), params.getObfuscatedProfileId()));
        } else {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
            purchases = null;
        }
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(outcome, purchases));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String purchaseToken = params.getPurchaseToken();
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else if (takeOwnedToken(purchaseToken)) {
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(ITEM_NOT_OWNED, "Item not owned: " + purchaseToken);
        }
        post(() -> responseListener.onConsumeResponse(result, purchaseToken));
    }

    /** Nothing is confirmed: the listener gets USER_CANCELED (or the disconnection). */
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                  final PriceChangeConfirmationListener confirmationListener) {
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled") : disconnected();
        post(() -> confirmationListener.onPriceChangeConfirmationResult(result));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }
}
