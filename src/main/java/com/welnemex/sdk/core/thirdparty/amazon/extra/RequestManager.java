/*
 * Fans Amazon product data responses out to the listeners registered under tags, and forwards
 * purchase and update answers to the AmazonApi singleton.
 */
package com.welnemex.sdk.core.thirdparty.amazon.extra;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one listener the app registers with the Amazon PurchasingService. Product data responses
 * go to every ProductDataListener registered under a tag (a helper registers itself before it
 * sends requests and unregisters when done); purchase and purchase-update responses go to
 * AmazonApi.
 */
public class RequestManager implements PurchasingListener {

    private static RequestManager instance;

    /**
     * A ConcurrentHashMap, so register and unregister may run on other threads while a response is
     * being dispatched.
     */
    private final Map<String, ProductDataListener> productDataListeners = new ConcurrentHashMap<>();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * A second registration under the same tag replaces the first.
     */
    public void register(String tag, ProductDataListener listener) {
        productDataListeners.put(tag, listener);
    }

    public void unregister(String tag) {
        productDataListeners.remove(tag);
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        // A listener may unregister itself while it handles the response, so a copy is walked.
        for (ProductDataListener listener : new ArrayList<>(productDataListeners.values())) {
            listener.onProductDataResponse(response);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // AmazonApi answers only its one in-progress purchase; any other response is picked up
        // later by the purchase updates.
        AmazonApi.getInstance().onPurchaseResponse(response);
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        AmazonApi.getInstance().onPurchaseUpdatesResponse(response);
    }
}
