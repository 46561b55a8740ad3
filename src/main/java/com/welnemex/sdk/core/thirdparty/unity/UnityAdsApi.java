package com.welnemex.sdk.core.thirdparty.unity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;

/**
 * Unity Ads. The app is built without the Unity Ads SDK: isClassRun probes its entry class by
 * name, finds none, and init does nothing.
 */
public class UnityAdsApi extends BaseThirdPartyApi {

    public static final String TAG = "UnityAdsApi";
    private static final String SDK_CLASS = "com.unity3d.ads.UnityAds";

    private static UnityAdsApi instance;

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
        return super.isClassRun(caller, SDK_CLASS);
    }

    @Override
    public void init() {
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init()");
    }
}
