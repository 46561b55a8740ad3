package com.welnemex.sdk.core.thirdparty.facebook.ads;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;

/**
 * Facebook Audience Network. The app is built without the Audience Network SDK: isClassRun probes
 * its entry class by name, finds none, and init does nothing.
 */
public class AudienceNetworkApi extends BaseThirdPartyApi {

    public static final String TAG = "AudienceNetworkApi";
    private static final String SDK_CLASS = "com.facebook.ads.AudienceNetworkAds";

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
