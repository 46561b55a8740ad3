/*
 * Builds the parameter maps and target URLs for the SDK's logging and reporting calls, with one
 * nested request class per event. Each request sits on a parent chain: LogRequest adds user_id to
 * what BaseEntity.Request builds, LogRoleRequest adds the current game role fields, and each leaf
 * class adds its own keys and overrides getRequestUrl with an ApiUrls or IConfig address. Every
 * buildRequestParams calls super first, so a map holds the base keys plus those of every class
 * down the chain. The user id is read when a request is constructed, while role fields and order
 * data are read only when buildRequestParams runs. LogResponse wraps the raw reply content for
 * these calls.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Encryption;
import com.black.tools.data.ApkUtils;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.data.info.StrategyStationTaskInfo;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.CancelOrderInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Holds no state of its own; it only groups the nested request and response types.
 */
public class ReportLogEntity {

    public static class LogResponse extends BaseEntity.Response {
        /**
         * Hands the raw reply content to BaseEntity.Response unchanged and adds no log-specific
         * fields.
         */
        public LogResponse(String content) {
            super(content);
        }
    }

    public static class LogRequest extends BaseEntity.Request {

        /**
         * Protected so PushTokenRequest can replace it through updateUserId; otherwise it keeps
         * the value read at construction.
         */
        protected String userId;

        public LogRequest(Context context) {
            super(context);
            // The id is read once here, so a request built before a user id exists keeps that null
            // or empty value even if one appears later, and isHaveUserId then reports false.
            userId = SdkUserInfo.getInstance().getUserId();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Parent parameters come first and user_id is added on top; every subclass repeats
            // this super-first order.
            RequestParamsMap p = super.buildRequestParams();
            p.put("user_id", userId);
            return p;
        }

        /**
         * True only when userId is neither null nor zero length, as judged by TextUtils.isEmpty.
         */
        public boolean isHaveUserId() {
            return !TextUtils.isEmpty(userId);
        }

        @Override
        public String getRequestUrl() {
            return "";
        }
    }

    /**
     * 附带游戏角色信息的扩展LogRequest
     */
    public static class LogRoleRequest extends LogRequest {
        /**
         * Parent of every request that reports in-game events; it adds the game role fields to
         * what LogRequest builds.
         */
        public LogRoleRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Role values are fetched from the GameRoleInfo singleton each time the map is built,
            // not at construction, so they reflect the role current at that moment, unlike userId.
            RequestParamsMap p = super.buildRequestParams();
            p.put("game_name", GameRoleInfo.getInstance().getGameName());
            p.put("server_id", GameRoleInfo.getInstance().getServerId());
            p.put("server_name", GameRoleInfo.getInstance().getServerName());
            p.put("role_id", GameRoleInfo.getInstance().getRoleId());
            p.put("role_name", GameRoleInfo.getInstance().getRoleName());
            p.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            p.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return p;
        }

        @Override
        public String getRequestUrl() {
            return "";
        }
    }


    /**
     * INIT初始化请求
     */
    public static class InitRequest extends LogRequest {

        /**
         * Parameter key for the value returned by ApkUtils.getInstallMarkerPackageName.
         */
        private static final String _INSTALL_MARKER = "install_marker";

        public InitRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            // mCtx is the context kept by BaseEntity.Request; it is passed to ApkUtils when the
            // map is built.
            p.put(_INSTALL_MARKER, ApkUtils.getInstallMarkerPackageName(mCtx));
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getUserInitUrl();
        }
    }

    /**
     * 设备激活请求
     */
    public static class ActiveRequest extends LogRequest {

        /**
         * Sends only the base parameters plus user_id; it carries no role fields because it
         * extends LogRequest directly.
         */
        public ActiveRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getActiveUrl();
        }
    }

    /**
     * 三方sdk 日志
     */
    public static class GamLogRequest extends LogRoleRequest {

        protected String channel;
        protected String type;
        /**
         * One of the GamState values, sent as text under key state.
         */
        protected int state;

        public GamLogRequest(Context context, String channel, String type, int state) {
            super(context);
            this.channel = channel;
            this.type = type;
            this.state = state;
        }


        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put("type", type);
            // The int state becomes a decimal string by concatenation, so COMPLETE_SUCCESS (1) is
            // sent as "1" and CALL (0) as "0".
            p.put("state", state + "");

            return p;
        }

        @Override
        public String getRequestUrl() {
            // The channel is not a parameter but the URL suffix: with channel "facebook" the
            // address is the advert type URL followed directly by facebook, and no separator is
            // added here.
            return ApiUrls.getAdvertTypeUrl() + channel;
        }

        /**
         * Values for the state argument.
         */
        public static interface GamState {
            int CALL = 0;
            int COMPLETE_SUCCESS = 1;
        }

        /**
         * Values for the channel argument; each is appended to the URL rather than put in the map.
         */
        public static interface GamChannel {
            String FACEBOOK = "facebook";
            String TWITTER = "twitter";
            String MESSENGER = "messenger";
        }

        /**
         * Values for the type argument, sent under key type.
         */
        public static interface GamType {
            String SHARELINK = "sharelink";
            String SHARETEXT = "sharetext";
            String SHAREVIDEO = "sharevideo";
            String SHAREPHOTO = "sharephoto";
            String SHAREMEDIA = "sharemedia";
            String APPINVITE = "appinvite";
            String LIKEPAGE = "likepage";
        }
    }


    /**
     * 清除游客 guest_token 的请求
     */
    public static class ClearAppGuestInfoRequest extends LogRoleRequest {

        /**
         * Identifier passed to getGuestToken when the map is built.
         */
        private String previousAppOpenId;

        public ClearAppGuestInfoRequest(Context context, String previousAppOpenId) {
            super(context);
            this.previousAppOpenId = previousAppOpenId;

        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            // getGuestToken is inherited from BaseEntity.Request; the token is derived from
            // previousAppOpenId at build time and is not stored on the request.
            p.put("guest_token", getGuestToken(previousAppOpenId));
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCleanLogDataUrl();
        }
    }

    /**
     * push Token请求
     */
    public static class PushTokenRequest extends LogRoleRequest {

        /**
         * Parameter key names for the push fields.
         */
        private final String _PUSH_ID = "push_id";
        private final String _PUSH_TOKEN = "push_token";
        private final String _TOKEN_TYPE = "token_type";
        private String pushToken;
        private String pushId;
        /**
         * Left null by the three-argument constructor, so token_type then carries null.
         */
        private String tokenType;


        public PushTokenRequest(Context context, String pushToken, String pushId) {
            super(context);

            this.pushToken = pushToken;
            this.pushId = pushId;
        }

        /**
         * Replaces the user id captured at construction. A null or empty id is rejected with false
         * and the old id is kept; since LogRequest reads userId inside buildRequestParams, this
         * must run before the map is built to take effect.
         */
        public boolean updateUserId(String userId) {
            if (TextUtils.isEmpty(userId))
                return false;

            this.userId = userId;
            return true;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put(_PUSH_ID, pushId);
            p.put(_PUSH_TOKEN, pushToken);
            p.put(_TOKEN_TYPE, tokenType);
            // Besides building the map, this forwards the push token to AdjustApi each time it
            // runs, so building the params twice also updates Adjust twice.
            AdjustApi.getInstance().updatePushToken(pushToken, mCtx);
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getPushTokenUrl();
        }

        /**
         * Variant that also sets tokenType; its argument order is token, type, id, while the other
         * constructor takes token, id.
         */
        public PushTokenRequest(Context context, String pushToken, String tokenType, String pushId) {
            super(context);
            this.pushToken = pushToken;
            this.tokenType = tokenType;
            this.pushId = pushId;

        }

    }

    /**
     * 日志信息请求
     */
    public static class LogInfoRequest extends LogRoleRequest {
        /**
         * Key names for the two caller-supplied log fields.
         */
        private static final String _LOGINFO_TYPE = "loginfo_type";
        private static final String _LOGINFO_CONTENT = "loginfo_content";

        String logInfoType;
        String logInfoContent;

        public LogInfoRequest(Context context, String logInfoType, String logInfoContent) {
            super(context);
            this.logInfoType = logInfoType;
            this.logInfoContent = logInfoContent;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put(_LOGINFO_TYPE, logInfoType);
            p.put(_LOGINFO_CONTENT, logInfoContent);
            return p;
        }

        @Override
        public String getRequestUrl() {
            // All log info entries share this one endpoint; logInfoType is what tells them apart.
            return ApiUrls.getGoogleSdkLogUrl();
        }
    }

    /**
     * facepainting 日志信息
     */
    public static class FacePaintingLogRequest extends LogRoleRequest {
        private static final String _TYPE = "type";

        private static final String _IMG_ID = "img_id";
        private static final String _IMG_TITLE = "img_title";
        private static final String _IMG = "img";
        private static final String _SIGN = "sign";
        /**
         * Values for mLogType, sent under key type.
         */
        public static final String TYPE_CLICK = "click";
        public static final String TYPE_SHOW = "show";

        String mLogType;
        String mImageId;
        String mImageTitle;
        String mImageUrl;


        /**
         * Argument order is type, id, title, then URL; the assignments below are in a different
         * order, but each value still goes to its own field.
         */
        public FacePaintingLogRequest(Context context, String mLogType, String mImageId, String mImageTitle, String mImageUrl) {
            super(context);
            this.mLogType = mLogType;
            this.mImageId = mImageId;
            this.mImageUrl = mImageUrl;
            this.mImageTitle = mImageTitle;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();

            // The image URL is sent under img and the title under img_title;
            // FacePaintingLogNewRequest uses img_url and img_name instead.
            map.put(_IMG_ID, mImageId);
            map.put(_TYPE, mLogType);
            map.put(_IMG, mImageUrl);
            map.put(_IMG_TITLE, mImageTitle);
            return map;
        }

        @Override
        public String getRequestUrl() {
            // The endpoint is the bulletin host from IConfig with the method picked by query
            // string, not an ApiUrls entry.
            return IConfig.getBulletinHost() + "?method=facePainting.uploadReport";
        }
    }

    /**
     * facepainting 日志信息
     */
    public static class FacePaintingLogNewRequest extends LogRoleRequest {
        private static final String _TYPE = "type";

        private static final String _IMG_ID = "img_id";
        private static final String _IMG_NAME = "img_name";
        private static final String _IMG_URL = "img_url";
        private static final String _SIGN = "sign";

        public static final String TYPE_CLICK = "click";
        public static final String TYPE_SHOW = "show";

        String mLogType;
        String mImageId;
        String mImageName;
        String mImageUrl;


        /**
         * Same shape as FacePaintingLogRequest, but it takes an image name where that one takes a
         * title.
         */
        public FacePaintingLogNewRequest(Context context, String mLogType, String mImageId, String mImageName, String mImageUrl) {
            super(context);
            this.mLogType = mLogType;
            this.mImageId = mImageId;
            this.mImageName = mImageName;
            this.mImageUrl = mImageUrl;
        }

        @Override
        public RequestParamsMap buildRequestParams() {

            RequestParamsMap map = super.buildRequestParams();
            map.put(_TYPE, mLogType);
            map.put(_IMG_ID, mImageId);
            map.put(_IMG_URL, mImageUrl);
            map.put(_IMG_NAME, mImageName);
            return map;
        }

        @Override
        public String getRequestUrl() {
            // Only the method name differs from FacePaintingLogRequest:
            // facePaintingNew.uploadReport on the same bulletin host.
            return IConfig.getBulletinHost() + "?method=facePaintingNew.uploadReport";
        }
    }

    /**
     * 登录点击的扩展LogRequest
     */
    public static class LoginClickRequest extends LogRequest {

        /**
         * Sent unchanged under click_type.
         */
        protected String click_type;
        protected int agree;

        /**
         * Set only by the five-argument constructor; the three-argument one leaves both null.
         */
        protected String username;
        protected String password;

        public LoginClickRequest(Context context, String click_type, int agree,String username, String password) {
            super(context);
            this.click_type = click_type;
            this.agree = agree;
            this.username = username;
            this.password = password;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put("click_type", click_type);
            // agree is converted to text by concatenation, so 1 becomes "1".
            p.put("agree",""+agree);
            // The username is sent under name as given, while pass carries the result of
            // Encryption.encodeMD5 rather than the password itself.
            p.put("name", username);
            p.put("pass", Encryption.encodeMD5(password));

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getClickLoginLogUrl();
        }

        /**
         * Leaves username and password null; buildRequestParams still puts name and passes the
         * null password to Encryption.encodeMD5.
         */
        public LoginClickRequest(Context context, String click_type, int agree) {
            super(context);
            this.click_type = click_type;
            this.agree = agree;
        }
    }

    /**
     * 资源加载的扩展LogRequest
     */
    public static class ResourceLoadRequest extends LogRequest {

        /**
         * All three values are strings from the caller; the size is neither converted nor checked
         * here.
         */
        protected String state;
        protected String resource_url;
        protected String resource_size;

        public ResourceLoadRequest(Context context, String state, String resource_url, String resource_size) {
            super(context);
            this.state = state;
            this.resource_url = resource_url;
            this.resource_size = resource_size;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put("state", state);
            p.put("resource_url",resource_url);
            p.put("resource_size", resource_size);
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAppResourceLoadLogUrl();
        }
    }


    /**
     * 错误信息日志的扩展LogRequest
     */
    public static class ErrorLogRequest extends LogRoleRequest {

        /**
         * Key names for the two error fields.
         */
        private final String _ERROR_CODE = "error_code";
        private final String _ERROR_MSG = "error_msg";

        private int errorCode;
        private String errorMsg;

        /**
         * Code and message are copied out of info right away, so info must not be null and later
         * changes to it are not seen.
         */
        public ErrorLogRequest(Context context, ErrorInfo info) {
            super(context);
            this.errorCode = info.getState();
            this.errorMsg = info.getMsg();

        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            // The state is converted by concatenation, so an error state of 3 is sent as "3".
            p.put(_ERROR_CODE, errorCode + "");
            p.put(_ERROR_MSG, errorMsg);
            return p;
        }

        @Override
        public String getRequestUrl() {
            // Subclasses supply the endpoint: PayErrorRequest and LoginErrorRequest share these
            // two parameters and differ only in URL.
            return "";
        }
    }

    /**
     * 支付错误的ErrorLogRequest
     */
    public static class PayErrorRequest extends ErrorLogRequest {

        public PayErrorRequest(Context context, ErrorInfo info) {
            super(context, info);
        }

        @Override
        public String getRequestUrl() {
            // Same error_code and error_msg parameters as the parent, sent to the pay error
            // endpoint.
            return ApiUrls.getPayErrorLogUrl();
        }
    }

    /**
     * 登录错误的ErrorLogRequest
     */
    public static class LoginErrorRequest extends ErrorLogRequest {

        public LoginErrorRequest(Context context, ErrorInfo info) {
            super(context, info);
        }

        @Override
        public String getRequestUrl() {
            // Same error_code and error_msg parameters as the parent, sent to the login error
            // endpoint.
            return ApiUrls.getLoginErrorLogUrl();
        }
    }

    /**
     * 支付取消的扩展LogRequest
     */
    public static class PayCancelRequest extends LogRoleRequest {

        /**
         * The order id goes under order here, not order_sn as in the other order logs, and the
         * product fields use the third_goods_ prefix.
         */
        private final String _ORDER_ID = "order";
        private final String _GOODS_ID = "goods_id";
        private final String _GOODS_NAME = "goods_name";
        private final String _PRODUCT_ID = "third_goods_id";
        private final String _PRODUCT_NAME = "third_goods_name";

        private CancelOrderInfo orderInfo;

        public PayCancelRequest(Context context, CancelOrderInfo orderInfo) {
            super(context);
            // Stored by reference and read only in buildRequestParams, so it must be non-null by
            // then.
            this.orderInfo = orderInfo;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put(_ORDER_ID, orderInfo.getOrder());
            p.put(_GOODS_ID, orderInfo.getGoodsId());
            p.put(_GOODS_NAME, orderInfo.getGoodsName());
            p.put(_PRODUCT_ID, orderInfo.getProductId());
            p.put(_PRODUCT_NAME, orderInfo.getProductName());
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getPayCancelLogUrl();
        }
    }

    /**
     * 支付时间日志的扩展LogRequest
     */
    public static class PayOrderTimeRequest extends LogRoleRequest {

        /**
         * Timing keys; interval and interval_type are always sent, the other two only for interval
         * type 2.
         */
        private final String _INTERVAL = "interval";
        private final String _TOTAL_INTERVAL = "interval_total";
        private final String _INTERVAL_TYPE = "interval_type";
        private final String _PAY_STATUS = "pay_status";

        /**
         * Order keys; product fields use the third_goods_ prefix as in PayCancelRequest.
         */
        private final String _ORDER_SN = "order_sn";
        private final String _GOODS_ID = "goods_id";
        private final String _GOODS_NAME = "goods_name";
        private final String _PRODUCT_ID = "third_goods_id";
        private final String _PRODUCT_NAME = "third_goods_name";

        /**
         * Money is sent under money and money_type here, whereas the face painting, strategy and
         * unpaid order logs use amount and amount_type.
         */
        private final String _CP_TRADE_SN = "cp_trade_sn";
        private final String _MONEY = "money";
        private final String _MONEY_TYPE = "money_type";

        private IabOrderInfo mOrderInfo;
        /**
         * Plain ints from the caller; each is turned into text only when the map is built.
         */
        private int mInterval;
        private int mTotalInterval;
        private int mIntervalType;
        private int mPayStatus;

        public PayOrderTimeRequest(Context context, IabOrderInfo orderInfo, int interval, int totalInterval, int intervalType, int payStatus) {
            super(context);
            this.mOrderInfo = orderInfo;
            this.mInterval = interval;
            this.mTotalInterval = totalInterval;
            this.mIntervalType = intervalType;
            this.mPayStatus = payStatus;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put("game_name", GameRoleInfo.getInstance().getGameName());
            p.put("server_id", GameRoleInfo.getInstance().getServerId());
            p.put("server_name", GameRoleInfo.getInstance().getServerName());
            p.put("role_id", GameRoleInfo.getInstance().getRoleId());
            p.put("role_name", GameRoleInfo.getInstance().getRoleName());
            p.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            p.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());

            p.put(_ORDER_SN, mOrderInfo.getOrderId());
            p.put(_GOODS_ID, mOrderInfo.getGoodsId());
            p.put(_GOODS_NAME, mOrderInfo.getGoodsName());
            p.put(_PRODUCT_ID, mOrderInfo.getProductId());
            p.put(_PRODUCT_NAME, mOrderInfo.getProductName());

            p.put(_CP_TRADE_SN, mOrderInfo.getCpTradeSn());
            p.put(_MONEY, mOrderInfo.getMoney());
            p.put(_MONEY_TYPE, mOrderInfo.getMoneyType());

            // Numbers are converted with String.valueOf, so an interval of 15 becomes "15".
            p.put(_INTERVAL, String.valueOf(mInterval));

            // Type 2 adds two more keys: with type 2, interval 5, total 30 and status 1 the map
            // gets interval "5", interval_total "30", pay_status "1" and interval_type "2"; with
            // type 1 only interval "5" and interval_type "1" are added.
            if (mIntervalType == 2) {
                p.put(_TOTAL_INTERVAL, String.valueOf(mTotalInterval));
                p.put(_PAY_STATUS, String.valueOf(mPayStatus));
            }

            // interval_type is added for every type, after the conditional fields.
            p.put(_INTERVAL_TYPE, String.valueOf(mIntervalType));
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getPayOrderLogUrl();
        }
    }


    /**
     * facepainting 支付日志
     */
    public static class FacePaintingPayOrderRequest extends LogRoleRequest {

        private final String _IMG_ID = "img_id";

        private final String _ORDER_SN = "order_sn";
        private final String _GOODS_ID = "goods_id";
        private final String _GOODS_NAME = "goods_name";
        private final String _CP_TRADE_SN = "cp_trade_sn";
        private final String _MONEY = "amount";
        private final String _MONEY_TYPE = "amount_type";


        private IabOrderInfo mOrderInfo;

        private String mImgId;

        /**
         * imgId is sent as img_id next to the order fields; mOrderInfo must be non-null when the
         * map is built.
         */
        public FacePaintingPayOrderRequest(Context context, IabOrderInfo mOrderInfo, String imgId) {
            super(context);
            this.mOrderInfo = mOrderInfo;
            this.mImgId = imgId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put("game_name", GameRoleInfo.getInstance().getGameName());
            p.put("server_id", GameRoleInfo.getInstance().getServerId());
            p.put("server_name", GameRoleInfo.getInstance().getServerName());
            p.put("role_id", GameRoleInfo.getInstance().getRoleId());
            p.put("role_name", GameRoleInfo.getInstance().getRoleName());
            p.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            p.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            p.put(_IMG_ID, mImgId);


            p.put(_ORDER_SN, mOrderInfo.getOrderId());
            p.put(_CP_TRADE_SN, mOrderInfo.getCpTradeSn());
            p.put(_GOODS_ID, mOrderInfo.getGoodsId());
            p.put(_GOODS_NAME, mOrderInfo.getGoodsName());
            // Product fields use product_id and product_name here, not the third_goods_ keys of
            // PayOrderTimeRequest.
            p.put("product_id", mOrderInfo.getProductId());
            p.put("product_name", mOrderInfo.getProductName());
            p.put(_MONEY, mOrderInfo.getMoney());
            p.put(_MONEY_TYPE, mOrderInfo.getMoneyType());
            // Fixed value sent with every request of this class; StrategyPayOrderRequest sends the
            // same one.
            p.put("log_type", "newlog");

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getFacePaintingUploadPayReportUrl();
        }
    }

    /**
     * 攻略页面点击日志的扩展LogRequest
     */
    public static class StrategyClickRequest extends LogRoleRequest {
        private final String _WIN_TYPE = "win_type";
        private final String _WIN_LEVEL = "win_level";

        private String mWinType;
        private String mWinLevel;

        /**
         * Window type and level are sent exactly as given.
         */
        public StrategyClickRequest(Context context, String winType, String winLevel) {
            super(context);
            this.mWinType = winType;
            this.mWinLevel = winLevel;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();

            p.put(_WIN_TYPE, mWinType);
            p.put(_WIN_LEVEL, mWinLevel);

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getStrategyClickLogUrl();
        }
    }


    /**
     * 攻略标签点击日志的扩展LogRequest
     */
    public static class StrategyLabelClickRequest extends LogRoleRequest {
        private final String _WIN_TYPE = "win_type";
        private final String _WIN_LEVEL = "win_level";
        private final String _WIN_LABEL = "win_label";
        private final String _STRATEGY_ID = "strategy_id";
        private final String _STRATEGY_CLASS_ID = "strategy_class_id";

        private String mWinType;
        private String mWinLevel;
        private String mWinLabel;
        private String mStrategyId;
        private String mStrategyClassId;

        /**
         * Carries the same window type and level as StrategyClickRequest, plus the label and two
         * strategy identifiers.
         */
        public StrategyLabelClickRequest(Context context, String winType, String winLevel, String winLabel, String strategyId
                , String strategyClassId) {
            super(context);
            this.mWinType = winType;
            this.mWinLevel = winLevel;
            this.mWinLabel = winLabel;
            this.mStrategyId = strategyId;
            this.mStrategyClassId = strategyClassId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();

            p.put(_WIN_TYPE, mWinType);
            p.put(_WIN_LEVEL, mWinLevel);
            p.put(_WIN_LABEL, mWinLabel);
            p.put(_STRATEGY_ID, mStrategyId);
            p.put(_STRATEGY_CLASS_ID, mStrategyClassId);

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getStrategyLabelLogUrl();
        }
    }


    /**
     * 攻略展示日志
     */
    public static class StrategyShowRequest extends LogRoleRequest {

        private final String _SHOW_TYPE = "show_type";

        private String mShowType;

        /**
         * showType is the only field added on top of the role parameters.
         */
        public StrategyShowRequest(Context mCtx, String showType) {
            super(mCtx);
            this.mShowType = showType;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();

            p.put(_SHOW_TYPE, mShowType);

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGameStrategyUploadShowReportLogUrl();
        }
    }


    /**
     * 攻略支付订单日志
     */
    public static class StrategyPayOrderRequest extends LogRoleRequest {

        private final String _STRATEGY_ID = "strategy_id";
        private final String _STRATEGY_CLASS_ID = "strategy_class_id";
        private final String _DETAIL_ID = "strategy_class_details_id";

        private final String _ORDER_SN = "order_sn";
        private final String _GOODS_ID = "goods_id";
        private final String _GOODS_NAME = "goods_name";
        private final String _CP_TRADE_SN = "cp_trade_sn";
        private final String _MONEY = "amount";
        private final String _MONEY_TYPE = "amount_type";

        private IabOrderInfo mOrderInfo;

        private StrategyStationTaskInfo.StrategyStationTaskDetail mDetail;

        /**
         * Both orderInfo and mDetail are read in buildRequestParams and must be non-null then.
         */
        public StrategyPayOrderRequest(Context mCtx, IabOrderInfo orderInfo, StrategyStationTaskInfo.StrategyStationTaskDetail mDetail) {
            super(mCtx);
            this.mOrderInfo = orderInfo;
            this.mDetail = mDetail;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();

            p.put("game_name", GameRoleInfo.getInstance().getGameName());
            p.put("server_id", GameRoleInfo.getInstance().getServerId());
            p.put("server_name", GameRoleInfo.getInstance().getServerName());
            p.put("role_id", GameRoleInfo.getInstance().getRoleId());
            p.put("role_name", GameRoleInfo.getInstance().getRoleName());
            p.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            p.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());

            // The three strategy identifiers come from the detail object; the order fields that
            // follow come from mOrderInfo.
            p.put(_STRATEGY_ID, mDetail.getStrategyId());
            p.put(_STRATEGY_CLASS_ID, mDetail.getStrategyClassId());
            p.put(_DETAIL_ID, mDetail.getStrategyClassDetailId());

            p.put(_ORDER_SN, mOrderInfo.getOrderId());
            p.put(_CP_TRADE_SN, mOrderInfo.getCpTradeSn());
            p.put(_GOODS_ID, mOrderInfo.getGoodsId());
            p.put(_GOODS_NAME, mOrderInfo.getGoodsName());
            p.put("product_id", mOrderInfo.getProductId());
            p.put("product_name", mOrderInfo.getProductName());
            p.put(_MONEY, mOrderInfo.getMoney());
            p.put(_MONEY_TYPE, mOrderInfo.getMoneyType());
            p.put("log_type", "newlog");

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGameStrategyUploadPayReportLogUrl();
        }
    }

    /**
     * 攻略菜单点击日志
     */
    public static class StrategyMenuClickRequest extends LogRoleRequest {

        /**
         * Values for the type argument, sent as the strings "1", "2" and "3" under key type.
         */
        public static final String TYPE_MENU = "1";
        public static final String TYPE_SUB_MENU = "2";
        public static final String TYPE_DETAIL_ITEM = "3";

        private final String _TYPE = "type";
        private final String _STRATEGY_ID = "strategy_id";
        private final String _STRATEGY_CLASS_ID = "strategy_class_id";
        private final String _STRATEGY_CLASS_DETAILS_ID = "strategy_class_details_id";

        private String mType;
        private String mStrategyId;
        private String mStrategyClassId;
        private String mStrategyClassDetailsId;

        public StrategyMenuClickRequest(Context mCtx, String type, String strategyId, String strategyClassId, String strategyClassDetailsId) {
            super(mCtx);
            this.mType = type;
            this.mStrategyId = strategyId;
            this.mStrategyClassId = strategyClassId;
            this.mStrategyClassDetailsId = strategyClassDetailsId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();

            p.put(_TYPE, mType);
            p.put(_STRATEGY_ID, mStrategyId);
            p.put(_STRATEGY_CLASS_ID, mStrategyClassId);
            p.put(_STRATEGY_CLASS_DETAILS_ID, mStrategyClassDetailsId);

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGameStrategyUploadReportLogUrl();
        }
    }


    /**
     * 账户绑定展示的扩展LogRequest
     */
    public static class AccountBindShowRequest extends LogRoleRequest {

        /**
         * Carries only user_id and the role fields; the event is identified by the URL alone.
         */
        public AccountBindShowRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getBingAccountClickLogUrl();
        }
    }

    /**
     * 账户绑定成功的扩展LogRequest
     */
    public static class AccountBindSuccessRequest extends LogRoleRequest {

        /**
         * Like AccountBindShowRequest, it adds no parameters and differs only in URL.
         */
        public AccountBindSuccessRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getBindAccountSuccessLogUrl();
        }
    }

    /**
     * 未支付订单通知点击的扩展LogRequest
     */
    public static class UnpaidOrderClickRequest extends LogRoleRequest {

        private final String _TYPE = "type";

        /**
         * TYPE_CLICK sends "1" and TYPE_CANCEL sends "2" under key type.
         */
        public static final String TYPE_CLICK = "1";
        public static final String TYPE_CANCEL = "2";

        private String mType;

        public UnpaidOrderClickRequest(Context mCtx, String type) {
            super(mCtx);
            this.mType = type;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();

            p.put(_TYPE, mType);

            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getOrderNotPayNoticeClickLogUrl();
        }
    }

    /**
     * 未支付订单通知的扩展LogRequest
     */
    public static class UnpaidOrderUploadRequest extends LogRoleRequest {

        private final String _ORDER_SN = "order_sn";
        private final String _GOODS_ID = "goods_id";
        private final String _GOODS_NAME = "goods_name";
        private final String _CP_TRADE_SN = "cp_trade_sn";
        private final String _MONEY = "amount";
        private final String _MONEY_TYPE = "amount_type";

        private IabOrderInfo mOrderInfo;

        /**
         * The order fields match those of StrategyPayOrderRequest, but no log_type value is added
         * and the role fields come only from LogRoleRequest.
         */
        public UnpaidOrderUploadRequest(Context mCtx, IabOrderInfo orderInfo) {
            super(mCtx);
            this.mOrderInfo = orderInfo;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();

            p.put(_ORDER_SN, mOrderInfo.getOrderId());
            p.put(_CP_TRADE_SN, mOrderInfo.getCpTradeSn());
            p.put(_GOODS_ID, mOrderInfo.getGoodsId());
            p.put(_GOODS_NAME, mOrderInfo.getGoodsName());
            p.put("product_id", mOrderInfo.getProductId());
            p.put("product_name", mOrderInfo.getProductName());
            p.put(_MONEY, mOrderInfo.getMoney());
            p.put(_MONEY_TYPE, mOrderInfo.getMoneyType());


            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getOrderNotPayNoticeOrderLogUrl();
        }
    }



}
