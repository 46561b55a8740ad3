/*
 * Wraps the Facebook SDK for login, sharing and app-event logging behind one shared instance. When
 * SdkConfig.ChannelSwitches2.FACEBOOK is set, quick login, login, logout and the login check go
 * through WebLoginControl under the "facebook" key instead. Otherwise each public method first
 * checks, using its caller's stack frame, that the Facebook classes are present. If they are not,
 * it fails with ERR_FB_MISS_FRAME or returns quietly. Share calls first pass through
 * verifyLoginState, which may log the user out before the first share. Activity results are
 * forwarded to both the sign-in helper and the share manager.
 */
package com.welnemex.sdk.core.thirdparty.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.AppLink;
import bolts.Task;

import com.black.tools.log.BlackLog;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.all.All;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.applinks.AppLinks;
import com.facebook.login.Login;
import com.facebook.messenger.Messenger;
import com.facebook.share.ShareApi;
import com.google.zxing.FormatException;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.thirdparty.facebook.channel.FacebookShareManager;
import com.welnemex.sdk.core.thirdparty.facebook.signin.FacebookSignInHelper;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;
import java.util.Currency;
import java.util.List;

public class FacebookApi extends BaseThirdPartyApi {

    public static final String TAG = "FacebookApi";
    private static FacebookApi instance;
    /**
     * Held on the singleton, so the pre-share login check runs once for the life of the instance;
     * verifyLoginState clears it.
     */
    private boolean needsLoginCheck = true;

    private FacebookApi(){
    }

    public static FacebookApi getInstance(){
        if (instance == null) {
            synchronized (FacebookApi.class) {
                if (instance == null) {
                    instance = new FacebookApi();
                }
            }
        }

        return instance;
    }

    /**
     * Silent login path. With the web switch on, WebLoginControl.quickLogin handles it. Otherwise
     * the sign-in helper refreshes the access token and reports to callback.
     */
    public void quickLogin(Activity activity, ISDK.Callback<String> callback){
        if(SdkConfig.ChannelSwitches2.FACEBOOK){
            WebLoginControl.quickLogin(activity, "facebook", callback);
            return;
        }
        // Frame 2 is this method's caller. A missing Facebook library ends the call with
        // ERR_FB_MISS_FRAME, and a null callback is allowed.
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            if(callback != null){
                callback.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }
        FacebookSignInHelper.getInstance().refreshAccessToken(callback);
    }

    /**
     * Interactive login. With the web switch on, WebLoginControl gets TAG as well as the
     * "facebook" key. Otherwise the sign-in helper's loginIfNeeded decides whether to start a
     * login.
     */
    public void startLogin(final Activity activity, ISDK.Callback<String> callback){
        if(SdkConfig.ChannelSwitches2.FACEBOOK){
            WebLoginControl.startLogin(activity, "facebook", TAG, callback);
            return;
        }
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            if(callback != null){
                callback.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }
        FacebookSignInHelper.getInstance().loginIfNeeded(activity, callback);
    }

    /**
     * Also called from verifyLoginState. Under the web switch it logs out through WebLoginControl
     * and never reaches the native helper.
     */
    public void logOut(Context context){
        if(SdkConfig.ChannelSwitches2.FACEBOOK){
            WebLoginControl.logOut(context, "facebook");
            return;
        }
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
        FacebookSignInHelper.getInstance().logOut();
    }

    /**
     * Returns false when the Facebook classes are absent, so a missing library looks the same as a
     * logged-out user.
     */
    public boolean isLogin(Context context) {
        if(SdkConfig.ChannelSwitches2.FACEBOOK){
            return WebLoginControl.isLogin(context, "facebook");
        }
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return false;
        }
        return FacebookSignInHelper.getInstance().isLogin();
    }

    /**
     * The web switch is not consulted for sharing. The login check runs before the share, so any
     * logout it triggers happens before the share request.
     */
    public void shareLink(final Activity activity, int scene, String shareLink, String shareText, ISDK.Callback<String> callback){
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            if(callback != null){
                callback.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }
        verifyLoginState(activity);
        FacebookShareManager.getInstance().shareLink(activity,scene,shareLink,shareText,callback);
    }

    /**
     * This overload takes bitmaps, with the text before the list; the File overload below takes
     * the text after the list.
     */
    public void sharePhoto(final Activity activity, int scene, String shareText, List<Bitmap> bitmapList, ISDK.Callback<String> callback){
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            if(callback != null){
                callback.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }
        verifyLoginState(activity);
        FacebookShareManager.getInstance().sharePhotoBitmaps(activity,scene,shareText,bitmapList,callback);
    }

    public void sharePhoto(final Activity activity, int scene, List<File> fileList, String shareText, ISDK.Callback<String> callback){
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            if(callback != null){
                callback.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }
        verifyLoginState(activity);
        FacebookShareManager.getInstance().sharePhotoFiles(activity,scene,fileList,shareText,callback);
    }

    /**
     * Every media source is handed on unchanged; FacebookShareManager decides which one it uses.
     */
    public void shareVideo(final Activity activity, int scene, String videoFilePath, String photoFilePath, Bitmap photoBitmap, File file, String shareText, ISDK.Callback<String> callback){
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            if(callback != null){
                callback.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }
        verifyLoginState(activity);
        FacebookShareManager.getInstance().shareVideo(activity,scene,videoFilePath,photoFilePath,photoBitmap,file,shareText,callback);
    }

    /**
     * Accepts bitmaps and files together in one share; both lists go to the share manager as
     * given.
     */
    public void shareMedia(final Activity activity, int scene, List<Bitmap> bitmapList, List<File> fileList, String shareText, ISDK.Callback<String> callback){
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            if(callback != null){
                callback.onError(SdkError.ERR_FB_MISS_FRAME);
            }
            return;
        }
        verifyLoginState(activity);
        FacebookShareManager.getInstance().shareMedia(activity,scene,bitmapList,fileList,shareText,callback);
    }

    /**
     * Every result goes to both the sign-in helper and the share manager, in that order.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {

        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }

        // The log line sits in a try so a failure while building the message, such as from
        // data.toString(), cannot stop the forwarding below.
        try {
            BlackLog.showLogD(TAG,"onActivityResult() " +
                    "requestCode:"+ requestCode +
                    " resultCode:"+ resultCode +
                    " data:"+ ((data != null)?data.toString():"null"));
        }catch (Exception e){
            BlackLog.showLogE(TAG,"onActivityResult -> Exception : " + e.toString());
        }
        FacebookSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookShareManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 请在Activity的onCreate属性中调用此方法。
     *
     * @param activity 调用此方法的Activity对象
     */
    public void onCreate(Activity activity) {

        // Any exception from the deferred app-link request is printed and swallowed so the
        // caller's onCreate continues.
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
        if(activity == null){
            return;
        }
        try {
            AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 请在Activity的onStop属性中调用此方法。
     *
     * @param activity 调用此方法的Activity对象
     */
    public void onStop(Activity activity) {
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
        BlackLog.showLogD(TAG,"onStop()");
        AppEventsLogger.onContextStop();
    }

    /**
     * super.init runs before the class check, so it happens even when the Facebook library is
     * missing.
     */
    public void init(Application application) {
        super.init();
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
        BlackLog.showLogD(TAG,"init - context() ");
        // Auto-init is enabled first. If fullyInitialize throws, the catch falls back to
        // sdkInitialize with the application. App activation is logged on either path.
        FacebookSdk.setAutoInitEnabled(true);
        try {
            BlackLog.showLogD(TAG,"init - Application() ");
            FacebookSdk.fullyInitialize();
        }catch (Exception e){
            FacebookSdk.sdkInitialize(application);
        }
        AppEventsLogger.activateApp(application);
    }

    /**
     * pay_in_sdk
     */
    public void eventsLogger_PAY_IN_SDK(final Context context, final double value_to_sum, Currency currency, Bundle parameters) {
        // Logs one payment as two events with the same bundle: the custom pay_in_sdk, then the
        // standard fb_mobile_purchase. For example, 4.99 with Currency USD adds fb_currency=USD
        // and logs pay_in_sdk 4.99, then fb_mobile_purchase 4.99.
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
        // A null context or currency skips both events; the currency code is needed for
        // fb_currency.
        if (context == null || currency == null) {
            return;
        }

        // A caller-supplied Bundle is written to directly, so it gains the fb_currency key; a null
        // one is replaced by a new Bundle.
        final Bundle bundle = (parameters != null) ? parameters : new Bundle();
        bundle.putString("fb_currency", currency.getCurrencyCode());

        logCustomEvent(context, PayEventNames.PAY_IN_SDK, value_to_sum, bundle);

        BlackLog.showLogI(TAG, "eventsLogger_PAY_IN_SDK event_name = " + PayEventNames.PAY_IN_SDK + " value_to_sum = " + value_to_sum);

        logPurchase(context, value_to_sum, bundle);
    }


    /**
     * 自定义事件API
     */
    public void AddEventsLogger(Context context, String eventName, double value_to_sum, Bundle parameters) {

        // parameters may be null and are passed through unchanged to logEvent.
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
        logCustomEvent(context, eventName, value_to_sum, parameters);

    }

    /**
     * Builds a new AppEventsLogger on every call. A null context or empty event name is skipped
     * without an error.
     */
    private void logCustomEvent(Context context, String eventName, double value_to_sum, Bundle parameters) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName, value_to_sum, parameters);

        BlackLog.showLogI(TAG, "eventsLogger event_name = " + eventName + " value_to_sum = " + value_to_sum);

    }

    /**
     * Has no checks of its own, so callers must already have rejected a null context, as
     * eventsLogger_PAY_IN_SDK does.
     */
    private void logPurchase(Context context, double value_to_sum, Bundle parameters) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("fb_mobile_purchase", value_to_sum, parameters);
        BlackLog.showLogI(TAG, "autoLoggerEventPurchased event_name = fb_mobile_purchase value_to_sum = " + value_to_sum);
    }

    // Logs out once before the first share unless the logged-in user type is 2
    private void verifyLoginState(Context context){

        // The flag is cleared whether or not a logout happened, so later shares never check again
        // on this instance.
        if(needsLoginCheck){
            if(2 != AccountInfoControl.getLoginSuccessUserType(context)){
                logOut(context);
            }
            needsLoginCheck = false;
        }
    }

    /**
     * Ignores the classes passed in and checks its own list instead: the core, login, messenger,
     * share and app-link classes, plus bolts and zxing. Catching NoClassDefFoundError turns a
     * missing class into false.
     */
    @Override
    public boolean isClassRun(StackTraceElement caller, Class... clazz){
        try {
            return super.isClassRun(caller,
                    All.class, AppLinks.class, FacebookActivity.class, FacebookSdk.class,
                    Login.class,Messenger.class,ShareApi.class,
                    AppLink.class,Task.class,FormatException.class);

        }catch (NoClassDefFoundError | Exception e){
            BlackLog.showLogW(TAG,e.toString());
        }
        return false;
    }


    /**
     * PAY_IN_SDK is the custom event name logged by eventsLogger_PAY_IN_SDK alongside the standard
     * purchase event.
     */
    public interface PayEventNames{
        String PAY_IN_SDK = "pay_in_sdk";
    }

}
