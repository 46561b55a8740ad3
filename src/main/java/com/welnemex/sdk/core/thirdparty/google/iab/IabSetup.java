/*
 * Runs Google in-app billing set-up each time it is called with an activity on the "google" market
 * channel, when the Google classes are present. The purchases-updated receiver is registered at
 * most once per process, on the application context. The resubmission of paid but undelivered
 * orders runs on every call.
 */
package com.welnemex.sdk.core.thirdparty.google.iab;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;

/**
 * Google in-app billing set-up once a role has entered the game: listens for the Play Store's
 * purchases-updated broadcast (registered once per process) and resubmits purchases that were paid
 * but not yet delivered. Only the "google" market channel uses Play billing.
 */
public class IabSetup {

    private static final String TAG = "GPIabSetup";
    /**
     * Set only after registerReceiver returns without an exception, so a failed registration is
     * tried again on the next setup call; never reset.
     */
    private static boolean receiverRegistered = false;

    private IabSetup() {
    }

    public static void setup(Activity activity) {
        // A null activity or any other market channel returns without touching billing.
        if (activity == null || !"google".equals(SdkConfig.marketChannel)) {
            return;
        }
        // getStackTrace()[2] is the caller of this method, as in the wrappers.
        if (!GoogleApi.getInstance().isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (!receiverRegistered) {
            try {
                // Registered on the application context, so it outlives the activity.
                GoogleApi.getInstance().registerReceiver(activity.getApplicationContext());
                // Not synchronized, so two setup calls on different threads could both register;
                // setup is expected on one thread.
                receiverRegistered = true;
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "registerReceiver -> " + e);
            }
        }
        // Runs on every call, not only the first, so each setup retries delivery of stored
        // purchases.
        OrderMissedRemedialer.getInstance().resubmitOrder(activity.getApplicationContext());
    }
}
