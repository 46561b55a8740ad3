/*
 * Turns a raw Play Billing response code into one call on a handler object. The caller subclasses
 * the handler anonymously at each billing step. The static entry point builds the flow text once,
 * logs it at a level that fits the outcome (debug, warning or error), and then calls exactly one
 * handler method.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import com.android.billingclient.api.BillingClient;
import com.black.tools.log.BlackLog;

/**
 * Sends a Play Billing response code to one handler method: OK to callOK, USER_CANCELED to
 * callUSER_CANCELED (which, unless overridden, is handled like any other failure) and every other
 * code to setDefaultResponse. Each method gets the same flow text naming the place and the code,
 * e.g. "GPInAppHelper launchOrder.launchBillingFlow -> ITEM_ALREADY_OWNED(7)".
 */
abstract class BillingResponseHandler {

    /**
     * Example: tag "GPSubscriptionBuyer", function "launchBillingFlow" and code 1 give
     * "GPSubscriptionBuyer launchBillingFlow -> USER_CANCELED(1)", logged as a warning and passed
     * to callUSER_CANCELED. Code 99 gives "... -> UNKNOWN(99)" and goes to setDefaultResponse.
     */
    static void runBillingResponseCode(String tag, String function, int responseCode, BillingResponseHandler handler) {
        String serialFlow = tag + " " + function + " -> " + codeName(responseCode) + "(" + responseCode + ")";
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                BlackLog.showLogD(tag, serialFlow);
                handler.callOK(serialFlow);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                BlackLog.showLogW(tag, serialFlow);
                handler.callUSER_CANCELED(serialFlow);
                break;
            default:
                BlackLog.showLogE(tag, serialFlow);
                handler.setDefaultResponse(serialFlow);
                break;
        }
    }

    /**
     * Called only for OK, after a debug log.
     */
    abstract void callOK(String serialFlow);

    /**
     * SubscriptionBuyer overrides this where a user cancel must reach the caller as a cancel
     * rather than an error.
     */
    void callUSER_CANCELED(String serialFlow) {
        setDefaultResponse(serialFlow);
    }

    /**
     * Receives every code other than OK and USER_CANCELED, and also USER_CANCELED when
     * callUSER_CANCELED is not overridden.
     */
    abstract void setDefaultResponse(String serialFlow);

    /** The Play Billing names of the response codes, for the log and the error message. */
    private static String codeName(int responseCode) {
        // A code missing from this table, such as 9, still shows its number in the flow text,
        // after the name UNKNOWN.
        switch (responseCode) {
            case -3: return "SERVICE_TIMEOUT";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case -1: return "SERVICE_DISCONNECTED";
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            case 12: return "NETWORK_ERROR";
            default: return "UNKNOWN";
        }
    }
}
