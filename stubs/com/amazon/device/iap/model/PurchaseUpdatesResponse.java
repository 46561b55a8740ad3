// Stand-in for the Amazon In-App Purchasing API's PurchaseUpdatesResponse: the user's receipts
// that are not fulfilled yet, all in one response (there is never more to fetch).
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {

    /**
     * Amazon also has FAILED and NOT_SUPPORTED, and a request id; this response has neither.
     */
    public enum RequestStatus {
        SUCCESSFUL
    }

    private final RequestStatus requestStatus;
    private final UserData userData;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestStatus requestStatus, UserData userData, List<Receipt> receipts) {
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return false;
    }
}
