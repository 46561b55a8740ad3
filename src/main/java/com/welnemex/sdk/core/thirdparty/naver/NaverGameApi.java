/*
 * Opens the Naver game lounge. init registers the NNGLink module with the lounge id and the Naver
 * client credentials from GameConfig, and startHome shows the lounge home. Both first confirm that
 * NNGLink is present and otherwise return without doing anything.
 */
package com.welnemex.sdk.core.thirdparty.naver;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.navercorp.nng.android.sdk.NNGLink;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Naver game lounge (community home), set up with the game's lounge id.
 */
public class NaverGameApi extends BaseThirdPartyApi {

    public static final String TAG = "NaverGameApi";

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
        try {
            // Only NNGLink is checked, whatever classes are passed. A missing class is logged and
            // gives false.
            return super.isClassRun(caller, NNGLink.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void init(Activity activity) {
        super.init();
        // Index 2 is the frame of this method's caller.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init()");
        NNGLink.initModule(activity, GameConfig.getNaverClientLoungeId(), GameConfig.getNaverClientId(),
                GameConfig.getNaverClientSecret());
    }

    /**
     * Opens the game lounge home.
     */
    public void startHome(Activity activity) {
        // Returns silently when the module is absent, and it does not run init itself.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "startHome()");
        NNGLink.startHome(activity);
    }
}
