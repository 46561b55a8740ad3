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
 * Entry point behind ICore. Most public calls record the passed activity in gameActivity, log,
 * forward to a control or third-party wrapper, then send a parameter summary to
 * CheckUtil.checkInterfaceSnackbar.
 */
public class Core implements ICore {

    /**
     * Every log line gets the same tag and the SDK version from VersionInfo, so lines from
     * different builds can be told apart.
     */
    static class CoreLogger {
        private static final String tag = "CoreInterface";

        private CoreLogger() {
        }

        static void debug(String str) {
            Log.d(tag, "CoreInterface:" + str + " - " + VersionInfo.getVersionInfo());
        }

        static void error(String str) {
            Log.e(tag, "CoreInterface:" + str + " - " + VersionInfo.getVersionInfo());
        }

        static void info(String str) {
            Log.i(tag, "CoreInterface:" + str + " - " + VersionInfo.getVersionInfo());
        }

        static void warn(String str) {
            Log.w(tag, "CoreInterface:" + str + " - " + VersionInfo.getVersionInfo());
        }
    }

    /**
     * Time of the last payment attempt, in whole seconds. It is 0 until the first call to
     * isQuickClick, so the first attempt is never treated as a quick click.
     */
    private static long lastClickTime = 0;
    /**
     * Set only on the success path of gameInit, so a second onSuccess does not run initSdk again.
     * The cancel and error paths do not check or set it.
     */
    private static boolean sdkInitialized = false;
    /**
     * Read from shared preferences in applicationOnCreate. It decides whether channel SDKs start
     * in initSdk (empty) or in onCreate of the game activity (non-empty).
     */
    private static String realUuid;
    /**
     * Overwritten by almost every call that takes an activity, so it holds whichever activity
     * called in last. Read it through getGameActivity, which hides a finishing or destroyed
     * activity.
     */
    private static Activity gameActivity;

    /**
     * Returns null instead of an activity that is finishing or destroyed, so callers must handle
     * null.
     */
    public static Activity getGameActivity() {
        if (gameActivity == null || gameActivity.isFinishing()) {
            return null;
        }
        // Activity.isDestroyed exists only from API 17, so the check is skipped on older devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && gameActivity.isDestroyed()) {
            return null;
        }
        return gameActivity;
    }

    /**
     * Starts the login, store, ad and payment channel SDKs. It runs at most once per path: from
     * initSdk when no UUID is stored, or from onCreate of the configured game activity when one
     * is.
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
        // Starts reissuing pending orders at application scope so it does not depend on any
        // activity.
        RechargeControl.startOrderReissueHandler(application);
        FacebookCloudApi.getInstance().init(application);
    }

    /**
     * Order matters here. The Adjust wrapper and the config are initialised before the Firebase,
     * Facebook and Thinking wrappers, which run after the config is loaded.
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

    @Override
    public int getVersionCode() {
        // Numeric SDK version returned to callers; keep it in step with getVersionDate.
        return 222408;
    }

    @Override
    public String getVersionDate() {
        return "2024-12-04 10:40:00";
    }

    /**
     * The WeChat entry activity is also stored as gameActivity, so getGameActivity can return it
     * while it is alive.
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

    @Override
    public void WXAPIEventOnReq(Activity activity, BaseReq baseReq) {
        gameActivity = activity;
        CoreLogger.debug("WXAPIEventOnReq -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onReq(activity, baseReq);
    }

    @Override
    public void WXAPIEventOnResp(Activity activity, BaseResp baseResp) {
        gameActivity = activity;
        CoreLogger.debug("WXAPIEventOnResp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().onResp(activity, baseResp);
    }

    @Override
    public boolean advertReady(Activity activity, ISDK.AdsListener adsListener) {
        gameActivity = activity;
        CoreLogger.debug("AdvertReady -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (adsListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("advertReady", arrayList);
        return AdsControl.initReady(activity, adsListener);
    }

    @Override
    public boolean advertShow(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("AdvertShow -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("advertShow", arrayList);
        return AdsControl.showAds(activity);
    }

    @Override
    public void appGuestLogin(final Activity act, final ISDK.Callback<String> callback) {
        gameActivity = act;
        CoreLogger.debug("appGuestLogin -> act = " + (act != null ? act.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        // The guest login runs only from onCancel of the update dialog. onError and onSuccess are
        // empty, so if the dialog ends either way, no login happens and callback is never invoked.
        ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
            public void onCancel() {
                LoginControl.appGuestLogin(act, callback);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onSuccess(String s) {

            }
        });
        // The summary is sent right after the dialog is shown, not after the login finishes.
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("appGuestLogin", arrayList);
    }

    @Override
    public void appUserCenterPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("appUserCenterPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        TakeOverControl.userTakeoverCenterPopUp(activity, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("appUserCenterPopUp", arrayList);
    }

    @Override
    public void applicationOnCreate(final Application application) {
        CoreLogger.debug("applicationOnCreate " + (application != null ? application.getClass().getName() : "null") + " " + getVersionDate());
        // An empty default means "no stored UUID", which makes initSdk start the channel SDKs
        // itself.
        realUuid = SharedPreferencesControl.getString(application, "Sdk_Real_Uuid", "");
        GameControl.gameInit(application, new ISDK.Callback<String>() {
            // Cancel and error still run initSdk, so the SDK starts even if gameInit fails.
            // Neither path is guarded by sdkInitialized.
            public void onCancel() {
                Core.this.initSdk(application);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Core.this.initSdk(application);
            }

            @Override
            public void onSuccess(String s) {
                // Guard that keeps a repeated success from initialising the SDK twice.
                if (!Core.sdkInitialized) {
                    Core.sdkInitialized = true;
                    Core.this.initSdk(application);
                }
            }
        });
    }

    @Override
    public void askClearAppGuestInfoPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("askClearAppGuestInfoPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        GuestUidControl.askClearAppGuestInfoPopUp(activity, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("askClearAppGuestInfoPopUp", arrayList);
    }

    @Override
    public boolean bulletinDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("bulletinDialogPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("bulletinDialogPopUp", arrayList);
        return BulletinControl.bulletinDialogPopUp(activity);
    }

    @Override
    public boolean bulletinEventDialogPopup(Activity activity) {
        CoreLogger.debug("bulletinEventDialogPopup -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        return false;
    }

    @Override
    public void checkAppUpdate(Activity activity, ISDK.CheckAppUpdateCallBack checkAppUpdateCallBack) {
        gameActivity = activity;
        CoreLogger.debug("checkAppUpdate -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("checkAppUpdate", arrayList);
        ForceUpdateControl.init(activity, checkAppUpdateCallBack);
    }

    @Override
    public boolean clearAppGuestInfo(Context context) {
        CoreLogger.debug("clearAppGuestInfo");
        ArrayList arrayList = new ArrayList();
        arrayList.add("ctx:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("clearAppGuestInfo", arrayList);
        return GuestUidControl.clearAppOpenId(context, true);
    }

    @Override
    public void deleteUserAccount(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("deleteUserAccount -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        AccountDialog.create(activity).initAccountLayout().show();
    }

    /**
     * Only ACTION_DOWN (value 0) re-hides the system UI. Other actions return at once.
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
        // Always returns false so the host activity still handles the touch itself.
        return false;
    }

    public void exitGameDialogPopUp(Activity activity, ISDK.ExitGameCallback exitGameCallback) {
        gameActivity = activity;
        CoreLogger.debug("exitGameDialogPopUp -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        ExitGameControl.exitGameDialogPopUp(activity, exitGameCallback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (exitGameCallback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("exitGameDialogPopUp", arrayList);
    }

    @Override
    public boolean facePaintingDialogPopup(Activity activity) {
        CoreLogger.debug("facePaintingDialogPopup -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        return BulletinControl.facePaintingDialogPopup(activity, false, false);
    }

    @Override
    public boolean fbLikeFanPage(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("fbLikeFanPage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbLikeFanPage", arrayList);
        // Opens the page URL from GameConfig. openFacebookPage opens a URL given by the caller.
        return OpenUrlControl.openFacebookPage(activity, GameConfig.getFacebookPageUrl());
    }

    @Override
    public void fbShareLink(Activity activity, int i, String str, String str2, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbShareLink -> fBShareSceneType = " + i + " contentUrl = " + str + " hashTag = " + str2 + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareLink(activity, i, str, str2, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("fBShareSceneType:" + i);
        arrayList.add("contentUrl:" + str);
        arrayList.add("hashTag:" + str2);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbShareLink", arrayList);
    }

    @Override
    public void fbShareMedia(Activity activity, int i, List<Bitmap> list, List<File> list2, String str, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbShareMedia -> fBShareSceneType = " + i + " imageList = " + (list != null ? Integer.valueOf(list.size()) : "Null") + " videoFileList = " + (list2 != null ? Integer.valueOf(list2.size()) : "Null") + " hashTag = " + str + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareMedia(activity, i, list, list2, str, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("fBShareSceneType:" + i);
        arrayList.add("imageList:" + (list != null ? Integer.valueOf(list.size()) : "Null"));
        arrayList.add("videoFileList:" + (list2 != null ? Integer.valueOf(list2.size()) : "Null"));
        arrayList.add("hashTag:" + str);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbShareMedia", arrayList);
    }

    @Override
    public void fbSharePhoto(Activity activity, int i, String str, List<Bitmap> list, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbSharePhoto -> fBShareSceneType = " + i + " hashTag = " + str + " imageList = " + (list != null ? Integer.valueOf(list.size()) : "null") + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().sharePhoto(activity, i, str, list, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("fBShareSceneType:" + i);
        arrayList.add("hashTag:" + str);
        arrayList.add("imageList:" + (list != null ? Integer.valueOf(list.size()) : "null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbSharePhoto", arrayList);
    }

    @Override
    public void fbShareVideo(Activity activity, int i, String str, String str2, Bitmap bitmap, File file, String str3, ISDK.Callback<String> callback) {
        gameActivity = activity;
        // Shared "Null" text for the log line and the summary below.
        String str4 = "Null";
        CoreLogger.debug("fbShareVideo -> fBShareSceneType = " + i + " contentTitle = " + str + " contentDescription = " + str2 + " previewPhoto = " + (bitmap != null ? "NotNull" : "Null") + " videoFile = " + ((file == null || !file.exists()) ? str4 : file.getAbsolutePath()) + " hashTag = " + str3 + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().shareVideo(activity, i, str, str2, bitmap, file, str3, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("fBShareSceneType:" + i);
        arrayList.add("contentTitle:" + str);
        arrayList.add("contentDescription:" + str2);
        arrayList.add("previewPhoto:" + (bitmap != null ? "NotNull" : "Null"));
        arrayList.add("videoFile:" + ((file == null || !file.exists()) ? str4 : file.getAbsolutePath()));
        arrayList.add("hashTag:" + str3);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : str4);
        arrayList.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("fbShareVideo", arrayList);
    }

    @Override
    public void feedBackDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("feedBackDialogPopUp -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        PromptDialog.create(activity).showWithType("game_feedback").show();
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("feedBackDialogPopUp", arrayList);
    }

    @Override
    public void fiveStarPraiseDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("fiveStarPraiseDialogPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("fiveStarPraiseDialogPopUp", arrayList);
        OpenUrlControl.popUpGooglePlayPraiseDialog(activity);
    }

    @Override
    public void gamDialogPopUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("gamDialogPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        GamControl.popUpGamWindow(activity);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("gamDialogPopUp", arrayList);
    }

    @Override
    public AppLaunchDataInfo getAppLaunchDataInfo(Activity activity) {
        CoreLogger.debug("getAppLaunchDataInfo -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        AppLaunchDataInfo info = SdkConfig.getAppLaunchDataInfo();
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("appLaunchDataInfo:" + (info != null ? info.toString() : "Null"));
        CheckUtil.checkInterfaceSnackbar("getAppLaunchDataInfo", arrayList);
        return info;
    }

    @Override
    public boolean getCurrentRoleVipLevelCompliance() {
        CoreLogger.debug("getCurrentRoleVipLevelCompliance");
        CheckUtil.checkInterfaceSnackbar("getCurrentRoleVipLevelCompliance", new ArrayList());
        return GameRoleInfo.getInstance().getRoleVipLevelCompliance();
    }

    @Override
    public String getGameInviteShareLink(Context context, String str, String str2, String str3, String str4, String str5, String str6) {
        String gameId = GameConfig.getGameId();
        String userId = SdkUserInfo.getInstance().getUserId();
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(str) || TextUtils.isEmpty(str3) || TextUtils.isEmpty(str4) || TextUtils.isEmpty(str5) || TextUtils.isEmpty(str6)) {
            return "";
        }
        String str7 = ApiUrls.getGameDownloadUrl() + "&game_id=" + Uri.encode(gameId) + "&user_id=" + Uri.encode(userId) + "&server_id=" + Uri.encode(str) + "&role_id=" + Uri.encode(str3) + "&role_name=" + Uri.encode(str4) + "&role_level=" + Uri.encode(str5) + "&invite_code=" + Uri.encode(str6);
        CoreLogger.debug("getGameInviteShareLink -> GameInviteShareLink = " + str7);
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("serverId:" + str);
        arrayList.add("serverName:" + str2);
        arrayList.add("roleId:" + str3);
        arrayList.add("roleName:" + str4);
        arrayList.add("roleLevel:" + str5);
        arrayList.add("inviteCode:" + str6);
        CheckUtil.checkInterfaceSnackbar("getGameInviteShareLink", arrayList);
        return str7;
    }

    @Override
    public String getLatestLoginToken(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("getLatestLoginToken -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("getLatestLoginToken", arrayList);
        return SdkUserInfo.getInstance().getUserToken();
    }

    /**
     * Uses RechargeControl's overload without a SKU type. The four-argument overload further down
     * passes one.
     */
    public void getProducts(Activity activity, ArrayList<String> arrayList, ISDK.Callback<HashMap<String, String>> callback) {
        CoreLogger.debug("getProducts -> productIDs:" + (arrayList != null ? Arrays.toString(arrayList.toArray()) : "null"));
        RechargeControl.getProducts(activity, arrayList, callback);
    }

    @Override
    public TakeOverClient getTakeOverClient(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("getTakeOverClient -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("getTakeOverClient", arrayList);
        return TakeOverControl.getTakeOverClient(activity);
    }

    @Override
    public String getUserId() {
        return SdkUserInfo.getInstance().getUserId();
    }

    @Override
    public void guestBindingPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("guestBindingPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        LoginControl.guestBindingPopUp(activity, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("guestBindingPopUp", arrayList);
    }

    @Override
    public void hideFloatBall() {
        CoreLogger.debug("hideFloatBall");
        CheckUtil.checkInterfaceSnackbar("hideFloatBall", new ArrayList());
        FloatBallControl.hideFloatBall();
    }

    @Override
    public void importTakeOver(Activity activity, String str, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("importTakeOver -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        TakeOverControl.importTakeOver(activity, str, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("loginType:" + str);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("importTakeOver", arrayList);
    }

    @Override
    public void importTakeOverCenterPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("importTakeOverCenterPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        LayoutDialog.create(activity).withCallback(callback).show();
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("importTakeOverCenterPopUp", arrayList);
    }

    /**
     * Throws if activity is null, because NotificationManagerCompat.from needs a context.
     */
    @Override
    public boolean isOpenedNotification(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    @Override
    public boolean isShowFloatBall() {
        CoreLogger.debug("isShowFloatBall");
        CheckUtil.checkInterfaceSnackbar("isShowFloatBall", new ArrayList());
        return FloatBallControl.isShowFloatBall();
    }

    @Override
    public boolean jumpGooglePlaySubsPage(Activity activity, String str) {
        gameActivity = activity;
        CoreLogger.debug("jumpGooglePlaySubsPage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("subsProductId:" + str);
        CheckUtil.checkInterfaceSnackbar("jumpGooglePlaySubsPage", arrayList);
        return OpenUrlControl.jumpGooglePlaySubsPage(activity, str);
    }

    @Override
    public void login(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("login -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        LoginControl.login(activity, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("login", arrayList);
    }

    @Override
    public Bitmap makeSplashBitmap(Activity activity) {
        CoreLogger.debug("makeSplashBitmap ");
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        CheckUtil.checkInterfaceSnackbar("makeSplashBitmap", arrayList);
        return SplashControl.makeSplashBitmap(activity);
    }

    @Override
    public Bitmap makeSplashPermissionTipsBitmap(Activity activity) {
        CoreLogger.debug("makeSplashPermissionTipsBitmap ");
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        CheckUtil.checkInterfaceSnackbar("makeSplashPermissionTipsBitmap", arrayList);
        return SplashControl.makeSplashPermissionTipsBitmap(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        gameActivity = activity;
        CoreLogger.debug("onActivityResult -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        FacebookApi.getInstance().onActivityResult(activity, i, i2, intent);
        GoogleApi.getInstance().onActivityResult(i, i2, intent);
        TwitterApi.getInstance().onActivityResult(i, i2, intent);
        RecordScreenControl.onActivityResult(activity, i, i2, intent);
        FloatBallControl.onActivityResult(activity, i);
        PermissionControl.onActivityResult(activity, i, i2, intent);
        DialogControl.onActivityResult(activity, i, i2, intent);
        NativeShareUtils.onActivityResult(i);
        HmsApi.getInstance().onActivityResult(activity, i, i2, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onBackPressed -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        gameActivity = activity;
        CoreLogger.debug("onConfigurationChanged -> act = " + (activity != null ? activity.getClass().getName() : "null") + " newConfig = " + configuration.toString());
        FloatBallControl.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        gameActivity = activity;
        CoreLogger.debug("onCreate -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        // activity is dereferenced through gameActivity here, so this line needs a non-null
        // activity even though the logging above allows null.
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
        NaverGameApi.getInstance().init(activity);
        HmsApi.getInstance().onCreate(activity);
        FacebookApi.getInstance().onCreate(activity);
        AmazonApi.getInstance().onCreate(activity);
        DynamicMessagingControl.onCreate(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
        CoreLogger.debug("onCreateOptionsMenu -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
        CoreLogger.debug("onDestroy -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        RecordScreenControl.onDestroy();
        FloatBallControl.onDestroy();
        AdsControl.onDestroy();
        DialogControl.onDestroy(activity);
    }

    @Override
    public boolean onKeyUp(Activity activity, int i, KeyEvent keyEvent) {
        CoreLogger.debug("onKeyUp -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        gameActivity = activity;
        CoreLogger.debug("onNewIntent -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        DynamicMessagingControl.onNewIntent(activity, intent);
        if (intent != null) {
            SdkConfig.setAppLaunchDataInfo(new AppLaunchDataInfo(intent.getData(), intent.getExtras()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(Activity activity, MenuItem menuItem) {
        CoreLogger.debug("onOptionsItemSelected -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    @Override
    public void onPause(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onPause -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        AdjustApi.getInstance().onPause();
        AdsControl.onPause();
        FloatBallControl.onPause();
        RecordScreenControl.onPause();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int i, String[] strArr, int[] iArr) {
        gameActivity = activity;
        CoreLogger.debug("onRequestPermissionsResult -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        PermissionControl.onRequestPermissionsResult(activity, i, strArr, iArr);
    }

    @Override
    public void onRestart(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onRestart -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        gameActivity = activity;
        CoreLogger.debug("onRestoreInstanceState -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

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

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        gameActivity = activity;
        CoreLogger.debug("onSaveInstanceState -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    @Override
    public void onStart(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("onStart -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    @Override
    public void onStop(Activity activity) {
        CoreLogger.debug("onStop -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        FacebookApi.getInstance().onStop(activity);
        DialogControl.onStop(activity);
        CheckUtil.saveLogDateToFile(activity);
    }

    @Override
    public boolean onTouchEvent(Activity activity, MotionEvent motionEvent) {
        CoreLogger.debug("onTouchEvent -> act = " + (activity != null ? activity.getClass().getName() : "null"));
        return false;
    }

    @Override
    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams layoutParams) {
        CoreLogger.debug("onWindowAttributesChanged -> act = " + (activity != null ? activity.getClass().getName() : "null"));
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean z) {
        gameActivity = activity;
        CoreLogger.debug("onWindowFocusChanged -> act = " + (activity != null ? activity.getClass().getName() : "null") + " hasFocus = " + z);
        DialogControl.onWindowFocusChangedShow(activity, z);
    }

    @Override
    public void openCustomerServicePage(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openCustomerServicePage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        CustomerServiceControl.openPage(activity);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openCustomerServicePage", arrayList);
    }

    @Override
    public boolean openFacebookPage(Activity activity, String str) {
        gameActivity = activity;
        CoreLogger.debug("openFacebookPage -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null") + " facebookUrl = " + str);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("facebookUrl:" + str);
        // Reported under the name "openLinks", not "openFacebookPage".
        CheckUtil.checkInterfaceSnackbar("openLinks", arrayList);
        return OpenUrlControl.openFacebookPage(activity, str);
    }

    @Override
    public boolean openGooglePlayStore(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openGooglePlayStore -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openGooglePlayStore", arrayList);
        return OpenUrlControl.openGooglePlayStore(activity);
    }

    @Override
    public void openInAppGooglePlayReviews(Activity activity) {
        CoreLogger.debug("openInAppGooglePlayReviews");
        OpenUrlControl.openInAppGooglePlayReviews(activity);
        CheckUtil.checkInterfaceSnackbar("openInAppGooglePlayReviews", new ArrayList());
    }

    @Override
    public void openLinks(Activity activity, String str) {
        gameActivity = activity;
        CoreLogger.debug("openLinks -> pageUrl = " + str + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        OpenUrlControl.openLinks(activity, str);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("pageUrl:" + str);
        CheckUtil.checkInterfaceSnackbar("openLinks", arrayList);
    }

    @Override
    public void openLinksInApp(Activity activity, String str) {
        gameActivity = activity;
        CoreLogger.debug("openLinksInApp -> pageUrl = " + str + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WebDialog.create(activity).showPopupBrowser(str, null).show();
    }

    @Override
    public boolean openMoreGame(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openMoreGame -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openMoreGame", arrayList);
        return OpenUrlControl.openMoreGame(activity);
    }

    @Override
    public void openNaverHome(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openNaverHome -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openNaverHome", arrayList);
        NaverGameApi.getInstance().startHome(activity);
    }

    @Override
    public void openNotificationSetting(Activity activity) {
        CoreLogger.debug("openNotificationSetting -> call");
        Intent intent = new Intent();
        // From API 26 the platform notification settings screen takes the package through
        // EXTRA_APP_PACKAGE.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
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

    @Override
    public void openPageFullScreen(Activity activity, String str) {
        gameActivity = activity;
        CoreLogger.debug("openPageFullScreen -> pageUrl = " + str + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WebDialog.create(activity).showWebFallback(str, null).show();
    }

    @Override
    public void openReaPacketEvent(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openReaPacketEvent -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openReaPacketEvent", arrayList);
        // Does nothing when the float ball info has no red-bag URL.
        if (!TextUtils.isEmpty(FloatBallInfo.getInstance().getRedBagPageUrl())) {
            WebDialog.create(activity).showReapacket(FloatBallInfo.getInstance().getRedBagPageUrl(), null).show();
        }
    }

    @Override
    public void openStrategyStation(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("openStrategyStation -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("openStrategyStation", arrayList);
        // Uses the stored gameActivity, which was just set to the argument.
        StrategyStationControl.openStation(gameActivity, "game_click", false);
    }

    @Override
    public void payInApp(Activity activity, String str, String str2, String str3, String str4, String str5, String str6, final String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, final ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        String str16 = str;
        String str17 = str2;
        String str18 = str3;
        String str19 = str4;
        String str20 = str5;
        String str21 = str6;
        String str22 = str7;
        String str23 = str8;
        String str24 = str9;
        String str25 = str10;
        String str26 = str11;
        String str27 = str12;
        String str28 = str13;
        gameActivity = activity2;
        CoreLogger.debug("payInApp -> money = " + str16 + " moneyType = " + str17 + " gameName = " + str18 + " serverId = " + str19 + " serverName = " + str20 + " roleId = " + str21 + " roleName = " + str22 + " roleLevel = " + str23 + " goodsId = " + str24 + " goodsName = " + str25 + " goodsDesc = " + str26 + " productId = " + str27 + " productName = " + str28 + " cpTradeSn = " + str14 + " extData = " + str15 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        // Type 0 means an in-app product, so a product id starting with "sub_" is refused here.
        if (!isSupportPayment(activity2, str27, 0)) {
            callback.onCancel();
            return;
        }
        RechargeControl.startIabPay(activity2, str16, str17, str18, str19, str20, str21, str22, str23, str24, str25, str26, str27, str28, str14, str15, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("money:" + str);
        arrayList.add("moneyType:" + str2);
        arrayList.add("gameName:" + str3);
        arrayList.add("serverId:" + str4);
        arrayList.add("serverName:" + str5);
        arrayList.add("roleId:" + str6);
        arrayList.add("roleName:" + str7);
        arrayList.add("roleLevel:" + str8);
        arrayList.add("goodsId:" + str9);
        arrayList.add("goodsName:" + str10);
        arrayList.add("goodsDesc:" + str11);
        arrayList.add("productId:" + str12);
        arrayList.add("productName:" + str13);
        arrayList.add("cpTradeSn:" + str14);
        arrayList.add("ext_data:" + str15);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("payInApp", arrayList);
    }

    @Override
    public void paySubs(final Activity activity, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        final String str18 = str;
        final String str19 = str2;
        final String str20 = str3;
        final String str21 = str4;
        final String str22 = str5;
        final String str23 = str6;
        final String str24 = str7;
        final String str25 = str8;
        final String str26 = str9;
        final String str27 = str10;
        final String str28 = str11;
        final String str29 = str12;
        final String str30 = str13;
        final String str31 = str14;
        final String str32 = str15;
        final ISDK.Callback<String> callback2 = callback;
        gameActivity = activity2;
        CoreLogger.debug("paySubs -> money = " + str18 + " moneyType = " + str19 + " gameName = " + str20 + " serverId = " + str21 + " serverName = " + str22 + " roleId = " + str23 + " roleName = " + str24 + " roleLevel = " + str25 + " goodsId = " + str26 + " goodsName = " + str27 + " goodsDesc = " + str28 + " productId = " + str29 + " productName = " + str30 + " cpTradeSn = " + str31 + " extData = " + str32 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        if (!isSupportPayment(activity2, str29, 1)) {
            callback.onCancel();
            return;
        }
        int i = R.string.vsdk_permission_rationale_action_pay;
        String[] strArr = PermissionControl.PERM_SDK_PAY;
        String compositionRationale = PermissionControl.compositionRationale(activity2, i, strArr);
        // Whether the permission was granted is recorded for log reports before control goes back
        // to the caller.
        PermissionControl.requestPermissions(activity, 7102, strArr, compositionRationale, false, new ISDK.Callback<String>() {
            public void onCancel() {
                LogReportControl.setPermissionAllow(false);
                callback2.onCancel();
            }

            public void onError(ErrorInfo errorInfo) {
                LogReportControl.setPermissionAllow(false);
                callback2.onError(errorInfo);
            }

            public void onSuccess(String s) {
                LogReportControl.setPermissionAllow(true);
                RechargeControl.startIabPay(activity, str18, str19, str20, str21, str22, str23, str24, str25, str26, str27, str28, str29, str30, str31, str32, callback2);
            }
        }, true);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("money:" + str);
        arrayList.add("moneyType:" + str2);
        arrayList.add("gameName:" + str3);
        arrayList.add("serverId:" + str4);
        arrayList.add("serverName:" + str5);
        arrayList.add("roleId:" + str6);
        arrayList.add("roleName:" + str7);
        arrayList.add("roleLevel:" + str8);
        arrayList.add("goodsId:" + str9);
        arrayList.add("goodsName:" + str10);
        arrayList.add("goodsDesc:" + str11);
        arrayList.add("productId:" + str12);
        arrayList.add("productName:" + str13);
        arrayList.add("cpTradeSn:" + str14);
        arrayList.add("ext_data:" + str15);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("paySubs", arrayList);
    }

    @Override
    public void paySubsChange(final Activity activity, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, String str16, ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        final String str18 = str;
        final String str19 = str2;
        final String str20 = str3;
        final String str21 = str4;
        final String str22 = str5;
        final String str23 = str6;
        final String str24 = str7;
        final String str25 = str8;
        final String str26 = str9;
        final String str27 = str10;
        final String str28 = str11;
        final String str29 = str12;
        final String str30 = str13;
        final String str31 = str14;
        final String str32 = str15;
        final String str33 = str16;
        final ISDK.Callback<String> callback2 = callback;
        gameActivity = activity2;
        CoreLogger.debug("paySubsChange -> money = " + str18 + " moneyType = " + str19 + " gameName = " + str20 + " serverId = " + str21 + " serverName = " + str22 + " roleId = " + str23 + " roleName = " + str24 + " roleLevel = " + str25 + " goodsId = " + str26 + " goodsName = " + str27 + " goodsDesc = " + str28 + " productId = " + str29 + " productName = " + str30 + " currentProductId = " + str31 + " cpTradeSn = " + str32 + " extData = " + str33 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        if (!isSupportPayment(activity2, str29, 1)) {
            callback.onCancel();
            return;
        }
        int i = R.string.vsdk_permission_rationale_action_pay;
        String[] strArr = PermissionControl.PERM_SDK_PAY;
        String compositionRationale = PermissionControl.compositionRationale(activity2, i, strArr);
        PermissionControl.requestPermissions(activity, 7102, strArr, compositionRationale, false, new ISDK.Callback<String>() {
            public void onCancel() {
                LogReportControl.setPermissionAllow(false);
                callback2.onCancel();
            }

            public void onError(ErrorInfo errorInfo) {
                LogReportControl.setPermissionAllow(false);
                callback2.onError(errorInfo);
            }

            public void onSuccess(String s) {
                LogReportControl.setPermissionAllow(true);
                RechargeControl.startSubChangeOrder(activity, str18, str19, str20, str21, str22, str23, str24, str25, str26, str27, str28, str29, str30, str32, str33, str31, callback2);
            }
        }, true);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("money:" + str);
        arrayList.add("moneyType:" + str2);
        arrayList.add("gameName:" + str3);
        arrayList.add("serverId:" + str4);
        arrayList.add("serverName:" + str5);
        arrayList.add("roleId:" + str6);
        arrayList.add("roleName:" + str7);
        arrayList.add("roleLevel:" + str8);
        arrayList.add("goodsId:" + str9);
        arrayList.add("goodsName:" + str10);
        arrayList.add("goodsDesc:" + str11);
        arrayList.add("productId:" + str12);
        arrayList.add("productName:" + str13);
        arrayList.add("currentProductId:" + str14);
        arrayList.add("cpTradeSn:" + str15);
        arrayList.add("ext_data:" + str16);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("paySubsChange", arrayList);
    }

    @Override
    public void paySubsPriceChange(final Activity activity, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, String str14, String str15, ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        final String str18 = str;
        final String str19 = str2;
        final String str20 = str3;
        final String str21 = str4;
        final String str22 = str5;
        final String str23 = str6;
        final String str24 = str7;
        final String str25 = str8;
        final String str26 = str9;
        final String str27 = str10;
        final String str28 = str11;
        final String str29 = str12;
        final String str30 = str13;
        final String str31 = str14;
        final String str32 = str15;
        final ISDK.Callback<String> callback2 = callback;
        gameActivity = activity2;
        CoreLogger.debug("paySubsPriceChange -> money = " + str18 + " moneyType = " + str19 + " gameName = " + str20 + " serverId = " + str21 + " serverName = " + str22 + " roleId = " + str23 + " roleName = " + str24 + " roleLevel = " + str25 + " goodsId = " + str26 + " goodsName = " + str27 + " goodsDesc = " + str28 + " productId = " + str29 + " productName = " + str30 + " cpTradeSn = " + str31 + " extData = " + str32 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        if (!isSupportPayment(activity2, str29, 1)) {
            callback.onCancel();
            return;
        }
        int i = R.string.vsdk_permission_rationale_action_pay;
        String[] strArr = PermissionControl.PERM_SDK_PAY;
        String compositionRationale = PermissionControl.compositionRationale(activity2, i, strArr);
        PermissionControl.requestPermissions(activity, 7102, strArr, compositionRationale, false, new ISDK.Callback<String>() {
            public void onCancel() {
                LogReportControl.setPermissionAllow(false);
                callback2.onCancel();
            }

            public void onError(ErrorInfo errorInfo) {
                LogReportControl.setPermissionAllow(false);
                callback2.onError(errorInfo);
            }

            public void onSuccess(String s) {
                LogReportControl.setPermissionAllow(true);
                RechargeControl.subPriceChangeTipsPopUp(activity, str18, str19, str20, str21, str22, str23, str24, str25, str26, str27, str28, str29, str30, str31, str32, callback2);
            }
        }, true);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("money:" + str);
        arrayList.add("moneyType:" + str2);
        arrayList.add("gameName:" + str3);
        String str33 = "serverId:";
        arrayList.add(str33 + str4);
        String str34 = "serverName:";
        arrayList.add(str34 + str5);
        String str35 = "roleId:";
        arrayList.add(str35 + str6);
        String str36 = "roleName:";
        arrayList.add(str36 + str7);
        String str37 = "roleLevel:";
        arrayList.add(str37 + str8);
        String str38 = "goodsId:";
        arrayList.add(str38 + str9);
        String str39 = "goodsName:";
        arrayList.add(str39 + str10);
        String str40 = "goodsDesc:";
        arrayList.add(str40 + str11);
        String str41 = "productId:";
        arrayList.add(str41 + str12);
        String str42 = "productName:";
        arrayList.add(str42 + str13);
        String str43 = "cpTradeSn:";
        arrayList.add(str43 + str14);
        String str44 = "ext_data:";
        arrayList.add(str44 + str15);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("paySubsPriceChange", arrayList);
    }

    @Override
    public void quickLogin(final Activity act, final String str, final ISDK.Callback<String> callback) {
        gameActivity = act;
        CoreLogger.debug("quickLogin -> act = " + (act != null ? act.getClass().getSimpleName() : "null") + " loginType = " + str);
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(act, 0);
            return;
        }
        // Maps the login type string to an index. Any string not listed maps to -1. A null str
        // would throw in the switch.
        int typeIndex;
        switch (str) {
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
                // As with appGuestLogin, the login continues only from onCancel of the update
                // dialog.
                ForceUpdateControl.popUpAppUpdateDialog(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        LoginControl.quickLogin(act, str, callback, true);
                    }

                    public void onError(ErrorInfo errorInfo) {

                    }

                    public void onSuccess(String s) {

                    }
                });
                break;
            default:
                // LoginControl.quickLogin always gets true as its last argument here.
                LoginControl.quickLogin(act, str, callback, true);
                break;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (act != null ? act.getClass().getSimpleName() : "Null"));
        arrayList.add("loginType:" + str);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        arrayList.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("quickLogin", arrayList);
    }

    @Override
    public boolean recordScreenInit(Activity activity, ISDK.RecordListener recordListener) {
        gameActivity = activity;
        CoreLogger.debug("recordscreenInit -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        boolean init = RecordScreenControl.init(activity, recordListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("listener:" + (recordListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenInit", arrayList);
        return init;
    }

    @Override
    public void recordScreenPause(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenPause -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doPauseRecord();
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenPause", arrayList);
    }

    @Override
    public void recordScreenResume(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenResume -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doResumeRecord();
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenResume", arrayList);
    }

    @Override
    public void recordScreenStart(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenStart -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doStartRecord(activity);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenStart", arrayList);
    }

    @Override
    public void recordScreenStop(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("recordScreenStop -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        RecordScreenControl.doStopRecord();
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        CheckUtil.checkInterfaceSnackbar("recordScreenStop", arrayList);
    }

    @Override
    public void reportGameResourceLoad(Context context, String str, String str2, String str3, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportGameResourceLoad ->  state = " + str + " resourceUrl = " + str2 + " resourceSize = " + str3);
        LogReportControl.reportGameResourceLoad(context, str, str2, str3, callback);
    }

    @Override
    public void reportRoleClickVipTask(Context context, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleClickVipTask ->  roleCreateTime = " + str7 + " vipLevel = " + str8);
        LogReportControl.reportRoleClickVipTask(context, str, str2, str3, str4, str5, str6, str7, str8, callback);
    }

    @Override
    public void reportRoleCompleteAllDailyTask(Context context, String str, String str2, String str3, String str4, String str5, String str6, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleCompleteAllDailyTask -> gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " roleId = " + str4 + " roleName = " + str5 + " roleLevel = " + str6);
        // The role data is stored before the report so that reportGameRole can read it.
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4, str5, str6);
        LogReportControl.reportGameRole(context, "completealldaily", callback);
        EventControl.reportCompleteAllDailyTask(context);
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("roleId:" + str4);
        arrayList.add("roleName:" + str5);
        arrayList.add("roleLevel:" + str6);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportRoleCompleteAllDailyTask", arrayList);
    }

    @Override
    public void reportRoleCompleteNewbie(Context context, String str, String str2, String str3, String str4, String str5, String str6, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportCompleteNewbieRole -> gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " roleId = " + str4 + " roleName = " + str5 + " roleLevel = " + str6);
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4, str5, str6);
        LogReportControl.reportGameRole(context, "completenewbie", callback);
        EventControl.reportCompleteNewbieTask(context);
        ThinkingApi.getInstance().completedGuide();
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("roleId:" + str4);
        arrayList.add("roleName:" + str5);
        arrayList.add("roleLevel:" + str6);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportCompleteNewbieRole", arrayList);
    }

    @Override
    public void reportRoleCreate(Context context, String str, String str2, String str3, String str4, String str5, String str6, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportCreateRole -> gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " roleId = " + str4 + " roleName = " + str5 + " roleLevel = " + str6);
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4, str5, str6);
        LogReportControl.reportGameRole(context, "create", callback);
        // Starts the role online helper. reportRoleQuit stops it.
        LogReportControl.startRoleOnlineHelper(context);
        ThinkingApi.getInstance().createRole();
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("roleId:" + str4);
        arrayList.add("roleName:" + str5);
        arrayList.add("roleLevel:" + str6);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        arrayList.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("reportCreateRole", arrayList);
    }

    @Override
    public void reportRoleDiamondChange(Context context, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11, String str12, String str13, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleDiamondChange -> gameName = " + str + " openServerTime = " + str2 + " eventId = " + str3 + " eventName = " + str4 + " itemId = " + str5 + " itemName = " + str6 + " diamondAmount = " + str7 + " changeType = " + str8 + " changeRecordId = " + str9 + " serverId = " + str10 + " serverName = " + str11 + " roleId = " + str12 + " roleName = " + str13);
        LogReportControl.reportRoleDiamondChange(context, str, str2, str3, str4, str5, str6, str7, str8, str9, str10, str11, str12, str13, callback);
    }

    @Override
    public void reportRoleEnter(Context context, String str, String str2, String str3, String str4, String str5, String str6, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportEnterRole -> gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " roleId = " + str4 + " roleName = " + str5 + " roleLevel = " + str6);
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4, str5, str6);
        LogReportControl.reportGameRole(context, "enter", callback);
        LogReportControl.startRoleOnlineHelper(context);
        RechargeControl.queryRoleVip(context);
        GamControl.getGamConfigInfo(context);
        CustomerServiceControl.updateCustomerRedPoint(context);
        ThinkingApi.getInstance().roleLogin();
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("roleId:" + str4);
        arrayList.add("roleName:" + str5);
        arrayList.add("roleLevel:" + str6);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportEnterRole", arrayList);
        FloatBallControl.afterEnterGameRole();
        // getGameActivity may return null here if the last activity is gone.
        IabSetup.setup(getGameActivity());
        OneStoreApi.getInstance().launchOrderReissue(context);
        FirebaseApi.getInstance().setCrashlyticsRoleInfo();
        StrategyStationControl.initStation(context);
    }

    @Override
    public void reportRoleJoinGameGuild(Context context, String str, String str2, String str3, String str4, String str5, String str6, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleJoinGameGuild -> gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " roleId = " + str4 + " roleName = " + str5 + " roleLevel = " + str6);
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4, str5, str6);
        LogReportControl.reportGameRole(context, "joingameguild", callback);
        EventControl.reportJoinGameGuild(context);
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("roleId:" + str4);
        arrayList.add("roleName:" + str5);
        arrayList.add("roleLevel:" + str6);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportRoleJoinGameGuild", arrayList);
    }

    @Override
    public void reportRoleLevelUp(Context context, String str, String str2, String str3, String str4, String str5, String str6, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportLevelUpRole -> gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " roleId = " + str4 + " roleName = " + str5 + " roleLevel = " + str6);
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4, str5, str6);
        LogReportControl.reportGameRole(context, "levelup", callback);
        LogReportControl.startRoleOnlineHelper(context);
        ThinkingApi.getInstance().roleUp();
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("roleId:" + str4);
        arrayList.add("roleName:" + str5);
        arrayList.add("roleLevel:" + str6);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportLevelUpRole", arrayList);
        // The strategy station is opened with the last known activity, which may be null.
        StrategyStationControl.openStation(getGameActivity(), "role_level_up", true);
        FloatBallControl.afterLevelUpRole();
    }

    @Override
    public void reportRolePayCardTask(Context context, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRolePayCardTask -> propId = " + str7 + " roleCreateTime = " + str9);
        LogReportControl.reportRolePayCardTask(context, str, str2, str3, str4, str5, str6, str7, str8, str9, callback);
    }

    @Override
    public void reportRoleQuit(Context context, String str, String str2, String str3, String str4, String str5, String str6, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportQuitRole -> gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " roleId = " + str4 + " roleName = " + str5 + " roleLevel = " + str6);
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4, str5, str6);
        LogReportControl.reportGameRole(context, "quit", callback);
        LogReportControl.stopRoleOnlineHelper(context);
        ThinkingApi.getInstance().roleLogout();
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("roleId:" + str4);
        arrayList.add("roleName:" + str5);
        arrayList.add("roleLevel:" + str6);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        arrayList.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("reportQuitRole", arrayList);
    }

    @Override
    public void reportRoleVipTask(Context context, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportRoleVipTask ->  roleCreateTime = " + str7 + " vipLevel = " + str8);
        LogReportControl.reportRoleVipTask(context, str, str2, str3, str4, str5, str6, str7, str8, callback);
    }

    @Override
    public void reportServerEnter(Context context, String str, String str2, String str3, String str4, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportServerEnter ->  gameName = " + str + " serverId = " + str2 + " serverName = " + str3 + " openServerTime = " + str4);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4);
        LogReportControl.reportGameRole(context, "select", callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("ctx:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("openServerTime:" + str4);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportServerEnter", arrayList);
        // Uses whatever activity called in last, not the given context.
        FloatBallControl.openNaverGame(gameActivity);
    }

    @Override
    public void reportServerSelect(Context context, String str, String str2, String str3, String str4, ISDK.Callback<String> callback) {
        CoreLogger.debug("reportSelectServer ->  gameName = " + str + " serverId = " + str2 + " serverName = " + str3);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        GameRoleInfo.getInstance().setRoleData(str, str2, str3, str4);
        LogReportControl.reportGameRole(context, "select", callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("gameName:" + str);
        arrayList.add("serverId:" + str2);
        arrayList.add("serverName:" + str3);
        arrayList.add("openServerTime:" + str4);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("reportSelectServer", arrayList);
    }

    @Override
    public void requestPermissions(Activity activity, String[] strArr, ISDK.Callback<String> callback) {
        CoreLogger.debug("requestPermissions -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        if (activity != null) {
            activity.startActivity(PermissionActivity.initPermission(activity, strArr, callback));
        }
    }

    @Override
    public boolean sendLocalNotification(Context context, int i, String str, String str2) {
        CoreLogger.debug("sendLocalNotification");
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("smallIconResId:" + i);
        arrayList.add("title:" + str);
        arrayList.add("messageBody:" + str2);
        CheckUtil.checkInterfaceSnackbar("sendLocalNotification", arrayList);
        return NotificationControl.sendNotification(context, i, str, str2);
    }

    @Override
    public void setCustomerRedPointListener(ISDK.CustomerRedPointListener customerRedPointListener) {
        CoreLogger.debug("setCustomerRedPointListener");
        CustomerServiceControl.setCustomerRedPointListener(customerRedPointListener);
        CheckUtil.checkInterfaceSnackbar("setCustomerRedPointListener", new ArrayList());
    }

    @Override
    public void setDebug(boolean z) {
        if (z) {
            ConfigInitializer.isDebug = true;
            CoreLogger.warn("setDebug -> isDebug = true");
            return;
        }
        ConfigInitializer.isDebug = false;
        CoreLogger.info("setDebug -> isDebug = false");
    }

    @Override
    public void setFacePaintingCallback(ISDK.Callback<String> callback) {
        CoreLogger.debug("setFacePaintingCallback -> call");
        BulletinControl.setFacePaintingCallback(callback);
    }

    @Override
    public void setJumpTaskIdListener(ISDK.JumpTaskIdListener jumpTaskIdListener) {
        CoreLogger.debug("setJumpTaskIdListener");
        StrategyStationControl.setJumpTaskIdListener(jumpTaskIdListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("listener:" + (jumpTaskIdListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setJumpTaskIdListener", arrayList);
    }

    @Override
    public void setStrategyStationTaskListener(ISDK.StrategyStationTaskListener strategyStationTaskListener) {
        CoreLogger.debug("setStrategyStationTaskListener");
        StrategyStationControl.setStrategyStationTaskListener(strategyStationTaskListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("listener:" + (strategyStationTaskListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setStrategyStationTaskListener", arrayList);
    }

    @Override
    public void setSubmitCpOrderListener(ISDK.SubmitCpOrderListener submitCpOrderListener) {
        CoreLogger.debug("setSubmitCpOrderListener");
        RechargeControl.setSubmitCpOrderListener(submitCpOrderListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("listener:" + (submitCpOrderListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setSubmitCpOrderListener", arrayList);
    }

    @Override
    public void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener submitCpTradeSnListener) {
        CoreLogger.debug("setSubmitCpTradeSnFlow");
        RechargeControl.setSubmitCpTradeSnFlow(submitCpTradeSnListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("listener:" + (submitCpTradeSnListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("setSubmitCpTradeSnFlow", arrayList);
    }

    @Override
    public void shareLinkDialogPopUp(Activity activity, String str, File file, String str2, String str3, String str4, String str5, ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        String str6 = str;
        File file2 = file;
        String str7 = str2;
        String str8 = str3;
        String str9 = str4;
        String str10 = str5;
        gameActivity = activity2;
        CoreLogger.debug("shareLinkDialogPopUp -> contentUrl = " + str6 + " imgFile = " + ((file2 == null || !file.exists()) ? "Null" : file.getAbsolutePath()) + " title = " + str7 + " description = " + str8 + " hashTag = " + str9 + " extInfo = " + str10 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.shareLinkDialogPopUp(activity2, str6, file2, str7, str8, str9, str10, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("contentUrl:" + str);
        arrayList.add("imgFile:" + ((file == null || !file.exists()) ? "Null" : file.getAbsolutePath()));
        arrayList.add("title:" + str2);
        arrayList.add("description:" + str3);
        arrayList.add("hashTag:" + str4);
        arrayList.add("extInfo:" + str5);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("shareLinkDialogPopUp", arrayList);
    }

    @Override
    public void sharePhotoDialogPopUp(Activity activity, File file, String str, String str2, ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        File file2 = file;
        String str3 = str;
        String str4 = str2;
        gameActivity = activity2;
        CoreLogger.debug("sharePhotoDialogPopUp -> imgFile = " + ((file2 == null || !file.exists()) ? "Null" : file.getAbsolutePath()) + " text = " + str3 + " hashTag = " + str4 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.sharePhotoDialogPopUp(activity2, file2, str3, str4, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("imgFile:" + ((file == null || !file.exists()) ? "Null" : file.getAbsolutePath()));
        arrayList.add("text:" + str);
        arrayList.add("hashTag:" + str2);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("sharePhotoDialogPopUp", arrayList);
    }

    @Override
    public void shareTextDialogPopUp(Activity activity, String str, String str2, ISDK.Callback<String> callback) {
        String str3 = str;
        String str4 = str2;
        gameActivity = activity;
        CoreLogger.debug("shareTextDialogPopUp -> text = " + str3 + " hashTag = " + str4 + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.shareTextDialogPopUp(activity, str3, str4, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("text:" + str);
        arrayList.add("hashTag:" + str2);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("shareTextDialogPopUp", arrayList);
    }

    @Override
    public void shareVedioDialogPopUp(Activity activity, File file, File file2, String str, String str2, String str3, ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        File file3 = file;
        File file4 = file2;
        String str4 = str;
        String str5 = str2;
        String str6 = str3;
        gameActivity = activity2;
        CoreLogger.debug("shareVedioDialogPopUp -> videoFile = " + ((file3 == null || !file.exists()) ? "Null" : file.getAbsolutePath()) + " imgFile = " + ((file4 == null || !file2.exists()) ? "Null" : file2.getAbsolutePath()) + " title = " + str4 + " description = " + str5 + " hashTag = " + str6 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        ShareControl.shareVedioDialogPopUp(activity2, file3, file4, str4, str5, str6, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("videoFile:" + ((file == null || !file.exists()) ? "Null" : file.getAbsolutePath()));
        arrayList.add("imgFile:" + ((file2 == null || !file2.exists()) ? "Null" : file2.getAbsolutePath()));
        arrayList.add("title:" + str);
        arrayList.add("description:" + str2);
        arrayList.add("hashTag:" + str3);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("shareVedioDialogPopUp", arrayList);
    }

    @Override
    public boolean showFloatBall() {
        CoreLogger.debug("showFloatBall");
        CheckUtil.checkInterfaceSnackbar("showFloatBall", new ArrayList());
        return FloatBallControl.showFloatBall();
    }

    @Override
    public void splashPopUp(Activity activity, long j, ISDK.SplashListener splashListener) {
        Activity activity2 = activity;
        long j2 = j;
        gameActivity = activity2;
        CoreLogger.debug("splashPopUp -> duration = " + j2 + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashPopUp(activity2, j2, splashListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        arrayList.add("duration:" + j);
        CheckUtil.checkInterfaceSnackbar("splashPopUp", arrayList);
    }

    @Override
    public void splashRecoUp(Activity activity) {
        gameActivity = activity;
        CoreLogger.debug("splashRecoup -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashRecoUp(activity);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        CheckUtil.checkInterfaceSnackbar("splashRecoUp", arrayList);
    }

    @Override
    public void subsServiceTermPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("subsTermServicePopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        OpenUrlControl.openSubsServiceTerm(activity, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("subsTermServicePopUp", arrayList);
    }

    @Override
    public void switchAccount(Activity activity, ISDK.SwitchAccountCallback switchAccountCallback) {
        gameActivity = activity;
        CoreLogger.debug("switchAccount -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        LoginControl.switchAccount(activity, switchAccountCallback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (switchAccountCallback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("switchAccount", arrayList);
    }

    @Override
    public void translateInit(Context context, ISDK.InitListener initListener) {
        CoreLogger.debug("translateInit");
        TranslateControl.init(context, initListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        arrayList.add("listener:" + (initListener != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("translateInit", arrayList);
    }

    @Override
    public void translateText(Context context, String[] strArr, String str, ISDK.Callback<String[]> callback) {
        CoreLogger.debug("translateText");
        TranslateControl.translateText(context, strArr, str, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("context:" + (context != null ? context.getClass().getSimpleName() : "Null"));
        StringBuilder sb = new StringBuilder();
        if (strArr != null) {
            for (String entry : strArr) {
                sb.append(",");
                sb.append(entry);
            }
        }
        String sb2 = sb.toString();
        // Drop the leading separator
        if (sb2.length() > 1) {
            sb2 = sb2.substring(1);
        }
        arrayList.add("textEntry:" + sb2);
        arrayList.add("targetLanguageCode:" + str);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("translateText", arrayList);
    }

    @Override
    public void twComposeTweets(Activity activity, String str, Bitmap bitmap, String[] strArr, boolean z, ISDK.Callback<String> callback) {
        Activity activity2 = activity;
        String str2 = str;
        gameActivity = activity2;
        CoreLogger.debug("twComposeTweets -> text = " + str2 + " image = " + (bitmap != null ? bitmap.toString() : "null") + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        TwitterApi.getInstance().composeTweets(activity2, str2, bitmap, strArr, z, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("text:" + str);
        arrayList.add("image:" + (bitmap != null ? bitmap.toString() : "null"));
        StringBuilder sb = new StringBuilder();
        if (strArr != null && strArr.length > 0) {
            for (String str3 : strArr) {
                sb.append(str3);
                sb.append(", ");
            }
        }
        String sb2 = sb.toString();
        // Drop the trailing separator
        if (sb2.length() > 2) {
            sb2 = sb2.substring(0, sb2.length() - 2);
        }
        arrayList.add("hashTags:" + sb2);
        arrayList.add("isDarkTheme:" + z);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("twComposeTweets", arrayList);
    }

    @Override
    public void userServiceTermPopUp(Activity activity, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("userServiceTermPopUp -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        OpenUrlControl.openUserServiceTerm(activity, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("userServiceTermPopUp", arrayList);
    }

    @Override
    public void wxShareImage(Activity activity, int i, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareImage() -> wxShareSceneType = " + i + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareImage(activity, i, bitmap, callback);
    }

    @Override
    public void wxShareMiniProgram(Activity activity, int i, String str, String str2, String str3, String str4, String str5, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("wxShareMiniProgram -> wxShareSceneType = " + i + " miniWebpageUrl = " + str + " miniUserName = " + str2 + " miniPath = " + str3 + " miniTitle = " + str4 + " miniDescription = " + str5 + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareMiniProgram(activity, i, str, str2, str3, str4, str5, bitmap, callback);
    }

    @Override
    public void wxShareMusic(Activity activity, int i, String str, String str2, String str3, String str4, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareMusic() -> wxShareSceneType = " + i + " musicUrl = " + str + " musicDataUrl = " + str2 + " musicTitle = " + str3 + " musicDescription = " + str4 + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareMusic(activity, i, str, str2, str3, str4, bitmap, callback);
    }

    @Override
    public void wxShareText(Activity activity, int i, String str, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareText() -> wxShareSceneType = " + i + " textContent = " + str + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareText(activity, i, str, callback);
    }

    @Override
    public void wxShareVideo(Activity activity, int i, String str, String str2, String str3, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("shareVideo() -> wxShareSceneType = " + i + " videoUrl = " + str + " videoTitle = " + str2 + " videoDescription = " + str3 + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareVideo(activity, i, str, str2, str3, bitmap, callback);
    }

    @Override
    public void wxShareWebpage(Activity activity, int i, String str, String str2, String str3, String str4, Bitmap bitmap, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("wxShareWebpage -> wxShareSceneType = " + i + " webpageUrl = " + str + " webpageExtInfo = " + str2 + " webpageTitle = " + str3 + " webpageDescription = " + str4 + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        WechatApi.getInstance().shareWebpage(activity, i, str, str2, str3, str4, bitmap, callback);
    }

    // True when called again within two seconds of the previous call
    private boolean isQuickClick() {
        // Whole-second resolution, so the real gap counted as quick is between about one and two
        // seconds.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        if (lastClickTime <= 0 || currentTimeMillis - lastClickTime >= 2) {
            lastClickTime = currentTimeMillis;
            return false;
        }
        lastClickTime = currentTimeMillis;
        BlackLog.showLogD("is quick click");
        return true;
    }

    // Subscription product ids start with "sub_"; type 1 is a subscription, type 0 an in-app product
    private boolean isSupportPayment(Activity activity, String str, int i) {
        // Order: rate check, then the solo-out payment block, then the product-type check. A quick
        // click returns false without showing a dialog.
        BlackLog.showLogD("isSupportPayment");
        boolean z = false;
        if (isQuickClick()) {
            return false;
        }
        if (SoloOutInfo.getInstance().getPayStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 1);
            return false;
        }
        // Example: "sub_month" with type 1 passes, "gem_100" with type 0 passes, "gem_100" with
        // type 1 fails. str must be non-null.
        if ((str.startsWith("sub_") && i == 1) || (!str.startsWith("sub_") && i == 0)) {
            z = true;
        }
        return z;
    }

    /**
     * Like the three-argument getProducts, but passes a SKU type string through to
     * RechargeControl.
     */
    public void getProducts(Activity activity, ArrayList<String> arrayList, String str, ISDK.Callback<HashMap<String, String>> callback) {
        CoreLogger.debug("getProducts -> SkuType:" + str + " productIDs:" + (arrayList != null ? Arrays.toString(arrayList.toArray()) : "null"));
        RechargeControl.getProducts(activity, arrayList, str, callback);
    }

    /**
     * Wraps the caller's callback so a null callback is allowed. strArr must be non-null because
     * its length is logged.
     */
    public void requestPermissions(Activity activity, int i, String[] strArr, String str, boolean z, final ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("requestPermissions -> act = " + (activity != null ? activity.getClass().getName() : "null") + " requestCode = " + i + " permissions.length = " + strArr.length + " rationale = " + str + " isNecessary = " + z);
        PermissionControl.requestPermissions(activity, i, strArr, str, z, new ISDK.Callback<String>() {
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

            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }
        }, true);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("permissions.length:" + strArr.length);
        arrayList.add("rationale:" + str);
        arrayList.add("isNecessary:" + z);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("requestPermissions", arrayList);
    }

    public void splashPopUp(Activity activity, long j, int i, ISDK.SplashListener splashListener) {
        Activity activity2 = activity;
        long j2 = j;
        gameActivity = activity2;
        CoreLogger.debug("splashPopUp -> duration = " + j2 + " bitmapResId = " + i + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashPopUp(activity2, j2, i, splashListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        arrayList.add("duration:" + j);
        arrayList.add("bitmapResId:" + i);
        CheckUtil.checkInterfaceSnackbar("splashPopUp", arrayList);
    }

    public void fbSharePhoto(Activity activity, int i, List<File> list, String str, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("fbSharePhoto -> fBShareSceneType = " + i + " imageList = " + (list != null ? Integer.valueOf(list.size()) : "null") + " hashTag = " + str + " act = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        FacebookApi.getInstance().sharePhoto(activity, i, list, str, callback);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("fBShareSceneType:" + i);
        arrayList.add("imageList:" + (list != null ? Integer.valueOf(list.size()) : "null"));
        arrayList.add("hashTag:" + str);
        arrayList.add("callback:" + (callback != null ? "NotNull" : "Null"));
        CheckUtil.checkInterfaceSnackbar("fbSharePhoto", arrayList);
    }

    public void splashPopUp(Activity activity, long j, String str, ISDK.SplashListener splashListener) {
        Activity activity2 = activity;
        long j2 = j;
        gameActivity = activity2;
        CoreLogger.debug("splashPopUp -> duration = " + j2 + " bitmapResName = " + str + " act = " + (activity2 != null ? activity.getClass().getSimpleName() : "null"));
        SplashControl.splashPopUp(activity2, j2, str, splashListener);
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity == null ? "Null" : activity.getClass().getSimpleName()));
        arrayList.add("duration:" + j);
        arrayList.add("bitmapResName:" + str);
        CheckUtil.checkInterfaceSnackbar("splashPopUp", arrayList);
    }

    /**
     * Login of a given type. Listed non-guest types go straight to the update dialog. Guest and
     * unknown types first request the login permissions (request code 7101).
     */
    public void login(Activity activity, String str, ISDK.Callback<String> callback) {
        gameActivity = activity;
        CoreLogger.debug("login and type -> act = " + (activity != null ? activity.getClass().getSimpleName() : "null") + " loginType = " + str);
        if (SoloOutInfo.getInstance().getLoginStatus() == 1) {
            SoloOutControl.showSoloOutDialogPopUp(activity, 0);
            return;
        }
        int typeIndex;
        switch (str) {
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
                ForceUpdateControl.popUpAppUpdateDialog(activity, new ISDK.Callback<String>() {
                    public void onCancel() {
                        // Reached only when the update dialog is cancelled. Its other outcomes end
                        // the flow without calling callback.
                        LoginControl.login(activity, str, callback);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
                break;
            default:
                int i = R.string.vsdk_permission_rationale_action_login;
                String[] strArr = PermissionControl.PERM_SDK_LOGIN;
                // The update dialog and the login follow only after the permissions are granted. A
                // denial is passed on as cancel or error.
                PermissionControl.requestPermissions(activity, 7101, strArr, PermissionControl.compositionRationale(activity, i, strArr), false, new ISDK.Callback<String>() {
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    public void onError(ErrorInfo errorInfo) {
                        CoreLogger.error("Login Permission Un Authorized ");
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }

                    public void onSuccess(String s) {
                        ForceUpdateControl.popUpAppUpdateDialog(activity, new ISDK.Callback<String>() {
                            public void onCancel() {
                                LoginControl.login(activity, str, callback);
                            }

                            public void onError(ErrorInfo errorInfo) {

                            }

                            public void onSuccess(String s) {

                            }
                        });
                    }
                }, true);
                break;
        }
        // The summary is sent immediately, before any dialog or permission result.
        ArrayList arrayList = new ArrayList();
        arrayList.add("act:" + (activity != null ? activity.getClass().getSimpleName() : "Null"));
        arrayList.add("loginType:" + str);
        StringBuilder sb = new StringBuilder();
        sb.append("callback:");
        sb.append(callback != null ? "NotNull" : "Null");
        arrayList.add(sb.toString());
        CheckUtil.checkInterfaceSnackbar("login", arrayList);
    }
}
