/*
 * Holds the callback interfaces that the HMS in-app payment helpers use to report their results.
 */
package com.welnemex.sdk.core.thirdparty.hms.iab;

/**
 * Callback types of the HMS in-app payment helpers.
 */
public class IabCallbacks {

    private IabCallbacks() {
    }

    /**
     * A yes/no answer, e.g. whether the HMS payment environment is ready to buy.
     */
    public interface BooleanCallback {
        void results(boolean result);
    }
}
