/*
 * Wraps Naver ID login behind one singleton with three entry points: start, quick and log out.
 * Each entry point first checks SdkConfig.ChannelSwitches2.NAVER, and when that is set it hands
 * the call to WebLoginControl under the "naver" login type. Otherwise sdkReady confirms that the
 * Naver SDK classes are present before NaverIdLoginSDK is used. The login result is always the
 * SDK's access token; quick login reuses the stored token without showing a screen. On the SDK
 * path, init must run first with the client id and secret from GameConfig.
 */
package com.welnemex.sdk.core.thirdparty.naver;

import android.app.Activity;
import android.app.Application;

import com.black.tools.log.BlackLog;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Naver ID login through the Naver login SDK, which keeps the signed-in access token for quick
 * login. Web login (SdkConfig.ChannelSwitches2.NAVER) needs no SDK.
 */
public class NaverApi extends BaseThirdPartyApi {

    public static final String TAG = "NaverApi";
    private static final String LOGIN_TYPE = "naver";
    /**
     * Both the missing-SDK error and the no-session error use code -1.
     */
    private static final ErrorInfo ERR_NAVER_MISS_FRAME = new ErrorInfo(-1, "Naver SDK is missing");
    private static final ErrorInfo ERR_NAVER_NO_SESSION = new ErrorInfo(-1, "No Naver session");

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
        // The client name given to Naver is the app's label as the package manager shows it.
        NaverIdLoginSDK.INSTANCE.initialize(application, GameConfig.getNaverClientId(), GameConfig.getNaverClientSecret(),
                String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager())));
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            // The classes argument is ignored, and the check always uses NaverIdLoginSDK and
            // OAuthLoginCallback. A missing class is logged and turned into false instead of
            // crashing.
            return super.isClassRun(caller, NaverIdLoginSDK.class, OAuthLoginCallback.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.NAVER) {
            WebLoginControl.startLogin(activity, LOGIN_TYPE, TAG, callback);
            return;
        }
        if (!sdkReady(callback)) {
            return;
        }
        NaverIdLoginSDK.INSTANCE.authenticate(activity, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                // Answers with the token that the SDK holds once authentication succeeds, read
                // back from the SDK rather than passed to this method.
                callback.onSuccess(NaverIdLoginSDK.INSTANCE.getAccessToken());
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                // Only a user cancel becomes onCancel; other failures carry the HTTP status and
                // message.
                if (NaverIdLoginSDK.INSTANCE.getLastErrorCode() == NidOAuthErrorCode.CLIENT_USER_CANCEL) {
                    callback.onCancel();
                } else {
                    callback.onError(new ErrorInfo(httpStatus, message));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(new ErrorInfo(errorCode, message));
            }
        });
    }

    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.NAVER) {
            WebLoginControl.quickLogin(activity, LOGIN_TYPE, callback);
            return;
        }
        if (!sdkReady(callback)) {
            return;
        }
        String token = NaverIdLoginSDK.INSTANCE.getAccessToken();
        // A null token means no stored session, so quick login fails instead of opening a login
        // screen.
        if (token == null) {
            callback.onError(ERR_NAVER_NO_SESSION);
        } else {
            callback.onSuccess(token);
        }
    }

    public void logOut(Activity activity) {
        if (SdkConfig.ChannelSwitches2.NAVER) {
            WebLoginControl.logOut(activity, LOGIN_TYPE);
            return;
        }
        // A null callback means a missing SDK is skipped silently on logout.
        if (sdkReady(null)) {
            NaverIdLoginSDK.INSTANCE.logout();
        }
    }

    /**
     * True when the Naver login SDK is on board; otherwise the callback, if any, is told it is
     * missing.
     */
    private boolean sdkReady(ISDK.Callback<String> callback) {
        // [3] is the caller of the public method that asks.
        if (isClassRun(Thread.currentThread().getStackTrace()[3])) {
            // The index holds only while sdkReady is called directly from the public method; an
            // extra call level in between would check the wrong frame.
            return true;
        }
        if (callback != null) {
            callback.onError(ERR_NAVER_MISS_FRAME);
        }
        return false;
    }
}
