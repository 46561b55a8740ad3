/*
 * Holds SDK configuration in static fields: service hosts, storage file and directory names, web
 * domains, game type and web login settings. The protected setters are instance methods yet write
 * the static fields, so a subclass instance sets values for the whole process and the last write
 * wins, while the static getters read them anywhere. Constructing any instance also records the
 * SDK version code in VersionInfo. Unset values read as null, 0 or false, except the Amazon and
 * OneStore order file names, which have defaults.
 */
package com.welnemex.sdk.frame;

import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.util.ArrayList;
import java.util.List;

public class IConfig {
    /**
     * Instance constants rather than static ones; the constructor logs both and passes only the
     * code on to VersionInfo.
     */
    private final int VERSION_CODE = 222408;
    private final String VERSION_DATE = "2024-12-04 10:40:00";

    // 核心类的全类名
    private static final String CLASS_CORE = "com.welnemex.sdk.core.Core";

    // 1.主机地址
    private static String API_HOST = null;

    // 2.公告
    private static String BULLETIN_HOST = null;

    // 3.积分商店
    private static String INTEGRAL_HOST = null;

    // 4.CDN日志上报
    private static String CDNLOG_HOST = null;

    // 5.客户端日志
    private static String API_LOG_HOST = null;

    // 6.UG币
    private static String UGCOIN_HOST = null;

    // 7.钻石
    private static String DIAMOND_HOST = null;

    // 8.反馈
    private static String FEEDBACK_HOST = null;

    // 9.GAM
    private static String GAM_HOST = null;

    //启动配置文件名字
    private static String SDK_CONFIG_FILE_NAME;
    //存储sdk文件夹名字
    private static String DIRECTORY_NAME_SDK;
    //日志文件名字
    private static String FILENAME_SDK_LOG;
    //存储外部存储文件的路径
    private static String DIRECTORY_EXTERNAL_STORAGE;
    //存储SDK账号信息的文件
    private static String FILENAME_SDK_ACCOUNTINFO;
    //存储游客登录的OpenId
    private static String FILENAME_SDK_GUEST_OPENID;
    //存储谷歌订单的文件
    private static String FILENAME_SDK_GOOGLEORDER;
    //存储亚马逊订单的文件
    private static String FILENAME_SDK_AMAZONORDER = "sdk_amazonorder";
    //存储onestore订单的文件
    private static String FILENAME_SDK_ONESTOREORDER = "sdk_onestoreorder";
    //本地数据保护秘钥
    private static String LOCALDATA_PROTECTION_KEY;

    //存放sdk接入的web页面的域名集合
    private static List<String> DOMAIN_SDK_LIST;
    //WEB_SDK_JS与WEB网页交互的桥梁，JS类对象注入WEB网页的Js全局对象的名字
    private static String WEB_SDK_JS_INTERFACE_EXPOSENAME;
    //游戏类型
    private static int GAME_TYPE;
    //游戏web登录链接地址
    private static String WEB_LOGIN_URL;
    //资质安全控制开关
    private static boolean QUALIFICATION_SAFETY_CONTROL;

    /**
     * Like the other protected setters, assigns a static field, so calling it through any instance
     * replaces the value for all readers.
     */
    protected void setApiHost(String apiHost) {
        API_HOST = apiHost;
    }

    protected void setBulletinHost(String bulletinHost) {
        BULLETIN_HOST = bulletinHost;
    }

    protected void setIntegralHost(String integralHost) {
        INTEGRAL_HOST = integralHost;
    }

    protected void setCdnLogHost(String logHost) {
        CDNLOG_HOST = logHost;
    }

    protected void setApiLogHost(String apiLogHost) {
        API_LOG_HOST = apiLogHost;
    }

    protected void setUGCoinHost(String ugCoinHost) {
        UGCOIN_HOST = ugCoinHost;
    }

    protected void setFeedbackHost(String feedbackHost) {
        FEEDBACK_HOST = feedbackHost;
    }

    protected void setGamHost(String gamHost) {
        GAM_HOST = gamHost;
    }

    /**
     * Unlike its siblings, public and static, so it can be called without an IConfig instance and
     * from outside the class hierarchy.
     */
    public static void setDiamondHost(String diamondHost) {
        DIAMOND_HOST = diamondHost;
    }

    protected void setSdkConfigName(String fileName) {
        SDK_CONFIG_FILE_NAME = fileName;
    }

    protected void setSdkDirectoryName(String directoryName) {
        DIRECTORY_NAME_SDK = directoryName;
    }

    protected void setSdkLogFileName(String fileName) {
        FILENAME_SDK_LOG = fileName;
    }

    protected void setExternalStorageDirectory(String directoryName) {
        DIRECTORY_EXTERNAL_STORAGE = directoryName;
    }

    protected void setSdkAccountInfoFileName(String fileName) {
        FILENAME_SDK_ACCOUNTINFO = fileName;
    }

    protected void setSdkGuestOpenIdFileName(String fileName) {
        FILENAME_SDK_GUEST_OPENID = fileName;
    }

    protected void setSdkGoogleOrderFileName(String fileName) {
        FILENAME_SDK_GOOGLEORDER = fileName;
    }

    /**
     * Replaces the field's default; a null argument makes getSdkAmazonOrderFileName return null.
     */
    protected void setSdkAmazonOrderFileName(String fileName) {
        FILENAME_SDK_AMAZONORDER = fileName;
    }

    protected void setSdkOneStoreOrderFileName(String fileName) {
        FILENAME_SDK_ONESTOREORDER = fileName;
    }

    protected void setLocaldataProtectionKey(String key) {
        LOCALDATA_PROTECTION_KEY = key;
    }

    protected void addSdkDoMainList(String... domainList) {
        // Created before the argument check, so even a call with no arguments turns the getter's
        // result from null into an empty list.
        if (DOMAIN_SDK_LIST == null) {
            DOMAIN_SDK_LIST = new ArrayList<String>();
        }
        if (domainList != null && domainList.length > 0) {
            for (String domain : domainList) {
                // Skips null and empty strings and anything already present, keeping first-seen
                // order; for example, adding a, empty, a, b yields [a, b]. Calls accumulate, and
                // nothing here removes entries.
                if (!TextUtils.isEmpty(domain) && !DOMAIN_SDK_LIST.contains(domain))
                    DOMAIN_SDK_LIST.add(domain);

            }
        }
    }

    protected void setSdkWebJSInterfaceExposeName(String fileName) {
        WEB_SDK_JS_INTERFACE_EXPOSENAME = fileName;
    }

    protected void setGameType(int type) {
        GAME_TYPE = type;
    }

    protected void setWebLoginUrl(String url) {
        WEB_LOGIN_URL = url;
    }

    protected void setQualificationSafetyControl(boolean isOnly) {
        QUALIFICATION_SAFETY_CONTROL = isOnly;
    }

    /**
     * Each construction, including via a subclass constructor, logs the version and writes the
     * code into VersionInfo again.
     */
    public IConfig() {
        BlackLog.showLogV("setVersionCode -> SdkVersionCode:" + VERSION_CODE + " Date:" + VERSION_DATE);
        VersionInfo.setSdkVersionCode(VERSION_CODE);
    }

    /**
     * Package-private, so only classes in this package can read the fully qualified class name.
     */
    static String getClassCore() {
        return CLASS_CORE;
    }

    public static String getApiHost() {
        return API_HOST;
    }

    public static String getBulletinHost() {
        return BULLETIN_HOST;
    }

    public static String getIntegralHost() {
        return INTEGRAL_HOST;
    }

    public static String getCdnLogHost() {
        return CDNLOG_HOST;
    }

    public static String getUGCoinHost() {
        return UGCOIN_HOST;
    }

    public static String getApiLogHost() {
        return API_LOG_HOST;
    }

    public static String getFeedbackHost() {
        return FEEDBACK_HOST;
    }

    public static String getGamHost() {
        return GAM_HOST;
    }

    public static String getDiamondHost() {
        return DIAMOND_HOST;
    }

    public static String getSdkConfigFileName() {
        return SDK_CONFIG_FILE_NAME;
    }

    public static String getSdkDirectoryName() {
        return DIRECTORY_NAME_SDK;
    }

    public static String getSdkLogFileName() {
        return FILENAME_SDK_LOG;
    }

    public static String getExternalStorageDirectory() {
        return DIRECTORY_EXTERNAL_STORAGE;
    }

    public static String getSdkAccountInfoFileName() {
        return FILENAME_SDK_ACCOUNTINFO;
    }

    public static String getSdkGuestOpenIdFileName() {
        return FILENAME_SDK_GUEST_OPENID;
    }

    /**
     * Fixed value with no matching setter, unlike the guest OpenId file name above it.
     */
    public static String getSdkAppGuestOpenIdFileName() {
        return "sdk_app_guest_openid";
    }

    public static String getSdkGoogleOrderFileName() {
        return FILENAME_SDK_GOOGLEORDER;
    }

    public static String getSdkAmazonOrderFileName() {
        return FILENAME_SDK_AMAZONORDER;
    }

    public static String getSdkOneStoreOrderFileName() {
        return FILENAME_SDK_ONESTOREORDER;
    }

    public static String getLocaldataProtectionKey() {
        return LOCALDATA_PROTECTION_KEY;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by a caller affect later readers;
     * null until addSdkDoMainList has been called.
     */
    public static List<String> getSdkDoMainList() {
        return DOMAIN_SDK_LIST;
    }

    public static String getSdkWebJSInterfaceExposeName() {
        return WEB_SDK_JS_INTERFACE_EXPOSENAME;
    }

    /**
     * Reads 0 until setGameType is called.
     */
    public static int getGameType() {
        return GAME_TYPE;
    }

    /**
     * Appends query parameters to the stored base URL as given, without encoding; app and game ids
     * come from GameConfig at call time. With origin g and redirect r the result is
     * base?type=g&sdkscheme=r&sdkappid=<app id>&sdkgameid=<game id>; an unset base makes it start
     * with the text null.
     */
    public static String getWebLoginUrl(String origin, String redirect) {
        return WEB_LOGIN_URL + "?type=" + origin + "&sdkscheme=" + redirect + "&sdkappid=" + GameConfig.getAppId() + "&sdkgameid=" + GameConfig.getGameId();
    }

    public static boolean getQualificationSafetyControl() {
        return QUALIFICATION_SAFETY_CONTROL;
    }
}
