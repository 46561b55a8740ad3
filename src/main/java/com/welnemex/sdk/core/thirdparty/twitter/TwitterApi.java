package com.welnemex.sdk.core.thirdparty.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Twitter login and tweet composer. The app is built without the Twitter SDK: isClassRun probes
 * its entry class by name, finds none, and the native Twitter channel is off (LoginControl hides
 * its button, ShareLayout its share button). Native calls report ERR_TW_MISS_FRAME to the
 * caller. Web login (SdkConfig.ChannelSwitches2.TWITTER) needs no SDK and still works.
 */
public class TwitterApi extends BaseThirdPartyApi {

    public static final String TAG = "TwitterApi";
    private static final String LOGIN_TYPE = "twitter";
    private static final String SDK_CLASS = "com.twitter.sdk.android.core.Twitter";
    private static final ErrorInfo ERR_TW_MISS_FRAME = new ErrorInfo(-1, "Twitter SDK is missing");

    private static TwitterApi instance;

    private TwitterApi() {
    }

    public static TwitterApi getInstance() {
        if (instance == null) {
            synchronized (TwitterApi.class) {
                if (instance == null) {
                    instance = new TwitterApi();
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
        if (SdkConfig.ChannelSwitches2.TWITTER) {
            WebLoginControl.startLogin(activity, LOGIN_TYPE, TAG, callback);
            return;
        }
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.TWITTER) {
            WebLoginControl.quickLogin(activity, LOGIN_TYPE, callback);
            return;
        }
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void logOut(Activity activity) {
        if (SdkConfig.ChannelSwitches2.TWITTER) {
            WebLoginControl.logOut(activity, LOGIN_TYPE);
            return;
        }
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    /**
     * @param image null, a File or a Bitmap to attach (ShareLayout and Core pass all three)
     */
    public void composeTweets(Activity activity, String text, Object image, String[] hashTags, boolean darkTheme,
                              ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    /**
     * No Twitter activity is ever started in this build, so no result is Twitter's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void reportOff(StackTraceElement caller, ISDK.Callback<String> callback) {
        // isClassRun logs which class is missing and who asked.
        isClassRun(caller);
        if (callback != null) {
            callback.onError(ERR_TW_MISS_FRAME);
        }
    }
}
