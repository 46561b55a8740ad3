/*
 * Stores one SharedPreferences string per subscription order id, in the form
 * "purchaseState:autoRenewing", for example "1:true". isStateChangeOrder compares a purchase with
 * that string, and handleStateChangeOrder writes it once the server has accepted the order. handle
 * removes it after a refused send. Example: "1:true" is stored, the renewal is cancelled and the
 * purchase now gives "1:false", so it counts as changed until the new state is accepted and
 * stored.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.SharedPreferencesControl;

import org.json.JSONException;

/**
 * Remembers, per subscription order, the state the SDK server last accepted (purchase state and
 * auto-renewing). A purchase whose state differs from that (a new or renewed order, a cancelled
 * renewal) is a state change order that the server has yet to see.
 */
public class GoogleIabSubsHelper {

    private static final String TAG = "GPIabSubsHelper";
    private static final String KEY_PREFIX = "gp_subs_state_";

    private final Context context;

    public GoogleIabSubsHelper(Context context) {
        // Keeps only the application context, so a helper created with an activity does not hold
        // that activity.
        this.context = context.getApplicationContext();
    }

    /**
     * A subscription order the server did not take: its accepted state is forgotten, so the next
     * purchase query finds it changed and sends it again.
     */
    public void handle(String originalJson, String signature) {
        try {
            // Bad JSON is only logged, and then no key is removed, so such an order is not marked
            // for resending.
            Purchase purchase = new Purchase(originalJson, signature);
            SharedPreferencesControl.removeKey(context, key(purchase));
            BlackLog.showLogD(TAG, "handle -> resend later: " + purchase.getOrderId());
        } catch (JSONException e) {
            BlackLog.showLogE(TAG, "handle -> bad purchase json: " + e);
        }
    }

    /**
     * Only subscription products ("sub_") can be state change orders.
     */
    public boolean isStateChangeOrder(Purchase purchase) {
        if (!isSubscription(purchase)) {
            return false;
        }
        // A missing key reads as "", which never equals a state string, so an order the server has
        // never accepted always counts as changed.
        String accepted = SharedPreferencesControl.getString(context, key(purchase), "");
        return !state(purchase).equals(accepted);
    }

    /**
     * Called once the server accepted the order in its present state.
     */
    public void handleStateChangeOrder(Purchase purchase) {
        // Overwrites any earlier state for this order id.
        SharedPreferencesControl.putString(context, key(purchase), state(purchase));
        BlackLog.showLogD(TAG, "handleStateChangeOrder -> " + purchase.getOrderId() + " " + state(purchase));
    }

    private static String key(Purchase purchase) {
        // A renewal gets its own order id ("GPA.x..0", "GPA.x..1"), so it counts as a new order.
        return KEY_PREFIX + purchase.getOrderId();
    }

    private static String state(Purchase purchase) {
        // PurchaseState and the auto-renew flag together; a change in either one makes a new state
        // string.
        return purchase.getPurchaseState() + ":" + purchase.isAutoRenewing();
    }

    private static boolean isSubscription(Purchase purchase) {
        // Same "sub_" prefix rule as in GoogleIabConsumer; both must stay in step, or a product
        // could be consumed yet also tracked here.
        for (String product : purchase.getProducts()) {
            if (product != null && product.startsWith("sub_")) {
                return true;
            }
        }
        return false;
    }
}
