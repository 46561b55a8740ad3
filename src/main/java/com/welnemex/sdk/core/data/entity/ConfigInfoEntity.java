/*
 * Pairs request and response classes for several configuration endpoints. Each Request subclass
 * only chooses its URL from ApiUrls. Each Response subclass passes the raw response text to
 * BaseEntity.Response and overrides parseDataJSON to copy fields from a JSON object, which the
 * getters then return. For keys absent from a non-null object, parsing falls back to defaults
 * (false, empty string, or "0") rather than null, while string and list fields stay null until
 * parsing runs. The exit-resources response also writes to the shared static SdkConfig.jumpLink,
 * so its parsing has an effect outside the response object.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.info.SecurityQuestionInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 配置信息实体类
 */
public class ConfigInfoEntity
{
	/**
	 * 登录类型类
	 *
	 */
	public static class LoginTypeRequest extends BaseEntity.Request
	{
		public LoginTypeRequest(Context context)
		{
			super(context);
		}

		@Override
		public String getRequestUrl()
		{
			// Only the endpoint differs between the request classes in this file; none of them
			// overrides buildRequestParams, so their parameters are whatever BaseEntity.Request
			// builds.
			return ApiUrls.getLoginTypeUrl();
		}
	}

	/**
	 * 登录类型响应类
	 */
	public static class LoginTypeResponse extends BaseEntity.Response
	{
		/**
		 * Keys of the two nested objects read in parseDataJSON: one holds the native sign-in
		 * switches, the other the web sign-in switches.
		 */
		private static final String _LOGIN_TYPE_DATA = "login_type_data";
		private static final String _LOGIN_WEB_DATA = "login_web_data";

		/**
		 * Native sign-in switches, all false until parseDataJSON finds the login type object.
		 */
		private boolean mOpenFacebook;
		private boolean mOpenGoogle;
		private boolean mOpenTwitter;
		private boolean mOpenNaver;
		private boolean mOpenGuest;
		private boolean mOpenUid;
		private boolean mOpenWechat;
		private boolean mOpenAmazon;
        private boolean mOpenHms;

		/**
		 * Web sign-in switches, filled from a separate object independently of the native ones.
		 */
		private boolean mOpenFacebookWeb;
		private boolean mOpenGoogleWeb;
		private boolean mOpenTwitterWeb;
		private boolean mOpenNaverWeb;
		private boolean mOpenWechatWeb;
		private boolean mOpenAmazonWeb;
        private boolean mOpenHmsWeb;

		/**
		 * Tell callers whether each nested object was present, so an absent object can be told
		 * apart from one whose switches are all zero.
		 */
		private boolean mExistLoginTypeJson;
		private boolean mExistLoginWebJson;

		public LoginTypeResponse(String rawResponse)
		{
			super(rawResponse);
		}

        public boolean isOpenAmazon()
        {
            return mOpenAmazon;
        }

        public boolean isOpenAmazonWeb()
        {
            return mOpenAmazonWeb;
        }

		public boolean isOpenFacebook()
		{
			return mOpenFacebook;
		}

        public boolean isOpenFacebookWeb()
        {
            return mOpenFacebookWeb;
        }

		public boolean isOpenGoogle()
		{
			return mOpenGoogle;
		}

        public boolean isOpenGoogleWeb()
        {
            return mOpenGoogleWeb;
        }

		public boolean isOpenGuest()
		{
			return mOpenGuest;
		}

		public boolean isOpenNaver()
		{
			return mOpenNaver;
		}

        public boolean isOpenNaverWeb()
        {
            return mOpenNaverWeb;
        }

		public boolean isOpenTwitter()
		{
			return mOpenTwitter;
		}

        public boolean isOpenTwitterWeb()
        {
            return mOpenTwitterWeb;
        }

		public boolean isOpenUid()
		{
			return mOpenUid;
		}

		public boolean isOpenWechat()
		{
			return mOpenWechat;
		}

        public boolean isOpenWechatWeb()
        {
            return mOpenWechatWeb;
        }

		public boolean existLoginTypeJson()
		{
			return mExistLoginTypeJson;
		}

		public boolean existLoginWebJson()
		{
			return mExistLoginWebJson;
		}

        public boolean ismOpenHms()
        {
            return mOpenHms;
        }

        public boolean ismOpenHmsWeb()
        {
            return mOpenHmsWeb;
        }

		@Override
		protected void parseDataJSON(JSONObject oData)
		{
			try
			{
				// optJSONObject yields null when the key is missing or its value is not an object;
				// that takes the else branch and leaves the native switches unchanged (false on a
				// new response).
				JSONObject jsonType = oData.optJSONObject(_LOGIN_TYPE_DATA);
				if (jsonType != null)
				{
					mExistLoginTypeJson = true;
					// A switch is on only for a positive number: {"facebook":1} gives true, while
					// 0, a negative value, a missing key or a non-numeric string all give false
					// through the default of 0.
					mOpenFacebook = (jsonType.optInt("facebook", 0) > 0);
					mOpenGoogle = (jsonType.optInt("google", 0) > 0);
					mOpenTwitter = (jsonType.optInt("twitter", 0) > 0);
					mOpenNaver = (jsonType.optInt("naver", 0) > 0);
					mOpenGuest = (jsonType.optInt("guest", 0) > 0);
					mOpenUid = (jsonType.optInt("uid", 0) > 0);
					mOpenWechat = (jsonType.optInt("wechat", 0) > 0);
					mOpenAmazon = (jsonType.optInt("amazon", 0) > 0);
                    mOpenHms = (jsonType.optInt("hms", 0) > 0);
				}
				else
				{
					mExistLoginTypeJson = false;
				}
			}
			catch (Exception e)
			{
				// Each block has its own try, so a failure while reading the native object still
				// lets the web object be parsed.
				e.printStackTrace();
			}

			try
			{
				// Same pattern as the native block; the web object has no guest or uid entries, so
				// those two options exist only as native switches.
				JSONObject jsonWeb = oData.optJSONObject(_LOGIN_WEB_DATA);
				if (jsonWeb != null)
				{
					mExistLoginWebJson = true;
					mOpenFacebookWeb = (jsonWeb.optInt("facebook", 0) > 0);
					mOpenGoogleWeb = (jsonWeb.optInt("google", 0) > 0);
					mOpenTwitterWeb = (jsonWeb.optInt("twitter", 0) > 0);
					mOpenNaverWeb = (jsonWeb.optInt("naver", 0) > 0);
					mOpenWechatWeb = (jsonWeb.optInt("wechat", 0) > 0);
					mOpenAmazonWeb = (jsonWeb.optInt("amazon", 0) > 0);
                    mOpenHmsWeb = (jsonWeb.optInt("hms", 0) > 0);
				}
				else
				{
					mExistLoginWebJson = false;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adjust事件token请求类
	 *
	 */
	public static class AdjustEventTokenRequest extends BaseEntity.Request
	{
		public AdjustEventTokenRequest(Context context)
		{
			super(context);
		}

		@Override
		public String getRequestUrl()
		{
			return ApiUrls.getAdjustEventTokenUrl();
		}
	}

	/**
	 * Adjust事件token响应类
	 */
	public static class AdjustEventTokenResponse extends BaseEntity.Response
	{
		public static final String _NUMBEROFSUCCESSFULPAYMENT = "NumberOfSuccessfulPayment";

		private static final String _REGISTERGAMEACCOUNT = "RegisterGameAccount";
		private static final String _COMPLETENEWBIETASK = "CompleteNewbieTask";
		private static final String _LOGINAFTER7DAYSFROMACTIVATION = "LoginAfter7DaysFromActivation";
		private static final String _LOGINTWICEWITHIN5DAYSFROMACTIVATION = "LoginTwiceWithin5DaysFromActivation";
		private static final String _FIVELOGINSINDAY = "FiveLoginsInDay";
		private static final String _ONLINEOVER90MINUTESINDAY = "OnlineOver90MinutesInDay";
		private static final String _COMPLETEALLDAILYTASK = "CompleteAllDailyTask";
		private static final String _JOINGAMEGUILD = "JoinGameGuild";
		private static final String _ACCUMULATEDTHREETIMESSUCCESSFULPAYMENT = "AccumulatedThreeTimesSuccessfulPayment";
		private static final String _ACCUMULATEDTENTIMESSUCCESSFULPAYMENT = "AccumulatedTenTimesSuccessfulPayment";

		/**
		 * All tokens are null until parseDataJSON runs; afterwards each holds the string under its
		 * key, or is empty when the key is missing.
		 */
		private String mRegisterGameAccountEventToken;
		private String mCompleteNewbieTaskEventToken;
		private String mLoginAfter7DaysFromActivationEventToken;
		private String mLoginTwiceWithin5DaysFromActivationEventToken;
		private String mFiveLoginsInDayEventToken;
		private String mOnlineOver90MinutesInDayEventToken;
		private String mNumberOfSuccessfulPaymentEventToken;
		private String mCompleteAllDailyTaskEventToken;
		private String mJoinGameGuildEventToken;
		private String mAccumulatedThreeTimesSuccessfulPaymentEventToken;
		private String mAccumulatedTenTimesSuccessfulPaymentEventToken;


		public AdjustEventTokenResponse(String rawResponse)
		{
			super(rawResponse);
		}

		public String getAccumulatedTenTimesSuccessfulPaymentEventToken()
		{
			return mAccumulatedTenTimesSuccessfulPaymentEventToken;
		}

		public String getAccumulatedThreeTimesSuccessfulPaymentEventToken()
		{
			return mAccumulatedThreeTimesSuccessfulPaymentEventToken;
		}

		public String getCompleteAllDailyTaskEventToken()
		{
			return mCompleteAllDailyTaskEventToken;
		}

		public String getCompleteNewbieTaskEventToken()
		{
			return mCompleteNewbieTaskEventToken;
		}

		public String getFiveLoginsInDayEventToken()
		{
			return mFiveLoginsInDayEventToken;
		}

		public String getJoinGameGuildEventToken()
		{
			return mJoinGameGuildEventToken;
		}

		public String getLoginAfter7DaysFromActivationEventToken()
		{
			return mLoginAfter7DaysFromActivationEventToken;
		}

		public String getLoginTwiceWithin5DaysFromActivationEventToken()
		{
			return mLoginTwiceWithin5DaysFromActivationEventToken;
		}

		public String getNumberOfSuccessfulPaymentEventToken()
		{
			return mNumberOfSuccessfulPaymentEventToken;
		}

		public String getOnlineOver90MinutesInDayEventToken()
		{
			return mOnlineOver90MinutesInDayEventToken;
		}

		public String getRegisterGameAccountEventToken()
		{
			return mRegisterGameAccountEventToken;
		}

		@Override
		protected void parseDataJSON(JSONObject oData)
		{
			// optString with an empty default means callers see "" rather than null for an event
			// with no token, and a non-string value is turned into its string form.
			mRegisterGameAccountEventToken = oData.optString(_REGISTERGAMEACCOUNT, "");
			mCompleteNewbieTaskEventToken = oData.optString(_COMPLETENEWBIETASK, "");
			mLoginAfter7DaysFromActivationEventToken = oData.optString(_LOGINAFTER7DAYSFROMACTIVATION, "");
			mLoginTwiceWithin5DaysFromActivationEventToken = oData.optString(_LOGINTWICEWITHIN5DAYSFROMACTIVATION, "");
			mFiveLoginsInDayEventToken = oData.optString(_FIVELOGINSINDAY, "");
			mOnlineOver90MinutesInDayEventToken = oData.optString(_ONLINEOVER90MINUTESINDAY, "");
			mNumberOfSuccessfulPaymentEventToken = oData.optString(_NUMBEROFSUCCESSFULPAYMENT, "");
			mCompleteAllDailyTaskEventToken = oData.optString(_COMPLETEALLDAILYTASK, "");
			mJoinGameGuildEventToken = oData.optString(_JOINGAMEGUILD, "");
			mAccumulatedThreeTimesSuccessfulPaymentEventToken = oData.optString(_ACCUMULATEDTHREETIMESSUCCESSFULPAYMENT, "");
			mAccumulatedTenTimesSuccessfulPaymentEventToken= oData.optString(_ACCUMULATEDTENTIMESSUCCESSFULPAYMENT, "");
		}
	}

	/**
	 * 翻译API详情类
	 *
	 */
	public static class TranslateApiInfoRequest extends BaseEntity.Request
	{
		public TranslateApiInfoRequest(Context context)
		{
			super(context);
		}

		@Override
		public String getRequestUrl()
		{
			return ApiUrls.getTranslateUrl();
		}
	}

	/**
	 * 翻译API详情响应类
	 */
	public static class TranslateApiInfoResponse extends BaseEntity.Response
	{
		private String mUrl;
		private String mKey;

		public TranslateApiInfoResponse(String rawResponse)
		{
			super(rawResponse);
		}

		public String getApiUrl()
		{
			return mUrl;
		}

		public String getSubscriptionKey()
		{
			return mKey;
		}

		@Override
		protected void parseDataJSON(JSONObject oData)
		{
			// Both values default to empty, so a missing url or key must be detected with an
			// emptiness check, not a null test.
			mUrl = oData.optString("translate_api_url", "");
			mKey = oData.optString("subscription_key", "");
		}
	}

	/**
	 * 退出画面资源类
	 *
	 */
	public static class ExitResourcesRequest extends BaseEntity.Request
	{
		public ExitResourcesRequest(Context context)
		{
			super(context);
		}

		@Override
		public String getRequestUrl()
		{
			return ApiUrls.getExitResourcesUrl();
		}
	}

	/**
	 * 退出画面资源响应类
	 */
	public static class ExitResourcesResponse extends BaseEntity.Response
	{
		private final String _JUMP_LINK = "jump_link";
		private final String _IMAGE_URL = "image_url";

		private String mType;
		private String mImageUrl;

		public ExitResourcesResponse(String rawResponse)
		{
			super(rawResponse);
		}

		public String getImageUrl()
		{
			return mImageUrl;
		}

		public String getType()
		{
			return mType;
		}

		@Override
		protected void parseDataJSON(JSONObject oData)
		{
			// Besides filling this response, parsing overwrites the shared static
			// SdkConfig.jumpLink and sets it to empty when the key is absent, so the most recently
			// parsed exit-resources response decides its value for any code reading that field.
			SdkConfig.jumpLink = oData.optString(_JUMP_LINK, "");
			mType = oData.optString("type", "");
			mImageUrl = oData.optString(_IMAGE_URL, "");
		}
	}

	/**
	 * 登录与支付状态请求类
	 *
	 */
	public static class SoloOutRequest extends BaseEntity.Request
	{
		public SoloOutRequest(Context context)
		{
			super(context);
		}

		@Override
		public String getRequestUrl() {
			// Login and payment status is fetched from the notice endpoint.
			return ApiUrls.getNoticeUrl();
		}
	}

	/**
	 * 登录与支付状态响应类
	 */
	public static class SoloOutResponse extends BaseEntity.Response		{
		/**
		 * Status values are stored as strings and converted to int only in the getters.
		 */
		private String loginStatus;
		private String loginTitle;
		private String loginTip;
		private String payStatus;
		private String payTitle;
		private String payTip;
		private String jumpUrl;

		public SoloOutResponse(String rawResponse)
		{
			super(rawResponse);
		}

		public String getJumpUrl() {
			return jumpUrl;
		}

		public int getLoginStatus() {
			// Returns 0 when the status is null (not yet parsed, or parsed from a null object) or
			// empty; otherwise it expects a decimal integer string, e.g. "2" gives 2, and
			// Integer.parseInt throws NumberFormatException for text such as "on".
			if (TextUtils.isEmpty(loginStatus)) {
				return 0;
			} else {
				return Integer.parseInt(loginStatus);
			}
		}

		public String getLoginTip() {
			return loginTip;
		}

		public String getLoginTitle() {
			return loginTitle;
		}

		public int getPayStatus() {
			// Same conversion as getLoginStatus, applied to the payment status.
			if (TextUtils.isEmpty(payStatus)) {
				return 0;
			} else {
				return Integer.parseInt(payStatus);
			}
		}

		public String getPayTip() {
			return payTip;
		}

		public String getPayTitle() {
			return payTitle;
		}

		@Override
		protected void parseDataJSON(JSONObject oData)
		{
			// A null data object leaves every field null; the int getters still report 0 in that
			// case.
			if (oData == null) {
				return;
			}

			// The status keys default to "0", so a missing key yields status 0 through
			// getLoginStatus and getPayStatus.
			loginStatus = oData.optString("login_status", "0");
			loginTitle = oData.optString("login_title", "");
			loginTip = oData.optString("login_tip", "");

			payTitle = oData.optString("pay_title", "");
			payStatus = oData.optString("pay_status", "0");
			payTip = oData.optString("pay_tip", "");
			// The jump URL comes from the app_url key.
			jumpUrl = oData.optString("app_url", "");
		}
	}


	/**
	 * 密保类
	 *
	 */
	public static class SecurityQuestionRequest extends BaseEntity.Request
	{
		public SecurityQuestionRequest(Context context)
		{
			super(context);
		}

		@Override
		public String getRequestUrl()
		{
			return ApiUrls.getSecurityQuestionConfigUrl();
		}
	}

	/**
	 * 密保响应类
	 */
	public static class SecurityQuestionResponse extends BaseEntity.Response
	{
		private ArrayList<SecurityQuestionInfo.SecurityQuestionData> securityQuestionData;

		public SecurityQuestionResponse(String rawResponse)
		{
			super(rawResponse);
		}

		@Override
		protected void parseDataJSON(JSONObject oData)
		{
			// A new list is created on every parse, so repeated parsing replaces the entries
			// rather than appending to them.
			securityQuestionData = new ArrayList<SecurityQuestionInfo.SecurityQuestionData>();

			String id;
			String content;
			SecurityQuestionInfo.SecurityQuestionData data;

			// Every top-level key becomes a question id and its value, converted by optString,
			// becomes its text; e.g. {"3":"..."} adds one entry with id "3". Entries follow the
			// iteration order of oData.keys().
			for (Iterator<String> it = oData.keys(); it.hasNext();)
			{
				id = it.next();
				content = oData.optString(id);

				data = new SecurityQuestionInfo.SecurityQuestionData(id, content);
				securityQuestionData.add(data);
			}
		}

		/**
		 * Returns the list field itself, which is null before parseDataJSON has run; changes the
		 * caller makes to it affect this response.
		 */
		public ArrayList<SecurityQuestionInfo.SecurityQuestionData> getSecurityQuestionData()
		{
			return securityQuestionData;
		}
	}
}
