/*
 * Builds the request and response objects for sign-in, registration, guest binding, token refresh,
 * server time and account deletion. Each request extends BaseEntity.Request, adds its own fields
 * to the map returned by super.buildRequestParams() and names its endpoint through ApiUrls. Each
 * response extends BaseEntity.Response and reads its fields in parseDataJSON. State is shared
 * through the SdkUserInfo singleton: several requests read the current user token,
 * RefreshTokenResponse overwrites it, and LoginUserResponse stores the security question ids.
 * Passwords are always put into parameters as MD5 digests, and guest tokens are derived from
 * GuestUidControl open ids at the moment parameters are built.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Base64;
import com.black.tools.algorithm.Encryption;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.control.GuestUidControl;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no members of its own; it only groups the static nested request and response classes.
 */
public class LoginUserEntity {

	/**
	 * Keeps the server time as the raw string: empty when the data object has no time key, and
	 * null until parseDataJSON has run.
	 */
	public static class ServerTimeResponse extends BaseEntity.Response {

		private String time;

		public ServerTimeResponse(String result) {
			super(result);
		}

		public String getTime() {
			return time;
		}

		@Override
		protected void parseDataJSON(JSONObject dataObj) {
			time = dataObj.optString("time", "");
		}
	}

	/**
	 * Sends the base parameters plus a single certificate; time and type are never sent as
	 * separate parameters, only inside it.
	 */
	public static class AccountDeleteRequest extends BaseEntity.Request {

		protected String time;
		protected int type;

		public AccountDeleteRequest(Context context) {
			super(context);
		}

		public AccountDeleteRequest(Context context, String time, int type) {
			super(context);

			this.time = time;
			this.type = type;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("certificate", buildCertificate());
			return params;
		}

		// Signed JSON payload, Base64 encoded
		private String buildCertificate() {

			// Stays empty if building the JSON fails, so the request then carries an empty
			// certificate.
			String certificateResult = "";
			// The sign covers app id, time, current user token, type and client secret, joined
			// with no separator in this order; changing either the order or any field changes the
			// digest. For example, type 2 is appended as the text 2.
			String sourceForMD5 = GameConfig.getAppId() + time + SdkUserInfo.getInstance().getUserToken() + type
					+ GameConfig.getGameClientSecret();
			String sndSign = Encryption.encodeMD5(sourceForMD5);
			JSONObject dataObj = new JSONObject();
			try {
				dataObj.put("app_id", GameConfig.getAppId());
				dataObj.put("sign", sndSign);
				// authcode is always sent as an empty string.
				dataObj.put("authcode", "");
				// type is written as a string, the same text that went into the sign source.
				dataObj.put("type", String.valueOf(type));
				dataObj.put("token", SdkUserInfo.getInstance().getUserToken());
				dataObj.put("time", time);
				// The JSON text is turned into bytes with the platform default charset before
				// Base64 encoding.
				certificateResult = Base64.encode(dataObj.toString().getBytes());

				// Only the length is logged, so the certificate itself does not appear in the log.
				BlackLog.showLogE("getCertificate -> Result length:" + certificateResult.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return certificateResult;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getDeleteAccountUrl();
		}

	}

	/**
	 * Sends nothing beyond the base parameters; the override passes them through unchanged.
	 */
	public static class GetServerTimeRequest extends BaseEntity.Request {

		public GetServerTimeRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getInitTimeUrl();
		}
	}

	public static class RefreshTokenRequest extends BaseEntity.Request {

		/**
		 * Sent as create_time in decimal text; it stays 0 when the one-argument constructor is
		 * used.
		 */
		protected long createTime;

		public RefreshTokenRequest(Context context) {
			super(context);
		}

		public RefreshTokenRequest(Context context, long createTime) {
			super(context);
			this.createTime = createTime;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			// The token is read when parameters are built, so the value sent is whatever
			// SdkUserInfo holds at that moment, not at construction.
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			params.put("create_time", createTime + "");

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getRefreshTokenUrl();
		}

	}

	public static class RefreshTokenResponse extends BaseEntity.Response {

		public RefreshTokenResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataObj) {
			String token = dataObj.optString("token", "");
			// Leaves the stored token untouched when the response has no token or the token reads
			// as the text null, so an unusable refresh keeps the old token.
			if (!TextUtils.isEmpty(token) && !token.equals("null"))
				SdkUserInfo.getInstance().setUserToken(token);
		}
	}

	/**
	 * Holds only the sign returned by the server, which callers compare through checkSign.
	 */
	public static class AppGuestStateResponse extends BaseEntity.Response {

		private String sign;

		public AppGuestStateResponse(String result) {
			super(result);
		}

		/**
		 * Appends the client secret to the caller's source, takes its MD5 and compares the result
		 * with the server sign by exact string equality. parseDataJSON must have set sign before
		 * this is called.
		 */
		public boolean checkSign(String sourceForMD5) {
			String encodeStr = Encryption.encodeMD5(sourceForMD5 + GameConfig.getGameClientSecret());
			BlackLog.showLogD("checkSign -> " + encodeStr);
			return sign.equals(encodeStr);
		}

		@Override
		protected void parseDataJSON(JSONObject dataObj) {
			sign = dataObj.optString("sign", "");
		}
	}

	/**
	 * Runs the guest login in app mode, so open_type is guest and token comes from the app open
	 * id. It then adds guest_token derived from the ordinary open id, so both tokens are sent.
	 */
	public static class AppGuestStateRequest extends ThirdLoginRequestData {

		public AppGuestStateRequest(Context context) {
			super(context, true);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("guest_token", getGuestToken(GuestUidControl.getOpenId(mCtx)));

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getAppGuestUrl();
		}
	}

	/**
	 * Every string field falls back to an empty string when its key is absent. isAuto is not read
	 * from JSON and is only set through setIsAuto.
	 */
	public static class LoginUserResponse extends BaseEntity.Response {

		private static final String _NICK_NAME = "nick_name";
		private static final String _CERT_TOKEN = "cert_token";
		private static final String _USER_TYPE = "user_type";
		private static final String _SECURITY_QUESTION = "security";
		private static final String _BIND_GOOGLE_URL = "google_bindurl";
		private static final String _BIND_FACEBOOK_URL = "facebook_bindurl";

		private String token;
		private String userId;
		private String nickName;
		private String userName;
		private String userType;
		private String bindUid;
		private String loginTime;
		private String bindMail;
		private String bindPhone;
		private String bindGiftCert;
		private String registerTime;
		private String account_state;
		private String googleBindUrl;
		private String facebookBindUrl;
		private String certToken;

		private boolean isAuto;

		public LoginUserResponse(String result) {
			super(result);
		}

		/**
		 * Parses user_type and falls back to 0 for anything non-numeric, including the empty
		 * default. Example: "3" gives 3, while "" throws NumberFormatException and gives 0.
		 */
		public int getUserType() {

			int type = 0;
			try {
				type = Integer.parseInt(userType);
			} catch (Exception e) {
				BlackLog.showLogE("userType -> " + userType + " Exception:" + e.toString());
				type = 0;
			}

			return type;
		}

		@Override
		protected void parseDataJSON(JSONObject dataObj) {

			userId = dataObj.optString("user_id", "");
			nickName = dataObj.optString(_NICK_NAME, "");

			token = dataObj.optString("token", "");
			userName = dataObj.optString("user_name", "");

			userType = dataObj.optString(_USER_TYPE, "");
			bindUid = dataObj.optString("bind_uid", "");

			bindMail = dataObj.optString("bind_mail", "");
			bindPhone = dataObj.optString("bind_phone", "");
			bindGiftCert = dataObj.optString("bind_gift_cert", "");

			// registerTime comes from user_game_time and loginTime from time; neither matches its
			// field name.
			registerTime = dataObj.optString("user_game_time", "");
			loginTime = dataObj.optString("time", "");
			account_state = dataObj.optString("account_state", "");
			googleBindUrl = dataObj.optString(_BIND_GOOGLE_URL, "");
			facebookBindUrl = dataObj.optString(_BIND_FACEBOOK_URL, "");

			certToken = dataObj.optString(_CERT_TOKEN, "");

			try {
				// optJSONArray returns null when security is missing or not an array, and the list
				// then stays empty.
				JSONArray securityArray = dataObj.optJSONArray(_SECURITY_QUESTION);
				List<String> qIdList = new ArrayList<>();
				if (securityArray != null && securityArray.length() > 0) {
					for (int i = 0; i < securityArray.length(); i++) {
						BlackLog.showLogE("security -> " + securityArray.optString(i));
						qIdList.add(securityArray.optString(i));
					}
				}
				// Always called, with an empty list when no security entries arrived.
				SdkUserInfo.getInstance().setSecurityQuestionIds(qIdList);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		public String getGoogleBindUrl() {
			return googleBindUrl;
		}

		public String getFacebookBindUrl() {
			return facebookBindUrl;
		}

		public String getBindUid() {
			return bindUid;
		}

		public String getBindGiftCert() {
			return bindGiftCert;
		}

		public String getAccountState() {
			return account_state;
		}

		public String getUserId() {
			return userId;
		}

		public String getNickName() {
			return nickName;
		}

		public String getToken() {
			return token;
		}

		public String getUserName() {
			return userName;
		}

		public String getLoginTime() {
			return loginTime;
		}

		public boolean getIsAuto() {
			return isAuto;
		}

		public void setIsAuto(boolean isAuto) {
			this.isAuto = isAuto;
		}

		public String getCertToken() {
			return certToken;
		}

		public String getBindMail() {
			return bindMail;
		}

		public String getBindPhone() {
			return bindPhone;
		}

		public String getRegisterTime() {
			return registerTime;
		}
	}

	/**
	 * Sends the given cert token under the plain token key, together with open_type.
	 */
	public static class AutoLoginRequest extends BaseEntity.Request {

		private final String openType;
		private final String certToken;

		public AutoLoginRequest(Context context, String openType, String certToken) {
			super(context);
			this.openType = openType;
			this.certToken = certToken;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("open_type", openType);
			params.put("token", certToken);

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getTokenLoginUrl();
		}
	}

	public static class UidLoginRequest extends BaseEntity.Request {

		private final String userId;
		private final String password;

		public UidLoginRequest(Context context, String userId, String password) {
			super(context);
			this.userId = userId;
			this.password = password;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("user_id", userId);
			// Only the MD5 hex digest of the password is sent.
			params.put("password", Encryption.encodeMD5(password));

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getLoginUidUrl();
		}
	}

	public static class PlatformLoginRequest extends BaseEntity.Request {

		private final String username;
		private final String password;

		public PlatformLoginRequest(Context context, String username, String password) {
			super(context);
			this.username = username;
			this.password = password;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("user_name", username);
			params.put("password", Encryption.encodeMD5(password));

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getLoginUrl();
		}
	}

	/**
	 * Sends the same parameters as PlatformLoginRequest; only the endpoint differs.
	 */
	public static class PlatformRegisterRequest extends PlatformLoginRequest {
		public PlatformRegisterRequest(Context context, String username, String password) {
			super(context, username, password);
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getRegisterUrl();
		}
	}

	/**
	 * With the one-argument or boolean constructor the open type is guest and the token is derived
	 * at build time. With the three-argument constructor the given token is sent as is.
	 */
	public static class ThirdLoginRequestData extends BaseEntity.Request {

		private final String mOpenType;
		private String mOpenToken;
		/**
		 * When true, guest tokens come from the app open id instead of the ordinary open id.
		 */
		private boolean mIsApp = false;

		public ThirdLoginRequestData(Context context) {
			super(context);

			mOpenType = "guest";
		}

		public ThirdLoginRequestData(Context context, String openType, String openToken) {
			super(context);

			mOpenType = openType;
			mOpenToken = openToken;
		}

		public ThirdLoginRequestData(Context context, boolean isApp) {
			super(context);

			mOpenType = "guest";
			mIsApp = isApp;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			// For guest logins the token is recomputed on every build and overwrites mOpenToken
			// before the base parameters are collected.
			if ("guest".equals(mOpenType)) {
				mOpenToken = getGuestToken(
						mIsApp ? GuestUidControl.getAppOpenId(mCtx) : GuestUidControl.getOpenId(mCtx));
				BlackLog.showLogI("GuestToken ready: " + !TextUtils.isEmpty(mOpenToken));
			}

			RequestParamsMap params = super.buildRequestParams();

			// fbcloud goes to the server as facebook, while getOpenType still returns fbcloud.
			if ("fbcloud".equals(mOpenType)) {
				params.put("open_type", "facebook");
			} else {
				params.put("open_type", mOpenType);
			}

			params.put("token", mOpenToken);

			return params;
		}

		public String getOpenType() {
			return mOpenType;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getThirdLoginUrl();
		}
	}

	public static class PhoneLoginRequest extends BaseEntity.Request {

		private final String phone;
		private final String password;

		public PhoneLoginRequest(Context context, String phone, String password) {
			super(context);
			this.phone = phone;
			this.password = password;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("phone_number", phone);
			params.put("password", Encryption.encodeMD5(password));

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getLoginPhoneUrl();
		}
	}

	/**
	 * The phone number, verification code and token are sent exactly as given, with no hashing.
	 */
	public static class PhoneSMSRegisterRequest extends BaseEntity.Request {

		private String mPhone;
		private String mVerCode;
		private String mToken;

		public PhoneSMSRegisterRequest(Context context, String phone, String verCode, String token) {
			super(context);

			mPhone = phone;
			mVerCode = verCode;
			mToken = token;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("phone_number", mPhone);
			params.put("code", mVerCode);
			params.put("token", mToken);

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getLoginPhoneSmsUrl();
		}
	}

	/**
	 * Binds a third-party account to a guest: the third-party token goes under token and the guest
	 * token under guest_token.
	 */
	public static class GuestBindingThirdRequest extends BaseEntity.Request {

		public static final String _GUEST_TOKEN = "guest_token";

		private final String openType;
		private final String openToken;
		private final String guestToken;

		public GuestBindingThirdRequest(Context context, String openType, String openToken, String guestToken) {
			super(context);
			this.openType = openType;
			this.openToken = openToken;
			this.guestToken = guestToken;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("open_type", openType);
			params.put("token", openToken);
			params.put(_GUEST_TOKEN, guestToken);

			BlackLog.showLogI("OpenLoginBindingRequestData -> open_type=" + openType);

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getThirdBindGuestUrl();
		}
	}

	/**
	 * Has the same parameters as GuestBindingSignUpRequest; the two differ only in endpoint.
	 */
	public static class GuestBindingRequest extends BaseEntity.Request {

		private final String username;
		private final String password;
		private final String token;

		public GuestBindingRequest(Context context, String username, String password, String token) {
			super(context);
			this.username = username;
			this.password = password;
			this.token = token;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("user_name", username);
			params.put("password", Encryption.encodeMD5(password));
			params.put("token", token);

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getBindLoginUrl();
		}
	}

	/**
	 * Has the same parameters as GuestBindingRequest and is sent to the bind-register endpoint.
	 */
	public static class GuestBindingSignUpRequest extends BaseEntity.Request {

		private final String username;
		private final String password;
		private final String token;

		public GuestBindingSignUpRequest(Context context, String username, String password, String token) {
			super(context);
			this.username = username;
			this.password = password;
			this.token = token;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();

			params.put("user_name", username);
			params.put("password", Encryption.encodeMD5(password));
			params.put("token", token);

			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getBindRegisterUrl();
		}
	}
}
