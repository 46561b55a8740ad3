package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;

/**
 * Rewarded ads. The ad networks the SDK can work with (Unity Ads, Audience Network) are only
 * initialised by their wrappers and offer no ad loading in this build, so no ad is ever ready:
 * both calls report the attempt and answer false, and the listener is never called.
 */
public class AdsControl {

    private static final String TAG = "AdsControl";
    private static final String ADS_SDK = "none";

    public static boolean initReady(Activity activity, ISDK.AdsListener listener) {
        BlackLog.showLogW(TAG, "initReady -> no rewarded ad network available");
        if (activity != null) {
            LogReportControl.reportAds(activity, "", ADS_SDK, "ready", 0);
        }
        return false;
    }

    public static boolean showAds(Activity activity) {
        BlackLog.showLogW(TAG, "showAds -> no rewarded ad ready");
        if (activity != null) {
            LogReportControl.reportAds(activity, "", ADS_SDK, "show", 0);
        }
        return false;
    }

    public static void onPause() {
        BlackLog.showLogD(TAG, "onPause");
    }

    public static void onResume() {
        BlackLog.showLogD(TAG, "onResume");
    }

    public static void onDestroy() {
        BlackLog.showLogD(TAG, "onDestroy");
    }
}
