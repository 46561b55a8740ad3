/*
 * Starts Facebook Audience Network once, from init, if its classes load and Core already holds a
 * game activity.
 */
package com.welnemex.sdk.core.thirdparty.facebook.ads;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.facebook.ads.AudienceNetworkAds;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;

/**
 * Facebook Audience Network, started with the app. It needs the application context, which init
 * takes from the game activity that Core holds.
 */
public class AudienceNetworkApi extends BaseThirdPartyApi {

    public static final String TAG = "AudienceNetworkApi";

    private static AudienceNetworkApi instance;

    private AudienceNetworkApi() {
    }

    public static AudienceNetworkApi getInstance() {
        if (instance == null) {
            synchronized (AudienceNetworkApi.class) {
                if (instance == null) {
                    instance = new AudienceNetworkApi();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores the classes argument and checks only AudienceNetworkAds. Any load error is logged
     * and ends in false.
     */
    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            return super.isClassRun(caller, AudienceNetworkAds.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    @Override
    public void init() {
        // The base init runs even when the Audience Network library is missing.
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        Activity activity = Core.getGameActivity();
        // If Core has no game activity yet, init only logs and returns. Nothing here retries, so
        // the network stays unstarted until init is called again.
        if (activity == null) {
            BlackLog.showLogW(TAG, "init() -> no game activity yet, Audience Network not started");
            return;
        }
        BlackLog.showLogD(TAG, "init()");
        // Only the application context is passed, so the activity is not kept by the ads library.
        AudienceNetworkAds.initialize(activity.getApplicationContext());
    }
}
