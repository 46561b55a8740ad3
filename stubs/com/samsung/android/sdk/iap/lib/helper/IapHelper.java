// Stand-in for the Samsung IAP library's IapHelper. No Galaxy Store is behind it: product queries
// answer only the products a test put in with setTestProducts (none by default), or the store error
// a test set with setTestProductsError; nothing is owned, consumption succeeds, and a payment ends
// cancelled unless a test set a purchase of that item with setTestPurchase. Listeners are called on
// the main looper.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IapHelper {
    private static final int ERROR_NONE = 0;
    private static final int PAYMENT_CANCELED = 1;

    private static IapHelper instance;
    private static final List<String> testProducts = new ArrayList<>();
    private static String testPurchase;
    private static ErrorVo testProductsError;

    /**
     * Test hook: the products that queries answer with, one JSON object each, e.g.
     * {"itemId":"gem_1","itemName":"Gems","itemDesc":"","itemPrice":0.99,
     * "itemPriceString":"$0.99","currencyCode":"USD","isConsumable":true}.
     */
    public static synchronized void setTestProducts(String... productJsons) {
        testProducts.clear();
        testProducts.addAll(Arrays.asList(productJsons));
    }

    /** Test hook: the next product query ends with this store error and no products; it is used once. */
    public static synchronized void setTestProductsError(int errorCode, String errorText) {
        testProductsError = new ErrorVo(errorCode, errorText);
    }

    private static synchronized ErrorVo takeTestProductsError() {
        ErrorVo error = testProductsError;
        testProductsError = null;
        return error;
    }

    /**
     * Test hook: the purchase JSON (e.g. {"itemId":"gem_1","purchaseId":"p1","orderId":"o1"}) that
     * the next payment of that item ends with; it is used once. Null (the default) makes every
     * payment end cancelled.
     */
    public static synchronized void setTestPurchase(String purchaseJson) {
        testPurchase = purchaseJson;
    }

    private static synchronized PurchaseVo takeTestPurchase(String itemId, String passThroughParam) {
        if (testPurchase == null) {
            return null;
        }
        try {
            JSONObject purchase = new JSONObject(testPurchase);
            if (!purchase.optString("itemId").equals(itemId)) {
                return null;
            }
            if (passThroughParam != null && !purchase.has("passThroughParam")) {
                purchase.put("passThroughParam", passThroughParam);
            }
            testPurchase = null;
            return new PurchaseVo(purchase.toString());
        } catch (JSONException e) {
            throw new IllegalStateException("bad test purchase JSON: " + testPurchase, e);
        }
    }

    private static synchronized ArrayList<ProductVo> testProducts(List<String> itemIds) {
        ArrayList<ProductVo> found = new ArrayList<>();
        for (String json : testProducts) {
            ProductVo product = new ProductVo(json);
            if (itemIds.isEmpty() || itemIds.contains(product.getItemId())) {
                found.add(product);
            }
        }
        return found;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        operationMode = mode;
    }

    public void startPayment(String itemId, String passThroughParam, final OnPaymentListener listener) {
        final PurchaseVo purchase = takeTestPurchase(itemId, passThroughParam);
        final ErrorVo error = purchase != null ? new ErrorVo(ERROR_NONE, "") : new ErrorVo(PAYMENT_CANCELED, "Payment canceled");
        post(() -> listener.onPayment(error, purchase));
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        post(() -> listener.onGetOwnedProducts(new ErrorVo(ERROR_NONE, ""), new ArrayList<OwnedProductVo>()));
    }

    /** Item ids are comma separated; an empty list asks for every product. */
    public void getProductsDetails(String productIds, final OnGetProductsDetailsListener listener) {
        List<String> itemIds = new ArrayList<>();
        for (String id : productIds.split(",")) {
            if (!id.trim().isEmpty()) {
                itemIds.add(id.trim());
            }
        }
        final ErrorVo error = takeTestProductsError();
        final ArrayList<ProductVo> products = error == null ? testProducts(itemIds) : new ArrayList<ProductVo>();
        post(() -> listener.onGetProducts(error == null ? new ErrorVo(ERROR_NONE, "") : error, products));
    }

    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        post(() -> listener.onConsumePurchasedItems(new ErrorVo(ERROR_NONE, ""), new ArrayList<ConsumeVo>()));
    }
}
