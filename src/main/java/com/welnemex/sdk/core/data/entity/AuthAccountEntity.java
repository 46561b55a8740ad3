/*
 * Builds the HTTP request and response types for the account binding, password change,
 * verification code and bind gift flows. Each request pairs a URL from ApiUrls or the IConfig host
 * with a parameter map that starts from the base request's map and adds its own fields. Each
 * response parses the server's data object and writes what it finds either into the SdkUserInfo
 * singleton (tokens, gift cert) or into static SdkConfig fields (gift state and codes). These
 * shared tokens chain the calls: a response stores a token that a later request reads back at
 * build time, so that request has to be built only after the response that fills its token has
 * been parsed. Several requests extend another request to inherit its parameters and change only
 * the URL or add fields.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Base64;
import com.black.tools.algorithm.Encryption;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户认证业务相关接口实现类
 */
public class AuthAccountEntity {

	/**
	 * Parameter key used by GetBindStateRequest and GetBindInitRequest, and so also by the
	 * subclasses of GetBindStateRequest, to send the bind reward give type control value from
	 * GameConfig.
	 */
	private static final String _BIND_VERSION_TYPE = "bind_version_type";

	/**
	 * Event names for bind actions; BindRewardReceiveRequest sends whatever event string it is
	 * given under the key "event", unchanged.
	 */
	public interface EVENT {
		String BIND_EMAIL = "bind_mail";
		String BIND_PHONE = "bind_phone";
		String BIND_UID = "bind_uid";
		String CHANGE_BIND_PHONE = "change_bind_phone";
		String CHANGE_BIND_MAIL = "change_bind_mail";
		String CHANGE_BIND_SECURITY = "change_bind_security";
	}

	/*****************************
	 * 发送邮件验证码
	 ******************************/

	public static class SendPwdCodeRequest extends BaseEntity.Request {
		/**
		 * Mail address that is signed and packed into the token parameter rather than sent as its
		 * own field.
		 */
		private final String mBindMail;

		public SendPwdCodeRequest(Context context, String mail) {
			super(context);
			mBindMail = mail;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendMailUrl();
		}

		/**
		 * 将邮箱与签名打包为 JSON 并做 Base64 编码，失败时返回原邮箱
		 */
		private String buildSignedToken(String bindMail) {
			String sign = Encryption.encodeMD5(bindMail + GameConfig.getGameClientSecret());
			JSONObject req = new JSONObject();
			try {
				req.put("bind_mail", bindMail);
				req.put("sign", sign);
			} catch (JSONException e) {
				e.printStackTrace();
				return bindMail;
			}
			// getBytes() with no argument uses the platform default charset before the Base64
			// step.
			return Base64.encode(req.toString().getBytes());
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("token", buildSignedToken(mBindMail));
			return params;
		}
	}

	public static class ChangePwdMailRequest extends BaseEntity.Request {
		/**
		 * Plain new password; it leaves the device only as an MD5 digest.
		 */
		private final String mPassword;

		public ChangePwdMailRequest(Context context, String password) {
			super(context);
			mPassword = password;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getEditPasswordUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// The token is the change-password token saved earlier by AuthAccountResponse (type
			// 2005), CheckPhoneResponse or ChangePwdResponse (type 2002); this request has to be
			// built after one of those has been parsed.
			params.put("password", Encryption.encodeMD5(mPassword));
			params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
			return params;
		}
	}

	/**
	 * Sends the same two parameters as ChangePwdMailRequest, the MD5 password and the
	 * change-password token, to a different URL.
	 */
	public static class ChangePwdPhoneRequest extends BaseEntity.Request {
		private final String mPassword;

		public ChangePwdPhoneRequest(Context context, String password) {
			super(context);
			mPassword = password;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendPhoneEditPasswordUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("password", Encryption.encodeMD5(mPassword));
			params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
			return params;
		}

	}

	/*****************************
	 * 根据用户名检查用户绑定情况
	 ******************************/

	public static class AuthAccountResponse extends BaseEntity.Response {

		public static final int AUTHACCOUNT_TYPE_SENDCODE_FLAG = 2004;

		/**
		 * 已绑定手机
		 */
		public static final int STATE_PHONE_BOUND = 106;
		/**
		 * 绑定已存在
		 */
		public static final int STATE_BIND_ALREADY_EXISTS = 102;
		/**
		 * parseDataJSON reads the gift cert and the token only when the type equals this value;
		 * any other type leaves SdkUserInfo untouched.
		 */
		public static final int AUTHACCOUNT_TYPE_BIND_FLAG = 2005;
		/**
		 * Type read from the data object; 0 when the "type" key is missing.
		 */
		private int mType;

		public int getType() {
			return mType;
		}

		public AuthAccountResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			mType = dataJSON.optInt("type", 0);
			if (mType == AUTHACCOUNT_TYPE_BIND_FLAG) {

				String bindGiftCert = dataJSON.optString("bind_gift_cert", "");
				// The cert is only overwritten when the server sends a non-empty one, so an
				// earlier cert survives a response without it; BindRewardReceiveRequest and
				// GetBindRewardRequest read it back.
				if (!TextUtils.isEmpty(bindGiftCert)) {
					BlackLog.showLogD("AuthAccountResponse -> bindGiftCert updated");
					SdkUserInfo.getInstance().setBindGiftCert(bindGiftCert);
				}

				// Unlike the cert, the token is stored even when empty, so a type 2005 response
				// without "token" replaces the saved change-password token with "".
				String changePwdToken = dataJSON.optString("token", "");
				SdkUserInfo.getInstance().setChangePwdToken(changePwdToken);
				BlackLog.showLogI("AuthAccountResponse -> changePwdToken updated");
			}
		}
	}

	/*****************************
	 * 获取用户绑定状态
	 ******************************/
	public static class GetBindStateRequest extends BaseEntity.Request {

		@Override
		public String getRequestUrl() {
			// Built from the IConfig host plus a method query string, not from ApiUrls;
			// BindRewardReceiveRequest builds its URL the same way.
			return IConfig.getGamHost() + "?method=bindGift.bindGiftState";
		}

		public GetBindStateRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// These two parameters are inherited by BindRewardReceiveRequest and
			// GetBindRewardRequest through super.buildRequestParams().
			params.put("user_id", SdkUserInfo.getInstance().getUserId());
			params.put(_BIND_VERSION_TYPE, GameConfig.getBindRewardGiveTypeControl());
			return params;
		}
	}

	public static class BindGiftStateResponse extends BaseEntity.Response {

		/**
		 * State values for each bind gift; 0 is also the fallback when a state key is missing.
		 */
		public static final int _STATE_UNRECEIVE = 0;
		public static final int _STATE_RECEIVED = 2;
		private static final String _BIND_GIFT_PHONE_STATE = "bind_phone_gift_state";
		private static final String _BIND_GIFT_MAIL_STATE = "bind_mail_gift_state";
		private static final String _BIND_GIFT_UID_STATE = "bind_uid_gift_state";
		private static final String _BIND_GIFT_PHONE_CODE = "bind_phone_gift_code";
		private static final String _BIND_GIFT_MAIL_CODE = "bind_mail_gift_code";
		private static final String _BIND_GIFT_UID_CODE = "bind_uid_gift_code";

		public BindGiftStateResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			// Each missing state key falls back to _STATE_UNRECEIVE, so an empty data object marks
			// all three gifts as not received.
			SdkConfig.bindPhoneGiftState = dataJSON.optInt(_BIND_GIFT_PHONE_STATE, _STATE_UNRECEIVE);
			SdkConfig.bindMailGiftState = dataJSON.optInt(_BIND_GIFT_MAIL_STATE, _STATE_UNRECEIVE);
			SdkConfig.bindUidGiftState = dataJSON.optInt(_BIND_GIFT_UID_STATE, _STATE_UNRECEIVE);
			// Codes fall back to null, not "", when their keys are missing, unlike the other
			// responses in this class.
			SdkConfig.bindPhoneGiftCode = dataJSON.optString(_BIND_GIFT_PHONE_CODE, null);
			SdkConfig.bindMailGiftCode = dataJSON.optString(_BIND_GIFT_MAIL_CODE, null);
			SdkConfig.bindUidGiftCode = dataJSON.optString(_BIND_GIFT_UID_CODE, null);
		}

		public static final int AUTHACCOUNT_TYPE_TIP_ENTER_GAME_FLAG = 2006;
	}

	/*****************************
	 * 发送安全邮箱认证验证码
	 ******************************/
	public static class SendSafeMailCodeRequest extends BaseEntity.Request {
		/**
		 * Address to verify; BindSafeMailRequest passes its address through this constructor so
		 * both classes send it from here.
		 */
		private final String mSafeMail;

		public SendSafeMailCodeRequest(Context context, String safeMail) {
			super(context);
			mSafeMail = safeMail;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Uses the login user token, not one of the flow tokens saved by the responses.
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			params.put("bind_mail", mSafeMail);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCodeMailUrl();
		}
	}

	/*****************************
	 * 认证安全邮箱
	 ******************************/
	public static class BindSafeMailRequest extends SendSafeMailCodeRequest {
		private final String mVerCode;

		public BindSafeMailRequest(Context context, String safeMail, String verCode) {
			// The mail is kept in the parent's field, so "token" and "bind_mail" still come from
			// the parent's buildRequestParams.
			super(context, safeMail);
			mVerCode = verCode;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendBindSafeMailUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			// The parent has already put the user token and "bind_mail"; only the verification
			// code is added here.
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mVerCode);
			return params;
		}
	}

	/*****************************
	 * 修改认证邮箱时发送验证码
	 ******************************/
	public static class SendMailCodeRequest extends BaseEntity.Request {
		public SendMailCodeRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Only the login token is sent; no address goes with this request.
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendMailCodeUrl();
		}
	}

	/*****************************
	 * 修改认证安全邮箱
	 ******************************/
	public static class ChangeBindMailRequest extends BaseEntity.Request {
		private final String mMail;

		private final String mVerCode;

		public ChangeBindMailRequest(Context context, String mail, String verCode) {
			super(context);
			mMail = mail;
			mVerCode = verCode;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// The change-bind-code token is the one ChangeBindCodeResponse saves, so this request
			// follows that response's parse.
			params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());
			params.put("bind_mail", mMail);
			params.put("code", mVerCode);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getChangeMailUrl();
		}
	}

	/*****************************
	 * 修改认证安全邮箱时向新邮箱发送验证码
	 ******************************/
	public static class SendChangeMailVerCodeRequest extends BaseEntity.Request {

		private final String mMail;

		public SendChangeMailVerCodeRequest(Context context, String mail) {
			super(context);
			mMail = mail;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Reads the check token that ChangeBindAccountResponse saves, so that response must be
			// parsed first.
			params.put("token", SdkUserInfo.getInstance().getChangeBindAccountCheckToken());
			params.put("bind_mail", mMail);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCodeChangeMailUrl();
		}

	}

	public static class ChangeBindAccountResponse extends BaseEntity.Response {

		public ChangeBindAccountResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			// Stored even when empty, so a response without "token" clears the previously saved
			// check token to "".
			String changeAccountToken = dataJSON.optString("token", "");
			SdkUserInfo.getInstance().setChangeBindAccountCheckToken(changeAccountToken);
			BlackLog.showLogI("ChangeBindAccountResponse -> changeAccountToken updated");
		}
	}

	/**
	 * Inherits the user token and "bind_mail" from SendOldSafeMailCodeRequest and overrides the
	 * URL.
	 */
	public static class CheckOldMailCodeRequest extends SendOldSafeMailCodeRequest {

		private final String mMail;

		private final String mVerCode;

		public CheckOldMailCodeRequest(Context context, String mail, String verCode) {
			super(context, mail);
			mVerCode = verCode;
			mMail = mail;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mVerCode);
			// The parent already put the user token under "token"; this later put with the same
			// key carries the change-bind-code token instead, so the order of these calls matters.
			params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCheckCodeSecurityMailUrl();
		}
	}

	/**
	 * Extends GetBindStateRequest for its user_id and bind_version_type parameters, then adds the
	 * gift cert, the event and the current role details.
	 */
	public static class BindRewardReceiveRequest extends GetBindStateRequest {
		private final String event;

		public BindRewardReceiveRequest(Context context, String _event) {
			super(context);
			event = _event;
		}

		@Override
		public String getRequestUrl() {
			// Same IConfig host as the parent, with a different method value.
			return IConfig.getGamHost() + "?method=bindGift.bindRewardReceive";
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Cert saved by AuthAccountResponse when a type 2005 response carried a non-empty one.
			params.put(_BIND_GIFT_CERT, SdkUserInfo.getInstance().getBindGiftCert());
			params.put(_EVENT, event);
			// Role details are read from the GameRoleInfo singleton when the parameters are built,
			// so they reflect whatever role info was set before that moment.
			params.put(_GAME_NAME, GameRoleInfo.getInstance().getGameName());
			params.put(_SERVERID, GameRoleInfo.getInstance().getServerId());
			params.put(_SERVER_NAME, GameRoleInfo.getInstance().getServerName());
			params.put(_ROLEID, GameRoleInfo.getInstance().getRoleId());
			params.put(_ROLE_NAME, GameRoleInfo.getInstance().getRoleName());
			params.put(_ROLE_LEVEL, GameRoleInfo.getInstance().getRoleLevel());
			return params;
		}

		/**
		 * Key names are private to this class; GetBindRewardRequest keeps its own copies of the
		 * same strings.
		 */
		private static final String _GAME_NAME = "game_name";

		private static final String _SERVERID = "server_id";

		private static final String _SERVER_NAME = "server_name";

		private static final String _ROLEID = "role_id";

		private static final String _ROLE_NAME = "role_name";

		private static final String _ROLE_LEVEL = "role_level";

		private static final String _BIND_GIFT_CERT = "bind_gift_cert";

		private static final String _EVENT = "event";

	}

	public static class ChangeBindCodeResponse extends BaseEntity.Response {

		public ChangeBindCodeResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			// Token read back by ChangeBindMailRequest, CheckOldMailCodeRequest,
			// CheckOldPhoneCodeRequest and ChangeBindPhoneRequest; an absent key stores "".
			String changeBindCodeToken = dataJSON.optString("token", "");
			SdkUserInfo.getInstance().setChangeBindCodeToken(changeBindCodeToken);
			BlackLog.showLogI("ChangeBindCodeResponse -> changeBindCodeToken updated");
		}
	}

	/**
	 * Same parameters as the other password requests, the MD5 password plus the change-password
	 * token, sent to the phone recovery URL.
	 */
	public static class ChangeForgetPwdPhoneRequest extends BaseEntity.Request {
		private final String mPassword;

		public ChangeForgetPwdPhoneRequest(Context context, String password) {
			super(context);
			mPassword = password;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendBackPhonePasswordSmsUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("password", Encryption.encodeMD5(mPassword));
			params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
			return params;
		}
	}

	public static class CheckForgetPhoneCodeRequest extends BaseEntity.Request {

		private final String mVerCode;

		public CheckForgetPhoneCodeRequest(Context context, String verCode) {
			super(context);
			mVerCode = verCode;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mVerCode);
			// Verification-code token saved by PhoneVerCodeResponse or by ChangePwdResponse with
			// type 2001.
			params.put("token", SdkUserInfo.getInstance().getVerificationCodeToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getCheckBackPhoneCodeUrl();
		}
	}

	public static class SendChangePhoneVerCodeRequest extends BaseEntity.Request {
		private final String mPhone;

		public SendChangePhoneVerCodeRequest(Context context, String phone) {
			super(context);
			mPhone = phone;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Check token saved by ChangeBindAccountResponse; it has to be parsed before this
			// request is built.
			params.put("token", SdkUserInfo.getInstance().getChangeBindAccountCheckToken());
			params.put("bind_phone", mPhone);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCodeChangePhoneUrl();
		}

	}

	public static class SendForgetPhoneVerCodeRequest extends BaseEntity.Request {
		private final String mPhone;

		public SendForgetPhoneVerCodeRequest(Context context, String phone) {
			super(context);
			mPhone = phone;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// No token is added here; the number goes under "phone_number", not "bind_phone".
			params.put("phone_number", mPhone);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendBackPhoneSmsUrl();
		}
	}

	/**
	 * Inherits the user token and "bind_phone" from SendPhoneCodeRequest and overrides the URL.
	 */
	public static class CheckOldPhoneCodeRequest extends SendPhoneCodeRequest {

		private final String mVerCode;

		public CheckOldPhoneCodeRequest(Context context, String phone, String verCode) {
			super(context, phone);
			mVerCode = verCode;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mVerCode);
			// Put after the parent's user token under the same key, so the order of the puts
			// decides which token the map holds.
			params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getCheckCodeSecurityPhoneUrl();
		}

	}

	public static class ChangeBindPhoneRequest extends SendPhoneCodeRequest {

		private final String mPhone;

		private final String mVerCode;

		public ChangeBindPhoneRequest(Context context, String phone, String verCode) {
			// The phone reaches the parent's "bind_phone" through this call and is put again under
			// the same key below.
			super(context, phone);
			mVerCode = verCode;
			mPhone = phone;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mVerCode);
			params.put("bind_phone", mPhone);
			// Replaces the parent's user token under "token" with the change-bind-code token.
			params.put("token", SdkUserInfo.getInstance().getChangeBindCodeToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getChangePhoneUrl();
		}

	}

	public static class PhoneRegisterVerCodeResponse extends BaseEntity.Response {

		/**
		 * Static, so the value is shared by every instance: getToken returns whatever the latest
		 * parse of any instance stored.
		 */
		private static String mToken;

		public String getToken() {
			return mToken;
		}

		public PhoneRegisterVerCodeResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			// Missing "token" stores "".
			mToken = dataJSON.optString("token", "");
		}
	}

	/**
	 * Inherits the user token and "bind_phone" from SendPhoneCodeRequest and adds only the code.
	 */
	public static class BindPhoneRequest extends SendPhoneCodeRequest {

		private final String mVerCode;

		public BindPhoneRequest(Context context, String phone, String verCode) {
			super(context, phone);
			mVerCode = verCode;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mVerCode);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getBindPhoneUrl();
		}
	}

	public static class PhoneVerCodeResponse extends BaseEntity.Response {

		public PhoneVerCodeResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			// Saved for CheckPhoneVerCodeRequest and CheckForgetPhoneCodeRequest; an absent key
			// stores "".
			String verCodeToken = dataJSON.optString("token", "");
			SdkUserInfo.getInstance().setVerificationCodeToken(verCodeToken);
		}
	}

	public static class SendPhoneCodeRequest extends BaseEntity.Request {
		/**
		 * Phone number sent as "bind_phone"; subclasses pass their phone through the constructor
		 * so it is sent from here.
		 */
		private final String mBindPhone;

		public SendPhoneCodeRequest(Context context, String phone) {
			super(context);
			mBindPhone = phone;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			params.put("bind_phone", mBindPhone);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCodeBindPhoneUrl();
		}
	}

	public static class SendPhoneVerCodeRequest extends BaseEntity.Request {

		public SendPhoneVerCodeRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Only the login token is sent.
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCodePhoneUrl();
		}
	}

	public static class SendOldPhoneVerCodeRequest extends BaseEntity.Request {

		private final String mPhone;

		public SendOldPhoneVerCodeRequest(Context context, String phone) {
			super(context);
			mPhone = phone;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCodeSecurityPhoneUrl();
		}

	}

	/**
	 * Base class for CheckOldMailCodeRequest, which inherits these two parameters.
	 */
	public static class SendOldSafeMailCodeRequest extends BaseEntity.Request {
		private final String mSafeMail;

		public SendOldSafeMailCodeRequest(Context context, String safeMail) {
			super(context);
			mSafeMail = safeMail;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Login user token; CheckOldMailCodeRequest puts a different token under the same key
			// after this.
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			params.put("bind_mail", mSafeMail);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendCodeSecurityMailUrl();
		}
	}

	public static class GetBindInitRequest extends BaseEntity.Request {

		public GetBindInitRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// Same two parameters as GetBindStateRequest, sent to a URL from ApiUrls instead.
			params.put("user_id", SdkUserInfo.getInstance().getUserId());
			params.put(_BIND_VERSION_TYPE, GameConfig.getBindRewardGiveTypeControl());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getBindGiftInitUrl();
		}

	}

	/*****************************
	 * 领取绑定赠送礼包
	 ******************************/
	public static class GetBindRewardRequest extends GetBindStateRequest {

		public GetBindRewardRequest(Context context) {
			super(context);
		}

		@Override
		public String getRequestUrl() {
			// URL from ApiUrls, while the parent and BindRewardReceiveRequest build theirs from
			// the IConfig host.
			return ApiUrls.getBindGiftCodeUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			// Same additions as BindRewardReceiveRequest except that no event is sent.
			RequestParamsMap params = super.buildRequestParams();
			params.put(_BIND_GIFT_CERT, SdkUserInfo.getInstance().getBindGiftCert());
			params.put(_GAME_NAME, GameRoleInfo.getInstance().getGameName());
			params.put(_SERVERID, GameRoleInfo.getInstance().getServerId());
			params.put(_SERVER_NAME, GameRoleInfo.getInstance().getServerName());
			params.put(_ROLEID, GameRoleInfo.getInstance().getRoleId());
			params.put(_ROLE_NAME, GameRoleInfo.getInstance().getRoleName());
			params.put(_ROLE_LEVEL, GameRoleInfo.getInstance().getRoleLevel());
			return params;
		}

		private static final String _GAME_NAME = "game_name";

		private static final String _SERVERID = "server_id";

		private static final String _SERVER_NAME = "server_name";

		private static final String _ROLEID = "role_id";

		private static final String _ROLE_NAME = "role_name";

		private static final String _ROLE_LEVEL = "role_level";

		private static final String _BIND_GIFT_CERT = "bind_gift_cert";
	}

	public static class BindGiftInitResponse extends BaseEntity.Response {
		/**
		 * Gift state values as listed in the response notes below; 0 is also the fallback.
		 */
		public static final int _STATE_UNRECEIVE = 0;
		public static final int _STATE_RECEIVED = 2;

		private static final String _IMG_DATA = "img_data";
		private static final String _BIND_GIFT_DATA = "bind_gift_data";
		private static final String _BIND_GIFT_STATE = "bind_gift_state";
		private static final String _BIND_GIFT_CODE = "bind_gift_code";
		private static final String _DESC = "desc";
		private static final String _IMG = "img";

		// 响应数据：
		// img_data：图文数据
		// img：图片地址
		// desc:文字描述
		// bind_gift_data：礼包初始化信息
		// bind_gift_state：礼包状态 0：未领取 2：已领取
		// bind_gift_code：礼包code
		@Override
		protected void parseDataJSON(JSONObject object) {
			JSONObject imgObject;
			try {
				// Both nested objects are read with optString and parsed again, which accepts a
				// nested object or a JSON-encoded string; if img_data is missing, optString gives
				// "" and the parse throws, so none of the four SdkConfig fields change.
				imgObject = new JSONObject(object.optString(_IMG_DATA));
				SdkConfig.bindGiftImg = imgObject.optString(_IMG, "");
				SdkConfig.bindGiftDesc = imgObject.optString(_DESC, "");
				// A failure here comes after img and desc are already stored, so those two are
				// updated while state and code keep their earlier values.
				JSONObject bindGiftObject = new JSONObject(object.optString(_BIND_GIFT_DATA));
				SdkConfig.bindGiftState = bindGiftObject.optInt(_BIND_GIFT_STATE, _STATE_UNRECEIVE);
				SdkConfig.bindGiftCode = bindGiftObject.optString(_BIND_GIFT_CODE, "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public BindGiftInitResponse(String raw) {
			super(raw);
		}
	}

	public static class CheckPhoneVerCodeRequest extends BaseEntity.Request {

		private final String mVerCode;

		public CheckPhoneVerCodeRequest(Context context, String verCode) {
			super(context);
			mVerCode = verCode;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mVerCode);
			params.put("token", SdkUserInfo.getInstance().getVerificationCodeToken());
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getCheckPhoneCodeUrl();
		}
	}

	public static class CheckPhoneResponse extends BaseEntity.Response {

		/**
		 * Stores the change-password token that the password-change requests send.
		 */
		public CheckPhoneResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			// Stored even when empty, clearing any earlier change-password token to "".
			String changePwdToken = dataJSON.optString("token", "");
			SdkUserInfo.getInstance().setChangePwdToken(changePwdToken);
		}
	}

	public static class ChangePwdPhoneResponse extends BaseEntity.Response {

		public ChangePwdPhoneResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {

		}

	}

	/**
	 * Sends only the phone number, with no token, to the login SMS URL.
	 */
	public static class SendPhoneVerCodeRegisterRequest extends BaseEntity.Request {
		private final String mPhone;

		public SendPhoneVerCodeRegisterRequest(Context context, String phone) {
			super(context);
			mPhone = phone;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("phone_number", mPhone);
			return params;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSendLoginPhoneSmsUrl();
		}
	}

	public static class CheckSecurityQuestionResponse extends BaseEntity.Response {

		/**
		 * Static like PhoneRegisterVerCodeResponse's token: all instances return the latest parsed
		 * value.
		 */
		private static String mToken;

		public String getToken() {
			return mToken;
		}

		public CheckSecurityQuestionResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			mToken = dataJSON.optString("token", "");
		}

	}

	public static class BindSecurityQuestionRequest extends BaseEntity.Request {

		private final String question;

		/**
		 * The question string is sent as given, together with the login user token.
		 */
		public BindSecurityQuestionRequest(Context context, String question) {
			super(context);
			this.question = question;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getBindSecurityQuestionUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			params.put("question", question);
			return params;
		}
	}

	public static class CheckSecurityQuestionRequest extends BaseEntity.Request {
		private final String question;

		public CheckSecurityQuestionRequest(Context context, String question) {
			super(context);
			this.question = question;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSecurityQuestionCheckUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("token", SdkUserInfo.getInstance().getUserToken());
			params.put("question", question);
			return params;
		}
	}

	/**
	 * Reads state and code straight from the data object, unlike BindGiftInitResponse, which reads
	 * them from a nested object.
	 */
	public static class BindGiftRewardResponse extends BaseEntity.Response {
		private static final String _BIND_GIFT_STATE = "bind_gift_state";
		private static final String _BIND_GIFT_CODE = "bind_gift_code";
		public static final int _STATE_UNRECEIVE = 0;
		public static final int _STATE_RECEIVED = 2;

		@Override
		protected void parseDataJSON(JSONObject object) {
			// Missing keys fall back to state 0 and code "".
			SdkConfig.bindGiftState = object.optInt(_BIND_GIFT_STATE, _STATE_UNRECEIVE);
			SdkConfig.bindGiftCode = object.optString(_BIND_GIFT_CODE, "");
		}

		public BindGiftRewardResponse(String raw) {
			super(raw);
		}
	}

	public static class ChangePwdSecurityRequest extends BaseEntity.Request {
		private final String mPassword;

		public ChangePwdSecurityRequest(Context context, String password) {
			super(context);
			mPassword = password;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSecurityQuestionPasswordUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			// MD5 password plus the change-password token, sent to the security-question password
			// URL.
			params.put("password", Encryption.encodeMD5(mPassword));
			params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
			return params;
		}

	}

	public static class ChangePwdRequest extends BaseEntity.Request {
		private final String mPassword;

		public ChangePwdRequest(Context context, String password) {
			super(context);
			mPassword = password;
		}

		@Override
		public String getRequestUrl() {
			// Same URL and parameters as ChangePwdMailRequest.
			return ApiUrls.getEditPasswordUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("password", Encryption.encodeMD5(mPassword));
			params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
			return params;
		}

	}

	public static class ChangePwdResponse extends BaseEntity.Response {

		/**
		 * Response type values that choose which token, if any, parseDataJSON stores.
		 */
		public static final int TYPE_SEND_PWD_CODE = 2001;
		public static final int TYPE_CHECK_PWD_CODE = 2002;
		public static final int TYPE_CHANGE_PWD = 2003;

		/**
		 * User id, set only for types 2002 and 2003; stays null otherwise.
		 */
		private String mUid;

		private int mType;

		public int getType() {
			return mType;
		}

		public String getUID() {
			return mUid;
		}

		public ChangePwdResponse(String result) {
			super(result);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
			// The token is read once before the switch with "" as fallback, so a listed type
			// without "token" stores "".
			String token = dataJSON.optString("token", "");
			mType = dataJSON.optInt("type", 0);
			try {
				// For example, type 2002 with token "t" and user_id "u" stores "t" as the
				// change-password token and then falls into the next case, setting mUid to "u";
				// type 2003 only sets mUid; type 2001 stores the token as the verification-code
				// token; any other type changes nothing.
				switch (mType) {
					case TYPE_CHECK_PWD_CODE:
						SdkUserInfo.getInstance().setChangePwdToken(token);
						// falls through to read user_id
					case TYPE_CHANGE_PWD:
						mUid = dataJSON.optString("user_id", "");
						break;
					case TYPE_SEND_PWD_CODE:
						SdkUserInfo.getInstance().setVerificationCodeToken(token);
						break;
					default:
						break;
				}
			} catch (Exception e) {
				// Any exception during the switch resets the type to 0 so callers see no known
				// type.
				mType = 0;
			}
		}
	}

	public static class CheckPwdCodeRequest extends BaseEntity.Request {
		private final String mEmailCode;

		public CheckPwdCodeRequest(Context context, String emailCode) {
			super(context);
			mEmailCode = emailCode;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getCheckMailCodeUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("code", mEmailCode);
			// Sends the mail code with the change-password token, so a response that stores that
			// token must have been parsed first.
			params.put("token", SdkUserInfo.getInstance().getChangePwdToken());
			return params;
		}
	}

}
