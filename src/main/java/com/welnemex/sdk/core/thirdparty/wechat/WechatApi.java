package com.welnemex.sdk.core.thirdparty.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.black.tools.log.BlackLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * WeChat login and share. The app carries only the WeChat callback types that the entry-activity
 * hooks pass through (BaseReq, BaseResp, IWXAPIEventHandler), not the OpenSDK API itself:
 * isClassRun probes its factory class by name, finds none, and the native WeChat channel is off
 * (LoginControl hides its button, ShareLayout its share buttons). Native calls report
 * ERR_WX_MISS_FRAME to the caller. Web login (SdkConfig.ChannelSwitches2.WECHAT) needs no SDK and
 * still works.
 */
public class WechatApi extends BaseThirdPartyApi {

    public static final String TAG = "WechatApi";
    private static final String LOGIN_TYPE = "wechat";
    private static final String SDK_CLASS = "com.tencent.mm.opensdk.openapi.WXAPIFactory";
    private static final ErrorInfo ERR_WX_MISS_FRAME = new ErrorInfo(-1, "WeChat SDK is missing");

    private static WechatApi instance;

    private WechatApi() {
    }

    public static WechatApi getInstance() {
        if (instance == null) {
            synchronized (WechatApi.class) {
                if (instance == null) {
                    instance = new WechatApi();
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
        if (SdkConfig.ChannelSwitches2.WECHAT) {
            WebLoginControl.startLogin(activity, LOGIN_TYPE, TAG, callback);
            return;
        }
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    /**
     * The entry-activity hooks: without the OpenSDK no WeChat request or response can reach the
     * app, so there is nothing to hand the intent to.
     */
    public void onCreate(Activity activity, IWXAPIEventHandler handler) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void onNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void onReq(Activity activity, BaseReq req) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void onResp(Activity activity, BaseResp resp) {
        isClassRun(Thread.currentThread().getStackTrace()[2]);
    }

    public void shareText(Activity activity, int scene, String text, ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    /**
     * @param image a File or a Bitmap (ShareLayout and Core pass both)
     */
    public void shareImage(Activity activity, int scene, Object image, ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    /**
     * @param thumb a File or a Bitmap (ShareLayout and Core pass both)
     */
    public void shareWebpage(Activity activity, int scene, String webpageUrl, String extInfo, String title,
                             String description, Object thumb, ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void shareMiniProgram(Activity activity, int scene, String webpageUrl, String userName, String path,
                                 String title, String description, Bitmap thumb, ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void shareMusic(Activity activity, int scene, String musicUrl, String musicDataUrl, String title,
                           String description, Bitmap thumb, ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    public void shareVideo(Activity activity, int scene, String videoUrl, String title, String description,
                           Bitmap thumb, ISDK.Callback<String> callback) {
        reportOff(Thread.currentThread().getStackTrace()[2], callback);
    }

    private void reportOff(StackTraceElement caller, ISDK.Callback<String> callback) {
        // isClassRun logs which class is missing and who asked.
        isClassRun(caller);
        if (callback != null) {
            callback.onError(ERR_WX_MISS_FRAME);
        }
    }
}
