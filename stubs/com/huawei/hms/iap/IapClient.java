// Stand-in for HMS In-App Purchases' IapClient: every request succeeds at once (environment ready,
// the test products found, order created, purchase consumed, no owned purchases). The created order's resolution is the
// cashier's result: ORDER_STATE_CANCEL, or ORDER_STATE_SUCCESS with the test purchase.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class IapClient {

    IapClient() {
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Always ready, where HMS fails with an IapApiException when no Huawei ID is signed in or
        // the area is not supported.
        return new IapTask<>(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (JSONObject product : Iap.testProducts(req.getProductIds())) {
            products.add(new ProductInfo(product));
        }
        return new IapTask<>(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashierResult = new Intent();
        String[] bought = Iap.takeTestPurchase(req.getProductId(), req.getDeveloperPayload());
        if (bought != null) {
            cashierResult.putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS);
            cashierResult.putExtra("inAppPurchaseData", bought[0]);
            cashierResult.putExtra("inAppDataSignature", bought[1]);
        } else {
            cashierResult.putExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL);
        }
        return new IapTask<>(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, cashierResult)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        // The request's token is never read, so consumption succeeds for any token.
        return new IapTask<>(new ConsumeOwnedPurchaseResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Always empty, whatever the price type, where HMS lists the account's owned purchases.
        return new IapTask<>(new OwnedPurchasesResult());
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}
