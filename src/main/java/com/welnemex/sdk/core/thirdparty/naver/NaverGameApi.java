package com.welnemex.sdk.core.thirdparty.naver;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;

/**
 * Naver game lounge (community home). The app is built without the Naver game SDK: isClassRun
 * probes its entry class by name, finds none, and the lounge calls do nothing.
 */
public class NaverGameApi extends BaseThirdPartyApi {

    public static final String TAG = "NaverGameApi";
    private static final String SDK_CLASS = "com.navercorp.nng.android.sdk.NNGLink";

    private static NaverGameApi instance;

    private NaverGameApi() {
    }

    public static NaverGameApi getInstance() {
        if (instance == null) {
            synchronized (NaverGameApi.class) {
                if (instance == null) {
                    instance = new NaverGameApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        return super.isClassRun(caller, SDK_CLASS);
    }

    public void init(Activity activity) {
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init()");
    }

    /**
     * Opens the game lounge home; without the SDK there is no lounge to open.
     */
    public void startHome(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "startHome()");
    }
}
