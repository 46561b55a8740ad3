// Stand-in for the ONE store IAP SDK's PurchasesListener: the purchases not consumed yet.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases);
}
