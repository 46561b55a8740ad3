/*
 * Handles login through an external browser. startLogin stores a listener under "loginType_tag"
 * and opens a login URL. When the app is reopened through a scheme link,
 * isReceiveSchemeIntentAccessToken reads type, tag, accessToken and errorMsg from the URI. It
 * saves a token to SharedPreferences under "WebAccessToken_" plus the type, then notifies the
 * waiting listener and removes it. quickLogin and isLogin read the stored token; logOut and
 * clearAccessTokenBy delete it. The static sMap is the state shared between these calls, and a
 * listener is removed after any outcome.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.HashMap;

/**
 * Web端登录控制类
 */
public class WebLoginControl {
    /**
     * 类名TAG
     */
    private static final String TAG = "WebLoginControl";

    /**
     * 用来存储accessToken方法所对应的监听 <key:"loginType_tag", value:"listener">
     */
    private static final HashMap<String,WebAccessListener> sMap = new HashMap<>();

    /**
     * 保存 accessToken 到 SharePreference
     *
     * @param activity    activity
     * @param loginType   登录类型
     * @param accessToken accessToken
     */
    private static void saveAccessToken(Context activity, String loginType, String accessToken) {
        BlackLog.showLogD(TAG, "saveAccessToken -> loginType:" + loginType);
        // One token is kept per login type, and a new token overwrites the previous one.
        SharedPreferencesControl.putString(activity,"WebAccessToken_" + loginType,accessToken);
    }

    /**
     * 从 SharePreference 读取 accessToken
     *
     * @param activity  activity
     * @param loginType 登录类型
     */
    private static String readAccessToken(Context activity, String loginType) {
        // The default is an empty string, so a missing token reads as empty, which isLogin and
        // quickLogin treat as logged out.
        String accessToken =  SharedPreferencesControl.getString(activity,"WebAccessToken_" + loginType,"");
        BlackLog.showLogD(TAG, "readAccessToken -> loginType:" + loginType);
        return accessToken;
    }

    /**
     * 通过 类型 清除 AccessToken
     *
     * @param activity  activity
     * @param loginType 登录类型
     */
    public static void clearAccessTokenBy(Context activity, String loginType) {
        BlackLog.showLogD(TAG, "clearAccessTokenBy -> loginType:" +loginType);
        // Uses the same key as deleteAccessToken, so this method and logOut have the same effect.
        SharedPreferencesControl.removeKey(activity,"WebAccessToken_" + loginType);
    }


    /**
     * 通过监听key获取Listener
     *
     * @param loginType loginType
     * @param tag       tag
     */
    public static WebAccessListener getListener(String loginType, String tag) {
        String key = listenerKey(loginType, tag);
        // The key is built by plain string concatenation, so a null tag becomes the text "null".
        // Worked example: ("x", null) looks up "x_null", while ("x", "") looks up "x_".
        return TextUtils.isEmpty(key) ? null : sMap.get(key);
    }

    /**
     * 判断是否登录
     *
     * @param activity    activity
     * @param acceptType 登录类型
     */
    public static boolean isLogin(Context activity, String acceptType) {
        BlackLog.showLogD(TAG, "isLogin -> loginType:"+acceptType);
        final String token = readAccessToken(activity, acceptType);
        // Only checks that a token is present; the token is not validated.
        return !TextUtils.isEmpty(token);
    }

    /**
     * 判断是否收到 from External Browser 的scheme
     *
     * @param activity activity
     * @param intent   收到的intent
     * @return 是否处理了登录结果
     */
    public static boolean isReceiveSchemeIntentAccessToken(Context activity, Intent intent){
        BlackLog.showLogD(TAG, "isReceiveSchemeIntentAccessToken called");
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                String loginType = uri.getQueryParameter("type");
                String tag = uri.getQueryParameter("tag");
                String accessToken = uri.getQueryParameter("accessToken");
                String errorMsg = uri.getQueryParameter("errorMsg");
                BlackLog.showLogI(TAG, "isReceiveSchemeIntentAccessToken -> loginType:" + loginType +
                        " tag:" + tag +" errorMsg:"+errorMsg);
                // A URI with no type is not treated as a login result. The method returns false
                // and leaves all listeners in place.
                if (TextUtils.isEmpty(loginType)) {
                    return false;
                }
                /**
                 * 不管外面怎么做 保证不能为null
                 */
                if (TextUtils.isEmpty(tag)){
                    // An empty or null tag becomes "", so the key is "type_". It matches only a
                    // login that was started with tag "", not one started with a null tag, which
                    // was stored as "type_null".
                    tag = "";
                }

                WebAccessListener listener = getListener(loginType, tag);
                if (listener != null) {
                    // A missing token counts as a failure, using errorMsg or the default "LOGIN
                    // ERROR". On success the token is saved before onSuccess runs, so quickLogin
                    // called from inside the callback already sees it.
                    if (TextUtils.isEmpty(accessToken)){
                        if (TextUtils.isEmpty(errorMsg)){
                            errorMsg = "LOGIN ERROR";
                        }
                        listener.onFail(errorMsg);
                    } else {
                        saveAccessToken(activity, loginType, accessToken);
                        listener.onSuccess(accessToken);
                    }
                }

                // The listener is removed and true is returned whenever a type is present, so the
                // intent counts as handled even when no listener was waiting. The startLogin
                // listener has already removed itself, and removing it again has no effect.
                removeListener(loginType, tag);
                return true;
            }
        }
        return false;
    }

    /**
     * 登出
     *
     * @param activity  activity
     * @param loginType 登录类型
     */
    public static void logOut(Context activity, String loginType) {
        BlackLog.showLogD(TAG, "logOut -> loginType:" +loginType);
        deleteAccessToken(activity, loginType);
    }

    /**
     * 不再等待accessToken监听回调
     *
     * @param loginType 登录类型
     * @param tag       标签
     */
    public static void noLongerWaitToAccessListen(String loginType, String tag) {
        BlackLog.showLogD(TAG, "noLongerWaitToAccessListen -> loginType:" + loginType +" tag:"+tag);
        // Lets the caller stop waiting. The listener hears onCancel and is removed, so a later
        // scheme intent for the same key finds no one waiting.
        WebAccessListener listener = getListener(loginType, tag);
        if (listener != null) {
            listener.onCancel();
        }
        removeListener(loginType,tag);
    }

    /**
     * 快速登录
     *
     * @param activity     activity
     * @param loginType    登录类型
     * @param loginResult 回调接口
     */
    public static void quickLogin(Activity activity, String loginType, final ISDK.Callback<String> loginResult) {
        BlackLog.showLogD(TAG, "Weblogin quickLogin -> loginType:" +loginType);
        String accessToken = readAccessToken(activity, loginType);
        /**
         * 如果没有本地的accessToken则回调错误 否则直接回调本地accessToken
         */
        if (TextUtils.isEmpty(accessToken)) {
            if (loginResult != null) {
                // Uses the same error code as the failure path in startLogin, so callers can treat
                // both the same way.
                ErrorInfo errorInfo = new ErrorInfo(-1025,"Access Token Error");
                loginResult.onError(errorInfo);
                BlackLog.showLogI(TAG, "quickLogin Callback.onError() -> loginType:"+loginType,
                        errorInfo);
            }
        } else {
            if (loginResult != null) {
                loginResult.onSuccess(accessToken);
                BlackLog.showLogI(TAG, "quickLogin Callback.onSuccess() -> loginType:"+loginType);
            }
        }
    }

    /**
     * 删除某个监听
     *
     * @param loginType 登录类型
     */
    public static boolean removeListener(String loginType,String tag) {
        // Removing a key that is not in the map is not an error, so this returns true in that case
        // too.
        try {
            sMap.remove(listenerKey(loginType,tag));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始登录 调起浏览器进行登录 结果通过回调接口返回
     *
     * @param activity     activity
     * @param loginType    登录类型
     * @param tag          标签
     * @param loginResult  回调接口
     */

    public static void startLogin(Activity activity, String loginType, String tag, final ISDK.Callback<String> loginResult) {
        BlackLog.showLogD(TAG, "startLogin -> loginType:"+loginType +" tag:"+tag);
        // The tag is added with "&tag=", so the URL from IConfig is expected to already have a
        // query string. A null tag is added as the text "null".
        String openUrl = IConfig.getWebLoginUrl(loginType, GameConfig.getGameId());
        if (!TextUtils.isEmpty(openUrl)) {
            openUrl += "&tag="+tag;
        }
        // An empty or rejected link reports through loginResult directly, so loginResult must not
        // be null here. The listener callbacks below check it for null.
        if (!CheckUtil.checkLink(openUrl)) {
            ErrorInfo errorInfo = SdkError.ERR_WEB_LOGIN_LINK_ERROR;
            loginResult.onError(errorInfo);
            BlackLog.showLogI(TAG, "startLogin Callback.onError() -> loginType:"+loginType,
                    errorInfo);
            return;
        }

        // A second startLogin with the same type and tag replaces the earlier listener, and that
        // earlier listener is never called.
        addListener(loginType, tag, new WebAccessListener() {

            /**拿到accessToken成功回调
             * @param token token
             */
            @Override
            public void onSuccess(String token) {
                if (loginResult != null) {
                    loginResult.onSuccess(token);
                    BlackLog.showLogI(TAG, "startLogin Callback.onSuccess -> loginType: "
                            + loginType);
                }
                removeListener(loginType,tag);
            }

            /**
             * 拿到accessToken失败回调
             */
            @Override
            public void onFail(String e) {
                if (loginResult != null) {
                    ErrorInfo errorInfo = new ErrorInfo(-1025,e);
                    loginResult.onError(errorInfo);
                    BlackLog.showLogI(TAG, "startLogin Callback.onError() -> loginType:"+loginType,
                            errorInfo);
                }
                removeListener(loginType, tag);
            }

            @Override
            public void onCancel() {
                if (loginResult != null) {
                    loginResult.onCancel();
                    BlackLog.showLogI(TAG, "startLogin Callback.onCancel() -> loginType:"+loginType);
                }
                removeListener(loginType, tag);
            }
        });

        // The listener is stored before the browser opens, so even a very fast return through the
        // scheme link finds it.
        OpenUrlControl.openLinks(activity, openUrl);
        BlackLog.showLogI(TAG, "startLogin OpenUrlControl.openLinks() -> webLoginUrl:" + openUrl);
    }

    /**
     * 删除 accessToken
     */
    private static void deleteAccessToken(Context activity,String loginType) {
        BlackLog.showLogD(TAG, "deleteAccessToken -> loginType:"+loginType);
        SharedPreferencesControl.removeKey(activity,"WebAccessToken_" + loginType);
    }

    /**
     * 以唯一的key作为hashmap的key
     *
     * @return 返回key
     */
    private static String listenerKey(String loginType, String tag) {
        // Worked example: ("a", "t") gives "a_t". Nothing is escaped, so ("a_b", "c") and ("a",
        // "b_c") both give "a_b_c" and share one entry.
        return loginType + "_" + tag;
    }

    /**
     * 增加监听
     *
     * @param loginType 登录类型
     * @param listener  监听
     */
    private static boolean addListener(String loginType, String tag, WebAccessListener listener) {
        try {
            // HashMap.put replaces any listener already stored under the same key.
            sMap.put(listenerKey(loginType,tag), listener);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * onSuccess and onFail are called from isReceiveSchemeIntentAccessToken; onCancel is called
     * from noLongerWaitToAccessListen.
     */
    public interface WebAccessListener {
        /**
         * 成功回调
         *
         * @param accessToken accessToken
         */
        void onSuccess(String accessToken);

        /**
         * 失败回调
         *
         * @param error 错误信息
         */
        void onFail(String error);

        /**
         * 取消回调
         */
        void onCancel();
    }
}
