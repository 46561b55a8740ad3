/*
 * Wraps the Adjust SDK behind a lazily created singleton that other SDK code reaches through
 * getInstance. init builds the AdjustConfig, registers game and device identifiers as session
 * callback parameters and then starts Adjust. onResume and onPause forward lifecycle calls, and
 * the other methods read advertising IDs, send consent options, track events and pass on push
 * tokens. Every public method except getInstance and trackThirdPartySharing first asks isClassRun
 * about the calling stack frame. When that check is false, the method returns early, returns an
 * empty string or cancels its callback. Event tokens are matched against the shared
 * SdkConfig.EventTokens fields.
 */
package com.welnemex.sdk.core.thirdparty.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.installreferrer.commons.InstallReferrerCommons;
import com.black.config.BConfig;
import com.black.tools.data.DeviceUtils;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.info.EuropePrivacyInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.File;

public class AdjustApi extends BaseThirdPartyApi {
    /**
     * Created on the first getInstance call, under a class lock with a second null check, so
     * concurrent first calls build only one object.
     */
    private static AdjustApi instance;
    private static final String TAG = "AdjustApi";
    /**
     * Set by init and kept for the life of the singleton; no other method reads it.
     */
    private AdjustConfig config;

    /**
     * Key names for the session callback parameters sent in init, plus the partner name and option
     * keys used by trackThirdPartySharing.
     */
    private interface SessionParams {
        String SDK_PLATFORM     = "sdk_platform";   // android
        String GAME_ID          = "sdk_game_id";    // 游戏编号
        String ANDROID_ID       = "sdk_android_id"; // Android ID
        String IMEI             = "sdk_imei";       // IMEI
        String SDK_CHANNEL      = "game_channel";   // 渠道号
        String SDK_VERSION      = "sdk_version";    // SDK版本
        String APP_VERSION      = "app_version";    // APP版本
        String SDK_UNIQUE       = "sdk_unique";    // 设备唯一ID
        String GOOGLE_DMA       = "google_dma"; // DMA时使用的参数设置
        String EEA = "eea";
        String AD_PERSONALIZATION = "ad_personalization";   // 个性化广告
        String AD_USER_DATA = "ad_user_data";   // 广告数据
    }

    public static AdjustApi getInstance() {
        if (null == instance) {
            synchronized (AdjustApi.class) {
                if (null == instance) {
                    instance = new AdjustApi();
                }
            }
        }
        return instance;
    }

    private AdjustApi() {
    }

    /**
     * Ignores the classes passed in and always checks against the two install-referrer classes. If
     * loading either class fails, the resulting NoClassDefFoundError or exception is logged and
     * the answer is false, so the caller skips Adjust instead of crashing.
     */
    @Override
    public boolean isClassRun(StackTraceElement element, Class... classes) {
        try {
            return super.isClassRun(element,
                    AdjustReferrerReceiver.class,
                    InstallReferrerCommons.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    public void init(Context context) {
        super.init();
        // Index 2 of the current thread's stack trace is normally the frame that called init, so
        // the check judges the caller rather than this method; the other methods repeat this
        // pattern.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        String appToken = GameConfig.getAdjustAppToken();
        BlackLog.showLogD(TAG, "initAdjust appToken = " + appToken);
        String appSecret = GameConfig.getAdjustAppSecret();
        // An empty secret is logged as is, and any other value is masked.
        BlackLog.showLogD(TAG, "initAdjust appSecret = " + (TextUtils.isEmpty(appSecret) ? appSecret : "******"));
        // 存在测试日志文件时使用沙盒环境
        File s = new File(BConfig.SDCARD_FILE_TEST_LOG);
        String environment = s.exists() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        BlackLog.showLogD(TAG, "initAdjust environment = " + environment);
        config = new AdjustConfig(context, appToken, environment);
        // Verbose logging is set for both the sandbox and the production environment.
        config.setLogLevel(LogLevel.VERBOSE);
        /**
         * Explicitly Set FB appId
         */
        String facebookApplicationId = GameConfig.getFacebookApplicationId();
        if (!TextUtils.isEmpty(facebookApplicationId)) config.setFbAppId(facebookApplicationId);

        String gameId = GameConfig.getGameId();
        String androidId = DeviceUtils.getAndroidId(context);
        // The value held in imei comes from SoleIdInfo.getUuId and is sent under the sdk_unique
        // key, not the IMEI key.
        String imei = SoleIdInfo.getUuId(context);
        // Concatenating with an empty string turns the channel, SDK version and app version values
        // into Strings for the parameter calls.
        String channelId = "" + GameConfig.getObtainChannelControl();
        String sdkVersion = "" + VersionInfo.getSdkNewestVersionOfSp(context);
        String appVersion = "" + AppPackageInfo.getVersionCode();

        // All seven session parameters are registered before Adjust.onCreate is reached below.
        Adjust.addSessionCallbackParameter(SessionParams.GAME_ID, gameId);
        Adjust.addSessionCallbackParameter(SessionParams.ANDROID_ID, androidId);
        Adjust.addSessionCallbackParameter(SessionParams.SDK_PLATFORM, "android");
        Adjust.addSessionCallbackParameter(SessionParams.SDK_CHANNEL, channelId);
        Adjust.addSessionCallbackParameter(SessionParams.SDK_UNIQUE, imei);
        Adjust.addSessionCallbackParameter(SessionParams.SDK_VERSION, sdkVersion);
        Adjust.addSessionCallbackParameter(SessionParams.APP_VERSION, appVersion);
        BlackLog.showLogD(TAG, "[ sdk_game_id = " + gameId +
                " , sdk_android_id = " + androidId +
                " , sdkUuid = " + imei + " ]");

        // A failure while starting Adjust is only logged, and the log line after the try block is
        // written either way.
        try {
            Adjust.onCreate(config);
        } catch (Exception e) {
            BlackLog.showLogD(TAG, "Adjust error:" + e.toString());
        }

        BlackLog.showLogD(TAG, "Adjust.onCreate(config)");
    }

    public void trackThirdPartySharing() {
        // State "2" sends nothing. For any other state value, eea is "1" only when the state is
        // "1" and "0" otherwise; for example, state "0" gives eea "0". ad_personalization and
        // ad_user_data are always "1".
        if (!EuropePrivacyInfo.getInstance().getState().equals("2")) {
            AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
            adjustThirdPartySharing.addGranularOption(SessionParams.GOOGLE_DMA, SessionParams.EEA, EuropePrivacyInfo.getInstance().getState().equals("1") ? "1" : "0");
            adjustThirdPartySharing.addGranularOption(SessionParams.GOOGLE_DMA, SessionParams.AD_PERSONALIZATION, "1");
            adjustThirdPartySharing.addGranularOption(SessionParams.GOOGLE_DMA, SessionParams.AD_USER_DATA, "1");
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        }
    }

    public void onResume() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // Exceptions from Adjust are swallowed, so the log line below appears even when the call
        // failed; onPause handles them the same way.
        try {
            Adjust.onResume();
        } catch (Exception ignore) {

        }
        BlackLog.showLogD(TAG, "Adjust.onResume()");
    }

    public void onPause() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        try {
            Adjust.onPause();
        } catch (Exception ignore) {

        }
        BlackLog.showLogD(TAG, "Adjust.onPause()");
    }

    //获取Google的广告ID
    public void getAdjustGoogleAdId(Context context, final ISDK.Callback<String> callback) {
        // When the check fails, the callback gets onCancel. Otherwise the ID arrives later through
        // Adjust's OnDeviceIdsRead listener and goes to onSuccess; onError is never called. A null
        // callback is allowed on both paths.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) callback.onCancel();
            return;
        }
        Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (null != callback) callback.onSuccess(googleAdId);

            }
        });
    }

    //获取Amazon的广告ID
    public String getAdjustAmazonAdId(Context context) {
        // Returns an empty string when the check fails or Adjust throws, and otherwise whatever
        // Adjust reports.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return "";
        String amazonAdId = "";

        try {
            amazonAdId = Adjust.getAmazonAdId(context);
            BlackLog.showLogI("getAdjustAmazonAdId -> " + amazonAdId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return amazonAdId;
    }

    //获取Adjust的AdId
    public String getAdjustId() {
        // Returns an empty string when the check fails, and otherwise the Adjust.getAdid value
        // unchanged.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return "";
        BlackLog.showLogI("getAdjustId -> " + "");
        String adid = Adjust.getAdid();
        BlackLog.showLogI("getAdjustId -> " + adid);
        return adid;
    }

    public void sendEvent(String eventToken) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        if (TextUtils.isEmpty(eventToken)) {
            BlackLog.showLogE(TAG, "Adjust.sendEvent(eventToken) —> Empty : " + eventToken);
            return;
        }

        // Delegates with an empty order ID, so the NumberOfSuccessfulPayment token passed here is
        // rejected by the two-argument method and nothing is tracked. The nested call also repeats
        // the isClassRun check with this method as the caller frame.
        sendEvent(eventToken,"");
    }

    public void sendEvent(String eventToken, String orderId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        if (TextUtils.isEmpty(eventToken)) {
            BlackLog.showLogE(TAG, "Adjust.sendEvent(eventToken, orderId) —> Empty : " + eventToken + " orderId:" + orderId);
            return;
        }
        // The event uses the trimmed token, but the lookup below compares the untrimmed one. For
        // example, " abc " is tracked as "abc" yet logged as UnknownEvent.
        AdjustEvent event = new AdjustEvent(eventToken.trim());

        // The name only feeds log messages. A token matching none of the configured values is
        // still tracked, and when two configured tokens are equal the first matching branch wins.
        String nameEvent = "UnknownEvent";
        if (SdkConfig.EventTokens.RegisterGameAccount.equals(eventToken)) {
            nameEvent = "RegisterGameAccount";
        } else if (SdkConfig.EventTokens.CompleteNewbieTask.equals(eventToken)) {
            nameEvent = "CompleteNewbieTask";
        } else if (SdkConfig.EventTokens.LoginAfter7DaysFromActivation.equals(eventToken)) {
            nameEvent = "LoginAfter7DaysFromActivation";
        } else if (SdkConfig.EventTokens.LoginTwiceWithin5DaysFromActivation.equals(eventToken)) {
            nameEvent = "LoginTwiceWithin5DaysFromActivation";
        } else if (SdkConfig.EventTokens.FiveLoginsInDay.equals(eventToken)) {
            nameEvent = "FiveLoginsInDay";
        } else if (SdkConfig.EventTokens.OnlineOver90MinutesInDay.equals(eventToken)) {
            nameEvent = "OnlineOver90MinutesInDay";
        } else if (SdkConfig.EventTokens.CompleteAllDailyTask.equals(eventToken)) {
            nameEvent = "CompleteAllDailyTask";
        } else if (SdkConfig.EventTokens.JoinGameGuild.equals(eventToken)) {
            nameEvent = "JoinGameGuild";
        } else if (SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment.equals(eventToken)) {
            nameEvent = "AccumulatedThreeTimesSuccessfulPayment";
        } else if (SdkConfig.EventTokens.AccumulatedTenTimesSuccessfulPayment.equals(eventToken)) {
            nameEvent = "AccumulatedTenTimesSuccessfulPayment";
        } else if (SdkConfig.EventTokens.NumberOfSuccessfulPayment.equals(eventToken)) {
            // Only the successful-payment token needs an order ID: a null or empty ID drops the
            // event, and any other ID is attached to the event before tracking.
            if (TextUtils.isEmpty(orderId)) {
                BlackLog.showLogE(TAG, "Adjust.sendEvent(eventToken, orderId) Fail —> " + eventToken + " (NumberOfSuccessfulPayment) orderId：" + orderId);
                return;
            }
            event.setOrderId(orderId);
            nameEvent = "NumberOfSuccessfulPayment";
            BlackLog.showLogD(TAG, "Adjust.sendEvent(eventToken, orderId) Success —> " + eventToken + " (" + nameEvent + ") orderId：" + orderId);

        }
        BlackLog.showLogD(TAG, "Adjust.sendEvent(eventToken) —> " + eventToken + " (" + nameEvent + ")");
        Adjust.trackEvent(event);
    }

    public void updatePushToken(String token, Context context) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        if (TextUtils.isEmpty(token)) {
            BlackLog.showLogE(TAG, "Adjust.updatePushToken(pushToken) —> Empty : " + token);
            return;
        }

        BlackLog.showLogD(TAG, "Adjust.updatePushToken(pushToken) —> " + token);

        // With a context, the two-argument Adjust.setPushToken is used; with a null context, the
        // single-argument form is called.
        if (null != context) {
            Adjust.setPushToken(token, context);
        } else {
            Adjust.setPushToken(token);
        }
    }
}
