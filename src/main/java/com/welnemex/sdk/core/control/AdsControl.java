/*
 * All state here is static and shared, and adsListener is the only field that changes. initReady
 * must run before showAds for the outcome callbacks to reach a listener. initReady also re-asks
 * for a load each time nothing is ready, so the game polls it until it returns true. Every step
 * sends one report row, and the show row reports only whether the ad started.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.unity.UnityAdsApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Rewarded ads through Unity Ads. initReady keeps the game's listener, starts Unity Ads on its
 * first call and answers whether a rewarded ad is ready, asking for one when it is not; showAds
 * shows the ready ad, and how it ended reaches the listener. Each step is reported to the server
 * (placement, sdk, state, status 1 or 0).
 */
public class AdsControl {

    private static final String TAG = "AdsControl";
    private static final String ADS_SDK = "unity";
    /** Unity Ads' rewarded video placement. */
    private static final String PLACEMENT_ID = "rewardedVideo";

    /**
     * Only the listener from the latest initReady call is kept. showAds outcomes go to it and are
     * dropped while it is null, e.g. when showAds runs before any initReady.
     */
    private static ISDK.AdsListener adsListener;

    public static boolean initReady(Activity activity, ISDK.AdsListener listener) {
        adsListener = listener;
        UnityAdsApi unity = UnityAdsApi.getInstance();
        // Only a true result from start is reported as init, so calls after the first send no init
        // row.
        if (unity.start(activity)) {
            report(activity, "init", true);
        }
        boolean ready = unity.isReady(PLACEMENT_ID);
        BlackLog.showLogD(TAG, "initReady -> " + ready);
        report(activity, "ready", ready);
        // When nothing is ready a load is requested and its boolean result reported, but the
        // caller still gets false and must call initReady again later to learn that the ad is
        // ready.
        if (!ready) {
            report(activity, "load", unity.load(PLACEMENT_ID));
        }
        return ready;
    }

    public static boolean showAds(final Activity activity) {
        boolean shown = UnityAdsApi.getInstance().show(activity, PLACEMENT_ID, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String placementId) {
                report(activity, "rewarded", true);
                if (adsListener != null) {
                    adsListener.onAdsRewarded();
                }
            }

            @Override
            public void onCancel() {
                report(activity, "skipped", false);
                if (adsListener != null) {
                    adsListener.onAdsSkipped();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                report(activity, "error", false);
                if (adsListener != null) {
                    adsListener.onAdsError(error);
                }
            }
        });
        BlackLog.showLogD(TAG, "showAds -> " + shown);
        // This row only says whether the ad started; how it ended is reported separately from the
        // callback above.
        report(activity, "show", shown);
        return shown;
    }

    private static void report(Activity activity, String state, boolean ok) {
        LogReportControl.reportAds(activity, PLACEMENT_ID, ADS_SDK, state, ok ? 1 : 0);
    }

    // Unity Ads follows the activity lifecycle by itself.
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
