/*
 * Wraps the WeChat OpenSDK for sign-in and sharing, with one shared instance. init creates and
 * registers the IWXAPI. Every send method first asks sdkReady, which reports an error when the SDK
 * classes cannot be loaded. A send stores its callback before sendReq: the single loginCallback
 * for sign-in, or an entry in shareCallbacks keyed by a new transaction for a share. The entry
 * activity forwards its intents through onCreate or onNewIntent to handleIntent, and the answer
 * comes back through onResp, which takes the stored callback out and reports success, cancel or
 * error.
 */
package com.welnemex.sdk.core.thirdparty.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.black.tools.log.BlackLog;
import com.black.tools.res.BitmapUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login and share through the WeChat OpenSDK. Each request goes to the WeChat app, which
 * answers by starting the game's WXEntryActivity; its onCreate/onNewIntent hand the intent to the
 * SDK, which calls the activity's onResp, and the answer comes here: a sign-in answer (the auth
 * code) goes to the login callback, a share answer to the callback of the share it answers (by
 * its transaction). Web login (SdkConfig.ChannelSwitches2.WECHAT) needs no SDK.
 */
public class WechatApi extends BaseThirdPartyApi {

    public static final String TAG = "WechatApi";
    private static final String LOGIN_TYPE = "wechat";
    /**
     * Both errors use code -1; failures reported by WeChat itself reach the callback through
     * onResp, carrying WeChat's errCode and errStr instead.
     */
    private static final ErrorInfo ERR_WX_MISS_FRAME = new ErrorInfo(-1, "WeChat SDK is missing");
    private static final ErrorInfo ERR_WX_NOT_SENT = new ErrorInfo(-1, "WeChat did not take the request");

    /**
     * Created lazily by getInstance; the null checks inside and outside the lock keep two first
     * calls from each building an instance.
     */
    private static WechatApi instance;

    /**
     * Null until init runs, so init must come before any login or share; the send methods use it
     * without a null check, and only handleIntent checks it.
     */
    private IWXAPI api;
    /**
     * Only one sign-in can wait at a time: a second startLogin replaces this callback, and onResp
     * clears it, so a late or repeated answer finds nothing to call.
     */
    private ISDK.Callback<String> loginCallback;
    /**
     * Pending shares keyed by transaction; an entry leaves the map when its answer arrives or when
     * sendReq refuses the request, and stays otherwise.
     */
    private final Map<String, ISDK.Callback<String>> shareCallbacks = new HashMap<>();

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
            // Without the SDK classes api stays null, which handleIntent tolerates; the send
            // methods are stopped earlier by sdkReady.
            return;
        }
        BlackLog.showLogD(TAG, "init()");
        api = WXAPIFactory.createWXAPI(application, GameConfig.getWechatAppId(), true);
        api.registerApp(GameConfig.getWechatAppId());
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            // The classes passed in are ignored; the check is always made against WXAPIFactory and
            // IWXAPI. Naming those classes can itself throw NoClassDefFoundError when the SDK
            // library is absent, which is why the catch covers that error as well as exceptions
            // and turns both into false.
            return super.isClassRun(caller, WXAPIFactory.class, IWXAPI.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.WECHAT) {
            // With the web switch on, WeChat login runs in the web flow and never touches the SDK,
            // so neither sdkReady nor loginCallback is used.
            WebLoginControl.startLogin(activity, LOGIN_TYPE, TAG, callback);
            return;
        }
        if (!sdkReady(callback)) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is "wechat" followed by the current time in milliseconds, so two requests carry
        // different values.
        req.state = LOGIN_TYPE + System.currentTimeMillis();
        // Stored before sending because the answer arrives later through onResp; if sendReq
        // returns false no answer will come, so the callback is cleared and told at once.
        loginCallback = callback;
        if (!api.sendReq(req)) {
            loginCallback = null;
            callback.onError(ERR_WX_NOT_SENT);
        }
    }

    /**
     * The entry activity's hooks: its intent carries WeChat's answer, which the SDK hands to the
     * activity (the handler).
     */
    public void onCreate(Activity activity, IWXAPIEventHandler handler) {
        handleIntent(activity.getIntent(), handler);
    }

    public void onNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        handleIntent(intent, handler);
    }

    private void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // WeChat may start the entry activity before the SDK was set up in this process.
        if (!isClassRun(Thread.currentThread().getStackTrace()[3]) || api == null) {
            return;
        }
        // The SDK reads WeChat's answer from the intent and calls the handler, which passes it on
        // to onResp; the logged boolean is whether the SDK handled the intent.
        BlackLog.showLogD(TAG, "handleIntent() " + api.handleIntent(intent, handler));
    }

    /**
     * WeChat's own requests to the game (opening it from a shared message) need no answer.
     */
    public void onReq(Activity activity, BaseReq req) {
        BlackLog.showLogD(TAG, "onReq() " + req);
    }

    public void onResp(Activity activity, BaseResp resp) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "onResp() type:" + resp.getType() + " errCode:" + resp.errCode);
        ISDK.Callback<String> callback;
        String result;
        // A sign-in answer carries the auth code as its result; the login callback is taken and
        // cleared in one step, so it fires at most once.
        if (resp instanceof SendAuth.Resp) {
            callback = loginCallback;
            loginCallback = null;
            result = ((SendAuth.Resp) resp).code;
        } else {
            // Any other answer is matched to its share by transaction; an unknown or already
            // answered transaction gives null and the answer is dropped. The result passed on is
            // the transaction itself, such as "share" followed by the nanosecond count.
            callback = shareCallbacks.remove(resp.transaction);
            result = resp.transaction;
        }
        if (callback == null) {
            return;
        }
        // Only ERR_OK counts as success and only ERR_USER_CANCEL as a cancel; every other code,
        // such as a denied sign-in, becomes an error carrying WeChat's errCode and errStr.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(result);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onError(new ErrorInfo(resp.errCode, resp.errStr));
        }
    }

    public void shareText(Activity activity, int scene, String text, ISDK.Callback<String> callback) {
        if (!sdkReady(callback)) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        // A text message gets no title here; its description repeats the text.
        message.description = text;
        share(scene, message, callback);
    }

    /**
     * @param image a File or a Bitmap (ShareLayout and Core pass both)
     */
    public void shareImage(Activity activity, int scene, Object image, ISDK.Callback<String> callback) {
        if (!sdkReady(callback)) {
            return;
        }
        // A File is decoded to a Bitmap first; see bitmap for what other values do.
        share(scene, new WXMediaMessage(new WXImageObject(bitmap(image))), callback);
    }

    /**
     * @param thumb a File or a Bitmap (ShareLayout and Core pass both)
     */
    public void shareWebpage(Activity activity, int scene, String webpageUrl, String extInfo, String title,
                             String description, Object thumb, ISDK.Callback<String> callback) {
        if (!sdkReady(callback)) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        webpage.extInfo = extInfo;
        // thumb may be null; message then leaves the thumbnail unset.
        share(scene, message(webpage, title, description, bitmap(thumb)), callback);
    }

    public void shareMiniProgram(Activity activity, int scene, String webpageUrl, String userName, String path,
                                 String title, String description, Bitmap thumb, ISDK.Callback<String> callback) {
        if (!sdkReady(callback)) {
            return;
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.userName = userName;
        miniProgram.path = path;
        share(scene, message(miniProgram, title, description, thumb), callback);
    }

    public void shareMusic(Activity activity, int scene, String musicUrl, String musicDataUrl, String title,
                           String description, Bitmap thumb, ISDK.Callback<String> callback) {
        if (!sdkReady(callback)) {
            return;
        }
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        share(scene, message(music, title, description, thumb), callback);
    }

    public void shareVideo(Activity activity, int scene, String videoUrl, String title, String description,
                           Bitmap thumb, ISDK.Callback<String> callback) {
        if (!sdkReady(callback)) {
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        share(scene, message(video, title, description, thumb), callback);
    }

    private static WXMediaMessage message(WXMediaMessage.IMediaObject object, String title, String description,
                                          Bitmap thumb) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = description;
        // A null thumb is skipped, so the message goes without a thumbnail.
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        return message;
    }

    private static Bitmap bitmap(Object image) {
        // A File is decoded by BitmapUtils; anything else is cast, so null stays null and an
        // object that is neither File nor Bitmap throws ClassCastException.
        return image instanceof File ? BitmapUtils.fileToBitmap((File) image) : (Bitmap) image;
    }

    /**
     * Sends the message to the scene (0 chat, 1 moments, 2 favourites); its answer reaches the
     * callback through onResp.
     */
    private void share(int scene, WXMediaMessage message, ISDK.Callback<String> callback) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // nanoTime gives each share its own key, so two shares pending at once keep separate
        // callbacks.
        req.transaction = "share" + System.nanoTime();
        req.message = message;
        req.scene = scene;
        // The callback is registered before sendReq so that an answer arriving quickly still finds
        // it; if WeChat refuses the request, the entry is removed because no answer will follow.
        shareCallbacks.put(req.transaction, callback);
        if (!api.sendReq(req)) {
            shareCallbacks.remove(req.transaction);
            callback.onError(ERR_WX_NOT_SENT);
        }
    }

    /**
     * True when the WeChat SDK is on board; otherwise the callback, if any, is told it is missing.
     */
    private boolean sdkReady(ISDK.Callback<String> callback) {
        // [3] is the caller of the public method that asks.
        if (isClassRun(Thread.currentThread().getStackTrace()[3])) {
            return true;
        }
        // A null callback is allowed; the request is then refused without any report.
        if (callback != null) {
            callback.onError(ERR_WX_MISS_FRAME);
        }
        return false;
    }
}
