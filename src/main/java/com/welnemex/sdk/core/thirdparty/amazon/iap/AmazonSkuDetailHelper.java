/*
 * Fetches Amazon in-app product details for a list of SKUs and returns them either as Product
 * objects or as JSON strings keyed by SKU. Both public entry points store their callback and pass
 * into one routine. That routine removes duplicate SKUs, registers a response listener with
 * RequestManager under logTag, and sends one product-data request per SKU. The listener collects
 * every product returned and counts responses down. Once all responses have arrived, it builds the
 * result map and reports success or error, and the listener is then unregistered.
 */
package com.welnemex.sdk.core.thirdparty.amazon.iap;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.amazon.extra.ProductDataListener;
import com.welnemex.sdk.core.thirdparty.amazon.extra.RequestManager;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;

/**
 * 查询商品信息接口
 */
public class AmazonSkuDetailHelper {

    /**
     * Used both as the log tag and as the key under which the response listener is registered with
     * and unregistered from RequestManager.
     */
    private final String logTag = "AZSkuDetailHelper";

    /**
     * Only one callback of each kind is held per helper, so starting a second load of the same
     * kind replaces the callback the first load will report to.
     */
    private ISDK.Callback<HashMap<String, Product>> productCallback = null;
    private ISDK.Callback<HashMap<String, String>> jsonCallback = null;

    /**
     * Reports to the Product callback, if any, and then drops the listener so later product
     * responses are not routed here.
     */
    private void notifyProductSuccess(HashMap<String, Product> map) {
        BlackLog.showLogD(logTag, "onSuccessWithSkuProduct() Map:" + (null != map ? map.size() + "" : "null"));
        if (null != productCallback)
            productCallback.onSuccess(map);
        RequestManager.getInstance().unregister(logTag);
    }

    /**
     * 请求商品信息
     */
    public void loadProducts(Context context, final String[] skus, ISDK.Callback<HashMap<String, Product>> callback) {
        this.productCallback = callback;
        fetchProducts(context, Arrays.asList(skus), false);
    }

    /**
     * 请求商品信息（JSON 格式）
     */
    public void loadProductsJson(Context context, final List<String> skus, ISDK.Callback<HashMap<String, String>> callback) {
        this.jsonCallback = callback;
        fetchProducts(context, skus, true);
    }

    private void fetchProducts(Context context, final List<String> skus, final boolean withJson) {
        // A null context, a null list or an empty list fails at once with state 0, and no listener
        // is registered and no request is sent.
        if (null == context || null == skus || skus.size() <= 0) {
            notifyError(new ErrorInfo(0, "loadSplitAsync parameter error"), withJson);
            return;
        }
        // The TreeSet removes duplicates and sorts the SKUs, so ["b","a","b"] becomes ["a","b"]:
        // two requests are sent and two responses are awaited.
        final List<String> skuList = new ArrayList<>(new TreeSet<>(skus));
        // Accumulates products across every per-SKU response until the last one arrives.
        final List<Product> skuProductAllList = Collections.synchronizedList(new ArrayList<Product>());

        RequestManager.getInstance().register(logTag, new ProductDataListener() {

            // number of per-sku requests still awaiting a response
            private int remaining = skuList.size();

            // Runs once per response whatever its status, so failed requests still count down.
            // With two SKUs, the first call leaves remaining at 1 and returns, and the second
            // reaches 0 and builds the result.
            private void checkDone() {
                if (--remaining > 0) {
                    return;
                }
                final int skuAllSize = skuProductAllList.size();
                // Success is reported only if at least one product came back; if every request
                // failed or returned nothing, the whole load ends in an error.
                if (skuAllSize <= 0) {
                    notifyError(new ErrorInfo(0, "SkuMapSize <= 0"), withJson);
                } else {
                    if (withJson) {
                        HashMap<String, String> skuJsonMap = new HashMap<>();
                        // Walks the SKUs in sorted order and takes the first collected product
                        // whose SKU matches. SKUs with no product are simply absent from the map.
                        for (String sku : skuList) {
                            for (Product product : skuProductAllList) {
                                if (sku.equals(product.getSku())) {
                                    try {
                                        // If toJSON throws, this SKU is left out of the map, but
                                        // its product is still removed from the list below.
                                        skuJsonMap.put(sku, product.toJSON().toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The break right after the removal ends the for-each before
                                    // its iterator moves again, and removing matched products
                                    // shortens the scan for later SKUs.
                                    skuProductAllList.remove(product);
                                    break;
                                }
                            }
                        }
                        notifyJsonSuccess(skuJsonMap);
                    } else {
                        HashMap<String, Product> skuProductMap = new HashMap<>();
                        for (String sku : skuList) {
                            for (Product product : skuProductAllList) {
                                if (sku.equals(product.getSku())) {
                                    skuProductMap.put(sku, product);
                                    skuProductAllList.remove(product);
                                    break;
                                }
                            }
                        }
                        notifyProductSuccess(skuProductMap);
                    }
                }
            }

            @Override
            public void onProductDataResponse(final ProductDataResponse response) {
                // The request id and status are used only for logging; responses are not matched
                // to particular SKUs.
                final String requestId = response.getRequestId().toString();
                final ProductDataResponse.RequestStatus status = response.getRequestStatus();
                BlackLog.showLogD(logTag, "onPurchaseResponse -> requestId: " + requestId + " status:" + status);
                switch (status) {
                    case SUCCESSFUL:
                        // Every product in a successful response is collected, whatever its key;
                        // an empty or null map adds nothing but still counts as a response.
                        Map<String, Product> productMap = response.getProductData();
                        if (null != productMap && productMap.size() > 0) {
                            Product product;
                            for (String key : productMap.keySet()) {
                                product = productMap.get(key);
                                skuProductAllList.add(product);
                            }
                        }
                        break;
                    // Any status other than SUCCESSFUL contributes no products and is only logged
                    // before the count-down.
                    default:
                        BlackLog.showLogE(logTag, "onPurchaseResponse: failed so remove purchase request from local storage");
                }
                checkDone();
            }
        });

        Set<String> requestSet;
        // Each SKU goes out in its own single-element request, which is why remaining starts at
        // the number of distinct SKUs.
        for (String sku : skuList) {
            requestSet = new HashSet<>();
            requestSet.add(sku);
            BlackLog.showLogD(logTag, "loadSplitAsync -> sku:" + sku);
            PurchasingService.getProductData(requestSet);
        }
    }

    private void notifyJsonSuccess(HashMap<String, String> skuMap) {
        BlackLog.showLogD(logTag, "onSuccessWithJson() Map:" + (null != skuMap ? skuMap.size() + "" : "null"));
        if (null != jsonCallback)
            jsonCallback.onSuccess(skuMap);
        RequestManager.getInstance().unregister(logTag);
    }

    /**
     * Routes the error to the JSON or Product callback according to which entry point started the
     * load, logs even a null error, and unregisters the listener.
     */
    private void notifyError(ErrorInfo error, boolean withJson) {
        if (null != error) {
            BlackLog.showLogE(logTag, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
        } else {
            BlackLog.showLogE(logTag, "onError() error:null");
        }
        if (withJson) {
            if (null != jsonCallback)
                jsonCallback.onError(error);
        } else {
            if (null != productCallback)
                productCallback.onError(error);
        }
        RequestManager.getInstance().unregister(logTag);
    }

    private void notifyCancel(boolean withJson) {
        BlackLog.showLogW(logTag, "onCancel() called in thread " + Thread.currentThread().getId());
        if (withJson) {
            if (null != jsonCallback)
                jsonCallback.onCancel();
        } else {
            if (null != productCallback)
                productCallback.onCancel();
        }
        RequestManager.getInstance().unregister(logTag);
    }

}
