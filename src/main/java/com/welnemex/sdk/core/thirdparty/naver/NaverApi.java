package com.welnemex.sdk.core.thirdparty.naver;

import android.app.Activity;
import android.app.Application;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Naver ID login. The app is built without the Naver login SDK: isClassRun probes its entry class
 * by name, finds none, and the native Naver channel is off (LoginControl hides its button).
 * Native calls report ERR_NAVER_MISS_FRAME to the caller. Web login
 * (SdkConfig.ChannelSwitches2.NAVER) needs no SDK and still works.
 */
public class NaverApi extends BaseThirdPartyApi {

    public static final String TAG = "NaverApi";
    private static final String LOGIN_TYPE = "naver";
    private static final String SDK_CLASS = "com.navercorp.nid.NaverIdLoginSDK";
    private static final ErrorInfo ERR_NAVER_MISS_FRAME = new ErrorInfo(-1, "Naver SDK is missing");

    private static NaverApi instance;

    private NaverApi() {
    }

    public static NaverApi getInstance() {
        if (instance == null) {
            synchronized (NaverApi.class) {
                if (instance == null) {
                    instance = new NaverApi();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init()");
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        return super.isClassRun(caller, SDK_CLASS);
    }

    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.NAVER) {
            WebLoginControl.startLogin(activity, LOGIN_TYPE, TAG, callback);
            return;
        }
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.NAVER) {
            WebLoginControl.quickLogin(activity, LOGIN_TYPE, callback);
            return;
        }
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void logOut(Activity activity) {
        if (SdkConfig.ChannelSwitches2.NAVER) {
            WebLoginControl.logOut(activity, LOGIN_TYPE);
            return;
        }
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    private void reportOff(StackTraceElement caller, ISDK.Callback<String> callback) {
        // isClassRun logs which class is missing and who asked.
        isClassRun(caller);
        if (callback != null) {
            callback.onError(ERR_NAVER_MISS_FRAME);
        }
    }
}
