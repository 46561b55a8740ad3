/*
 * Loads the SDK's configuration into static string fields and exposes it through static getters.
 * initData reads every key first from the application's manifest meta-data and falls back to a
 * JSON file in the assets folder, whose name comes from IConfig. Getters return the stored text as
 * is, turn it into a boolean, or parse it as an int. initData must run before any getter: until
 * then every field is null, boolean getters return false and the channel getter returns its
 * default. The Activity-based getters are separate: they read meta-data of the given activity on
 * each call and use no stored state.
 */
package com.welnemex.sdk.frame.info;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.data.ManifestUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.res.AssetUtils;
import com.welnemex.sdk.frame.IConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class GameConfig {
    /**
     * Every field below stays null until initData runs, and each initData call reassigns all of
     * them from the manifest or the JSON fallback.
     */
    private static String AppId;
    private static String GameId;
    private static String GameClientSecret;
    private static String UserServiceTerm;
    private static String SubUserServiceTerm;
    private static String UGCoinServiceTerm;
    /**
     * The control fields hold raw text; most are read back through strToBool, so only a value
     * spelling "true" switches a feature on.
     */
    private static String GoogleCommendControl;
    private static String ModuleMultidexControl;
    private static String AppGuestTermPopupControl;
    private static String FirstAutoLoginGuestControl;
    private static String MarketChannelControl;
    private static String SplashPermissionsTipControl;
    private static String PhoneCodeAreaControl;
    private static String GamRewardGiveTypeControl;
    private static String BindRewardGiveTypeControl;
    private static String ProductDetailControl;

    /**
     * Login type switches, each exposed as a boolean getter; a key absent from both the manifest
     * and the JSON gives false.
     */
    private static String LoginTypeSwitchGuest;
    private static String LoginTypeSwitchFacebook;
    private static String LoginTypeSwitchGoogle;
    private static String LoginTypeSwitchTwitter;
    private static String LoginTypeSwitchNaver;
    private static String LoginTypeSwitchWechat;
    private static String LoginTypeSwitchAmazon;
    private static String LoginTypeSwitchHms;
    private static String LoginTypeSwitchUID;

    /**
     * Per-provider web login controls, converted to booleans the same way as the login switches.
     */
    private static String LoginFacebookWebControl;
    private static String LoginGoogleWebControl;
    private static String LoginTwitterWebControl;
    private static String LoginNaverWebControl;
    private static String LoginWechatWebControl;
    private static String LoginAmazonWebControl;
    private static String LoginHmsWebControl;


    /**
     * Third-party identifiers and keys, returned to callers exactly as read, apart from the
     * leading underscore that getConfigValue strips from manifest values.
     */
    private static String AdjustAppToken;
    private static String AdjustAppSecret;
    private static String FirebaseApiKey;
    private static String FirebaseApplicationId;
    private static String FirebaseDatabaseUrl;
    private static String FirebaseGcmSenderId;
    private static String FirebaseProjectId;
    private static String FirebaseStorageBucket;
    private static String GoogleClientId;
    private static String GoogleDevUrl;
    private static String FacebookApplicationId;
    private static String FacebookPageUrl;
    private static String WechatAppId;
    private static String AmazonApiKey;
    private static String TwitterConsumerKey;
    private static String TwitterConsumerSecret;
    private static String NaverClientId;
    private static String NaverClientSecret;
    private static String NaverClientLoungeId;
    private static String CMPCodeId;
    private static String CMPDomain;
    private static String OneStoreLicenseKey;

    private static String UnityAdsGameId;
    private static String VungleAppId;
    private static String AppLovinSdkKey;
    private static String GoogleAdmobAppId;
    /**
     * Parsed as an int by getObtainChannelControl, with 1000 used when it is empty.
     */
    private static String ObtainChannelControl;

    private static String LoginOpenQuitUiControl;

    private static String HmsAppId;
    private static String HmsCpId;

    private static String ThinkingAppId;
    private static String ThinkingServerUrl;

    /**
     * Besides initData, setOpenVer also writes this field, so its value depends on which of the
     * two ran last.
     */
    private static String OpenVer;

    /**
     * Meta-data keys looked up on a specific activity rather than the application; only the
     * Activity-based getters at the end of the class use them.
     */
    static interface GameMainActivityMetaDataName {
        String GAME_MAIN_ACTIVITY = "GAME_MAIN_ACTIVITY";
        String GAME_REQUEST_NECESSARY_PERMISSIONS = "GAME_REQUEST_NECESSARY_PERMISSIONS";
        String GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE = "GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE";
        String SPLASH_BACKGROUND_RES = "SPLASH_BACKGROUND_RES";
        String SPLASH_PERMISSION_TIPS_BACKGROUND_RES = "SPLASH_PERMISSION_TIPS_BACKGROUND_RES";
    }

    /**
     * SOURCE retention keeps this annotation out of the compiled classes, so only its int
     * constants, 0 and 5, are usable at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameType {
        int APP_GAME = 0;
        int H5_GAME = 5;
    }

    /**
     * Key names used verbatim for both the manifest meta-data lookup and the JSON lookup, so a key
     * must be spelled identically in both places, including dotted forms such as the AppLovin and
     * HMS ones.
     */
    public interface GameParameterName {
        String APP_ID = "SDK_APP_ID";
        String GAME_ID = "SDK_GAME_ID";
        String GAME_CLIENT_SECRET = "SDK_GAME_CLIENT_SECRET";
        String USER_SERVICE_TERM = "SDK_USER_SERVICE_TERM";
        String USER_SUB_SERVICE_TERM = "SDK_SUB_USER_SERVICE_TERM";
        String UGCOIN_SERVICE_TERM = "SDK_UGCOIN_SERVICE_TERM";

        String GOOGLE_COMMEND_CONTROL = "SDK_GOOGLE_COMMEND_CONTROL";

        String MODULE_MULTIDEX_CONTROL = "SDK_MODULE_MULTIDEX_CONTROL";
        String APP_GUEST_TERM_POPUP_CONTROL = "SDK_APP_GUEST_TERM_POPUP_CONTROL";
        String FIRST_AUTO_LOGIN_GUEST_CONTROL = "SDK_FIRST_AUTO_LOGIN_GUEST_CONTROL";

        String MARKET_CHANNEL_CONTROL = "SDK_MARKET_CHANNEL_CONTROL";

        String SPLASH_PERMISSIONS_TIP_CONTROL = "SDK_SPLASH_PERMISSIONS_TIP_CONTROL";
        String PHONE_CODE_AREA_CONTROL = "SDK_PHONE_CODE_AREA_CONTROL";
        String GAM_REWARD_GIVE_TYPE_CONTROL = "SDK_GAM_REWARD_GIVE_TYPE_CONTROL";
        String BIND_REWARD_GIVE_TYPE_CONTROL = "SDK_BIND_REWARD_GIVE_TYPE_CONTROL";

        String SDK_PRODUCT_DETAIL_OTHER = "SDK_PRODUCT_DETAIL_OTHER";

        String LOGIN_TYPE_SWITCH_GUEST = "SDK_LOGIN_TYPE_SWITCH_GUEST";
        String LOGIN_TYPE_SWITCH_FACEBOOK = "SDK_LOGIN_TYPE_SWITCH_FACEBOOK";
        String LOGIN_TYPE_SWITCH_GOOGLE = "SDK_LOGIN_TYPE_SWITCH_GOOGLE";
        String LOGIN_TYPE_SWITCH_TWITTER = "SDK_LOGIN_TYPE_SWITCH_TWITTER";
        String LOGIN_TYPE_SWITCH_NAVER = "SDK_LOGIN_TYPE_SWITCH_NAVER";
        String LOGIN_TYPE_SWITCH_WECHAT = "SDK_LOGIN_TYPE_SWITCH_WECHAT";
        String LOGIN_TYPE_SWITCH_AMAZON = "SDK_LOGIN_TYPE_SWITCH_AMAZON";
        String LOGIN_TYPE_SWITCH_HMS = "SDK_LOGIN_TYPE_SWITCH_HMS";
        String LOGIN_TYPE_SWITCH_UID = "SDK_LOGIN_TYPE_SWITCH_UID";


        String LOGIN_FACEBOOK_WEB_CONTROL = "SDK_LOGIN_FACEBOOK_WEB_CONTROL";
        String LOGIN_GOOGLE_WEB_CONTROL = "SDK_LOGIN_GOOGLE_WEB_CONTROL";
        String LOGIN_TWITTER_WEB_CONTROL = "SDK_LOGIN_TWITTER_WEB_CONTROL";
        String LOGIN_NAVER_WEB_CONTROL = "SDK_LOGIN_NAVER_WEB_CONTROL";
        String LOGIN_WECHAT_WEB_CONTROL = "SDK_LOGIN_WECHAT_WEB_CONTROL";
        String LOGIN_AMAZON_WEB_CONTROL = "SDK_LOGIN_AMAZON_WEB_CONTROL";
        String LOGIN_HMS_WEB_CONTROL = "SDK_LOGIN_HMS_WEB_CONTROL";

        String ADJUST_APPTOKEN = "ADJUST_APPTOKEN";
        String ADJUST_APPSECRET = "ADJUST_APPSECRET";
        String FIREBASE_APIKEY = "FIREBASE_APIKEY";
        String FIREBASE_APPLICATIONID = "FIREBASE_APPLICATIONID";
        String FIREBASE_DATABASEURL = "FIREBASE_DATABASEURL";
        String FIREBASE_GCMSENDERID = "FIREBASE_GCMSENDERID";
        String FIREBASE_PROJECTID = "FIREBASE_PROJECTID";
        String FIREBASE_STORAGEBUCKET = "FIREBASE_STORAGEBUCKET";
        String FIREBASE_FABRIC_CRASHLYTICS_BUILD_ID = "FIREBASE_FABRIC_CRASHLYTICS_BUILD_ID";
        String GOOGLE_CLIENT_ID = "GOOGLE_CLIENT_ID";
        String GOOGLE_DEV_URL = "GOOGLE_DEV_URL";
        String com_facebook_sdk_ApplicationId = "com.facebook.sdk.ApplicationId";
        String FACEBOOK_PAGE_URL = "FACEBOOK_PAGE_URL";
        String WECHAT_APPID = "WECHAT_APPID";
        String AMAZONAPIKEY = "AmazonAPIKey";
        String TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY";
        String TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET";
        String NAVER_CLIENT_ID = "NAVER_CLIENT_ID";
        String NAVER_CLIENT_SECRET = "NAVER_CLIENT_SECRET";
        String NAVER_CLIENT_LOUNGE_ID = "NAVER_CLIENT_LOUNGE_ID";
        String ONESTORE_LICENSE_KEY = "ONESTORE_LICENSE_KEY";
        String CMP_CODE_ID = "CMP_CODE_ID";
        String CMP_DOMAIN = "CMP_DOMAIN";
        String UNITYADS_GAMEID = "UNITYADS_GAMEID";
        String VUNGLE_APPID = "VUNGLE_APPID";
        String APPLOVIN_SDK_KEY = "applovin.sdk.key";
        String GOOGLE_ADMOB_APPID = "GOOGLE_ADMOB_APPID";
        String SDK_OBTAIN_CHANNEL_CONTROL = "SDK_OBTAIN_CHANNEL_CONTROL";
        String SDK_LOGIN_OPEN_QUITUI_CONTROL = "SDK_LOGIN_OPEN_QUITUI_CONTROL";

        //huawei hms
        String SDK_HMS_APPID = "com.huawei.hms.client.appid";
        String SDK_HMS_CPID = "com.huawei.hms.client.cpid";

        String THINKING_APPID = "THINKING_APPID";
        String THINKING_SERVER_URL = "THINKING_SERVER_URL";
        String SDK_OPEN_VER = "SDK_OPEN_VER";
    }

    /**
     * Names of string resources, kept as plain text.
     */
    public interface GameStringResName {
        String SDK_FACEBOOK_CONTENT_PROVIDER = "sdk_facebook_content_provider";
        String SDK_FACEBOOK_LOGIN_PROTOCOL_SCHEME = "sdk_facebook_login_protocol_scheme";
    }


    /**
     * Manifest meta-data wins: the JSON value is consulted only when the manifest value is null or
     * empty. A manifest value of "_12345" is returned as "12345"; "__x" becomes "_x" because only
     * one underscore is removed. A value taken from the JSON is returned without that stripping.
     */
    private static String getConfigValue(Context context, JSONObject json, String key) {
        String value = ManifestUtils.convertObjectValueToString(ManifestUtils.getMetaDataValueByName(context, key, null));
        if (!TextUtils.isEmpty(value)) {
            // The underscore check runs only on a non-empty value, so startsWith is never called
            // on null.
            if (value.startsWith("_")){
                value = value.substring(1);
            }
        }
        // The value is masked before logging, so only its presence or absence appears in the log.
        BlackLog.showLogI("getValueByParameterName xml -> " + key + " : " + maskValue(value));
        // A null json means the asset could not be read or parsed, so the manifest value is final.
        if (null != json) {

            if (TextUtils.isEmpty(value)) {
                value = ManifestUtils.convertObjectValueToString(json.opt(key));
                BlackLog.showLogI("getValueByParameterName json -> " + key + " : " + maskValue(value));
            }
        }
        return value;
    }

    // Config values may hold secrets, so logs only show whether a value is present.
    private static String maskValue(String value) {
        // Null and empty inputs are returned unchanged, so a log line still tells a missing key
        // apart from an empty one, while any real content prints as three asterisks.
        return TextUtils.isEmpty(value) ? value : "***";
    }

    /**
     * Returns the asset's whole text, or null when AssetUtils throws an IOException or returns no
     * stream.
     */
    private static String readAssetFileContent(Context context, String fileName) {
        InputStream fin;
        try {
            fin = AssetUtils.getAssetFileStream(context, fileName);
        } catch (IOException exception) {
            BlackLog.showLogE("GameConfig -> readAssetsJsonFile assetManager.open : " + exception.toString());
            return null;
        }
        if (null == fin) {
            return null;
        }
        // The text is accumulated in 1024-byte reads, each decoded as UTF-8 and appended in order.
        StringBuilder content = new StringBuilder();
        try {
            byte[] buffer = new byte[1024];
            int readStringByteSize;
            // InputStream.read returns -1 at end of stream, which ends the loop; a return of 0
            // would append an empty string and read again.
            while ((readStringByteSize = fin.read(buffer)) > -1) {
                content.append(new String(buffer, 0, readStringByteSize, "utf-8"));
            }
        } catch (Exception e) {
            BlackLog.showLogE("GameConfig -> readAssetsJsonFile fin.read : " + e.toString());
            content = null;
        } finally {
            try {
                fin.close();
            } catch (IOException e) {
                BlackLog.showLogE("GameConfig -> readAssetsJsonFile fin.close : " + e.toString());
            }
        }
        BlackLog.showLogV("GameConfig -> content length : " + (content == null ? 0 : content.length()));
        return content.toString();
    }

    /**
     * Reads every configuration key into its field; call it before any getter, and again only if
     * all values should be re-read, since each call overwrites every field, including one set
     * through setOpenVer.
     */
    public static void initData(Context context) {

        // json stays null when the asset is missing, empty or not valid JSON, and every later
        // lookup then uses the manifest alone.
        JSONObject json = null;
        try {
            json = loadSdkConfigJson(context, IConfig.getSdkConfigFileName());
        } catch (Exception e) {
            BlackLog.showLogE("GameConfig -> initData : " + e.toString());
        }

        // Each assignment is independent; the order matters only for the log output and for the
        // values of fields that are read before initData completes.
        AppId = getConfigValue(context, json, GameParameterName.APP_ID);
        BlackLog.showLogE("GameConfig -> AppId : " + AppId);
        GameId = getConfigValue(context, json, GameParameterName.GAME_ID);
        GameClientSecret = getConfigValue(context, json, GameParameterName.GAME_CLIENT_SECRET);
        UserServiceTerm = getConfigValue(context, json, GameParameterName.USER_SERVICE_TERM);
        SubUserServiceTerm = getConfigValue(context, json, GameParameterName.USER_SUB_SERVICE_TERM);
        UGCoinServiceTerm = getConfigValue(context, json, GameParameterName.UGCOIN_SERVICE_TERM);
        GoogleCommendControl = getConfigValue(context, json, GameParameterName.GOOGLE_COMMEND_CONTROL);


        ModuleMultidexControl = getConfigValue(context, json, GameParameterName.MODULE_MULTIDEX_CONTROL);
        AppGuestTermPopupControl = getConfigValue(context, json, GameParameterName.APP_GUEST_TERM_POPUP_CONTROL);
        FirstAutoLoginGuestControl = getConfigValue(context, json, GameParameterName.FIRST_AUTO_LOGIN_GUEST_CONTROL);

        MarketChannelControl = getConfigValue(context, json, GameParameterName.MARKET_CHANNEL_CONTROL);

        SplashPermissionsTipControl = getConfigValue(context, json, GameParameterName.SPLASH_PERMISSIONS_TIP_CONTROL);
        PhoneCodeAreaControl = getConfigValue(context, json, GameParameterName.PHONE_CODE_AREA_CONTROL);
        GamRewardGiveTypeControl = getConfigValue(context, json, GameParameterName.GAM_REWARD_GIVE_TYPE_CONTROL);
        BindRewardGiveTypeControl = getConfigValue(context, json, GameParameterName.BIND_REWARD_GIVE_TYPE_CONTROL);
        ProductDetailControl = getConfigValue(context, json, GameParameterName.SDK_PRODUCT_DETAIL_OTHER);

        LoginTypeSwitchGuest = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_GUEST);
        LoginTypeSwitchFacebook = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_FACEBOOK);
        LoginTypeSwitchGoogle = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_GOOGLE);
        LoginTypeSwitchTwitter = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_TWITTER);
        LoginTypeSwitchNaver = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_NAVER);
        LoginTypeSwitchWechat = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_WECHAT);
        LoginTypeSwitchAmazon = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_AMAZON);
        LoginTypeSwitchHms = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_HMS);
        LoginTypeSwitchUID = getConfigValue(context, json, GameParameterName.LOGIN_TYPE_SWITCH_UID);

        LoginFacebookWebControl = getConfigValue(context, json, GameParameterName.LOGIN_FACEBOOK_WEB_CONTROL);
        LoginGoogleWebControl = getConfigValue(context, json, GameParameterName.LOGIN_GOOGLE_WEB_CONTROL);
        LoginTwitterWebControl = getConfigValue(context, json, GameParameterName.LOGIN_TWITTER_WEB_CONTROL);
        LoginNaverWebControl = getConfigValue(context, json, GameParameterName.LOGIN_NAVER_WEB_CONTROL);
        LoginWechatWebControl = getConfigValue(context, json, GameParameterName.LOGIN_WECHAT_WEB_CONTROL);
        LoginAmazonWebControl = getConfigValue(context, json, GameParameterName.LOGIN_AMAZON_WEB_CONTROL);
        LoginHmsWebControl = getConfigValue(context, json, GameParameterName.LOGIN_HMS_WEB_CONTROL);

        AdjustAppToken = getConfigValue(context, json, GameParameterName.ADJUST_APPTOKEN);
        AdjustAppSecret = getConfigValue(context, json, GameParameterName.ADJUST_APPSECRET);
        FirebaseApiKey = getConfigValue(context, json, GameParameterName.FIREBASE_APIKEY);
        FirebaseApplicationId = getConfigValue(context, json, GameParameterName.FIREBASE_APPLICATIONID);
        FirebaseDatabaseUrl = getConfigValue(context, json, GameParameterName.FIREBASE_DATABASEURL);
        FirebaseGcmSenderId = getConfigValue(context, json, GameParameterName.FIREBASE_GCMSENDERID);
        FirebaseProjectId = getConfigValue(context, json, GameParameterName.FIREBASE_PROJECTID);
        FirebaseStorageBucket = getConfigValue(context, json, GameParameterName.FIREBASE_STORAGEBUCKET);
        GoogleClientId = getConfigValue(context, json, GameParameterName.GOOGLE_CLIENT_ID);
        GoogleDevUrl = getConfigValue(context, json, GameParameterName.GOOGLE_DEV_URL);
        // The Facebook application id uses the dotted meta-data name, so the JSON fallback needs a
        // key with exactly the same dotted name.
        FacebookApplicationId = getConfigValue(context, json, GameParameterName.com_facebook_sdk_ApplicationId);
        FacebookPageUrl = getConfigValue(context, json, GameParameterName.FACEBOOK_PAGE_URL);
        WechatAppId = getConfigValue(context, json, GameParameterName.WECHAT_APPID);
        AmazonApiKey = getConfigValue(context, json, GameParameterName.AMAZONAPIKEY);
        TwitterConsumerKey = getConfigValue(context, json, GameParameterName.TWITTER_CONSUMER_KEY);
        TwitterConsumerSecret = getConfigValue(context, json, GameParameterName.TWITTER_CONSUMER_SECRET);
        NaverClientId = getConfigValue(context, json, GameParameterName.NAVER_CLIENT_ID);
        NaverClientSecret = getConfigValue(context, json, GameParameterName.NAVER_CLIENT_SECRET);
        NaverClientLoungeId = getConfigValue(context, json, GameParameterName.NAVER_CLIENT_LOUNGE_ID);
        OneStoreLicenseKey = getConfigValue(context, json, GameParameterName.ONESTORE_LICENSE_KEY);
        UnityAdsGameId = getConfigValue(context, json, GameParameterName.UNITYADS_GAMEID);
        VungleAppId = getConfigValue(context, json, GameParameterName.VUNGLE_APPID);
        AppLovinSdkKey = getConfigValue(context, json, GameParameterName.APPLOVIN_SDK_KEY);
        GoogleAdmobAppId = getConfigValue(context, json, GameParameterName.GOOGLE_ADMOB_APPID);
        ObtainChannelControl = getConfigValue(context, json, GameParameterName.SDK_OBTAIN_CHANNEL_CONTROL);
        LoginOpenQuitUiControl = getConfigValue(context, json, GameParameterName.SDK_LOGIN_OPEN_QUITUI_CONTROL);
        HmsAppId = getConfigValue(context, json, GameParameterName.SDK_HMS_APPID);
        HmsCpId = getConfigValue(context, json, GameParameterName.SDK_HMS_CPID);

        ThinkingAppId = getConfigValue(context, json, GameParameterName.THINKING_APPID);
        ThinkingServerUrl = getConfigValue(context, json, GameParameterName.THINKING_SERVER_URL);
        CMPCodeId = getConfigValue(context, json, GameParameterName.CMP_CODE_ID);
        CMPDomain = getConfigValue(context, json, GameParameterName.CMP_DOMAIN);
        // OpenVer is read last and replaces whatever setOpenVer stored before this call.
        OpenVer = getConfigValue(context, json, GameParameterName.SDK_OPEN_VER);
    }

    /**
     * Returns null rather than an empty object when the asset has no content, so getConfigValue
     * skips the JSON step entirely; text that is not a JSON object makes the constructor throw.
     */
    private static JSONObject loadSdkConfigJson(Context context, String sdkConfigFileName) throws Exception{
       String assetsFileContent = readAssetFileContent(context, sdkConfigFileName);
        BlackLog.showLogD("assetsFileContent length -> " + (assetsFileContent == null ? 0 : assetsFileContent.length()));
        JSONObject json;
        // TextUtils.isEmpty covers both the null returned for a missing asset and a file with no
        // bytes.
        if (TextUtils.isEmpty(assetsFileContent)){
            return null;
        }
        json = new JSONObject(assetsFileContent);
        return json;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so null, empty, "1",
     * "yes" or "on" all give false.
     */
    private static boolean strToBool(String str) {
        return Boolean.parseBoolean(str);
    }

    /**
     * Returns null if initData has not run or the key is found in neither source.
     */
    public static String getAppId() {
        return AppId;
    }

    public static String getGameId() {
        return GameId;
    }

    public static String getGameClientSecret() {
        return GameClientSecret;
    }

    public static String getUserServiceTerm() {
        return UserServiceTerm;
    }

    public static String getSubUserServiceTerm() {
        return SubUserServiceTerm;
    }

    public static String getUGCoinServiceTerm() {
        return UGCoinServiceTerm;
    }

    /**
     * Converted on every call, so a field changed by a later initData is reflected immediately.
     */
    public static boolean getGoogleCommendControl() {
        return strToBool(GoogleCommendControl);
    }

    public static boolean getModuleMultidexControl() {
        return strToBool(ModuleMultidexControl);
    }

    public static boolean getAppGuestTermPopupControl() {
        return strToBool(AppGuestTermPopupControl);
    }

    public static boolean getFirstAutoLoginGuestControl() {
        return strToBool(FirstAutoLoginGuestControl);
    }

    /**
     * Unlike most control fields, this one is returned as raw text and is not converted to a
     * boolean.
     */
    public static String getMarketChannelControl() {
        return MarketChannelControl;
    }

    public static boolean getSplashPermissionsTipControl() {
        return strToBool(SplashPermissionsTipControl);
    }

    /**
     * Returned as raw text, so any interpretation of the value belongs to the caller.
     */
    public static String getPhoneCodeAreaControl() {
        return PhoneCodeAreaControl;
    }

    public static String getGamRewardGiveTypeControl() {
        return GamRewardGiveTypeControl;
    }

    public static String getBindRewardGiveTypeControl() {
        return BindRewardGiveTypeControl;
    }

    /**
     * Backed by the SDK_PRODUCT_DETAIL_OTHER key, converted with strToBool like the other
     * controls.
     */
    public static boolean getProductDetailControl() {
        return strToBool(ProductDetailControl);
    }

    /**
     * False when the key is missing, empty, or holds anything other than "true" in some letter
     * case.
     */
    public static boolean getLoginTypeSwitchGuest() {
        return strToBool(LoginTypeSwitchGuest);
    }

    public static boolean getLoginTypeSwitchFacebook() {
        return strToBool(LoginTypeSwitchFacebook);
    }

    public static boolean getLoginTypeSwitchGoogle() {
        return strToBool(LoginTypeSwitchGoogle);
    }

    public static boolean getLoginTypeSwitchTwitter() {
        return strToBool(LoginTypeSwitchTwitter);
    }

    public static boolean getLoginTypeSwitchNaver() {
        return strToBool(LoginTypeSwitchNaver);
    }

    public static boolean getLoginTypeSwitchWechat() {
        return strToBool(LoginTypeSwitchWechat);
    }

    public static boolean getLoginTypeSwitchAmazon() {
        return strToBool(LoginTypeSwitchAmazon);
    }

    public static boolean getLoginTypeSwitchHms() {
        return strToBool(LoginTypeSwitchHms);
    }

    /**
     * The UID switch follows the same rule as the other login switches: only "true" enables it.
     */
    public static boolean getLoginTypeSwitchUID() {
        return strToBool(LoginTypeSwitchUID);
    }

    /**
     * The web controls share one rule: "TRUE" or "true" gives true, and every other value,
     * including null, gives false.
     */
    public static boolean getLoginFacebookWebControl() {
        return strToBool(LoginFacebookWebControl);
    }

    public static boolean getLoginGoogleWebControl() {
        return strToBool(LoginGoogleWebControl);
    }

    public static boolean getLoginTwitterWebControl() {
        return strToBool(LoginTwitterWebControl);
    }

    public static boolean getLoginNaverWebControl() {
        return strToBool(LoginNaverWebControl);
    }

    public static boolean getLoginWechatWebControl() {
        return strToBool(LoginWechatWebControl);
    }

    public static boolean getLoginAmazonWebControl() {
        return strToBool(LoginAmazonWebControl);
    }

    public static boolean getLoginHmsWebControl() {
        return strToBool(LoginHmsWebControl);
    }

    /**
     * Adjust values are returned unchanged, including null when neither source defines them.
     */
    public static String getAdjustAppToken() {
        return AdjustAppToken;
    }

    public static String getAdjustAppSecret() {
        return AdjustAppSecret;
    }

    public static String getFirebaseApiKey() {
        return FirebaseApiKey;
    }

    public static String getFirebaseApplicationId() {
        return FirebaseApplicationId;
    }

    public static String getFirebaseDatabaseUrl() {
        return FirebaseDatabaseUrl;
    }

    public static String getFirebaseGcmSenderId() {
        return FirebaseGcmSenderId;
    }

    public static String getFirebaseProjectId() {
        return FirebaseProjectId;
    }

    public static String getFirebaseStorageBucket() {
        return FirebaseStorageBucket;
    }

    public static String getGoogleClientId() {
        return GoogleClientId;
    }

    public static String getGoogleDevUrl() {
        return GoogleDevUrl;
    }

    /**
     * Read from the "com.facebook.sdk.ApplicationId" key, not from a name with the SDK_ prefix.
     */
    public static String getFacebookApplicationId() {
        return FacebookApplicationId;
    }

    public static String getFacebookPageUrl() {
        return FacebookPageUrl;
    }

    public static String getWechatAppId() {
        return WechatAppId;
    }

    public static String getAmazonApiKey() {
        return AmazonApiKey;
    }

    public static String getTwitterConsumerKey() {
        return TwitterConsumerKey;
    }

    public static String getTwitterConsumerSecret() {
        return TwitterConsumerSecret;
    }

    /**
     * The Naver client id, secret and lounge id are three separate keys; each may resolve from a
     * different source.
     */
    public static String getNaverClientId() {
        return NaverClientId;
    }

    /**
     * The CMP getters sit among the Naver getters but read their own keys, CMP_CODE_ID and
     * CMP_DOMAIN.
     */
    public static String getCMPCodeId() {
        return CMPCodeId;
    }

    public static String getCMPDomain() {
        return CMPDomain;
    }

    public static String getNaverClientSecret() {
        return NaverClientSecret;
    }

    public static String getNaverClientLoungeId() {
        return NaverClientLoungeId;
    }

    public static String getOneStoreLicenseKey() {
        return OneStoreLicenseKey;
    }

    /**
     * Concatenation with an empty string returns the four characters "null" when the field is
     * null, instead of null.
     */
    public static String getUnityAdsGameId() {
        return "" + UnityAdsGameId;
    }

    public static String getVungleAppId() {
        return VungleAppId;
    }

    /**
     * Read from the dotted "applovin.sdk.key" name, which must appear under that exact name in the
     * manifest or the JSON.
     */
    public static String getAppLovinSdkKey() {
        return AppLovinSdkKey;
    }

    public static String getGoogleAdmobAppId() {
        return GoogleAdmobAppId;
    }

    /**
     * Follows the strToBool rule, so a missing key leaves this control off.
     */
    public static boolean getLoginOpenQuitUiControl() {
        return strToBool(LoginOpenQuitUiControl);
    }

    /**
     * An empty or missing value returns 1000; otherwise the text is parsed, so "2" returns 2,
     * while "abc" or "2.0" makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static int getObtainChannelControl() {
        if (TextUtils.isEmpty(ObtainChannelControl)) {
            return 1000;//default
        } else {
            return Integer.parseInt(ObtainChannelControl);
        }
    }

    /**
     * The HMS ids come from the "com.huawei.hms.client" meta-data names, with the same JSON
     * fallback as every other key.
     */
    public static String getHmsAppId() {
        return HmsAppId;
    }

    public static String getHmsCpId() {
        return HmsCpId;
    }

    /**
     * The Thinking app id and server URL are separate keys, each returned as raw text.
     */
    public static String getThinkingAppId() {
        return ThinkingAppId;
    }

    public static String getThinkingServerUrl() {
        return ThinkingServerUrl;
    }

    public static String getOpenVer() {
        return OpenVer;
    }
    /**
     * Overrides the value loaded by initData until initData runs again, which reloads it from the
     * manifest or JSON.
     */
    public static void setOpenVer(String openVer) {
        OpenVer = openVer;
    }

    /**
     * Passes "" as the default when the activity lacks this meta-data; a value that is not a
     * String makes the cast throw ClassCastException.
     */
    public static String getGameMainActivity(Activity activity) {
        return (String) ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_MAIN_ACTIVITY, "");
    }


    /**
     * Passes null as the default, so callers must handle a missing permission list.
     */
    public static String getGameRequestNecessaryPermissions(Activity activity) {
        return (String) ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_REQUEST_NECESSARY_PERMISSIONS, null);
    }

    /**
     * Absent meta-data gives 0; a present value must be an Integer, since the cast to int unboxes
     * it and any other type throws ClassCastException.
     */
    public static int getGameRequestNecessaryPermissionsRationale(Activity activity) {
        Object metaData = ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE, null);
        if (null == metaData) {
            return 0;
        } else {
            return (int) metaData;
        }
    }

    /**
     * Returns 0 when the activity declares no splash background, so callers must treat 0 as no
     * resource.
     */
    public static int getSplashBackgroundResId(Activity activity) {
        Object metaData = ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.SPLASH_BACKGROUND_RES, null);
        if (null == metaData) {
            return 0;
        } else {
            return (int) metaData;
        }
    }


    /**
     * Same rule as the splash background: 0 when absent, otherwise the stored Integer unboxed.
     */
    public static int getSplashPermissionTipsBackgroundResId(Activity activity) {
        Object metaData = ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.SPLASH_PERMISSION_TIPS_BACKGROUND_RES, null);
        if (null == metaData) {
            return 0;
        } else {
            return (int) metaData;
        }
    }


}
