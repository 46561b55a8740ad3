package com.welnemex.sdk.core.config;

import com.welnemex.sdk.frame.info.AppLaunchDataInfo;

/**
 * Process-wide runtime settings of the SDK core. Defaults are set here; ConfigInitializer fills the
 * local configuration at start, and the server responses (login types, bind gifts, translate API,
 * adjust tokens, ...) overwrite their parts later.
 */
public class SdkConfig {

    /** The store channel this SDK build is made for. */
    public static final String SDK_CHANNEL = "google";

    /** Channel of the running app ("google", "hms", ...); decides push and store-only features. */
    public static String channel = SDK_CHANNEL;

    /** Store used for in-app payments ("google", "amazon", "onestore", "hms", "samsung", "web", ...). */
    public static String marketChannel = SDK_CHANNEL;

    /** Country lists (ISO codes) offered by the phone inputs; the first entry is the fallback. */
    public static String[] countryCodes = CountryCodes.countries();
    public static String[] phoneCodeAreas = CountryCodes.countries();
    public static String[] supportedCountries = CountryCodes.countries();
    public static String[] phoneAreaCountries = CountryCodes.countries();

    /** Token of the last phone verification code sent for registration. */
    public static String verCodeToken;

    /** Translate API, from TranslateControl. */
    public static String apiUrl = "";
    public static String subscriptionKey = "";

    /** Links. */
    public static String jumpLink = "";
    public static String exitGameLink = "";
    public static String privacyPolicyUrl = "";

    /** Report switches for CDN timeouts and errors. */
    public static boolean cdnTimeoutReportControl = false;
    public static boolean cdnErrorReportControl = false;

    /** Whether UG coin payment is offered. */
    public static boolean ugcEnabled = false;

    /** Bind gift (reward for binding an account). */
    public static int bindGiftStatus;
    public static int bindGiftType;
    public static int bindGiftAmount;
    public static String bindGiftTitle;
    public static String bindGiftDesc;
    public static String bindGiftReward;
    public static String bindGiftImg;
    public static String bindGiftCode;
    public static int bindGiftState;
    public static String bindRewardImageUrl;

    /** Bind gift per bind way: 0 not received, 2 received. */
    public static int bindPhoneGiftState;
    public static int bindMailGiftState;
    public static int bindUidGiftState;
    public static int bindEmailGiftState;
    public static int bindAllGiftState;
    public static String bindPhoneGiftCode;
    public static String bindMailGiftCode;
    public static String bindUidGiftCode;
    public static String bindPhoneGiftReward;
    public static String bindEmailGiftReward;
    public static String bindAllGiftReward;
    public static int bindPhoneRewardState;
    public static int bindMailRewardState;
    public static int bindUidRewardState;

    private static boolean firstLogin;
    private static AppLaunchDataInfo appLaunchDataInfo;

    /** Login channels shown on the login page. */
    public static class ChannelSwitches {
        public static boolean GUEST;
        public static boolean FACEBOOK;
        public static boolean GOOGLE;
        public static boolean TWITTER;
        public static boolean NAVER;
        public static boolean WECHAT;
        public static boolean AMAZON;
        public static boolean HMS;
        public static boolean UID;
    }

    /** Login channels that log in through the web login page instead of the channel SDK. */
    public static class ChannelSwitches2 {
        public static boolean FACEBOOK;
        public static boolean GOOGLE;
        public static boolean TWITTER;
        public static boolean NAVER;
        public static boolean WECHAT;
        public static boolean AMAZON;
        public static boolean HMS;
    }

    /** Adjust event tokens, replaced by AdjustEventHelper.fetchEventTokens; "" means not configured. */
    public static class EventTokens {
        public static String RegisterGameAccount = "";
        public static String CompleteNewbieTask = "";
        public static String LoginAfter7DaysFromActivation = "";
        public static String LoginTwiceWithin5DaysFromActivation = "";
        public static String FiveLoginsInDay = "";
        public static String OnlineOver90MinutesInDay = "";
        public static String NumberOfSuccessfulPayment = "";
        public static String CompleteAllDailyTask = "";
        public static String JoinGameGuild = "";
        public static String AccumulatedThreeTimesSuccessfulPayment = "";
        public static String AccumulatedTenTimesSuccessfulPayment = "";
    }

    /** Launch data handed to the game; null before the game activity is created. */
    public static AppLaunchDataInfo getAppLaunchDataInfo() {
        return appLaunchDataInfo;
    }

    /** Keeps the data of the intent the game activity was (re-)launched with. */
    public static void setAppLaunchDataInfo(AppLaunchDataInfo info) {
        appLaunchDataInfo = info;
    }

    /** Marks whether this device has never had a successful login yet. */
    public static void setFirstLogin(boolean isFirstLogin) {
        firstLogin = isFirstLogin;
    }

    /**
     * The account-safety reminder for guests is held back on the device's first login, so a
     * brand-new guest is not asked to secure the account right away.
     */
    public static boolean isAccountSafeDisabled() {
        return firstLogin;
    }
}
