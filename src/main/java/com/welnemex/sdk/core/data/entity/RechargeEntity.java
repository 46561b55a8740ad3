/*
 * Talks to the SDK server for in-app payment, with one request and response pair per call. Each
 * request starts from the base parameters, adds its own keys in buildRequestParams and picks an
 * endpoint in getRequestUrl. Each response reads its data object in parseDataJSON. The shared
 * helpers isSub and putOrder send "sub_" products to the subscription endpoints and fill in the
 * order fields. The pay-type and web-link calls need getWebUrlSuffix from the request, passed into
 * the response constructor. IabPayResultRequest needs setProductId before it is sent, because its
 * endpoint depends on the product id.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app payment with the SDK server: product list, order creation and query, the pay-type
 * decision (store or web), and the purchase results the stores return. Products whose id starts
 * with "sub_" are subscriptions and use the subscription endpoints.
 * Responses parse inside the base constructor, so their fields have no initializers.
 */
public class RechargeEntity {
    /**
     * The prefix is matched case-sensitively, so "SUB_gem" is not a subscription.
     */
    private static final String SUB_PREFIX = "sub_";

    /**
     * A null product id counts as not a subscription, so requests without a product id use the
     * one-time purchase endpoints.
     */
    private static boolean isSub(String productId) {
        return productId != null && productId.startsWith(SUB_PREFIX);
    }

    /** Puts the order of the game into a request's parameters. */
    private static void putOrder(BaseEntity.Request.RequestParamsMap params, IabOrderInfo order) {
        // User id and token come from the SdkUserInfo singleton when the parameters are built, not
        // when the request is created. A request built after a logout sends the new user's values.
        // The order must be non-null because its getters are called directly.
        params.put("user_id", SdkUserInfo.getInstance().getUserId());
        params.put("token", SdkUserInfo.getInstance().getUserToken());
        params.put("order_id", order.getOrderId());
        params.put("money", order.getMoney());
        params.put("money_type", order.getMoneyType());
        params.put("game_name", order.getGameName());
        params.put("server_id", order.getServerId());
        params.put("server_name", order.getServerName());
        params.put("role_id", order.getRoleId());
        params.put("role_name", order.getRoleName());
        params.put("role_level", order.getRoleLevel());
        params.put("goods_id", order.getGoodsId());
        params.put("goods_name", order.getGoodsName());
        params.put("goods_desc", order.getGoodsDesc());
        params.put("product_id", order.getProductId());
        params.put("product_name", order.getProductName());
        params.put("cp_trade_sn", order.getCpTradeSn());
        params.put("ext_data", order.getExtData());
        // The channel comes from the static SdkConfig.marketChannel, as it does for
        // ProductIdListRequest.
        params.put("pay_channel", SdkConfig.marketChannel);
    }

    /** Web pay page: the given link, or the pay-type page, with the order's signed parameters. */
    private static String webPayUrl(String payUrl, String webUrlSuffix) {
        // A pay_url that fails CheckUtil.checkLink, such as the empty default of parseDataJSON,
        // falls back to the pay-special-list page.
        String url = CheckUtil.checkLink(payUrl) ? payUrl : ApiUrls.getPaySpecialListUrl();
        // The signed, URL-encoded order parameters are spliced onto whichever link was chosen.
        return CheckUtil.checkLinkAndSpliceParameter(url, webUrlSuffix);
    }

    // ================= products =================

    /** Ids of the store products the game sells (queried from Google Play at start). */
    public static class ProductIdListRequest extends BaseEntity.Request {

        public ProductIdListRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // The product list is filtered only by channel; no user or order data is sent.
            params.put("pay_channel", SdkConfig.marketChannel);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAllProductDataUrl();
        }
    }

    public static class ProductIdListResponse extends BaseEntity.Response {
        private List<String> productIdList;

        public ProductIdListResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // A fresh list is built on each parse. A missing "product_ids" array leaves it empty,
            // and the loop guard checks for that null array.
            productIdList = new ArrayList<>();
            JSONArray array = dataJSON.optJSONArray("product_ids");
            for (int i = 0; array != null && i < array.length(); i++) {
                String id = array.optString(i, "");
                // Empty ids are dropped, so ["a", "", "b"] gives [a, b].
                if (!TextUtils.isEmpty(id)) {
                    productIdList.add(id);
                }
            }
        }

        public List<String> getProductIdList() {
            // When parsing never ran, a new empty list is returned so callers need no null check,
            // but changes to that list are not kept.
            return productIdList != null ? productIdList : new ArrayList<>();
        }
    }

    // ================= pay type =================

    /** Which way an order is paid: the store ("md5"), the web ("rsa") or the player's choice ("all"). */
    public static class GetProductInfoRequest extends BaseEntity.Request {
        private final IabOrderInfo order;

        public GetProductInfoRequest(Context context, IabOrderInfo order) {
            super(context);
            this.order = order;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // Sends the same order keys as SubmitOrderRequest, so the server can choose the pay
            // type for the exact order about to be placed.
            putOrder(params, order);
            return params;
        }

        /** The order's signed parameters for a web pay page link. */
        public String getWebUrlSuffix() {
            // Each call rebuilds the parameters and signs them again, so the suffix reflects the
            // user token at call time. Call it before constructing the matching response, which
            // only stores it.
            return buildRequestParams().getSignAndURLEncodeStr();
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getPayProductInfoUrl();
        }
    }

    public static class GetProductInfoResponse extends BaseEntity.Response {
        private final String webUrlSuffix;
        private String infoKey;
        private String payUrl;

        /** responseStr may be null (no answer): then only the default web pay page is known. */
        public GetProductInfoResponse(String responseStr, String webUrlSuffix) {
            super(responseStr);
            // Assigned after super() returns, so it is still null while parseDataJSON runs from
            // the base constructor. Only getPayUrl reads it, after construction.
            this.webUrlSuffix = webUrlSuffix;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Missing keys become "". When parsing never ran, infoKey stays null and callers must
            // treat that as unknown.
            infoKey = dataJSON.optString("info_key", "");
            payUrl = dataJSON.optString("pay_url", "");
        }

        /** "md5" store pay, "rsa" web pay, "all" let the player choose. */
        public String getInfoKey() {
            return infoKey;
        }

        public String getPayUrl() {
            // Built on every call from pay_url, or the default page if pay_url is unusable, plus
            // the signed order suffix.
            return webPayUrl(payUrl, webUrlSuffix);
        }
    }

    /** Offline (web) pay link of an order, for channels that pay on the web. */
    public static class GetThirdUrlRequest extends GetProductInfoRequest {

        public GetThirdUrlRequest(Context context, IabOrderInfo order) {
            super(context, order);
        }

        @Override
        public String getRequestUrl() {
            // Only the endpoint differs from GetProductInfoRequest; the order parameters and
            // getWebUrlSuffix are inherited.
            return ApiUrls.getThirdUrl();
        }
    }

    public static class GetThirdUrlResponse extends BaseEntity.Response {
        private final String webUrlSuffix;
        private boolean openUGC;
        private boolean openChannelPay;
        private String payUrl;

        /** responseStr may be null (no answer): then only the default web pay page is known. */
        public GetThirdUrlResponse(String responseStr, String webUrlSuffix) {
            super(responseStr);
            this.webUrlSuffix = webUrlSuffix;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // A flag is true only when the value is exactly 1. A missing key, 0 or 2 all give
            // false.
            openUGC = dataJSON.optInt("is_open_ugc", 0) == 1;
            openChannelPay = dataJSON.optInt("is_open_channel_pay", 0) == 1;
            payUrl = dataJSON.optString("pay_url", "");
        }

        /** Pay with UG coins instead. */
        public boolean getIsOpenUGC() {
            return openUGC;
        }

        /** Offer the store payment next to the web payment. */
        public boolean getIsOpenChannelPay() {
            return openChannelPay;
        }

        public String getPayUrl() {
            // Same link rule as GetProductInfoResponse.getPayUrl: a usable pay_url or the
            // pay-special-list page, plus the suffix.
            return webPayUrl(payUrl, webUrlSuffix);
        }
    }

    // ================= orders =================

    /** Creates the SDK order of a purchase (a subscription order for "sub_" products). */
    public static class SubmitOrderRequest extends BaseEntity.Request {
        private final IabOrderInfo order;

        public SubmitOrderRequest(Context context, IabOrderInfo order) {
            super(context);
            this.order = order;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            putOrder(params, order);
            return params;
        }

        @Override
        public String getRequestUrl() {
            // The endpoint is chosen from the order's product id when the request is sent; a null
            // id uses the one-time order endpoint.
            return isSub(order.getProductId()) ? ApiUrls.getSubOrderUrl() : ApiUrls.getOrderUrl();
        }
    }

    public static class SubmitOrderResponse extends BaseEntity.Response {
        private String order;

        public SubmitOrderResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // A missing "order_id" gives "", so an empty string means the server returned no id.
            order = dataJSON.optString("order_id", "");
        }

        /** The SDK order id. */
        public String getOrder() {
            return order;
        }
    }

    /** Whether the SDK server has delivered an order to the game. */
    public static class QueryOrderRequest extends BaseEntity.Request {
        /**
         * Unlike putOrder, the user id is passed in rather than read from SdkUserInfo, and no
         * token is added.
         */
        private final String userId;
        private final String orderId;
        /**
         * Not sent as a parameter; it only selects the order-info endpoint.
         */
        private final boolean isSub;

        public QueryOrderRequest(Context context, String userId, String orderId, boolean isSub) {
            super(context);
            this.userId = userId;
            this.orderId = orderId;
            this.isSub = isSub;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", userId);
            params.put("order_id", orderId);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return isSub ? ApiUrls.getSubOrderInfoUrl() : ApiUrls.getOrderInfoUrl();
        }
    }

    /** Product and amount of a paid order, for the pay event of the analytics SDKs. */
    public static class QueryOrderAmountRequest extends BaseEntity.Request {
        private final String orderId;
        private final boolean isSub;

        public QueryOrderAmountRequest(Context context, String orderId, boolean isSub) {
            super(context);
            this.orderId = orderId;
            this.isSub = isSub;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("order_id", orderId);
            // Unlike QueryOrderRequest, the subscription flag is sent as "1" or "0" and the
            // endpoint stays the same.
            params.put("is_sub", isSub ? "1" : "0");
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getProductDataUrl();
        }
    }

    public static class QueryOrderAmountResponse extends BaseEntity.Response {
        private String productId;
        private String amount;
        private String amountType;

        public QueryOrderAmountResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // All three values stay strings, with "" for missing keys; any numeric conversion of
            // amount is left to the caller.
            productId = dataJSON.optString("product_id", "");
            amount = dataJSON.optString("amount", "");
            amountType = dataJSON.optString("amount_type", "");
        }

        public String getProductId() {
            return productId;
        }

        public String getAmount() {
            return amount;
        }

        /** Currency code of the amount. */
        public String getAmountType() {
            return amountType;
        }
    }

    // ================= purchase results =================

    /**
     * A store purchase result sent to the SDK server for verification and delivery; the same
     * object is what the result databases store until the server accepts it.
     */
    public static class IabPayResultRequest extends BaseEntity.Request {
        private final String orderId;
        private final String userId;
        private final String originalJson;
        private final String purchaseSignature;
        private final String payType;
        /**
         * Not final, and null until setProductId is called. A null id sends null as product_id and
         * routes to the one-time pay callback.
         */
        private String productId;
        /**
         * Defaults to false, so "0" is sent unless setSub_again(true) was called.
         */
        private boolean subAgain;

        /**
         * @param userId user who paid; null means the user logged in now
         * @param payType store: "google", "amazon", "onestore", "hms", "samsung", "fbcloud"
         */
        public IabPayResultRequest(Context context, String orderId, String userId, String originalJson,
                                   String purchaseSignature, String payType) {
            super(context);
            this.orderId = orderId;
            // A null user id is resolved once here, so the stored result keeps the user who was
            // logged in at creation even after an account switch.
            this.userId = userId != null ? userId : SdkUserInfo.getInstance().getUserId();
            this.originalJson = originalJson;
            this.purchaseSignature = purchaseSignature;
            this.payType = payType;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getUserId() {
            return userId;
        }

        /** Purchase data as the store returned it. */
        public String getOriginalJson() {
            return originalJson;
        }

        public String getPurchaseSignature() {
            return purchaseSignature;
        }

        public String getPayType() {
            return payType;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        /** Marks a subscription purchase sent again (renewal or plan change found later). */
        public void setSub_again(boolean subAgain) {
            this.subAgain = subAgain;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", userId);
            params.put("order_id", orderId);
            params.put("product_id", productId);
            params.put("pay_type", payType);
            params.put("purchase_data", originalJson);
            params.put("signature", purchaseSignature);
            params.put("sub_again", subAgain ? "1" : "0");
            return params;
        }

        @Override
        public String getRequestUrl() {
            // The endpoint is chosen from the product id at send time, so setProductId must come
            // first for subscriptions.
            return isSub(productId) ? ApiUrls.getSubCallbackUrl() : ApiUrls.getPayCallbackUrl();
        }
    }

    /** Log of a purchase result the SDK server refused or could not be reached for. */
    public static class IabResultLogRequest extends ReportLogEntity.LogRoleRequest {
        private final IabPayResultRequest result;
        private final String state;
        private final String msg;

        public IabResultLogRequest(Context context, IabPayResultRequest result, String state, String msg) {
            super(context);
            this.result = result;
            this.state = state;
            this.msg = msg;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Adds the purchase fields of the result on top of the LogRoleRequest parameters; the
            // purchase signature is not among them.
            RequestParamsMap p = super.buildRequestParams();
            p.put("order_id", result.getOrderId());
            p.put("product_id", result.getProductId());
            p.put("pay_type", result.getPayType());
            p.put("purchase_data", result.getOriginalJson());
            p.put("state", state);
            p.put("msg", msg);
            return p;
        }

        @Override
        public String getRequestUrl() {
            // Depends on the wrapped result's product id; a result whose setProductId was never
            // called is logged to the one-time pay log.
            return isSub(result.getProductId()) ? ApiUrls.getGoogleSubPayLogUrl() : ApiUrls.getGooglePayLogUrl();
        }
    }

    /** Log of a Google purchase started again for an SDK order that was already paid. */
    public static class IabGoogleOrderDuplicateLogRequest extends ReportLogEntity.LogRoleRequest {
        private final String orderId;
        private final String productId;
        private final int state;
        private final String msg;

        public IabGoogleOrderDuplicateLogRequest(Context context, String orderId, String productId, int state, String msg) {
            super(context);
            this.orderId = orderId;
            this.productId = productId;
            this.state = state;
            this.msg = msg;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put("order_id", orderId);
            p.put("product_id", productId);
            // The int state is sent as text, so 3 becomes "3".
            p.put("state", state + "");
            p.put("msg", msg);
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGoogleOrderPayLogUrl();
        }
    }
}
