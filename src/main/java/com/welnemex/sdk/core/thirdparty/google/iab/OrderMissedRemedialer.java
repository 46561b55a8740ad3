/*
 * Recovers paid Google Play in-app orders by querying owned purchases, consuming them, sending
 * qualifying ones to the SDK server and caching product details around one shared BillingClient.
 * resubmitOrder is the entry point: with a ready client it runs the queries on a background
 * thread, otherwise startBillingConnection builds a new client and queries once setup reports OK.
 * Both client builders forward purchase updates to the listener last given to
 * setPurchasesUpdatedListener. unconsumedPurchases and productDetailsMap are filled by
 * asynchronous callbacks, so readers may see null or stale values until those callbacks have run.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.data.entity.RechargeEntity;
import com.welnemex.sdk.core.data.info.GoogleProductInfo;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderMissedRemedialer {
    private static final String LOG_TAG = "GPOrderMissedRemedialer";
    /**
     * Single shared instance, created lazily by getInstance; every method below works on the same
     * billingClient and cached state.
     */
    private static OrderMissedRemedialer instance;
    private BillingClient billingClient;
    /**
     * Rebuilt only when an in-app query returns OK with a non-empty list, and keeps at most one
     * purchase per product id. Null until the first such response, and left as it was after an
     * empty or failed query.
     */
    private List<Purchase> unconsumedPurchases;
    /**
     * Receives every onPurchasesUpdated call from whichever BillingClient is current; when null,
     * updates are only logged.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Product details keyed by product id; created on the first successful details response, and
     * entries are only added or replaced, never cleared.
     */
    private HashMap<String, ProductDetails> productDetailsMap;

    private OrderMissedRemedialer() {

    }

    public static OrderMissedRemedialer getInstance() {

        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each building an instance.
        if (instance == null)
            synchronized (OrderMissedRemedialer.class) {
                if (instance == null) {
                    instance = new OrderMissedRemedialer();
                }
            }

        return instance;
    }

    /**
     * Returns the live list, which may be null if no qualifying purchase query has completed yet.
     */
    public List<Purchase> getUnconsumedPurchases() {
        return unconsumedPurchases;
    }

    public void reConnect(final Context context) {
        // The client is built only the first time; later calls reuse it and just start the
        // connection again.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                            BlackLog.showLogD(LOG_TAG, "reConnection onPurchasesUpdated-> responseCode:" + billingResult.getResponseCode());
                            if (purchasesUpdatedListener != null) purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
                        }
                    })
                    .build();
        }

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                BlackLog.showLogD(LOG_TAG, "reConnection -> onBillingServiceDisconnected ");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                final int billingResponseCode = billingResult.getResponseCode();
                // The setup result is only logged here, so callers must check isReady before
                // issuing queries.
                BlackLog.showLogD(LOG_TAG, "reConnection -> onBillingSetupFinished responseCode: " + billingResponseCode);
            }
        });
    }

    public void resubmitOrder(final Context context) {
        BlackLog.showLogD("---resubmitOrder starts---");

        BlackLog.showLogD("---exists orders to resubmit");
        BlackLog.showLogD("---google iab starts to set up---");

        // A ready client is reused; otherwise a fresh client is built and the purchase queries run
        // from its setup callback instead.
        if (billingClient != null && billingClient.isReady()) {
            new Thread(() -> {
                try {
                    // The delay is in this background thread only; the purchase queries below are
                    // asynchronous, so the thread does not wait for their results.
                    Thread.sleep(3000);

                    queryUnConsumePurchases(context);

                    querySubsPurchases(context);

                    queryAllProduct(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();

        } else {
            // queryAllProduct is not part of this path; only the two purchase queries run once
            // setup succeeds.
            startBillingConnection(context);
        }
    }

    public void queryUnConsumePurchases(final Context ctx) {
        BlackLog.showLogD("---queryUnConsumePurchases starts---");
        // Returns silently when the client is missing or not connected, leaving
        // unconsumedPurchases untouched.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult responseCode, @NonNull List<Purchase> purchasesList) {
                if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;

                // An empty result skips the reset below, the details query and the reissue
                // handler, so the previous list stays in place.
                if (purchasesList.size() <= 0) {
                    BlackLog.showLogD("---queryUnConsumePurchases purchasesList size  0");
                    return;
                }

                unconsumedPurchases = null;
                unconsumedPurchases = new ArrayList<>();

                IabResultDatabase iabResultDatabase = new IabResultDatabase(ctx);

                String developerPayload = "";
                for (Purchase purchase : purchasesList) {
                    if (purchase == null)
                        continue;

                    BlackLog.showLogD("onQueryPurchasesResponse purchase -> " + purchase.toString());

                    // The break at the end of this loop means only the first non-empty product id
                    // of each purchase is examined; for products ["", "gem_100"] only "gem_100" is
                    // checked.
                    for (String sku : purchase.getProducts()) {
                        if (TextUtils.isEmpty(sku)) continue;

                        developerPayload = GoogleApi.getInstance().convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);

                        // A purchase is kept only when both its converted payload and its order id
                        // are empty; purchases that carry either are still consumed but not kept.
                        if (TextUtils.isEmpty(developerPayload) && TextUtils.isEmpty(purchase.getOrderId()) && !TextUtils.isEmpty(sku)) {
                            boolean alreadyExist = false;
                            // Deduplicates by product id: a second purchase whose products contain
                            // an id already kept is skipped, so the list holds the first one seen.
                            for (Purchase purchaseTemp : unconsumedPurchases) {
                                if (purchaseTemp.getProducts().contains(sku)) {
                                    alreadyExist = true;
                                    break;
                                }
                            }
                            if (!alreadyExist) {
                                unconsumedPurchases.add(purchase);
                            }
                        }

                        break;
                    }

                    // consume purchase immediately
                    GoogleIabConsumer.consume(ctx, purchase, iabResultDatabase);
                }

                // Runs after every purchase in the list has been handed to the consumer; the
                // details lookup works from the list just built.
                queryPurchasesInfo();

                RechargeControl.startOrderReissueHandler(ctx);

            }
        });
    }

    /**
     * Has no readiness or null check of its own, so it relies on being called only after the
     * client is known to be ready.
     */
    private void querySubsPurchases(final Context ctx) {
        BlackLog.showLogD("---querySubsPurchases starts---");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult queryPurchases, @NonNull List<Purchase> purchasesList) {
                if (queryPurchases.getResponseCode() != BillingClient.BillingResponseCode.OK) {

                    BlackLog.showLogW(LOG_TAG, "querySubsPurchases queryPurchases.getResponseCode() != BillingResponse.OK");

                    return;
                }

                if (purchasesList.size() <= 0) {

                    BlackLog.showLogW(LOG_TAG, "querySubsPurchases purchasesList.size() <= 0");

                    return;
                }

                // The size is captured before the thread starts, and the thread reads
                // purchasesList directly.
                final int size = purchasesList.size();
                // The loop runs off the callback thread because sendOrderToSdkServer is called
                // once per purchase and its int result is read directly before moving on.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final GoogleIabSubsHelper subsHelper = new GoogleIabSubsHelper(ctx);

                        for (int i = 0; i < size; i++) {
                            Purchase purchase = purchasesList.get(i);

                            if (purchase == null)
                                continue;

                            BlackLog.showLogD(LOG_TAG, "querySubsPurchases purchase : " + purchase.toString() + " index:" + i);

                            boolean isStateChangeOrder =  subsHelper.isStateChangeOrder(purchase);
                            BlackLog.showLogD(LOG_TAG, "querySubsPurchases isStateChangeOrder:" + isStateChangeOrder);
                            // Only purchases the subscription helper marks as state-change orders
                            // are sent; all others are skipped without further checks.
                            if (!isStateChangeOrder) {
                                continue;
                            }

                            String developerPayloadTemp = GoogleApi.getInstance().convertPurchasObfuscatedProfileIdOfToDeveloperPayload(purchase);

                            // Without a payload no server request can be built, so the purchase is
                            // skipped and will be seen again on the next query.
                            if (TextUtils.isEmpty(developerPayloadTemp)) {
                                continue;
                            }

                            RechargeEntity.IabPayResultRequest iabPayResultRequest = new RechargeEntity.IabPayResultRequest(ctx, developerPayloadTemp, null, purchase.getOriginalJson(), purchase.getSignature(), "google");
                            iabPayResultRequest.setSub_again(true);

                            // Only a return value of exactly 1 counts as success; any other value
                            // leaves the purchase unhandled so a later run can resend it.
                            boolean isSuccessful = 1 == RechargeControl.sendOrderToSdkServer(ctx, iabPayResultRequest, false);

                            if (isSuccessful) {
                                // 到服务端验证成功
                                BlackLog.showLogD(LOG_TAG, "querySubsPurchases isSuccessful:" + isSuccessful);

                                subsHelper.handleStateChangeOrder(purchase);
                            }


                        }

                    }
                }).start();
            }
        });
    }

    public void queryAllProduct(Context context) {
        BlackLog.showLogD(LOG_TAG, "---queryAllProduct starts---");

        // Quietly does nothing without a connected client.
        if (billingClient == null || !billingClient.isReady()) return;

        GPSkuDetailHelper helper = new GPSkuDetailHelper();

        // Converts the configured product id list to an array and loads in-app details through the
        // helper with a null callback.
        String[] skuArray = GoogleProductInfo.getInstance().getSkuList().toArray(new String[]{});

        helper.loadSkuDetailsForOldVersion(context, skuArray, BillingClient.ProductType.INAPP, null);
    }

    private void queryPurchasesInfo() {
        BlackLog.showLogD("---queryPurchasesInfo starts---");
        // Runs only when the previous query kept at least one purchase.
        if (unconsumedPurchases == null || unconsumedPurchases.size() <= 0)
            return;

        List<String> products = new ArrayList<>();
        // Takes the first non-empty product id of each kept purchase, matching the id used for
        // deduplication above.
        for (Purchase item : unconsumedPurchases) {
            for (String sku : item.getProducts()) {
                if (TextUtils.isEmpty(sku)) continue;

                products.add(sku);
                break;
            }
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String product : products) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(product).setProductType(BillingClient.ProductType.INAPP).build());
        }
        // The request lists each collected id as an in-app product.
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                int billingResultCode = billingResult.getResponseCode();
                if (billingResultCode == BillingClient.BillingResponseCode.OK) {
                    BlackLog.showLogI(LOG_TAG, "SkuInappDetailsList -> load response success");
                    // An empty response leaves productDetailsMap exactly as it was.
                    if (skuDetailsList.size() <= 0) {
                        BlackLog.showLogE(LOG_TAG, "SkuInappDetailsList -> skuDetailsList == null || skuDetailsList.size() <= 0");
                        return;
                    }

                    BlackLog.showLogI(LOG_TAG, "skuDetailsList -> size: " + skuDetailsList.size());


                    if (productDetailsMap == null) {
                        productDetailsMap = new HashMap<>();
                    }

                    for (ProductDetails productDetails : skuDetailsList) {
                        if (productDetails == null) continue;

                        String skuId = productDetails.getProductId();
                        // Removing then putting leaves the latest details for that id, the same
                        // outcome as a plain put.
                        if (productDetailsMap.containsKey(skuId)) {
                            productDetailsMap.remove(skuId);
                        }

                        productDetailsMap.put(skuId, productDetails);
                    }
                } else
                    BlackLog.showLogE(LOG_TAG, "SkuInappDetailsList -> load response fail!");
            }
        });
    }

    public ProductDetails getProductDetails(String skuId) {
        // Returns null both when no details have been loaded yet and when the id is empty, so
        // callers cannot tell these cases apart.
        if (productDetailsMap == null || TextUtils.isEmpty(skuId)) {
            return null;
        }
        return productDetailsMap.get(skuId);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public void setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private void startBillingConnection(final Context ctx) {
        try {
            // Replaces any existing client, even one that was built but never became ready.
            billingClient = BillingClient.newBuilder(ctx.getApplicationContext())
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                            BlackLog.showLogD(LOG_TAG, "onPurchasesUpdated -> responseCode:" + billingResult.getResponseCode());

                            if (purchasesUpdatedListener != null) purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);

                        }
                    })
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingServiceDisconnected() {
                    BlackLog.showLogD(LOG_TAG, "startConnection -> onBillingServiceDisconnected ");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    final int billingResponseCode = billingResult.getResponseCode();
                    // On a failed setup nothing is queried; a later resubmitOrder call sees an
                    // unready client and builds a new one.
                    if (billingResponseCode != BillingClient.BillingResponseCode.OK) {
                        BlackLog.showLogE(LOG_TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                        return;
                    }

                    BlackLog.showLogD(LOG_TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);

                    // Both queries are issued from the setup callback, where the client has just
                    // reported OK, meeting querySubsPurchases's need for a ready client.
                    queryUnConsumePurchases(ctx);

                    querySubsPurchases(ctx);
                }
            });

        } catch (Exception e) {
            // A failure here is only logged; if it happens after the builder returns,
            // billingClient stays assigned but unconnected.
            e.printStackTrace();
            BlackLog.showLogE("exception when setup");
        }
    }
}
