/*
 * Holds the SDK's shared string and integer constants, grouped in nested interfaces whose fields
 * are implicitly public static final.
 */
package sdk.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SdkConstants {
    /**
     * Record states are kept as the strings "1", "2" and "3", so they compare as text, not
     * numbers.
     */
    public interface RecordState {
        String Normal = "1";
        String Deleting = "2";
        String Deleted = "3";
    }


    // 应用商店及平台包名
    public interface StorePackages {
        String SAMSUNG = "com.sec.android.app.samsungapps";
        String Facebook = "com.facebook.katana";
        String Amazon_List = "com.amazon";
        String GoJek = "com.gojek.app";
        String GooglePlay = "com.android.vending";
    }


    public static final String SIGN_TYPE_RSA = "rsa";
    public static final String SIGN_TYPE_ALL = "all";
    public static final String SIGN_TYPE_MD5 = "md5";

    public static final String DEFAULT_CHANNEL = "default";

    public static final String PHONE_PREFIX_CN = "010";

    // h5 key
    public interface H5Keys {
        String SDK_H5_GAME_APP_NAME = "sdk_h5_game_app_name";
    }
    // 操作类型
    public interface ActionType {
        int INSPECT = 0;
        int HELP = 1;
        int DETAIL = 2;
        int SUBMIT = 3;
        int STORE = 4;
    }

    // 登录类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
        /**
         * LoginType only carries int codes; with SOURCE retention the annotation is dropped at
         * compile time, and the codes skip 8.
         */
        int NOT = 0;
        int SDK = 1;
        int FACEBOOK = 2;
        int GOOGLE = 3;
        int GUEST = 4;
        int TWITTER = 5;
        int WECHAT = 6;
        int AMAZON = 7;
        int NAVER = 9;
        int FBCLOUD = 10;
        int HMS = 11;
        int PHONE = 12;
    }

    /**
     * Result codes start at 1000, clear of the Activity values RESULT_OK (-1) and RESULT_CANCELED
     * (0).
     */
    public static final int RESULT_CODE_OK = 1000;
    public static final int RESULT_CODE_CANCEL = 1001;
    // 积分广播Action
    public static final String INTEGRAL_UPDATE_ACTION = "com.integral.update";
    // 服务器点券更新
    public static final String UPDATE_POINT_KEY = "update_point";
}
