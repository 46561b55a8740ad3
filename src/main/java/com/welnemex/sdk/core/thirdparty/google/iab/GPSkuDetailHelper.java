/*
 * Loads Google Play product details for a list of product ids and hands them to the caller's
 * callback. It uses either the newer ProductDetails query or the older SkuDetails query. Each
 * public entry stores its callback in a field, deduplicates and sorts the ids, takes the billing
 * client held by OrderMissedRemedialer and issues one asynchronous query. When that query answers,
 * the results are grouped by id, the map is stored in GoogleProductInfo and it is passed on
 * through the matching success helper. The JSON entry chooses the query by asking the client
 * whether the ProductDetails feature is supported and returns each product as a JSON string, while
 * failures and empty results go through notifyError, which picks callbacks by the needJson flag.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.black.tools.log.BlackLog;
import com.google.gson.Gson;
import com.welnemex.sdk.core.data.info.GoogleProductInfo;
import com.welnemex.sdk.core.data.info.ProductInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 *
 * 加载商品信息
 * 1. 实现了 ProductDetails 和 SkuDetails 两种加载商品信息的方法, 需要分别使用对应的回调来接收商品信息对象.
 *
 */
public class GPSkuDetailHelper {

    private final String tag = "GPSkuDetailHelper";

    /**
     * Receives results of loadProductDetails; it is overwritten on every call and read only when
     * results arrive, so with overlapping loads only the latest caller is notified.
     */
    private ISDK.Callback<HashMap<String, ProductDetails>> productDetailsCallback = null;

    /**
     * Set by loadSkuDetailsForOldVersion; notifyError with needJson false also reaches it,
     * alongside productDetailsCallback.
     */
    private ISDK.Callback<HashMap<String, SkuDetails>> skuDetailsCallback = null;

    /**
     * Set by loadProductDetailsAsJson; both query paths report to it when needJson is true.
     */
    private ISDK.Callback<HashMap<String, String>> jsonCallback = null;

    /**
     * Reassigned from OrderMissedRemedialer before each query; querySkuDetails,
     * queryProductDetails and the feature check all read this field, so it must be assigned before
     * they run.
     */
    private BillingClient billingClient;

    //------------------------------------------------------使用 SkuDetailsServer 加载商品信息----------------------

    public void loadSkuDetailsForOldVersion(Context context, String[] skus, String skuType, ISDK.Callback<HashMap<String, SkuDetails>> callback) {
        // Stored before the load starts, because results arrive later through the field rather
        // than through the argument.
        this.skuDetailsCallback = callback;

        List<String> skuList = Arrays.asList(skus);
        // needJson false sends success to onSuccessWithSkuDetailForOldVersion and errors to the
        // non-JSON callbacks.
        loadSplitAsyncForOldVersion(context, skuList, skuType, false);
    }

    private void loadSplitAsyncForOldVersion(final Context context , List<String> skusList, String skuType, boolean needJson) {
        // A null context, a null list or an empty list ends the load at once with an error of
        // state 0, and no query is sent.
        if (context == null || skusList == null || skusList.size() <= 0){
            notifyError(new ErrorInfo(0, "loadSplitAsyncForOldVersion parameter error"), needJson);
            return;
        }

        // TreeSet removes duplicates and sorts the ids, e.g. [b, a, b] becomes [a, b]; results are
        // matched to ids in this order.
        List<String> _ListNoDup = new ArrayList<>(new TreeSet<String>(skusList));
        billingClient = OrderMissedRemedialer.getInstance().getBillingClient();
        if (billingClient == null || billingClient.isReady() == true){
            OrderMissedRemedialer.getInstance().reConnect(context);
        }

        // Synchronized because the billing listener may add to it from another thread; matched
        // entries are removed from it while the map is built.
        final List<SkuDetails> skuDetailsAllList = Collections.synchronizedList(new ArrayList<SkuDetails>());
        ISDK.Callback<List<SkuDetails>> _Callback = new ISDK.Callback<List<com.android.billingclient.api.SkuDetails>>() {
            // Runs once per query answer, whether that answer succeeded, was cancelled or failed.
            // An empty list is reported as an error. Otherwise each requested id is paired with
            // the first detail object whose getSku matches, and ids with no match are simply
            // absent from the map.
            private void finishLoad() {
                //汇总
                if (skuDetailsAllList.size() > 0) {
                    if (needJson){
                        HashMap<String, String> productMap = new HashMap<>();
                        HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
                        for (String sku: _ListNoDup) {
                            for (SkuDetails skuDetails: skuDetailsAllList){
                                if (sku.equals(skuDetails.getSku())) {
                                    skuDetailsMap.put(sku, skuDetails);
                                    try {
                                        JSONObject obj = new JSONObject(skuDetails.getOriginalJson());
                                        BlackLog.showLogD(tag, "product:" + obj.toString());
                                        if (obj.has("price_currency_code") && obj.has("price")){
                                            String currencyCode = obj.getString("price_currency_code");
                                            String price = obj.getString("price");
                                            // Only TWD prices that start with $ are rewritten,
                                            // e.g. price "$30" becomes "NT$30", and the modified
                                            // JSON is stored instead of the original.
                                            if (currencyCode.equals("TWD") && price.startsWith("$")){
                                                obj.put("price", "NT" + price);
                                                productMap.put(sku, obj.toString());
                                                // Each remove is followed at once by break, so the
                                                // for-each loop never advances over the changed
                                                // list.
                                                skuDetailsAllList.remove(skuDetails);
                                                break;
                                            }
                                        }

                                        // Any other currency, or JSON lacking price or
                                        // price_currency_code, keeps the original JSON string
                                        // unchanged.
                                        productMap.put(sku, skuDetails.getOriginalJson());
                                        skuDetailsAllList.remove(skuDetails);
                                        break;

                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // Reached only when building or reading the JSONObject throws;
                                    // the original JSON is stored so the id still appears in the
                                    // result.
                                    productMap.put(sku, skuDetails.getOriginalJson());
                                    skuDetailsAllList.remove(skuDetails);
                                    break;
                                }
                            }
                        }
                        // The SkuDetails objects are stored in GoogleProductInfo in the JSON path
                        // too, so they stay available behind the strings handed to the caller.
                        GoogleProductInfo.getInstance().setSkuDetailMap(skuDetailsMap);

                        onSuccessWithJson2(productMap);

                    } else {
                        HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
                        for (String sku: _ListNoDup) {
                            for (SkuDetails skuDetails: skuDetailsAllList){
                                if (sku.equals(skuDetails.getSku())) {
                                    skuDetailsMap.put(sku, skuDetails);
                                    skuDetailsAllList.remove(skuDetails);
                                    break;
                                }
                            }
                        }
                        GoogleProductInfo.getInstance().setSkuDetailMap(skuDetailsMap);
                        onSuccessWithSkuDetailForOldVersion(skuDetailsMap);
                    }

                } else {
                    notifyError(new ErrorInfo(0, "load product detail fail"), needJson);
                }
            }

            @Override
            public void onSuccess(List<SkuDetails> result) {
                // A null or empty result adds nothing, and finishLoad then treats that as a
                // failure.
                if (result != null && result.size() > 0){
                    skuDetailsAllList.addAll(result);
                }

                finishLoad();
            }

            @Override
            public void onCancel() {
                // Cancel and error both end in finishLoad; with nothing collected it reports "load
                // product detail fail" rather than the original error.
                finishLoad();
            }

            @Override
            public void onError(ErrorInfo error) {
                finishLoad();
            }
        };

        BlackLog.showLogD(tag, "loadSplitAsyncForOldVersion -> skus sku:" + _ListNoDup.size());
        List<String> skuStringList = new ArrayList<>();
        for (String sku : _ListNoDup) {
            skuStringList.add(sku);
            BlackLog.showLogD(tag, "loadSplitAsyncForOldVersion -> skus sku:" + sku);
        }

        // A null or empty skuType falls back to INAPP, and all ids go into a single query.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuStringList).setType(TextUtils.isEmpty(skuType) ? BillingClient.SkuType.INAPP : skuType).build();
        querySkuDetails(params, _Callback);
    }


    //------------------------------------------------------使用 ProductDetailsServer 加载商品信息----------------------

    public void loadProductDetails(Context context, String[] skus, String skuType, ISDK.Callback<HashMap<String, ProductDetails>> callback) {
        // Stored first, for the same reason as in loadSkuDetailsForOldVersion: the result is
        // delivered through the field.
        this.productDetailsCallback = callback;

        List<String> skuList = Arrays.asList(skus);
        loadProductDetailsSplit(context, skuList, skuType, false);
    }

    public void loadProductDetailsAsJson(Context context, List<String> skusList, String skuType, ISDK.Callback<HashMap<String, String>> callback) {
        this.jsonCallback = callback;

        // Fetched here because isProductDetailsSupported reads the field before either load path
        // reassigns it.
        billingClient = OrderMissedRemedialer.getInstance().getBillingClient();
        if (billingClient == null || billingClient.isReady() == false){
            // When the client is missing or not ready, OrderMissedRemedialer.resubmitOrder is
            // called with the context before the feature check.
            OrderMissedRemedialer.getInstance().resubmitOrder(context);
        }

        // 判断设备是否支持 ProductDetails 即商品详情相关 API.
        if (isProductDetailsSupported()) {
            loadProductDetailsSplit(context, skusList, skuType, true);
        } else {
            loadSplitAsyncForOldVersion(context, skusList, skuType, true);
        }
    }

    /**
     * Builds a client with pending purchases enabled, whose purchase listener only logs the
     * response code.
     */
    private BillingClient createBillingClient(Context context) {
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        BlackLog.showLogE(tag, "loadSkuDetailsAsync -> onPurchasesUpdated ResponseCode: " + billingResult.getResponseCode());
                    }
                }).build();
    }

    // 启动连接
    private void startBillingConnection(Context context, ISDK.Callback<Void> callback) {
        // Creates a client only when none is set; a client that is already ready reports success
        // at once without reconnecting.
        if (billingClient == null) {
            billingClient = createBillingClient(context);
        }
        if (billingClient.isReady()) {
            callback.onSuccess(null);
            return;
        }

        final ISDK.Callback<Void> _Callback = callback;
        // The outcome arrives asynchronously: a disconnect reports onCancel, and a finished setup
        // passes its response code to BillingResponseHandler, where callOK leads to onSuccess and
        // setDefaultResponse to onError carrying that code as state.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                BlackLog.showLogD(tag, "startConnection -> onBillingServiceDisconnected ");
                _Callback.onCancel();
            }

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                BlackLog.showLogD(tag, "startConnection -> onBillingServiceDisconnected :" + responseCode);
                BillingResponseHandler.runBillingResponseCode(tag, "launchBillingClient.onBillingSetupFinished", responseCode, new BillingResponseHandler() {
                    @Override
                    void setDefaultResponse(String msg) {
                        _Callback.onError(new ErrorInfo(responseCode, msg));
                    }

                    @Override
                    void callOK(String msg) {
                        BlackLog.showLogD(tag, "startConnection -> onBillingSetupFinished billingResponseCode: " + responseCode);
                        _Callback.onSuccess(null);
                    }
                });
            }
        });


    }

    /**
     * Sends one asynchronous query and turns its answer into one callback. OK with a non-empty
     * list becomes onSuccess. OK with an empty list, or any non-OK code, becomes onError with
     * state 0, so the billing response code is not passed on.
     */
    private void queryProductDetails(QueryProductDetailsParams params, ISDK.Callback<List<ProductDetails>> callback) {
        final ISDK.Callback<List<ProductDetails>> _Callback = callback;
        BlackLog.showLogD(tag, "querySkuAsync -> params getSkuType:" + params.toString());
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BlackLog.showLogI(tag, "querySkuAsync -> load response success");
                    //查询结果
                    if (productDetailsList.size() <= 0) {
                        BlackLog.showLogE(tag, "querySkuAsync -> skuDetailsList is null");
                        _Callback.onError(new ErrorInfo(0, "skuDetailsList is null"));
                    } else {
                        BlackLog.showLogE(tag, "querySkuAsync -> productDetailsList ->" + productDetailsList.get(0).toString());
                        _Callback.onSuccess(productDetailsList);
                    }
                } else {
                    BlackLog.showLogE(tag, "querySkuAsync -> load response fail!");
                    _Callback.onError(new ErrorInfo(0, "querySkuAsync response fail"));
                }
            }
        });



    }

    /**
     * Follows the same flow as loadSplitAsyncForOldVersion, with ProductDetails matched by
     * getProductId instead of SkuDetails matched by getSku.
     */
    private void loadProductDetailsSplit(final Context context , List<String> skusList, String skuType, final boolean needJson) {
        // Empty or null input ends here with an error routed by needJson, before any client
        // access.
        if (context == null || skusList == null || skusList.size() <= 0){
            notifyError(new ErrorInfo(0, "loadSplitAsync parameter error"), needJson);
            return;
        }

        List<String> _ListNoDup = new ArrayList<>(new TreeSet<String>(skusList));
        billingClient = OrderMissedRemedialer.getInstance().getBillingClient();
        if (billingClient == null || billingClient.isReady() == true){
            OrderMissedRemedialer.getInstance().reConnect(context);
        }
        // Synchronized for the same reason as in the SkuDetails path: the listener thread adds to
        // it and finishLoad removes matched entries.
        final List<ProductDetails> skuDetailsAllList = Collections.synchronizedList(new ArrayList<ProductDetails>());
        ISDK.Callback<List<ProductDetails>> _Callback = new ISDK.Callback<List<ProductDetails>>() {
            // In the JSON branch each matched product becomes a ProductInfo, is serialized with
            // Gson and reparsed with JSONObject; if reparsing throws, the Gson string is stored as
            // it is.
            private void finishLoad() {
                BlackLog.showLogD(tag, "onAsyncFinish ->");
                //汇总
                if (skuDetailsAllList.size() > 0) {
                    if (needJson){
                        HashMap<String, String> productMap = new HashMap<>();
                        HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();
                        for (String sku: _ListNoDup) {
                            for (ProductDetails productDetails: skuDetailsAllList){

                                BlackLog.showLogD(tag, "querySkuAsync -> skuDetails:" + productDetails.toString());
                                if (sku.equals(productDetails.getProductId())) {
                                    skuDetailsMap.put(sku, productDetails);
                                    ProductInfo productInfo = toProductInfo(productDetails);
                                    String jsonStr = new Gson().toJson(productInfo);

                                    try {
                                        JSONObject obj = new JSONObject(jsonStr);
                                        productMap.put(sku, obj.toString());
                                        BlackLog.showLogD(tag, "product update:" + obj);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                        productMap.put(sku, jsonStr);
                                    }
                                    // The break right after remove keeps the for-each loop from
                                    // continuing over the modified list.
                                    skuDetailsAllList.remove(productDetails);
                                    break;
                                }
                            }
                        }
                        // The ProductDetails objects are kept in GoogleProductInfo alongside the
                        // JSON strings returned to the caller.
                        GoogleProductInfo.getInstance().setProductDetailMap(skuDetailsMap);

                        onSuccessWithJson2(productMap);

                    } else {
                        HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();
                        for (String sku: _ListNoDup) {
                            for (ProductDetails productDetails: skuDetailsAllList){

                                if (sku.equals(productDetails.getProductId())) {
                                    skuDetailsMap.put(sku, productDetails);
                                    skuDetailsAllList.remove(productDetails);
                                    break;
                                }
                            }
                        }
                        GoogleProductInfo.getInstance().setProductDetailMap(skuDetailsMap);
                        // This result reaches productDetailsCallback only.
                        onSuccessWithProductDetails(skuDetailsMap);
                    }

                } else {
                    notifyError(new ErrorInfo(0, "load product detail fail"), needJson);
                }
            }

            @Override
            public void onSuccess(List<ProductDetails> result) {
                if (result != null && result.size() > 0){
                    // A null or empty result adds nothing, so finishLoad reports a load failure.
                    skuDetailsAllList.addAll(result);
                }

                finishLoad();
            }

            @Override
            public void onCancel() {
                finishLoad();
            }

            @Override
            public void onError(ErrorInfo error) {
                finishLoad();
            }
        };

        BlackLog.showLogD(tag, "loadSplitAsync -> skus sku:" + _ListNoDup.size());
        List<QueryProductDetailsParams.Product> skuStringList = new ArrayList<>();
        for (String sku : _ListNoDup) {
            // Every product in the list gets the same type, INAPP when skuType is null or empty.
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(TextUtils.isEmpty(skuType) ? BillingClient.ProductType.INAPP : skuType).build();
            skuStringList.add(product);
            BlackLog.showLogD(tag, "loadSplitAsync -> skus sku:" + sku);
        }

        // All products go into one request, so finishLoad runs once per load.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuStringList).build();
        queryProductDetails(params, _Callback);
    }


    /**
     * Success helpers do nothing when their callback field is null, so the result is then only
     * logged.
     */
    private void onSuccessWithProductDetails(HashMap<String, ProductDetails> map){

        BlackLog.showLogD(tag, "onSuccessWithSkuDetail() Map:" + (map != null ? map.size() : "null"));

        if (productDetailsCallback != null){
            productDetailsCallback.onSuccess(map);
        }
    }

    private void onSuccessWithJson2(HashMap<String, String> map){

        BlackLog.showLogD(tag, "onSuccessWithJson() Map:" + (map != null ? map.size() : "null"));

        if (jsonCallback != null){
            jsonCallback.onSuccess(map);
        }
    }

    private void onSuccessWithSkuDetailForOldVersion(HashMap<String, SkuDetails> map){

        BlackLog.showLogD(tag, "onSuccessWithSkuDetailForOldVerson() Map:" + (map != null ? map.size() : "null"));

        if (skuDetailsCallback != null){
            skuDetailsCallback.onSuccess(map);
        }
    }

    /**
     * Mirrors queryProductDetails for SkuDetails. An OK answer with a null or empty list and any
     * non-OK code both become onError with state 0, and the debug message only goes to the log.
     */
    private void querySkuDetails(SkuDetailsParams params, ISDK.Callback<List<SkuDetails>> callback) {
        final ISDK.Callback<List<SkuDetails>> _Callback = callback;
        BlackLog.showLogD(tag, "loadSplitAsyncForOldVersion -> params getSkuType:" + params.getSkuType());
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BlackLog.showLogI(tag, "loadSplitAsyncForOldVersion -> load response success " + billingResult.getDebugMessage());

                    //查询结果
                    if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                        BlackLog.showLogE(tag, "loadSplitAsyncForOldVersion -> skuDetailsList is null");
                        _Callback.onError(new ErrorInfo(0, "skuDetailsList is null"));
                    } else {
                        _Callback.onSuccess(skuDetailsList);
                    }
                } else {
                    BlackLog.showLogE(tag, "loadSplitAsyncForOldVersion -> load response fail! " + billingResult.getDebugMessage());
                    _Callback.onError(new ErrorInfo(0, "loadSplitAsyncForOldVersion response fail"));
                }
            }
        });
    }

    /**
     * With needJson true only jsonCallback hears the error. Otherwise both productDetailsCallback
     * and skuDetailsCallback are told if set, so an error in one non-JSON load also reaches a
     * callback still stored from the other.
     */
    private void notifyError(ErrorInfo error, boolean needJson) {
        if (error != null) {
            BlackLog.showLogE(tag, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
        } else {
            BlackLog.showLogE(tag, "onError() error:null");
        }

        if (needJson){
            if (jsonCallback != null){
                jsonCallback.onError(error);
            }
        } else {
            if (productDetailsCallback != null){
                productDetailsCallback.onError(error);
            }

            if (skuDetailsCallback != null){
                skuDetailsCallback.onError(error);
            }
        }
    }

    /**
     * Routes a cancel by the same needJson rule as notifyError.
     */
    private void notifyCancel(boolean needJson) {
        BlackLog.showLogW(tag, "onCancel() called in thread " + Thread.currentThread().getId());

        if (needJson){
            if (jsonCallback != null){
                jsonCallback.onCancel();
            }
        } else {
            if (productDetailsCallback != null){
                productDetailsCallback.onCancel();
            }
            if (skuDetailsCallback != null){
                skuDetailsCallback.onCancel();
            }
        }

    }

    /**
     * Copies id, type, name, title and description, then prices from the one-time offer; a product
     * without a one-time offer, such as a subscription, keeps its price fields unset.
     */
    private ProductInfo toProductInfo(ProductDetails productDetails) {
        ProductInfo info = new ProductInfo();
        info.setProductId(productDetails.getProductId());
        info.setType(productDetails.getProductType());
        info.setName(productDetails.getName());
        info.setTitle(productDetails.getTitle());
        info.setDescription(productDetails.getDescription());


        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            info.setPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
            info.setPrice_amount_micros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
            info.setPrice_currency_code(oneTimePurchaseOfferDetails.getPriceCurrencyCode());

            // Same TWD rule as the SkuDetails path: formatted price "$30" is stored as "NT$30",
            // while price_amount_micros and the currency code stay as reported.
            if (oneTimePurchaseOfferDetails.getPriceCurrencyCode().equals("TWD") && oneTimePurchaseOfferDetails.getFormattedPrice().startsWith("$")) {
                info.setPrice("NT" + oneTimePurchaseOfferDetails.getFormattedPrice());
            }
        }
        return info;
    }

    /**
     * Reads the billingClient field, so that field must be assigned first; only OK counts as
     * supported, and every other code, listed or not, returns false.
     */
    private boolean isProductDetailsSupported(){
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        int responseCode = billingResult.getResponseCode();
        BlackLog.showLogE(tag, "isSupportProductDetails:" + responseCode + " msg:" + billingResult.getDebugMessage());
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return true;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            default:
                return false;
        }
    }


}
