/*
 * Gives static access to one app-private SharedPreferences file, with the Config interface holding
 * the key names the SDK stores in it. getPreferences opens the file on first use and caches it in
 * a static field, so every later call reuses that instance whatever Context is passed. Getters
 * return the caller's default when a key is absent. The put methods write with apply, which
 * returns nothing. clearAllKey and removeKey write with commit and return whether the write
 * succeeded.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesControl {

    /**
     * Same value as Context.MODE_PRIVATE, so the file is private to this app.
     */
    private static final int MODE_PRIVATE = 0;
    /**
     * Every key below lives in this one file; renaming it would leave values already stored on
     * devices unreachable.
     */
    public static final String SHARED_PREFERENCES_NAME = "UnlockConfig";

    //----------------------------------------------------------------

    public interface Config {
        /**
         * Interface fields are implicitly public static final. Each value is the literal key
         * stored on disk, so changing a value loses access to data saved under the old one.
         */
        String _KEY_ACTIVE_TIME = "ActiveTime";

        //用于判断用户是否自动登录
        String _KEY_AUTO_LOGIN = "AutoLogin";
        //用于记录当前自动登录配置
        String _KEY_AUTO_LOGIN_CONFIG = "AutoLoginConfig";

        String _KEY_FIRST_CLICK = "FirstCLICK";
        String _KEY_FIRST_GAME = "FirstGame";
        //用于判断用户是否第一次登录
        String _KEY_FIRST_LOGIN = "FirstLogin";
        //用于判断用户本设备是否第一次登录成功(参数:uid)
        String _KEY_FIRST_LOGIN_SUCCESS = "FirstLoginSuccess_";

        //用于判断用户是否第一次显示CMP
        String _KEY_FIRST_SHOW_CMP = "FirstShowCMP";

        //用于标记上次登陆账号
        String _KEY_LAST_LOGIN_ACCOUNT = "LastLoginAccount";
        //用于标记上次登陆昵称
        String _KEY_LAST_LOGIN_NICKNAME = "LastLoginNickname";
        //用于标记上次登陆密码
        String _KEY_LAST_LOGIN_PASSWORD = "LastLoginPassword";
        //用于标记上次登陆电话号码的Token值
        String _KEY_LAST_LOGIN_PHONE_TOKEN = "LastLoginPhoneToken";
        //用于标记上次登陆时间
        String _KEY_LAST_LOGIN_TIME = "LastLoginTime";
        //用于标记上次登陆用户Id
        String _KEY_LAST_LOGIN_USER_ID = "LastLoginUserId";
        //用于标记上次登陆证书Token值
        String _KEY_LOGIN_CERT_TOKEN_HEAD = "LastLoginCertToken";


        String _KEY_LAST_PLATFORM_ORDERID_WITH_GOOGLEPLAY = "LastPlatformOrderId_With_GooglePlay";


        /**Hms OAID*/
        String _KEY_HMS_OAID = "Sdk_Hms_Oaid";

        /**当前订单*/
        String _KEY_PREFIX_ORDER = "Sdk_Trade_Sn:";

        //获取成功登录时用户的类型
        String _KEY_LOGIN_SUCCESS_USER_TYPE = "LoginSuccessFlag";


        String _KEY_REAL_UUID = "Sdk_Real_Uuid";


        String _KEY_GUEST_API_URL = "GuestApiUrl";

        /** 指定当前游客UserId*/
        String _KEY_GUEST_USER_ID = "GuestUserId";


        //用于标记订单
        String _KEY_PREFIX_UNSENT_ORDER = "Sdk_Unsent_Order";

        // 标记上次登录成功userId
        String _KEY_OLD_LOGIN_USER_ID = "OldLoginUserId";

        // Web页面token
        String _KEY_WEB_ACCESS_TOKEN_HEAD = "WebAccessToken_";

        String _KEY_Requested_Necessary_Permission = "Requested_Necessary_Permission";
        String _KEY_SUCCESSFUL_PAYMENT_NUMBER = "Successful_Payment_Number";
        String _KEY_AUTO_FIVESTAR_REVIEWS_POPUP = "Auto_FiveStar_Reviews_Popup";
        String _KEY_APP_USER_READ_TERM_CONFIRM = "App_User_Read_Term_Confirm";
        String _KEY_LAST_PHONE_SEND_SMS_TIME = "LastPhoneSendSmsTime";
        String _KEY_CLEAR_APP_OPENID_NUM = "Clear_App_OpenId_Num";
        String _KEY_AUTO_USER_ACCOUNT_CENTER_POPUP = "Auto_User_Account_Center_Popup";
        String _KEY_CLEAR_APP_OPENID_LAST_TIME = "Clear_App_OpenId_Last_Time";
        String _KEY_UGCOIN_SET_TWOPWD_SEND_EMAIL_VERIFICATIONCODE_RECOVERYTIME = "UGCoinSetTwoPwd_SendEmailVerificationCodeRecoveryTime";
        String _KEY_FEEDBACK_PROBLEM_TIME = "Feedback_Problem_Time";

        // 未读消息个数
        String _KEY_UNREAD_MSG_NUM = "unread_msg_num";
        String _KEY_INTEGRAL_HOT_DOT_TIME = "integral_hot_dot_time";
        String _KEY_INTEGRAL_GIFT_HOT_DOT_TIME = "gift_hot_";
        String _KEY_THIRD_RECHARGE_ANNIVERSARY_ID = "recharge_anniversary_";
        //红点状态
        String _KEY_RED_POINT_STATE = "red_point_state";
        //公告和活动红点显示次数
        String _KEY_BULLETIN_EVENT_SHOW_COUNT = "bulletin_event_show_count";

        String _KEY_THINKING_LOGOUT = "thinking_logout";

        String _KEY_STATION_TODAY_SHOW = "StationTodayShow";
        String _KEY_STATION_TODAY_SHOW_TIME = "StationTodayShowTime";
        String _KEY_SHIFT_TASK_COMPLETE = "Shift_Task_Complete";
        /**
         * Derived keys are built by compile-time concatenation. This one is
         * "Requested_Necessary_Permission_Notification", and the next adds "_reject_times" to it.
         */
        String _KEY_Requested_Necessary_Permission_NOTIFICATION = _KEY_Requested_Necessary_Permission + "_Notification";
        String _KEY_Requested_Necessary_Permission_NOTIFICATION_REJECT_TIMES =
            _KEY_Requested_Necessary_Permission_NOTIFICATION + "_reject_times";
        String _KEY_Requested_Necessary_Permission_CAMERA = _KEY_Requested_Necessary_Permission + "_Camera";
        String _KEY_Requested_Necessary_Permission_AUDIO = _KEY_Requested_Necessary_Permission + "_Audio";
    }

    //----------------------------------------------------------------

    private static SharedPreferences sSharedPreferences = null;

    /**
     * If the first call passes a null context, nothing is cached and null is returned, so the
     * caller's chained call throws NullPointerException. Once the file is cached, the context
     * argument is ignored.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (null == sSharedPreferences) {
            synchronized (SharedPreferencesControl.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each opening the file.
                if ((null == sSharedPreferences) && (null != context)) {
                    sSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
                }
            }
        }

        return sSharedPreferences;
    }

    //----------------------------------------------------------------

    public static boolean clearAllKey(Context context) {
        // Removes every key in the file, not only the ones in Config. commit writes synchronously
        // and returns false if the write failed.
        return getPreferences(context).edit().clear().commit();
    }

    //----------------------------------------------------------------

    public static boolean contains(Context context, String key) {
        // Separates a missing key from one stored with the same value as a default.
        return getPreferences(context).contains(key);
    }


    //----------------------------------------------------------------

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type, so
        // each key must always be read and written with the same type.
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }


    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    //----------------------------------------------------------------

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }


    public static void putString(Context context, String key, String value) {
        // In SharedPreferences, putting a null string removes the key.
        getPreferences(context).edit().putString(key, value).apply();
    }


    //----------------------------------------------------------------

    public static boolean removeKey(Context context, String key) {
        // Unlike the put methods, this uses commit, so the caller learns whether the removal was
        // saved.
        return getPreferences(context).edit().remove(key).commit();
    }

}
