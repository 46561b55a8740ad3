/*
 * Core is the ICore facade the game calls for login, payment, sharing, reporting, dialogs and
 * activity lifecycle events, and it does little work of its own. Most methods store the passed
 * activity in the static gameActivity, log through CoreLogger, hand off to a Control or
 * third-party Api class, and then pass their arguments to CheckUtil.checkInterfaceSnackbar.
 * Startup runs applicationOnCreate, which loads realUuid, then GameControl.gameInit, then initSdk.
 * Channel SDKs start in initSdk when realUuid is empty, and otherwise in onCreate of the
 * configured game activity. Login and payment calls first consult SoloOutInfo, and payments must
 * also pass isSupportPayment.
 */
package com.welnemex.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.PermissionActivity;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.config.ConfigInitializer;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AdsControl;
import com.welnemex.sdk.core.control.BulletinControl;
import com.welnemex.sdk.core.control.CustomerServiceControl;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.DynamicMessagingControl;
import com.welnemex.sdk.core.control.EventControl;
import com.welnemex.sdk.core.control.ExitGameControl;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.ForceUpdateControl;
import com.welnemex.sdk.core.control.GamControl;
import com.welnemex.sdk.core.control.GameControl;
import com.welnemex.sdk.core.control.GuestUidControl;
import com.welnemex.sdk.core.control.InitControl;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.NotificationControl;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.PermissionControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.control.RecordScreenControl;
import com.welnemex.sdk.core.control.ShareControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.control.SoloOutControl;
import com.welnemex.sdk.core.control.SplashControl;
import com.welnemex.sdk.core.control.StrategyStationControl;
import com.welnemex.sdk.core.control.TakeOverControl;
import com.welnemex.sdk.core.control.TranslateControl;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.data.info.SoloOutInfo;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookCloudApi;
import com.welnemex.sdk.core.thirdparty.facebook.ads.AudienceNetworkApi;
import com.welnemex.sdk.core.thirdparty.firebase.FirebaseApi;
import com.welnemex.sdk.core.thirdparty.firebase.FirebaseInitHelper;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.iab.IabSetup;
import com.welnemex.sdk.core.thirdparty.hms.HmsApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverGameApi;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;
import com.welnemex.sdk.core.thirdparty.samsung.SamsungApi;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.unity.UnityAdsApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.NativeShareUtils;
import com.welnemex.sdk.frame.ICore;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * All four state fields are static, so every Core instance shares the same current activity, click
 * throttle, init flag and stored UUID. Instance methods read and write them freely.
 */
public class Core implements ICore {

    /**
     * Log helper with one fixed tag that appends VersionInfo.getVersionInfo() to each message, so
     * every line in logcat carries the SDK version next to the event. The levels map one to one
     * onto android.util.Log.d, e, i and w.
     */
    static class CoreLogger {
        private static final String tag = "CoreInterface";

        /**
         * Private so the helper is used only through its static methods.
         */
        private CoreLogger() {
        }

        static void debug(String message) {
            Log.d(tag, "CoreInterface:" + message + " - " + VersionInfo.getVersionInfo());
        }

        static void error(String message) {
            Log.e(tag, "CoreInterface:" + message + " - " + VersionInfo.getVersionInfo());
        }

        static void info(String message) {
            Log.i(tag, "CoreInterface:" + message + " - " + VersionInfo.getVersionInfo());
        }

        static void warn(String message) {
            Log.w(tag, "CoreInterface:" + message + " - " + VersionInfo.getVersionInfo());
        }
    }

    /**
     * Time of the last payment attempt in whole seconds since the epoch, read and written only by
     * isQuickClick. Zero means no attempt yet, which isQuickClick treats as not quick.
     */
    private static long lastClickTime = 0;
    /**
     * Set only on the onSuccess path of gameInit in applicationOnCreate, so a repeated success
     * does not run initSdk twice. The onCancel and onError paths call initSdk without reading or
     * setting it.
     */
    private static boolean sdkInitialized = false;
    /**
     * Loaded from shared preferences key Sdk_Real_Uuid in applicationOnCreate, with an empty
     * default. Its emptiness decides whether channel SDKs start in initSdk or in onCreate. Nothing
     * in this class writes it back.
     */
    private static String realUuid;
    /**
     * Last activity handed to an entry point. It is never cleared, not even in onDestroy, so it
     * can outlive its activity. getGameActivity filters out a finishing or destroyed one, but a
     * few methods read the field directly.
     */
    private static Activity gameActivity;

    /**
     * Returns null when no activity was stored yet, or when the stored one is finishing or
     * destroyed, so callers such as reportRoleEnter and reportRoleLevelUp never receive a dead
     * activity. Example: after the game activity's onDestroy the field still holds it, but
     * isDestroyed is true and null comes back.
     */
    public static Activity getGameActivity() {
        if (gameActivity == null || gameActivity.isFinishing()) {
            return null;
        }
        // Activity.isDestroyed exists from API 17, so the check only runs above JELLY_BEAN (API
        // 16). On older devices only isFinishing guards the result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && gameActivity.isDestroyed()) {
            return null;
        }
        return gameActivity;
    }

    /**
     * Starts InitControl, then each store, login, ad and messaging integration with the
     * Application, plus the order reissue handler in RechargeControl. initSdk calls it when
     * realUuid is empty. onCreate calls it when realUuid is set and the configured game activity
     * is created, which happens again on each new creation of that activity.
     */
    private void initChannelSdks(Application application) {
        CoreLogger.debug("channelInit -> act ");
        InitControl.init(application);
        GoogleApi.getInstance().init(application);
        NaverApi.getInstance().init(application);
        OneStoreApi.getInstance().init(application);
        UnityAdsApi.getInstance().init();
        FirebaseInitHelper.init(application);
        SoloOutControl.init(application);
        HmsApi.getInstance().init(application);
        SamsungApi.getInstance().init(application);
        AmazonApi.getInstance().init(application);
        WechatApi.getInstance().init(application);
        TwitterApi.getInstance().init(application);
        AudienceNetworkApi.getInstance().init();
        RechargeControl.startOrderReissueHandler(application);
        FacebookCloudApi.getInstance().init(application);
    }

    /**
     * Runs after GameControl.gameInit reports back. Adjust starts first, then
     * InitControl.initConfig, then Firebase, Facebook and Thinking, and these start on every call.
     * The channel group waits on realUuid, which applicationOnCreate has read before gameInit
     * began.
     */
    private void initSdk(Application application) {
        CoreLogger.debug("initSDK " + (application != null ? application.getClass().getName() : "null") + " " + getVersionDate());
        BlackLog.showLogI("threadName", "initSDK:" + Thread.currentThread().getName());
        AdjustApi.getInstance().init(application);
        InitControl.initConfig(application);
        FirebaseApi.getInstance().init(application);
        FacebookApi.getInstance().init(application);
        ThinkingApi.getInstance().init(application);
        CoreLogger.debug("initSDK UUID " + realUuid);
        // Channel SDKs start here only without a stored UUID; otherwise they start in onCreate
        if (TextUtils.isEmpty(realUuid)) {
            initChannelSdks(application);
        }
    }

    /**
     * Fixed SDK version number, returned unchanged and not used elsewhere in this class.
     */
    @Override
    public int getVersionCode() {
        return 222408;
    }

    /**
     * Fixed build time string, appended to the startup log lines in applicationOnCreate and
     * initSdk so logs show which build ran.
     */
    @Override
    public String getVersionDate() {
        return "2024-12-04 10:40:00";
    }

    /**
     * The four WXAPIEvent methods forward WeChat callback activity events to WechatApi with the
     * game's IWXAPIEventHandler or request and response objects. They also record the callback
     * activity as gameActivity, so the WeChat entry activity briefly becomes the current one.
     */
    @Override
    public void WXAPIEventOnCreate(Activity activity, Bundle bundle, IWXAPIEventHandler iWXAPIEventHandler) {
        gameActivity = activity;
        CoreLogger.debug("WXAPIEventOnCreate -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onCreate(activity, iWXAPIEventHandler);
    }

    @Override
    public void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler iWXAPIEventHandler) {
        gameActivity = activity;
        CoreLogger.debug("WXAPIEventOnNewIntent -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onNewIntent(activity, intent, iWXAPIEventHandler);
    }

    /**
     * Incoming WeChat request, forwarded unchanged to WechatApi.onReq.
     */
    @Override
    public void WXAPIEventOnReq(Activity activity, BaseReq baseReq) {
        gameActivity = activity;
        CoreLogger.debug("WXAPIEventOnReq -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onReq(activity, baseReq);
    }

    /**
     * WeChat response for an earlier request, forwarded unchanged to WechatApi.onResp.
     */
    @Override
    public void WXAPIEventOnResp(Activity activity, BaseResp baseResp) {
        gameActivity = activity;
        CoreLogger.debug("WXAPIEventOnResp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onResp(activity, baseResp);
    }

    /**
     * Reports the activity name and whether a listener was given before AdsControl.initReady runs.
     * The boolean returned is AdsControl's answer, not anything decided here.
     */
    @Override
    public boolean advertReady(Activity activity, ISDK.AdsListener adsListener) {
        gameActivity = activity;
        CoreLogger.debug("AdvertReady -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (adsListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("advertReady", params);
        return AdsControl.initReady(activity, adsListener);
    }

    /**
     * Shows the ad through AdsControl.showAds after the argument report, and returns its result
     * directly.
     */
    @Override
    public boolean advertShow(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("AdvertShow -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("advertShow", params);
        return AdsControl.showAds(activity);
    }

    /**
     * Guest login that first blocks on a SoloOut login status of 1, showing dialog type 0 and
     * returning before the argument report. Otherwise it asks ForceUpdateControl for the update
     * dialog, and guest login runs later from that callback.
     */
    @Override
    public void appGuestLogin(final Activity act, final ISDK.Callback<String> callback) {
        gameActivity = act;
        CoreLogger.debug("appGuestLogin -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        // LoginControl.appGuestLogin is called only from onCancel of this callback; onError and
        // onSuccess do nothing, so the guest login starts only when ForceUpdateControl reports
        // onCancel. The argument report below runs right away, before the dialog outcome.
        ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
            public void onCancel() {
                LoginControl.appGuestLogin(act, callback);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onSuccess(String data) {

            }
        });
        ArrayList params = new ArrayList();
        params.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("appGuestLogin", params);
    }

    /**
     * User center popup guarded by the same SoloOut login status check as login. When the status
     * is 1 the takeover center is not opened and no argument report is made.
     */
    @Override
    public void appUserCenterPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("appUserCenterPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        TakeOverControl.userTakeoverCenterPopUp(activity, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("appUserCenterPopUp", params);
    }

    /**
     * Entry point from Application.onCreate. realUuid must be loaded before gameInit because
     * initSdk branches on it. Example: stored value "" makes initSdk start the channel SDKs at
     * once; any non-empty value defers them to onCreate of ConfigInitializer.gameActivityName.
     */
    @Override
    public void applicationOnCreate(final Application application) {
        CoreLogger.debug("applicationOnCreate " + (application != null ? application.getClass().getName() : "null") + " " + getVersionDate());
        realUuid = SharedPreferencesControl.getString(application, "Sdk_Real_Uuid", "");
        // Whatever gameInit reports, initSdk runs: onCancel and onError call it directly, and
        // onSuccess calls it once guarded by sdkInitialized.
        GameControl.gameInit(application, new ISDK.Callback<String>() {
            public void onCancel() {
                Core.this.initSdk(application);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Core.this.initSdk(application);
            }

            @Override
            public void onSuccess(String data) {
                if (!Core.sdkInitialized) {
                    Core.sdkInitialized = true;
                    Core.this.initSdk(application);
                }
            }
        });
    }

    /**
     * Popup asking whether to clear the stored guest info; the outcome reaches the caller through
     * callback via GuestUidControl.
     */
    @Override
    public void askClearAppGuestInfoPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("askClearAppGuestInfoPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        GuestUidControl.askClearAppGuestInfoPopUp(activity, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("askClearAppGuestInfoPopUp", params);
    }

    /**
     * Reports first, then returns BulletinControl's result for the bulletin popup.
     */
    @Override
    public boolean bulletinDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("bulletinDialogPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("bulletinDialogPopUp", params);
        return BulletinControl.bulletinDialogPopUp(activity);
    }

    /**
     * Logs the call and returns false without showing anything or recording the activity.
     */
    @Override
    public boolean bulletinEventDialogPopup(Activity activity) {
        CoreLogger.debug("bulletinEventDialogPopup -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        return false;
    }

    /**
     * Hands the update check callback to ForceUpdateControl.init after the report. The result
     * reaches the game only through checkAppUpdateCallBack.
     */
    @Override
    public void checkAppUpdate(Activity activity, ISDK.CheckAppUpdateCallBack checkAppUpdateCallBack) {
        gameActivity = activity;
        CoreLogger.debug("checkAppUpdate -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("checkAppUpdate", params);
        ForceUpdateControl.init(activity, checkAppUpdateCallBack);
    }

    /**
     * Passes true as the second argument of GuestUidControl.clearAppOpenId and returns its
     * boolean. It takes a Context, so gameActivity is left unchanged.
     */
    @Override
    public boolean clearAppGuestInfo(Context context) {
        CoreLogger.debug("clearAppGuestInfo");
        ArrayList params = new ArrayList();
        params.add("ctx:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("clearAppGuestInfo", params);
        return GuestUidControl.clearAppOpenId(context, true);
    }

    /**
     * Opens AccountDialog with its account layout; no argument report is made for this entry
     * point.
     */
    @Override
    public void deleteUserAccount(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("deleteUserAccount -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        AccountDialog.create(activity).initAccountLayout().show();
    }

    /**
     * Only action value 0 (MotionEvent.ACTION_DOWN) is handled; every other action returns at
     * once. On a down touch the system UI is hidden again through DialogControl. The method always
     * returns false, so the touch is never consumed here and the activity keeps dispatching it.
     */
    @Override
    public boolean dispatchTouchEvent(Activity activity, MotionEvent motionEvent) {
        gameActivity = activity;
        if (motionEvent.getAction() != 0) {
            return false;
        }
        if (activity != null) {
            CoreLogger.debug("dispatchTouchEvent -> act = " + activity.getClass().getName());
            DialogControl.hideSystemUi(activity.getWindow());
        } else {
            CoreLogger.debug("dispatchTouchEvent -> act = Null");
        }
        return false;
    }

    /**
     * Opens the exit dialog through ExitGameControl; the player's choice reaches exitGameCallback
     * from there.
     */
    public void exitGameDialogPopUp(Activity activity, ISDK.ExitGameCallback exitGameCallback) {
        gameActivity = activity;
        CoreLogger.debug("exitGameDialogPopUp -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        ExitGameControl.exitGameDialogPopUp(activity, exitGameCallback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (exitGameCallback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("exitGameDialogPopUp", params);
    }

    /**
     * Asks BulletinControl for the face painting popup with both flags false and returns its
     * answer, without a report or storing the activity.
     */
    @Override
    public boolean facePaintingDialogPopup(Activity activity) {
        CoreLogger.debug("facePaintingDialogPopup -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        return BulletinControl.facePaintingDialogPopup(activity, false, false);
    }

    /**
     * Opens the page from GameConfig.getFacebookPageUrl, where openFacebookPage below takes the
     * URL from the caller. Both go through OpenUrlControl.openFacebookPage and return its result.
     */
    @Override
    public boolean fbLikeFanPage(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("fbLikeFanPage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbLikeFanPage", params);
        return OpenUrlControl.openFacebookPage(activity, GameConfig.getFacebookPageUrl());
    }

    /**
     * Starts the Facebook link share, then reports the arguments. The outcome arrives only through
     * callback.
     */
    @Override
    public void fbShareLink(Activity activity, int fbShareSceneType, String contentUrl, String hashTag, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbShareLink -> fBShareSceneType = " + fbShareSceneType + " contentUrl = " + contentUrl + " hashTag = " + hashTag + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareLink(activity, fbShareSceneType, contentUrl, hashTag, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("fBShareSceneType:" + fbShareSceneType);
        params.add("contentUrl:" + contentUrl);
        params.add("hashTag:" + hashTag);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbShareLink", params);
    }

    /**
     * Image and video lists are logged and reported by size only, or "Null" when absent, so no
     * bitmap or path content goes into the log.
     */
    @Override
    public void fbShareMedia(Activity activity, int fbShareSceneType, List<Bitmap> imageList, List<File> videoFileList, String hashTag, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbShareMedia -> fBShareSceneType = " + fbShareSceneType + " imageList = " + (imageList != null ? Integer.valueOf(imageList.size()) : "Null") + " videoFileList = " + (videoFileList != null ? Integer.valueOf(videoFileList.size()) : "Null") + " hashTag = " + hashTag + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareMedia(activity, fbShareSceneType, imageList, videoFileList, hashTag, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("fBShareSceneType:" + fbShareSceneType);
        params.add("imageList:" + (imageList != null ? Integer.valueOf(imageList.size()) : "Null"));
        params.add("videoFileList:" + (videoFileList != null ? Integer.valueOf(videoFileList.size()) : "Null"));
        params.add("hashTag:" + hashTag);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbShareMedia", params);
    }

    /**
     * Bitmap overload of the photo share. The File list overload further down has the same log and
     * report format but a different argument order.
     */
    @Override
    public void fbSharePhoto(Activity activity, int fbShareSceneType, String hashTag, List<Bitmap> imageList, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbSharePhoto -> fBShareSceneType = " + fbShareSceneType + " hashTag = " + hashTag + " imageList = " + (imageList != null ? Integer.valueOf(imageList.size()) : "null") + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().sharePhoto(activity, fbShareSceneType, hashTag, imageList, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("fBShareSceneType:" + fbShareSceneType);
        params.add("hashTag:" + hashTag);
        params.add("imageList:" + (imageList != null ? Integer.valueOf(imageList.size()) : "null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbSharePhoto", params);
    }

    /**
     * The video file is logged as "Null" when it is null and also when it does not exist on disk,
     * so a wrong path shows up the same as a missing argument. Otherwise the absolute path is
     * logged.
     */
    @Override
    public void fbShareVideo(Activity activity, int fbShareSceneType, String contentTitle, String contentDescription, Bitmap bitmap, File videoFile, String hashTag, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbShareVideo -> fBShareSceneType = " + fbShareSceneType + " contentTitle = " + contentTitle + " contentDescription = " + contentDescription + " previewPhoto = " + (bitmap != null ? "NotNull" : "Null") + " videoFile = " + ((videoFile == null || !videoFile.exists()) ? "Null" : videoFile.getAbsolutePath()) + " hashTag = " + hashTag + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareVideo(activity, fbShareSceneType, contentTitle, contentDescription, bitmap, videoFile, hashTag, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("fBShareSceneType:" + fbShareSceneType);
        params.add("contentTitle:" + contentTitle);
        params.add("contentDescription:" + contentDescription);
        params.add("previewPhoto:" + (bitmap != null ? "NotNull" : "Null"));
        params.add("videoFile:" + ((videoFile == null || !videoFile.exists()) ? "Null" : videoFile.getAbsolutePath()));
        params.add("hashTag:" + hashTag);
        // Builds the same "callback:NotNull" or "callback:Null" entry as the other methods, only
        // through a StringBuilder.
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        params.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("fbShareVideo", params);
    }

    /**
     * Shows PromptDialog with type game_feedback, then reports. It has no callback, so the game
     * learns nothing of the result.
     */
    @Override
    public void feedBackDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("feedBackDialogPopUp -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        PromptDialog.create(activity).showWithType("game_feedback").show();
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("feedBackDialogPopUp", params);
    }

    /**
     * Reports first, then asks OpenUrlControl for the store rating popup.
     */
    @Override
    public void fiveStarPraiseDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("fiveStarPraiseDialogPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("fiveStarPraiseDialogPopUp", params);
        OpenUrlControl.popUpGooglePlayPraiseDialog(activity);
    }

    /**
     * Opens the GamControl window; the configuration it uses is fetched by
     * GamControl.getGamConfigInfo in reportRoleEnter.
     */
    @Override
    public void gamDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("gamDialogPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        GamControl.popUpGamWindow(activity);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("gamDialogPopUp", params);
    }

    /**
     * Returns the launch data that onCreate or onNewIntent last stored in SdkConfig, or null if
     * neither stored any. The value's toString goes into the report, so its content appears there.
     */
    @Override
    public AppLaunchDataInfo getAppLaunchDataInfo(Activity activity) {
        CoreLogger.debug("getAppLaunchDataInfo -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        AppLaunchDataInfo info = SdkConfig.getAppLaunchDataInfo();
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("appLaunchDataInfo:" + (info != null ? info.toString() : "Null"));
        CheckUtil.checkInterfaceSnackbar("getAppLaunchDataInfo", params);
        return info;
    }

    /**
     * Reads the compliance flag cached in the GameRoleInfo singleton; the report carries an empty
     * argument list.
     */
    @Override
    public boolean getCurrentRoleVipLevelCompliance() {
        CoreLogger.debug("getCurrentRoleVipLevelCompliance");
        CheckUtil.checkInterfaceSnackbar("getCurrentRoleVipLevelCompliance", new ArrayList());
        return GameRoleInfo.getInstance().getRoleVipLevelCompliance();
    }

    /**
     * Builds an invite link from ApiUrls.getGameDownloadUrl plus seven encoded query parameters.
     * If gameId, userId, serverId, roleId, roleName, roleLevel or inviteCode is empty the result
     * is "" and no report is made. serverName is reported but never required or placed in the
     * link.
     */
    @Override
    public String getGameInviteShareLink(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String inviteCode) {
        String gameId = GameConfig.getGameId();
        String userId = SdkUserInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLevel) || TextUtils.isEmpty(inviteCode)) {
            return "";
        }
        // Each value is Uri.encode'd and appended after "&", so the base URL is expected to carry
        // its own "?" query already. Example: roleName "Ann B" becomes role_name=Ann%20B.
        String inviteShareLink = ApiUrls.getGameDownloadUrl() + "&game_id=" + Uri.encode(gameId) + "&user_id=" + Uri.encode(userId) + "&server_id=" + Uri.encode(serverId) + "&role_id=" + Uri.encode(roleId) + "&role_name=" + Uri.encode(roleName) + "&role_level=" + Uri.encode(roleLevel) + "&invite_code=" + Uri.encode(inviteCode);
        CoreLogger.debug("getGameInviteShareLink -> GameInviteShareLink = " + inviteShareLink);
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("inviteCode:" + inviteCode);
        CheckUtil.checkInterfaceSnackbar("getGameInviteShareLink", params);
        return inviteShareLink;
    }

    /**
     * Returns the token cached in SdkUserInfo, with no network call; it is whatever the last login
     * stored.
     */
    @Override
    public String getLatestLoginToken(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("getLatestLoginToken -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("getLatestLoginToken", params);
        return SdkUserInfo.getInstance().getUserToken();
    }

    /**
     * Product query that passes no SKU type, unlike the overload further down. It makes no
     * argument report and leaves gameActivity unchanged.
     */
    public void getProducts(Activity activity, ArrayList<String> productIds, ISDK.Callback<HashMap<String, String>> callback) {
        CoreLogger.debug("getProducts -> productIDs:" + (productIds != null ? Arrays.toString(productIds.toArray()) : "null"));
        RechargeControl.getProducts(activity, productIds, callback);
    }

    /**
     * Returns the takeover client from TakeOverControl after the report; the activity is recorded
     * first.
     */
    @Override
    public TakeOverClient getTakeOverClient(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("getTakeOverClient -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("getTakeOverClient", params);
        return TakeOverControl.getTakeOverClient(activity);
    }

    /**
     * Returns the cached user id directly, with no logging or report.
     */
    @Override
    public String getUserId() {
        return SdkUserInfo.getInstance().getUserId();
    }

    @Override
    public void guestBindingPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("guestBindingPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        LoginControl.guestBindingPopUp(activity, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("guestBindingPopUp", params);
    }

    /**
     * Hides the floating ball; there are no arguments, so the report list is empty.
     */
    @Override
    public void hideFloatBall() {
        CoreLogger.debug("hideFloatBall");
        CheckUtil.checkInterfaceSnackbar("hideFloatBall", new ArrayList());
        FloatBallControl.hideFloatBall();
    }

    /**
     * Takeover import for a given login type, blocked like login when the SoloOut login status is
     * 1.
     */
    @Override
    public void importTakeOver(Activity activity, String loginType, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("importTakeOver -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        TakeOverControl.importTakeOver(activity, loginType, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("loginType:" + loginType);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("importTakeOver", params);
    }

    /**
     * Opens LayoutDialog with the caller's callback attached; blocked on SoloOut login status 1
     * like the other account entry points.
     */
    @Override
    public void importTakeOverCenterPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("importTakeOverCenterPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        LayoutDialog.create(activity).withCallback(callback).show();
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("importTakeOverCenterPopUp", params);
    }

    /**
     * Asks NotificationManagerCompat whether notifications are enabled for the app; the activity
     * is used only as a Context here.
     */
    @Override
    public boolean isOpenedNotification(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * Answers from FloatBallControl after an empty-argument report.
     */
    @Override
    public boolean isShowFloatBall() {
        CoreLogger.debug("isShowFloatBall");
        CheckUtil.checkInterfaceSnackbar("isShowFloatBall", new ArrayList());
        return FloatBallControl.isShowFloatBall();
    }

    /**
     * Opens the store subscription page for subsProductId and returns OpenUrlControl's result.
     */
    @Override
    public boolean jumpGooglePlaySubsPage(Activity activity, String subsProductId) {
        gameActivity = activity;
        CoreLogger.debug("jumpGooglePlaySubsPage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("subsProductId:" + subsProductId);
        CheckUtil.checkInterfaceSnackbar("jumpGooglePlaySubsPage", params);
        return OpenUrlControl.jumpGooglePlaySubsPage(activity, subsProductId);
    }

    /**
     * Plain login that leaves the login type to LoginControl. It is blocked on SoloOut login
     * status 1, and the three-argument login below adds type handling.
     */
    @Override
    public void login(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("login -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        LoginControl.login(activity, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("login", params);
    }

    /**
     * Builds the splash bitmap through SplashControl. The report uses the same "Null" spelling as
     * the splash methods, with the null test written the other way round.
     */
    @Override
    public Bitmap makeSplashBitmap(Activity activity) {
        CoreLogger.debug("makeSplashBitmap ");
        ArrayList params = new ArrayList();
        params.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        CheckUtil.checkInterfaceSnackbar("makeSplashBitmap", params);
        return SplashControl.makeSplashBitmap(activity);
    }

    /**
     * Same pattern as makeSplashBitmap, for the permission tips bitmap.
     */
    @Override
    public Bitmap makeSplashPermissionTipsBitmap(Activity activity) {
        CoreLogger.debug("makeSplashPermissionTipsBitmap ");
        ArrayList params = new ArrayList();
        params.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        CheckUtil.checkInterfaceSnackbar("makeSplashPermissionTipsBitmap", params);
        return SplashControl.makeSplashPermissionTipsBitmap(activity);
    }

    /**
     * Passes every activity result to all nine handlers in this fixed order, with no request code
     * filtering here. A handler added here sees results meant for the others as well.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        gameActivity = activity;
        CoreLogger.debug("onActivityResult -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        FacebookApi.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, intent);
        TwitterApi.getInstance().onActivityResult(requestCode, resultCode, intent);
        RecordScreenControl.onActivityResult(activity, requestCode, resultCode, intent);
        FloatBallControl.onActivityResult(activity, requestCode);
        PermissionControl.onActivityResult(activity, requestCode, resultCode, intent);
        DialogControl.onActivityResult(activity, requestCode, resultCode, intent);
        NativeShareUtils.onActivityResult(requestCode);
        HmsApi.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    /**
     * Only records the activity and logs; back presses are not acted on.
     */
    @Override
    public void onBackPressed(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onBackPressed -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    /**
     * configuration.toString is called inside the log line, so configuration must be non-null. The
     * float ball is told of the new configuration.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        gameActivity = activity;
        CoreLogger.debug("onConfigurationChanged -> act = " + (activity != null ? activity.getClass().getName() : "null") + " newConfig = " + configuration.toString());
        FloatBallControl.onConfigurationChanged(configuration);
    }

    /**
     * Records the activity, then starts channel SDKs when this is the configured game activity and
     * a UUID was stored, because initSdk skipped them in that case. Next the launch intent's data
     * and extras are stored for getAppLaunchDataInfo. Last, the activity is passed to the Naver,
     * Hms, Facebook, Amazon and DynamicMessaging hooks.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        gameActivity = activity;
        CoreLogger.debug("onCreate -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        // The name is compared with ConfigInitializer.gameActivityName by full class name, so
        // other activities passing through onCreate never start the channel SDKs.
        if (gameActivity.getClass().getName().equals(ConfigInitializer.gameActivityName) && !TextUtils.isEmpty(realUuid)) {
            CoreLogger.debug("onCreate -> channelInit ");
            initChannelSdks(gameActivity.getApplication());
        }
        // The launch intent is logged field by field and its data and extras kept for the game.
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent != null) {
            SdkConfig.setAppLaunchDataInfo(new AppLaunchDataInfo(intent.getData(), intent.getExtras()));
            CoreLogger.info("onCreate -> getPackage = " + intent.getPackage());
            CoreLogger.info("onCreate -> getScheme = " + intent.getScheme());
            CoreLogger.info("onCreate -> getAction = " + intent.getAction());
            CoreLogger.info("onCreate -> getType = " + intent.getType());
            CoreLogger.info("onCreate -> getData = " + intent.getData());
            CoreLogger.info("onCreate -> getExtras = " + intent.getExtras());
        } else {
            CoreLogger.info("onCreate -> intent = Null");
        }
        // These five hooks run for every activity passed in, not only the game activity.
        NaverGameApi.getInstance().init(activity);
        HmsApi.getInstance().onCreate(activity);
        FacebookApi.getInstance().onCreate(activity);
        AmazonApi.getInstance().onCreate(activity);
        DynamicMessagingControl.onCreate(activity);
    }

    /**
     * Logs and returns false, leaving the menu untouched.
     */
    @Override
    public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
        CoreLogger.debug("onCreateOptionsMenu -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    /**
     * Releases screen recording, float ball, ads and dialog state. gameActivity is not cleared, so
     * getGameActivity relies on isDestroyed to drop the stale reference.
     */
    @Override
    public void onDestroy(Activity activity) {
        CoreLogger.debug("onDestroy -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        RecordScreenControl.onDestroy();
        FloatBallControl.onDestroy();
        AdsControl.onDestroy();
        DialogControl.onDestroy(activity);
    }

    /**
     * Logs and returns false, so the key is never consumed here.
     */
    @Override
    public boolean onKeyUp(Activity activity, int i, KeyEvent keyEvent) {
        CoreLogger.debug("onKeyUp -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    /**
     * Forwards the intent to DynamicMessagingControl, then replaces the stored launch data with
     * the new intent's data and extras. A null intent keeps the earlier value.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        gameActivity = activity;
        CoreLogger.debug("onNewIntent -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        DynamicMessagingControl.onNewIntent(activity, intent);
        if (intent != null) {
            SdkConfig.setAppLaunchDataInfo(new AppLaunchDataInfo(intent.getData(), intent.getExtras()));
        }
    }

    /**
     * Logs and returns false for every menu item.
     */
    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem menuItem) {
        CoreLogger.debug("onOptionsItemSelected -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    /**
     * Pauses Adjust, ads, float ball and screen recording, in that order.
     */
    @Override
    public void onPause(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onPause -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        AdjustApi.getInstance().onPause();
        AdsControl.onPause();
        FloatBallControl.onPause();
        RecordScreenControl.onPause();
    }

    /**
     * Hands the permission result to PermissionControl, which ends the requestPermissions flows
     * started by the payment and login methods.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        gameActivity = activity;
        CoreLogger.debug("onRequestPermissionsResult -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        PermissionControl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Only records the activity and logs.
     */
    @Override
    public void onRestart(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onRestart -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    /**
     * Only records the activity and logs; nothing is read from the bundle.
     */
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        gameActivity = activity;
        CoreLogger.debug("onRestoreInstanceState -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    /**
     * When ConfigInitializer.isDebug is set through setDebug, a toast appears on every resume.
     * Then Adjust, Amazon, ads, float ball, recording, dialogs and Google are resumed, with the
     * activity passed only to DialogControl and GoogleApi.
     */
    @Override
    public void onResume(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onResume -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        if (ConfigInitializer.isDebug) {
            CustomLog.Toast(activity, "当前为调测模式，请在正式上线前进行调整~");
        }
        AdjustApi.getInstance().onResume();
        AmazonApi.getInstance().onResume();
        AdsControl.onResume();
        FloatBallControl.onResume();
        RecordScreenControl.onResume();
        DialogControl.onResume(activity);
        GoogleApi.getInstance().onResume(activity);
    }

    /**
     * Only records the activity and logs; nothing is written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        gameActivity = activity;
        CoreLogger.debug("onSaveInstanceState -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    /**
     * Only records the activity and logs.
     */
    @Override
    public void onStart(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onStart -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    /**
     * Stops the Facebook and dialog hooks, then has CheckUtil save its log data to a file.
     */
    @Override
    public void onStop(Activity activity) {
        CoreLogger.debug("onStop -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        FacebookApi.getInstance().onStop(activity);
        DialogControl.onStop(activity);
        CheckUtil.saveLogDateToFile(activity);
    }

    /**
     * Logs and returns false, so touches are never consumed here.
     */
    @Override
    public boolean onTouchEvent(Activity activity, MotionEvent motionEvent) {
        CoreLogger.debug("onTouchEvent -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    /**
     * Only logs; the layout parameters are ignored.
     */
    @Override
    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams layoutParams) {
        CoreLogger.debug("onWindowAttributesChanged -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    /**
     * Forwards the focus change to DialogControl along with the activity.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        gameActivity = activity;
        CoreLogger.debug("onWindowFocusChanged -> act = " + (activity != null ? activity.getClass().getName() : "null") + " hasFocus = " + hasFocus);
        DialogControl.onWindowFocusChangedShow(activity, hasFocus);
    }

    /**
     * Opens the customer service page, then reports.
     */
    @Override
    public void openCustomerServicePage(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openCustomerServicePage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        CustomerServiceControl.openPage(activity);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openCustomerServicePage", params);
    }

    /**
     * Opens the caller's Facebook URL through OpenUrlControl and returns its result. The report is
     * filed under the name openLinks.
     */
    @Override
    public boolean openFacebookPage(Activity activity, String facebookUrl) {
        gameActivity = activity;
        CoreLogger.debug("openFacebookPage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null") + " facebookUrl = " + facebookUrl);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("facebookUrl:" + facebookUrl);
        CheckUtil.checkInterfaceSnackbar("openLinks", params);
        return OpenUrlControl.openFacebookPage(activity, facebookUrl);
    }

    /**
     * Opens the store page and returns whether OpenUrlControl managed it.
     */
    @Override
    public boolean openGooglePlayStore(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openGooglePlayStore -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openGooglePlayStore", params);
        return OpenUrlControl.openGooglePlayStore(activity);
    }

    /**
     * Starts the in-app review flow, then reports with an empty argument list. gameActivity is
     * left unchanged.
     */
    @Override
    public void openInAppGooglePlayReviews(Activity activity) {
        CoreLogger.debug("openInAppGooglePlayReviews");
        OpenUrlControl.openInAppGooglePlayReviews(activity);
        CheckUtil.checkInterfaceSnackbar("openInAppGooglePlayReviews", new ArrayList());
    }

    /**
     * Opens pageUrl through OpenUrlControl, then reports the URL.
     */
    @Override
    public void openLinks(Activity activity, String pageUrl) {
        gameActivity = activity;
        CoreLogger.debug("openLinks -> pageUrl = " + pageUrl + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        OpenUrlControl.openLinks(activity, pageUrl);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("pageUrl:" + pageUrl);
        CheckUtil.checkInterfaceSnackbar("openLinks", params);
    }

    /**
     * Shows pageUrl in WebDialog's popup browser with a null second argument; no report is made.
     */
    @Override
    public void openLinksInApp(Activity activity, String pageUrl) {
        gameActivity = activity;
        CoreLogger.debug("openLinksInApp -> pageUrl = " + pageUrl + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WebDialog.create(activity).showPopupBrowser(pageUrl, null).show();
    }

    /**
     * Reports first, then returns OpenUrlControl's result for the more games page.
     */
    @Override
    public boolean openMoreGame(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openMoreGame -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openMoreGame", params);
        return OpenUrlControl.openMoreGame(activity);
    }

    /**
     * Opens the Naver home through NaverGameApi, which onCreate set up for the activity.
     */
    @Override
    public void openNaverHome(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openNaverHome -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openNaverHome", params);
        NaverGameApi.getInstance().startHome(activity);
    }

    /**
     * Builds a settings intent by API level and starts it with the activity, which must be
     * non-null. Example: on API 26 the intent carries the package under
     * android.provider.extra.APP_PACKAGE; on API 23 it carries app_package and app_uid instead;
     * below 21 it opens the app details page.
     */
    @Override
    public void openNotificationSetting(Activity activity) {
        CoreLogger.debug("openNotificationSetting -> call");
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            // The app details page takes a package: URI. Example: package com.example.game gives
            // package:com.example.game.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            StringBuilder sb = new StringBuilder();
            sb.append("package:");
            sb.append(activity.getPackageName());
            intent.setData(Uri.parse(sb.toString()));
        }
        activity.startActivity(intent);
        CheckUtil.checkInterfaceSnackbar("openNotificationSetting", new ArrayList());
    }

    /**
     * Shows pageUrl through WebDialog.showWebFallback; no report is made.
     */
    @Override
    public void openPageFullScreen(Activity activity, String pageUrl) {
        gameActivity = activity;
        CoreLogger.debug("openPageFullScreen -> pageUrl = " + pageUrl + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WebDialog.create(activity).showWebFallback(pageUrl, null).show();
    }

    /**
     * The report runs first; the web dialog opens only when FloatBallInfo holds a non-empty red
     * packet page URL, so an empty one makes the call a silent no-op.
     */
    @Override
    public void openReaPacketEvent(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openReaPacketEvent -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openReaPacketEvent", params);
        if (!TextUtils.isEmpty(FloatBallInfo.getInstance().getRedBagPageUrl())) {
            WebDialog.create(activity).showReapacket(FloatBallInfo.getInstance().getRedBagPageUrl(), null).show();
        }
    }

    /**
     * Opens the strategy station with source game_click and false, using the field gameActivity
     * just set. reportRoleLevelUp uses role_level_up and true instead.
     */
    @Override
    public void openStrategyStation(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openStrategyStation -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openStrategyStation", params);
        StrategyStationControl.openStation(gameActivity, "game_click", false);
    }

    /**
     * In-app purchase: isSupportPayment runs with type 0, so productId must not start with "sub_".
     * When it fails, callback.onCancel is called and no report is made. Unlike the subscription
     * methods, no permission request comes before RechargeControl.startIabPay.
     */
    @Override
    public void payInApp(Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, final String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, final ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("payInApp -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId + " productName = " + productName + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        // A rejection here may come from the two-second throttle, the SoloOut pay status or the
        // product type. The caller sees onCancel in all three cases.
        if (!isSupportPayment(activity, productId, 0)) {
            callback.onCancel();
            return;
        }
        RechargeControl.startIabPay(activity, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("money:" + money);
        params.add("moneyType:" + moneyType);
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("goodsId:" + goodsId);
        params.add("goodsName:" + goodsName);
        params.add("goodsDesc:" + goodsDesc);
        params.add("productId:" + productId);
        params.add("productName:" + productName);
        params.add("cpTradeSn:" + cpTradeSn);
        params.add("ext_data:" + extData);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("payInApp", params);
    }

    /**
     * Subscription purchase: isSupportPayment runs with type 1, so productId must start with
     * "sub_". The payment permissions are then requested with code 7102, and only on success does
     * startIabPay run with the same arguments.
     */
    @Override
    public void paySubs(final Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("paySubs -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId + " productName = " + productName + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (!isSupportPayment(activity, productId, 1)) {
            callback.onCancel();
            return;
        }
        // The rationale text joins the pay action string with the PERM_SDK_PAY permissions through
        // PermissionControl.compositionRationale.
        int actionResId = R.string.vsdk_permission_rationale_action_pay;
        String[] permissions = PermissionControl.PERM_SDK_PAY;
        String compositionRationale = PermissionControl.compositionRationale(activity, actionResId, permissions);
        // Each branch records the permission outcome in LogReportControl before passing cancel or
        // error to the caller's callback, which must be non-null here.
        PermissionControl.requestPermissions(activity, 7102, permissions, compositionRationale, false, new ISDK.Callback<String>() {
            public void onCancel() {
                LogReportControl.setPermissionAllow(false);
                callback.onCancel();
            }

            public void onError(ErrorInfo errorInfo) {
                LogReportControl.setPermissionAllow(false);
                callback.onError(errorInfo);
            }

            public void onSuccess(String data) {
                LogReportControl.setPermissionAllow(true);
                RechargeControl.startIabPay(activity, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData, callback);
            }
        }, true);
        // The report runs right after the permission request is started, before the user answers.
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("money:" + money);
        params.add("moneyType:" + moneyType);
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("goodsId:" + goodsId);
        params.add("goodsName:" + goodsName);
        params.add("goodsDesc:" + goodsDesc);
        params.add("productId:" + productId);
        params.add("productName:" + productName);
        params.add("cpTradeSn:" + cpTradeSn);
        params.add("ext_data:" + extData);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("paySubs", params);
    }

    /**
     * Subscription change: the same checks and 7102 permission request as paySubs. On success
     * startSubChangeOrder runs, with currentProductId passed after extData rather than in its
     * place in this method's own parameter list.
     */
    @Override
    public void paySubsChange(final Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String currentProductId, String cpTradeSn, String extData, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("paySubsChange -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId + " productName = " + productName + " currentProductId = " + currentProductId + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (!isSupportPayment(activity, productId, 1)) {
            callback.onCancel();
            return;
        }
        int actionResId = R.string.vsdk_permission_rationale_action_pay;
        String[] permissions = PermissionControl.PERM_SDK_PAY;
        String compositionRationale = PermissionControl.compositionRationale(activity, actionResId, permissions);
        // Same permission callback as paySubs; only the success branch differs.
        PermissionControl.requestPermissions(activity, 7102, permissions, compositionRationale, false, new ISDK.Callback<String>() {
            public void onCancel() {
                LogReportControl.setPermissionAllow(false);
                callback.onCancel();
            }

            public void onError(ErrorInfo errorInfo) {
                LogReportControl.setPermissionAllow(false);
                callback.onError(errorInfo);
            }

            public void onSuccess(String data) {
                LogReportControl.setPermissionAllow(true);
                RechargeControl.startSubChangeOrder(activity, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData, currentProductId, callback);
            }
        }, true);
        // currentProductId is the only extra field reported compared with paySubs.
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("money:" + money);
        params.add("moneyType:" + moneyType);
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("goodsId:" + goodsId);
        params.add("goodsName:" + goodsName);
        params.add("goodsDesc:" + goodsDesc);
        params.add("productId:" + productId);
        params.add("productName:" + productName);
        params.add("currentProductId:" + currentProductId);
        params.add("cpTradeSn:" + cpTradeSn);
        params.add("ext_data:" + extData);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("paySubsChange", params);
    }

    /**
     * Subscription price change: the same checks and permission request as paySubs. On success
     * RechargeControl.subPriceChangeTipsPopUp is shown rather than starting a payment directly.
     */
    @Override
    public void paySubsPriceChange(final Activity activity, String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("paySubsPriceChange -> money = " + money + " moneyType = " + moneyType + " gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel + " goodsId = " + goodsId + " goodsName = " + goodsName + " goodsDesc = " + goodsDesc + " productId = " + productId + " productName = " + productName + " cpTradeSn = " + cpTradeSn + " extData = " + extData + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (!isSupportPayment(activity, productId, 1)) {
            callback.onCancel();
            return;
        }
        int actionResId = R.string.vsdk_permission_rationale_action_pay;
        String[] permissions = PermissionControl.PERM_SDK_PAY;
        String compositionRationale = PermissionControl.compositionRationale(activity, actionResId, permissions);
        // Cancel and error mark the permission as refused in LogReportControl and reach the caller
        // unchanged.
        PermissionControl.requestPermissions(activity, 7102, permissions, compositionRationale, false, new ISDK.Callback<String>() {
            public void onCancel() {
                LogReportControl.setPermissionAllow(false);
                callback.onCancel();
            }

            public void onError(ErrorInfo errorInfo) {
                LogReportControl.setPermissionAllow(false);
                callback.onError(errorInfo);
            }

            public void onSuccess(String data) {
                LogReportControl.setPermissionAllow(true);
                RechargeControl.subPriceChangeTipsPopUp(activity, money, moneyType, gameName, serverId, serverName, roleId, roleName, roleLevel, goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData, callback);
            }
        }, true);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("money:" + money);
        params.add("moneyType:" + moneyType);
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("goodsId:" + goodsId);
        params.add("goodsName:" + goodsName);
        params.add("goodsDesc:" + goodsDesc);
        params.add("productId:" + productId);
        params.add("productName:" + productName);
        params.add("cpTradeSn:" + cpTradeSn);
        params.add("ext_data:" + extData);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("paySubsPriceChange", params);
    }

    /**
     * Quick login for a named provider, blocked on SoloOut login status 1. Known providers other
     * than guest go through the update dialog first; guest and unknown names go straight to
     * LoginControl.quickLogin, with true as the last argument in both paths.
     */
    @Override
    public void quickLogin(final Activity act, final String loginType, final ISDK.Callback<String> callback) {
        gameActivity = act;
        CoreLogger.debug("quickLogin -> act = " + (act != null ? act.getClass().getSimpleName() : "null") + " loginType = " + loginType);
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        // Maps the login type string to an index. Any string not listed maps to -1. A null loginType
        // would throw in the switch.
        int typeIndex;
        switch (loginType) {
            case "amazon":
                typeIndex = 5;
                break;
            case "google":
                typeIndex = 2;
                break;
            case "account":
                typeIndex = 0;
                break;
            case "twitter":
                typeIndex = 3;
                break;
            case "wechat":
                typeIndex = 6;
                break;
            case "guest":
                typeIndex = 7;
                break;
            case "naver":
                typeIndex = 4;
                break;
            case "facebook":
                typeIndex = 1;
                break;
            default:
                typeIndex = -1;
                break;
        }
        // Guest and unknown login types skip the app update dialog
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Example: "google" maps to 2 and waits for the update dialog's onCancel. "guest"
                // maps to 7 and logs in at once, and so does "Google", which matches no case
                // because the match is case-sensitive and so maps to -1.
                ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        LoginControl.quickLogin(act, loginType, callback, true);
                    }

                    public void onError(ErrorInfo errorInfo) {

                    }

                    public void onSuccess(String data) {

                    }
                });
                break;
            default:
                LoginControl.quickLogin(act, loginType, callback, true);
                break;
        }
        // The report runs whichever path was taken, including before the update dialog's outcome.
        ArrayList params = new ArrayList();
        params.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        params.add("loginType:" + loginType);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        params.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("quickLogin", params);
    }

    /**
     * The result of RecordScreenControl.init is kept so the report can run before it is returned.
     */
    @Override
    public boolean recordScreenInit(Activity activity, ISDK.RecordListener recordListener) {
        gameActivity = activity;
        CoreLogger.debug("recordscreenInit -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        boolean init = RecordScreenControl.init(activity, recordListener);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("listener:" + (recordListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenInit", params);
        return init;
    }

    /**
     * Pause, resume, start and stop each call one RecordScreenControl method and then report the
     * activity. Only start passes the activity on.
     */
    @Override
    public void recordScreenPause(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenPause -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doPauseRecord();
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenPause", params);
    }

    @Override
    public void recordScreenResume(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenResume -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doResumeRecord();
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenResume", params);
    }

    @Override
    public void recordScreenStart(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenStart -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doStartRecord(activity);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenStart", params);
    }

    @Override
    public void recordScreenStop(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenStop -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doStopRecord();
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenStop", params);
    }

    /**
     * Forwards resource load state, URL and size to LogReportControl; no role data is changed and
     * no report is made.
     */
    @Override
    public void reportGameResourceLoad(Context context, String state, String resourceUrl, String resourceSize, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportGameResourceLoad ->  state = " + state + " resourceUrl = " + resourceUrl + " resourceSize = " + resourceSize);
        LogReportControl.reportGameResourceLoad(context, state, resourceUrl, resourceSize, callback);
    }

    /**
     * Passes the six unnamed strings through in order along with the role creation time and VIP
     * level; only the last two are logged.
     */
    @Override
    public void reportRoleClickVipTask(Context context, String str, String str2, String str3, String str4, String str5, String str6, String roleCreateTime, String vipLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleClickVipTask ->  roleCreateTime = " + roleCreateTime + " vipLevel = " + vipLevel);
        LogReportControl.reportRoleClickVipTask(context, str, str2, str3, str4, str5, str6, roleCreateTime, vipLevel, callback);
    }

    /**
     * The role fields are cached in GameRoleInfo before reportGameRole runs, and reportGameRole
     * receives only the event name completealldaily. EventControl then records the same milestone.
     */
    @Override
    public void reportRoleCompleteAllDailyTask(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleCompleteAllDailyTask -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(context, "completealldaily", callback);
        EventControl.reportCompleteAllDailyTask(context);
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportRoleCompleteAllDailyTask", params);
    }

    /**
     * Same order as the other role reports, with event completenewbie, plus an EventControl record
     * and the Thinking guide completion event. Log and report use the name
     * reportCompleteNewbieRole.
     */
    @Override
    public void reportRoleCompleteNewbie(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportCompleteNewbieRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(context, "completenewbie", callback);
        EventControl.reportCompleteNewbieTask(context);
        ThinkingApi.getInstance().completedGuide();
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportCompleteNewbieRole", params);
    }

    /**
     * Caches the role, reports event create, starts the online helper, and sends the Thinking role
     * creation event. Log and report use the name reportCreateRole.
     */
    @Override
    public void reportRoleCreate(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportCreateRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(context, "create", callback);
        LogReportControl.startRoleOnlineHelper(context);
        ThinkingApi.getInstance().createRole();
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        params.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("reportCreateRole", params);
    }

    /**
     * Forwards all diamond change fields to LogReportControl directly; the GameRoleInfo cache is
     * not updated here.
     */
    @Override
    public void reportRoleDiamondChange(Context context, String gameName, String openServerTime, String eventId, String eventName, String itemId, String itemName, String diamondAmount, String changeType, String changeRecordId, String serverId, String serverName, String roleId, String roleName, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleDiamondChange -> gameName = " + gameName + " openServerTime = " + openServerTime + " eventId = " + eventId + " eventName = " + eventName + " itemId = " + itemId + " itemName = " + itemName + " diamondAmount = " + diamondAmount + " changeType = " + changeType + " changeRecordId = " + changeRecordId + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName);
        LogReportControl.reportRoleDiamondChange(context, gameName, openServerTime, eventId, eventName, itemId, itemName, diamondAmount, changeType, changeRecordId, serverId, serverName, roleId, roleName, callback);
    }

    /**
     * The heaviest role report. It caches the role, reports enter, starts the online helper, and
     * refreshes VIP, GAM configuration and customer service red point data. After the report it
     * sets up the float ball, billing, OneStore order reissue, Crashlytics role info and the
     * strategy station.
     */
    @Override
    public void reportRoleEnter(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportEnterRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(context, "enter", callback);
        LogReportControl.startRoleOnlineHelper(context);
        RechargeControl.queryRoleVip(context);
        GamControl.getGamConfigInfo(context);
        CustomerServiceControl.updateCustomerRedPoint(context);
        ThinkingApi.getInstance().roleLogin();
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportEnterRole", params);
        FloatBallControl.afterEnterGameRole();
        // getGameActivity may be null here if the stored activity is finishing or destroyed, and
        // that null is what IabSetup.setup receives.
        IabSetup.setup(getGameActivity());
        OneStoreApi.getInstance().launchOrderReissue(context);
        FirebaseApi.getInstance().setCrashlyticsRoleInfo();
        StrategyStationControl.initStation(context);
    }

    /**
     * Caches the role, reports joingameguild and records the guild event with EventControl.
     */
    @Override
    public void reportRoleJoinGameGuild(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleJoinGameGuild -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(context, "joingameguild", callback);
        EventControl.reportJoinGameGuild(context);
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportRoleJoinGameGuild", params);
    }

    /**
     * Caches the role, reports levelup, restarts the online helper, and sends the Thinking level
     * event. After the report it offers the strategy station with source role_level_up and the
     * float ball reacts to the new level.
     */
    @Override
    public void reportRoleLevelUp(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportLevelUpRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(context, "levelup", callback);
        LogReportControl.startRoleOnlineHelper(context);
        ThinkingApi.getInstance().roleUp();
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportLevelUpRole", params);
        // getGameActivity filters out a finishing or destroyed activity, so StrategyStationControl
        // may receive null.
        StrategyStationControl.openStation(getGameActivity(), "role_level_up", true);
        FloatBallControl.afterLevelUpRole();
    }

    /**
     * Passes the unnamed strings, propId and roleCreateTime through unchanged; only propId and
     * roleCreateTime are logged.
     */
    @Override
    public void reportRolePayCardTask(Context context, String str, String str2, String str3, String str4, String str5, String str6, String propId, String str8, String roleCreateTime, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRolePayCardTask -> propId = " + propId + " roleCreateTime = " + roleCreateTime);
        LogReportControl.reportRolePayCardTask(context, str, str2, str3, str4, str5, str6, propId, str8, roleCreateTime, callback);
    }

    /**
     * The role is cached before reporting quit so that the report still refers to it. Only after
     * the online helper stops and the Thinking logout event is sent are GAM and role data cleared.
     */
    @Override
    public void reportRoleQuit(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportQuitRole -> gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel);
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, roleId, roleName, roleLevel);
        LogReportControl.reportGameRole(context, "quit", callback);
        LogReportControl.stopRoleOnlineHelper(context);
        ThinkingApi.getInstance().roleLogout();
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("roleId:" + roleId);
        params.add("roleName:" + roleName);
        params.add("roleLevel:" + roleLevel);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        params.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("reportQuitRole", params);
    }

    /**
     * Same pass-through shape as reportRoleClickVipTask, to LogReportControl.reportRoleVipTask.
     */
    @Override
    public void reportRoleVipTask(Context context, String str, String str2, String str3, String str4, String str5, String str6, String roleCreateTime, String vipLevel, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleVipTask ->  roleCreateTime = " + roleCreateTime + " vipLevel = " + vipLevel);
        LogReportControl.reportRoleVipTask(context, str, str2, str3, str4, str5, str6, roleCreateTime, vipLevel, callback);
    }

    /**
     * Clears cached GAM and role data, then stores only game and server fields with the open time,
     * and reports select, the same event as reportServerSelect. It then passes the raw
     * gameActivity field to FloatBallControl.openNaverGame.
     */
    @Override
    public void reportServerEnter(Context context, String gameName, String serverId, String serverName, String openServerTime, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportServerEnter ->  gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName + " openServerTime = " + openServerTime);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, openServerTime);
        LogReportControl.reportGameRole(context, "select", callback);
        ArrayList params = new ArrayList();
        params.add("ctx:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("openServerTime:" + openServerTime);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportServerEnter", params);
        FloatBallControl.openNaverGame(gameActivity);
    }

    /**
     * Same steps as reportServerEnter without the Naver float ball call. Log and report use the
     * name reportSelectServer.
     */
    @Override
    public void reportServerSelect(Context context, String gameName, String serverId, String serverName, String openServerTime, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportSelectServer ->  gameName = " + gameName + " serverId = " + serverId + " serverName = " + serverName);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        GameRoleInfo.getInstance().setRoleData(gameName, serverId, serverName, openServerTime);
        LogReportControl.reportGameRole(context, "select", callback);
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("gameName:" + gameName);
        params.add("serverId:" + serverId);
        params.add("serverName:" + serverName);
        params.add("openServerTime:" + openServerTime);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportSelectServer", params);
    }

    /**
     * Starts PermissionActivity with the permissions and callback packed by initPermission. When
     * activity is null nothing starts and nothing is reported.
     */
    @Override
    public void requestPermissions(Activity activity, String[] permissions, ISDK.Callback<String> callback) {
        CoreLogger.debug("requestPermissions -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (activity != null) {
            activity.startActivity(PermissionActivity.initPermission(activity, permissions, callback));
        }
    }

    /**
     * Reports all arguments, then returns whether NotificationControl sent the notification.
     */
    @Override
    public boolean sendLocalNotification(Context context, int smallIconResId, String title, String messageBody) {
        CoreLogger.debug("sendLocalNotification");
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("smallIconResId:" + smallIconResId);
        params.add("title:" + title);
        params.add("messageBody:" + messageBody);
        CheckUtil.checkInterfaceSnackbar("sendLocalNotification", params);
        return NotificationControl.sendNotification(context, smallIconResId, title, messageBody);
    }

    /**
     * Stores the listener in CustomerServiceControl; reportRoleEnter later refreshes the red point
     * state it is notified about.
     */
    @Override
    public void setCustomerRedPointListener(ISDK.CustomerRedPointListener customerRedPointListener) {
        CoreLogger.debug("setCustomerRedPointListener");
        CustomerServiceControl.setCustomerRedPointListener(customerRedPointListener);
        CheckUtil.checkInterfaceSnackbar("setCustomerRedPointListener", new ArrayList());
    }

    /**
     * Sets ConfigInitializer.isDebug, which onResume reads to decide on the debug toast. Turning
     * it on logs at warn level, turning it off at info level.
     */
    @Override
    public void setDebug(boolean debug) {
        if (debug) {
            ConfigInitializer.isDebug = true;
            CoreLogger.warn("setDebug -> isDebug = true");
            return;
        }
        ConfigInitializer.isDebug = false;
        CoreLogger.info("setDebug -> isDebug = false");
    }

    /**
     * Stores the callback in BulletinControl for the face painting popup; no report is made.
     */
    @Override
    public void setFacePaintingCallback(ISDK.Callback<String> callback) {
        CoreLogger.debug("setFacePaintingCallback -> call");
        BulletinControl.setFacePaintingCallback(callback);
    }

    /**
     * Listener stored in StrategyStationControl; the report records only whether it was null.
     */
    @Override
    public void setJumpTaskIdListener(ISDK.JumpTaskIdListener jumpTaskIdListener) {
        CoreLogger.debug("setJumpTaskIdListener");
        StrategyStationControl.setJumpTaskIdListener(jumpTaskIdListener);
        ArrayList params = new ArrayList();
        params.add("listener:" + (jumpTaskIdListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setJumpTaskIdListener", params);
    }

    /**
     * Same pattern as setJumpTaskIdListener, for station task events.
     */
    @Override
    public void setStrategyStationTaskListener(ISDK.StrategyStationTaskListener strategyStationTaskListener) {
        CoreLogger.debug("setStrategyStationTaskListener");
        StrategyStationControl.setStrategyStationTaskListener(strategyStationTaskListener);
        ArrayList params = new ArrayList();
        params.add("listener:" + (strategyStationTaskListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setStrategyStationTaskListener", params);
    }

    /**
     * Listener stored in RechargeControl for the payment flows; only its presence is reported.
     */
    @Override
    public void setSubmitCpOrderListener(ISDK.SubmitCpOrderListener submitCpOrderListener) {
        CoreLogger.debug("setSubmitCpOrderListener");
        RechargeControl.setSubmitCpOrderListener(submitCpOrderListener);
        ArrayList params = new ArrayList();
        params.add("listener:" + (submitCpOrderListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setSubmitCpOrderListener", params);
    }

    /**
     * Same pattern as setSubmitCpOrderListener, through RechargeControl.setSubmitCpTradeSnFlow.
     */
    @Override
    public void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener submitCpTradeSnListener) {
        CoreLogger.debug("setSubmitCpTradeSnFlow");
        RechargeControl.setSubmitCpTradeSnFlow(submitCpTradeSnListener);
        ArrayList params = new ArrayList();
        params.add("listener:" + (submitCpTradeSnListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setSubmitCpTradeSnFlow", params);
    }

    /**
     * Opens the link share dialog through ShareControl. As in the Facebook video share, the image
     * file is logged as "Null" when it is missing on disk as well as when it is null.
     */
    @Override
    public void shareLinkDialogPopUp(Activity activity, String contentUrl, File imgFile, String title, String description, String hashTag, String extInfo, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareLinkDialogPopUp -> contentUrl = " + contentUrl + " imgFile = " + ((imgFile == null || !imgFile.exists()) ? "Null" : imgFile.getAbsolutePath()) + " title = " + title + " description = " + description + " hashTag = " + hashTag + " extInfo = " + extInfo + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.shareLinkDialogPopUp(activity, contentUrl, imgFile, title, description, hashTag, extInfo, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("contentUrl:" + contentUrl);
        params.add("imgFile:" + ((imgFile == null || !imgFile.exists()) ? "Null" : imgFile.getAbsolutePath()));
        params.add("title:" + title);
        params.add("description:" + description);
        params.add("hashTag:" + hashTag);
        params.add("extInfo:" + extInfo);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("shareLinkDialogPopUp", params);
    }

    /**
     * Photo share dialog through ShareControl, with the same missing-file logging.
     */
    @Override
    public void sharePhotoDialogPopUp(Activity activity, File imgFile, String text, String hashTag, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("sharePhotoDialogPopUp -> imgFile = " + ((imgFile == null || !imgFile.exists()) ? "Null" : imgFile.getAbsolutePath()) + " text = " + text + " hashTag = " + hashTag + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.sharePhotoDialogPopUp(activity, imgFile, text, hashTag, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("imgFile:" + ((imgFile == null || !imgFile.exists()) ? "Null" : imgFile.getAbsolutePath()));
        params.add("text:" + text);
        params.add("hashTag:" + hashTag);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("sharePhotoDialogPopUp", params);
    }

    /**
     * Text share dialog through ShareControl; text and hashTag are logged as given.
     */
    @Override
    public void shareTextDialogPopUp(Activity activity, String text, String hashTag, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareTextDialogPopUp -> text = " + text + " hashTag = " + hashTag + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.shareTextDialogPopUp(activity, text, hashTag, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("text:" + text);
        params.add("hashTag:" + hashTag);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("shareTextDialogPopUp", params);
    }

    /**
     * Both the video and cover image files are logged by absolute path only when they exist on
     * disk.
     */
    @Override
    public void shareVedioDialogPopUp(Activity activity, File videoFile, File imgFile, String title, String description, String hashTag, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareVedioDialogPopUp -> videoFile = " + ((videoFile == null || !videoFile.exists()) ? "Null" : videoFile.getAbsolutePath()) + " imgFile = " + ((imgFile == null || !imgFile.exists()) ? "Null" : imgFile.getAbsolutePath()) + " title = " + title + " description = " + description + " hashTag = " + hashTag + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.shareVedioDialogPopUp(activity, videoFile, imgFile, title, description, hashTag, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("videoFile:" + ((videoFile == null || !videoFile.exists()) ? "Null" : videoFile.getAbsolutePath()));
        params.add("imgFile:" + ((imgFile == null || !imgFile.exists()) ? "Null" : imgFile.getAbsolutePath()));
        params.add("title:" + title);
        params.add("description:" + description);
        params.add("hashTag:" + hashTag);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("shareVedioDialogPopUp", params);
    }

    /**
     * Shows the floating ball and returns FloatBallControl's result.
     */
    @Override
    public boolean showFloatBall() {
        CoreLogger.debug("showFloatBall");
        CheckUtil.checkInterfaceSnackbar("showFloatBall", new ArrayList());
        return FloatBallControl.showFloatBall();
    }

    /**
     * Splash with SplashControl's own image; the overloads further down take a resource id or a
     * resource name.
     */
    @Override
    public void splashPopUp(Activity activity, long duration, ISDK.SplashListener splashListener) {
        gameActivity = activity;
        CoreLogger.debug("splashPopUp -> duration = " + duration + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashPopUp(activity, duration, splashListener);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        params.add("duration:" + duration);
        CheckUtil.checkInterfaceSnackbar("splashPopUp", params);
    }

    /**
     * Calls SplashControl.splashRecoUp for the activity, then reports it.
     */
    @Override
    public void splashRecoUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("splashRecoup -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashRecoUp(activity);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        CheckUtil.checkInterfaceSnackbar("splashRecoUp", params);
    }

    /**
     * Opens the subscription terms through OpenUrlControl. Log and report use the name
     * subsTermServicePopUp.
     */
    @Override
    public void subsServiceTermPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("subsTermServicePopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        OpenUrlControl.openSubsServiceTerm(activity, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("subsTermServicePopUp", params);
    }

    /**
     * Switch account goes to LoginControl with no SoloOut login check, unlike login and
     * quickLogin.
     */
    @Override
    public void switchAccount(Activity activity, ISDK.SwitchAccountCallback switchAccountCallback) {
        gameActivity = activity;
        CoreLogger.debug("switchAccount -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        LoginControl.switchAccount(activity, switchAccountCallback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (switchAccountCallback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("switchAccount", params);
    }

    /**
     * Starts the translation service; readiness reaches initListener from TranslateControl.
     */
    @Override
    public void translateInit(Context context, ISDK.InitListener initListener) {
        CoreLogger.debug("translateInit");
        TranslateControl.init(context, initListener);
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        params.add("listener:" + (initListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("translateInit", params);
    }

    /**
     * Translation is requested first; the entries are then joined only to build the report.
     */
    @Override
    public void translateText(Context context, String[] textEntries, String targetLanguageCode, ISDK.Callback<String[]> callback) {
        CoreLogger.debug("translateText");
        TranslateControl.translateText(context, textEntries, targetLanguageCode, callback);
        ArrayList params = new ArrayList();
        params.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        StringBuilder sb = new StringBuilder();
        if (textEntries != null) {
            for (String entry : textEntries) {
                sb.append(",");
                sb.append(entry);
            }
        }
        // Each entry is prefixed with a comma, so ["a","b"] gives ",a,b" and then "a,b". A single
        // empty entry gives "," of length 1, which is kept as is, and a null or empty array gives
        // "".
        String joinedTextEntries = sb.toString();
        // Drop the leading separator
        if (joinedTextEntries.length() > 1) {
            joinedTextEntries = joinedTextEntries.substring(1);
        }
        params.add("textEntry:" + joinedTextEntries);
        params.add("targetLanguageCode:" + targetLanguageCode);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("translateText", params);
    }

    /**
     * The tweet is composed through TwitterApi; the bitmap's toString and the joined hash tags go
     * into log and report.
     */
    @Override
    public void twComposeTweets(Activity activity, String text, Bitmap bitmap, String[] hashTags, boolean isDarkTheme, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("twComposeTweets -> text = " + text + " image = " + (bitmap != null ? bitmap.toString() : "null") + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        TwitterApi.getInstance().composeTweets(activity, text, bitmap, hashTags, isDarkTheme, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("text:" + text);
        params.add("image:" + (bitmap != null ? bitmap.toString() : "null"));
        StringBuilder sb = new StringBuilder();
        if (hashTags != null && hashTags.length > 0) {
            for (String hashTag : hashTags) {
                sb.append(hashTag);
                sb.append(", ");
            }
        }
        // Each tag is followed by ", ", so ["a","b"] gives "a, b, " and then "a, b". A single
        // empty tag gives ", " of length 2, which is kept as is.
        String joinedHashTags = sb.toString();
        // Drop the trailing separator
        if (joinedHashTags.length() > 2) {
            joinedHashTags = joinedHashTags.substring(0, joinedHashTags.length() - 2);
        }
        params.add("hashTags:" + joinedHashTags);
        params.add("isDarkTheme:" + isDarkTheme);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("twComposeTweets", params);
    }

    /**
     * Opens the user terms through OpenUrlControl; the result reaches callback.
     */
    @Override
    public void userServiceTermPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("userServiceTermPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        OpenUrlControl.openUserServiceTerm(activity, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("userServiceTermPopUp", params);
    }

    /**
     * The six WeChat share methods each record the activity, log and forward to the matching
     * WechatApi method, and none of them makes an argument report.
     */
    @Override
    public void wxShareImage(Activity activity, int wxShareSceneType, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareImage() -> wxShareSceneType = " + wxShareSceneType + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareImage(activity, wxShareSceneType, bitmap, callback);
    }

    /**
     * Mini program share: every string is forwarded unchanged, and the bitmap is passed on without
     * being logged.
     */
    @Override
    public void wxShareMiniProgram(Activity activity, int wxShareSceneType, String miniWebpageUrl, String miniUserName, String miniPath, String miniTitle, String miniDescription, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("wxShareMiniProgram -> wxShareSceneType = " + wxShareSceneType + " miniWebpageUrl = " + miniWebpageUrl + " miniUserName = " + miniUserName + " miniPath = " + miniPath + " miniTitle = " + miniTitle + " miniDescription = " + miniDescription + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareMiniProgram(activity, wxShareSceneType, miniWebpageUrl, miniUserName, miniPath, miniTitle, miniDescription, bitmap, callback);
    }

    /**
     * Music share with URLs, title and description forwarded as given.
     */
    @Override
    public void wxShareMusic(Activity activity, int wxShareSceneType, String musicUrl, String musicDataUrl, String musicTitle, String musicDescription, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareMusic() -> wxShareSceneType = " + wxShareSceneType + " musicUrl = " + musicUrl + " musicDataUrl = " + musicDataUrl + " musicTitle = " + musicTitle + " musicDescription = " + musicDescription + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareMusic(activity, wxShareSceneType, musicUrl, musicDataUrl, musicTitle, musicDescription, bitmap, callback);
    }

    /**
     * Plain text share; the full text is written to the log.
     */
    @Override
    public void wxShareText(Activity activity, int wxShareSceneType, String textContent, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareText() -> wxShareSceneType = " + wxShareSceneType + " textContent = " + textContent + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareText(activity, wxShareSceneType, textContent, callback);
    }

    /**
     * Video share by URL, with title, description and bitmap forwarded unchanged.
     */
    @Override
    public void wxShareVideo(Activity activity, int wxShareSceneType, String videoUrl, String videoTitle, String videoDescription, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareVideo() -> wxShareSceneType = " + wxShareSceneType + " videoUrl = " + videoUrl + " videoTitle = " + videoTitle + " videoDescription = " + videoDescription + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareVideo(activity, wxShareSceneType, videoUrl, videoTitle, videoDescription, bitmap, callback);
    }

    /**
     * Web page share with the extra info string forwarded unchanged.
     */
    @Override
    public void wxShareWebpage(Activity activity, int wxShareSceneType, String webpageUrl, String webpageExtInfo, String webpageTitle, String webpageDescription, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("wxShareWebpage -> wxShareSceneType = " + wxShareSceneType + " webpageUrl = " + webpageUrl + " webpageExtInfo = " + webpageExtInfo + " webpageTitle = " + webpageTitle + " webpageDescription = " + webpageDescription + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareWebpage(activity, wxShareSceneType, webpageUrl, webpageExtInfo, webpageTitle, webpageDescription, bitmap, callback);
    }

    // True when called again within two seconds of the previous call
    private boolean isQuickClick() {
        // Time is cut to whole seconds before comparing. Example: calls at 10.9 s and 12.1 s
        // become 10 and 12, a gap of 2, so the second is not quick although only 1.2 s passed.
        // Calls at 10.0 s and 11.9 s become 10 and 11, so the second is quick.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        if (lastClickTime <= 0 || currentTimeSeconds - lastClickTime >= 2) {
            lastClickTime = currentTimeSeconds;
            return false;
        }
        // The time is updated on the quick path too, so taps kept under two seconds apart stay
        // blocked until a two-second gap occurs.
        lastClickTime = currentTimeSeconds;
        BlackLog.showLogD("is quick click");
        return true;
    }

    // Subscription product ids start with "sub_"; type 1 is a subscription, type 0 an in-app product
    private boolean isSupportPayment(Activity activity, String productId, int productType) {
        BlackLog.showLogD("isSupportPayment");
        boolean supported = false;
        if (isQuickClick()) {
            return false;
        }
        // A SoloOut pay status of 1 shows dialog type 1, the payment variant, while the login
        // checks use type 0.
        if (SoloOutInfo.getInstance().getPayStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 1);
            return false;
        }
        // Example: "sub_month" with type 1 passes, "gem_100" with type 0 passes, "gem_100" with
        // type 1 fails. productId must be non-null.
        if ((productId.startsWith("sub_") && productType == 1) || (!productId.startsWith("sub_") && productType == 0)) {
            supported = true;
        }
        return supported;
    }

    /**
     * Same as the other getProducts but passes skuType to RechargeControl.
     */
    public void getProducts(Activity activity, ArrayList<String> productIds, String skuType, ISDK.Callback<HashMap<String, String>> callback) {
        CoreLogger.debug("getProducts -> SkuType:" + skuType + " productIDs:" + (productIds != null ? Arrays.toString(productIds.toArray()) : "null"));
        RechargeControl.getProducts(activity, productIds, skuType, callback);
    }

    /**
     * Wraps the caller's callback so a null callback is allowed. permissions must be non-null because
     * its length is logged.
     */
    public void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale, boolean isNecessary, final ISDK.Callback<String> callback) {
        // permissions.length is read in the log line, so a null array throws before any request.
        gameActivity = activity;
        CoreLogger.debug("requestPermissions -> act = " + (activity != null ? activity.getClass().getName() : "null") + " requestCode = " + requestCode + " permissions.length = " + permissions.length + " rationale = " + rationale + " isNecessary = " + isNecessary);
        // The wrapper forwards each outcome to the caller's callback only when one was given; the
        // last argument, true, is passed on as it is in the payment and login flows.
        PermissionControl.requestPermissions(activity, requestCode, permissions, rationale, isNecessary, new ISDK.Callback<String>() {
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }

            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }, true);
        // The report runs as soon as the request starts, without waiting for the result.
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("permissions.length:" + permissions.length);
        params.add("rationale:" + rationale);
        params.add("isNecessary:" + isNecessary);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("requestPermissions", params);
    }

    /**
     * Splash with an image resource id, which SplashControl receives; the id is also logged and
     * reported.
     */
    public void splashPopUp(Activity activity, long duration, int bitmapResId, ISDK.SplashListener splashListener) {
        gameActivity = activity;
        CoreLogger.debug("splashPopUp -> duration = " + duration + " bitmapResId = " + bitmapResId + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashPopUp(activity, duration, bitmapResId, splashListener);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        params.add("duration:" + duration);
        params.add("bitmapResId:" + bitmapResId);
        CheckUtil.checkInterfaceSnackbar("splashPopUp", params);
    }

    /**
     * File list overload of the Facebook photo share; the list is logged by size only.
     */
    public void fbSharePhoto(Activity activity, int fbShareSceneType, List<File> imageList, String hashTag, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbSharePhoto -> fBShareSceneType = " + fbShareSceneType + " imageList = " + (imageList != null ? Integer.valueOf(imageList.size()) : "null") + " hashTag = " + hashTag + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().sharePhoto(activity, fbShareSceneType, imageList, hashTag, callback);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("fBShareSceneType:" + fbShareSceneType);
        params.add("imageList:" + (imageList != null ? Integer.valueOf(imageList.size()) : "null"));
        params.add("hashTag:" + hashTag);
        params.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbSharePhoto", params);
    }

    /**
     * Splash with an image resource name resolved by SplashControl; the name is logged and
     * reported.
     */
    public void splashPopUp(Activity activity, long duration, String bitmapResName, ISDK.SplashListener splashListener) {
        gameActivity = activity;
        CoreLogger.debug("splashPopUp -> duration = " + duration + " bitmapResName = " + bitmapResName + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashPopUp(activity, duration, bitmapResName, splashListener);
        ArrayList params = new ArrayList();
        params.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        params.add("duration:" + duration);
        params.add("bitmapResName:" + bitmapResName);
        CheckUtil.checkInterfaceSnackbar("splashPopUp", params);
    }

    /**
     * Login for a named provider, blocked on SoloOut login status 1. The type mapping matches
     * quickLogin, including the exception on a null loginType, but guest and unknown types take a
     * permission step first. LoginControl.login always runs from an update dialog onCancel.
     */
    public void login(Activity activity, String loginType, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("login and type -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null") + " loginType = " + loginType);
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        int typeIndex;
        switch (loginType) {
            case "amazon":
                typeIndex = 5;
                break;
            case "google":
                typeIndex = 2;
                break;
            case "account":
                typeIndex = 0;
                break;
            case "twitter":
                typeIndex = 3;
                break;
            case "wechat":
                typeIndex = 6;
                break;
            case "guest":
                typeIndex = 7;
                break;
            case "naver":
                typeIndex = 4;
                break;
            case "facebook":
                typeIndex = 1;
                break;
            default:
                typeIndex = -1;
                break;
        }
        // Guest and unknown login types ask for the login permissions first
        switch (typeIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Example: "naver" maps to 4, so the update dialog appears at once and login
                // follows its onCancel.
                ForceUpdateControl.popUpAppUpdateDialog(activity, new ISDK.Callback<String>() {
                    public void onCancel() {
                        LoginControl.login(activity, loginType, callback);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onSuccess(String data) {

                    }
                });
                break;
            default:
                // Example: "guest" maps to 7 and so does any unknown name. The login permissions
                // are requested with code 7101, and only on success does the update dialog appear
                // before LoginControl.login.
                int actionResId = R.string.vsdk_permission_rationale_action_login;
                String[] permissions = PermissionControl.PERM_SDK_LOGIN;
                PermissionControl.requestPermissions(activity, 7101, permissions, PermissionControl.compositionRationale(activity, actionResId, permissions), false, new ISDK.Callback<String>() {
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    // A permission error is logged at error level before reaching the callback;
                    // cancel and error both end the flow without login.
                    public void onError(ErrorInfo errorInfo) {
                        CoreLogger.error("Login Permission Un Authorized ");
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }

                    public void onSuccess(String data) {
                        ForceUpdateControl.popUpAppUpdateDialog(activity, new ISDK.Callback<String>() {
                            public void onCancel() {
                                LoginControl.login(activity, loginType, callback);
                            }

                            public void onError(ErrorInfo errorInfo) {

                            }

                            public void onSuccess(String data) {

                            }
                        });
                    }
                }, true);
                break;
        }
        // Reported under the name login, the same as the plain login method.
        ArrayList params = new ArrayList();
        params.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        params.add("loginType:" + loginType);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        params.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("login", params);
    }
}
