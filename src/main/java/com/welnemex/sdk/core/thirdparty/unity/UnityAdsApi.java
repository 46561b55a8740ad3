/*
 * Drives Unity Ads through static UnityAds calls and holds one pending show callback, which the
 * finish listener registered by start reads and clears. The expected order is start with an
 * activity, load a placement, check isReady, then show. show refuses when no ad is ready, and a
 * finish reaches a callback only through the listener that start registered. Each public method
 * first checks that the Unity Ads classes load.
 */
package com.welnemex.sdk.core.thirdparty.unity;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Unity Ads rewarded video. Unity Ads starts with an activity, so the app's start only checks
 * that the SDK is there and the first start call (AdsControl) initialises it with the game's id.
 * The end of a shown ad goes to the callback of that show: onSuccess with the placement when it
 * was watched to the end, onCancel when it was skipped, onError when it failed.
 */
public class UnityAdsApi extends BaseThirdPartyApi {

    public static final String TAG = "UnityAdsApi";
    /**
     * Code of the error a failed show reports.
     */
    private static final int ERR_STATE_ADS = -1022;

    private static UnityAdsApi instance;
    /**
     * Callback of the ad on screen, replaced by each show and cleared on finish.
     */
    private ISDK.Callback<String> showCallback;

    private UnityAdsApi() {
    }

    public static UnityAdsApi getInstance() {
        if (instance == null) {
            synchronized (UnityAdsApi.class) {
                if (instance == null) {
                    instance = new UnityAdsApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            return super.isClassRun(caller, UnityAds.class, IUnityAdsListener.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    @Override
    public void init() {
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init() -> gameId:" + GameConfig.getUnityAdsGameId() + ", starts with the first ad request");
    }

    /** Initialises Unity Ads with the game's id; true only when this call started it. */
    public boolean start(Activity activity) {
        // A call made after Unity Ads is up does nothing and returns false, so only the first call
        // registers the finish listener.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]) || UnityAds.isInitialized()) {
            return false;
        }
        String gameId = GameConfig.getUnityAdsGameId();
        BlackLog.showLogD(TAG, "start() -> gameId:" + gameId);
        UnityAds.initialize(activity, gameId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                BlackLog.showLogD(TAG, "onUnityAdsFinish -> " + placementId + " " + result);
                ISDK.Callback<String> callback = showCallback;
                // Cleared before the callback runs, so a callback that shows another ad keeps its
                // new one.
                showCallback = null;
                if (callback == null) {
                    return;
                }
                if (result == UnityAds.FinishState.COMPLETED) {
                    callback.onSuccess(placementId);
                } else if (result == UnityAds.FinishState.SKIPPED) {
                    callback.onCancel();
                } else {
                    callback.onError(new ErrorInfo(ERR_STATE_ADS, "Unity Ads could not show " + placementId));
                }
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        // The check comes first, so UnityAds.isReady is never reached in a build without the SDK.
        return isClassRun(Thread.currentThread().getStackTrace()[2]) && UnityAds.isReady(placementId);
    }

    /** Asks Unity Ads for an ad of the placement; false when the SDK is missing. */
    public boolean load(String placementId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }
        UnityAds.load(placementId);
        return true;
    }

    /** Shows the placement's ready ad; false, and no callback, when none is ready. */
    public boolean show(Activity activity, String placementId, ISDK.Callback<String> callback) {
        // Reached through isReady, so the caller that isClassRun records is show itself, not
        // show's caller.
        if (!isReady(placementId)) {
            return false;
        }
        // Set before UnityAds.show so the finish listener finds it.
        showCallback = callback;
        UnityAds.show(activity, placementId);
        return true;
    }
}
