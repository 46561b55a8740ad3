/*
 * Request and response types for the account takeover flow: checking the current guest's
 * connection state, linking or unlinking an external login, setting a password for the guest, and
 * logging in with an existing account. Requests that act on the current guest add guest_token from
 * SdkUserInfo when their parameters are built. Passwords are sent through Encryption.encodeMD5
 * rather than as entered. Responses are filled through parseDataJSON and expose their fields
 * through getters that default to empty strings.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Base64;
import com.black.tools.algorithm.Encryption;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class TakeOverEntity {

    public static class TakeOverConnectionStateRequest extends BaseEntity.Request {

        public TakeOverConnectionStateRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            // Only the current guest token is added, read from SdkUserInfo at build time.
            paramsMap.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestStateUrl();
        }
    }

    public static class TakeOverOuterImportRequest extends BaseEntity.Request{
        /**
         * Declared protected so TakeOverOuterConnectRequest can reuse these fields and log
         * openType.
         */
        protected String openToken;
        protected String openType;

        public TakeOverOuterImportRequest(Context context, String openType, String openToken) {
            super(context);
            this.openType = openType;
            this.openToken = openToken;
        }

        @Override
        public RequestParamsMap buildRequestParams(){
            RequestParamsMap paramsMap = super.buildRequestParams();
            // open_type and token are put exactly as passed to the constructor.
            paramsMap.put("open_type", openType);
            paramsMap.put("token", openToken);
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestLoginUrl();
        }
    }

    public static class TakeOverAccountImportRequest extends BaseEntity.Request{
        private String username;
        private String password;

        public TakeOverAccountImportRequest(Context context, String username, String password) {
            super(context);
            this.username = username;
            this.password = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            // user_name is left out entirely when it is null or empty. The password is always
            // sent, run through Encryption.encodeMD5.
            if (!TextUtils.isEmpty(username)) {
                paramsMap.put("user_name", username);
            }
            paramsMap.put("password", Encryption.encodeMD5(password));
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCitationLoginUrl();
        }
    }

    public static class TakeOverAccountImportUserResponse extends BaseEntity.Response{
        /**
         * Keys used by parseDataJSON. Each parsed field falls back to an empty string when its key
         * is absent.
         */
        private final String _USER_TYPE = "user_type";
        private final String _NICK_NAME = "nick_name";
        private final String _BIND_GOOGLE_URL = "google_bindurl";
        private final String _BIND_FACEBOOK_URL = "facebook_bindurl";

        private String userId;
        private String userName;
        private String bindMail;
        private String nickName;
        private String token;
        private String guestToken;
        private String userType;
        private String googleBindUrl;
        private String facebookBindUrl;

        public TakeOverAccountImportUserResponse(String rawData) {
            super(rawData);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            userId = dataJSON.optString("user_id" ,"");
            nickName = dataJSON.optString(_NICK_NAME, "");
            token = dataJSON.optString("token", "");
            userName = dataJSON.optString("user_name", "");
            userType = dataJSON.optString(_USER_TYPE, "");
            bindMail = dataJSON.optString("bind_mail", "");
            googleBindUrl = dataJSON.optString(_BIND_GOOGLE_URL, "");
            facebookBindUrl = dataJSON.optString(_BIND_FACEBOOK_URL, "");
            guestToken = dataJSON.optString("guest_token", "");
        }

        /**
         * Decodes guestToken as Base64 and builds a string with the platform default charset. Any
         * exception during decoding is printed, and an empty string is returned instead.
         */
        public String getAppOpenId() {
            try {
                return new String(Base64.decode(guestToken));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        public String getBindmail() {
            return bindMail;
        }

        public String getFacebookBindUrl() {
            return facebookBindUrl;
        }

        public String getGoogleBindUrl() {
            return googleBindUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * userType is kept as text and converted on every call. For example, "3" gives 3, while an
         * empty or non-numeric value is logged and gives 0.
         */
        public int getUserType() {
            try{
                return Integer.parseInt(userType);
            } catch (Exception e){
                BlackLog.showLogE("userType -> " + userType + " Exception:" + e.toString());
                return 0;
            }
        }
    }

    public static class TakeOverConnectionStateResponse extends BaseEntity.Response{
        private String userName;
        private boolean isConnectTwitter;

        public TakeOverConnectionStateResponse(String rawData) {
            super(rawData);
        }

        public String getTakeOverUserName() {
            return userName;
        }

        public boolean isConnectTwitter() {
            return isConnectTwitter;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            userName = dataJSON.optString("user_name", "");
            int twInt = dataJSON.optInt("twitter", 0);
            // Any positive twitter value counts as connected. A value of 1 or 2 gives true; 0, a
            // negative number or a missing key gives false.
            isConnectTwitter = twInt > 0? true: false;
        }
    }

    public static class TakeOverAccountRegisterRequest extends BaseEntity.Request{
        private String password;

        public TakeOverAccountRegisterRequest(Context context, String password) {
            super(context);
            this.password = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            // Attaches a password to the current guest token. Like the import request, it sends
            // the password through Encryption.encodeMD5.
            paramsMap.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            paramsMap.put("password", Encryption.encodeMD5(password));
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCitationRegisterUrl();
        }
    }

    public static class TakeOverAccountRegisterResponse extends BaseEntity.Response{
        private String userName;
        private String password;

        public TakeOverAccountRegisterResponse(String rawData) {
            super(rawData);
        }

        public String getUserName() {
            return userName;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            userName = dataJSON.optString("user_name", "");
            password = dataJSON.optString("password", "");
        }

        /**
         * Applies encodeMD5 twice to the plain password and compares the result with the password
         * field from the response. parseDataJSON must have run first, because the field is only
         * set there.
         */
        public boolean isEqualsOfPassword(String password){
            String originMd5Password = Encryption.encodeMD5(password);
            String encryptMd5Password = Encryption.encodeMD5(originMd5Password);
            return this.password.equals(encryptMd5Password);
        }
    }

    /**
     * 移除外部登录
     */
    public static class TakeOverOuterDisConnectRequest extends BaseEntity.Request {
        private String openType;

        /**
         * Sends only the provider type and the current guest token to the unbind endpoint.
         */
        public TakeOverOuterDisConnectRequest(Context context, String openType) {
            super(context);
            this.openType = openType;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("open_type", openType);
            paramsMap.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestUnbindUrl();
        }
    }

    /**
     * 绑定外部登录
     */
    public static class TakeOverOuterConnectRequest extends TakeOverOuterImportRequest {
        /**
         * Reuses the parent's open_type and token parameters and adds guest_token. It posts to the
         * bind endpoint instead of the guest login one, so only that extra field and the URL
         * differ.
         */
        public TakeOverOuterConnectRequest(Context context, String openType, String openToken) {
            super(context, openType, openToken);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("guest_token", SdkUserInfo.getInstance().getUserToken());
            BlackLog.showLogI("TakeOverOuterConnectRequest -> open_type=" + openType);
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getThirdConnectGuestBindUrl();
        }
    }
}
