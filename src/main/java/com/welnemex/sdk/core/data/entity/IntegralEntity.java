/*
 * Every points call is an IntegralRequest, which takes the user, token and role parameters from
 * GamEntity.GetConfigRequest and only sets the method in the URL; exchange is the one request that
 * adds a parameter of its own. Each response reads its values in parseDataJSON, using a fixed
 * default for every missing field, and keeps them for plain getters. The three list responses
 * always build a non-null list while parsing and skip array entries that are not objects.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.data.info.IntegralDetailInfo;
import com.welnemex.sdk.core.data.info.IntegralInspectInfo;
import com.welnemex.sdk.core.data.info.IntegralStoreInfo;
import com.welnemex.sdk.core.util.DateUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Points (integral) service on the integral host: balance and sign-in, history, ways to earn,
 * the gift store and gift exchange. Times are epoch seconds as text.
 * Responses parse inside the base constructor, so their fields have no initializers.
 */
public class IntegralEntity {
    private static final String _CUR_TIME = "cur_time";
    private static final String _SIGN_TIME = "sign_time";
    private static final String _LIST = "list";

    /** User, token and role; every points request carries them. */
    public static class IntegralRequest extends GamEntity.GetConfigRequest {
        /**
         * The method name that follows "integral." in the URL.
         */
        private final String method;

        public IntegralRequest(Context context, String method) {
            super(context);
            this.method = method;
        }

        @Override
        public String getRequestUrl() {
            // For example, IntegralInfoRequest gives the integral host followed by
            // "?method=integral.getInfo".
            return IConfig.getIntegralHost() + "?method=integral." + method;
        }
    }

    public static class IntegralInfoRequest extends IntegralRequest {
        public IntegralInfoRequest(Context context) {
            super(context, "getInfo");
        }
    }

    public static class IntegralInfoResponse extends BaseEntity.Response {
        private String curTime;
        private String clearPointTime;
        private String hotDot;
        private String payTime;
        private String signTime;
        private String userPoint;
        private String helpDes;

        public IntegralInfoResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Time fields default to "0" and the other text fields to "", so a missing time reads
            // as epoch 0 and not as an empty string.
            curTime = dataJSON.optString(_CUR_TIME, "0");
            clearPointTime = dataJSON.optString("clear_point_time", "");
            hotDot = dataJSON.optString("hot_dot", "");
            payTime = dataJSON.optString("pay_time", "0");
            signTime = dataJSON.optString(_SIGN_TIME, "0");
            userPoint = dataJSON.optString("user_point", "");
            helpDes = dataJSON.optString("help_des", "");
        }

        /** Server time. */
        public String getCurTime() {
            return curTime;
        }

        /** When the points expire. */
        public String getClearPointTime() {
            return clearPointTime;
        }

        /** Marker of the newest store change; a new value shows the red dot. */
        public String getHotDot() {
            return hotDot;
        }

        /** Time of today's payment ("0" none), which doubles the sign-in points. */
        public String getPayTime() {
            return payTime;
        }

        /** Time of the last sign-in. */
        public String getSignTime() {
            return signTime;
        }

        public String getUserPoint() {
            return userPoint;
        }

        /** Help text of the points page. */
        public String getHelpDes() {
            return helpDes;
        }
    }

    public static class SignRequest extends IntegralRequest {
        public SignRequest(Context context) {
            super(context, "sign");
        }
    }

    /** State 2: already signed in today (the answer still carries the balance). */
    public static class SignResponse extends BaseEntity.Response {
        private int point;
        private String signTime;
        private String curTime;

        public SignResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // A missing point value becomes 0, and missing times become "0".
            point = dataJSON.optInt("point", 0);
            signTime = dataJSON.optString(_SIGN_TIME, "0");
            curTime = dataJSON.optString(_CUR_TIME, "0");
        }

        /** Point balance after the sign-in. */
        public int getPoint() {
            return point;
        }

        public String getSignTime() {
            return signTime;
        }

        public String getCurTime() {
            return curTime;
        }
    }

    public static class IntegralDetailRequest extends IntegralRequest {
        public IntegralDetailRequest(Context context) {
            super(context, "getDetail");
        }
    }

    public static class IntegralDetailResponse extends BaseEntity.Response {
        private ArrayList<IntegralDetailInfo> list;

        public IntegralDetailResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // A new list is created before reading, so an answer without a list array gives an
            // empty list, not null.
            list = new ArrayList<>();
            JSONArray array = dataJSON.optJSONArray(_LIST);
            // The null check sits in the loop condition, so a missing array simply runs no
            // iterations.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new IntegralDetailInfo(item.optString("content", ""),
                            item.optInt("point", 0), DateUtil.getDataFormatToDay(item.optLong("time", 0) * 1000)));
                }
            }
        }

        /**
         * null only when parseDataJSON has not run for this response.
         */
        public ArrayList<IntegralDetailInfo> getList() {
            return list;
        }
    }

    public static class IntegralInspectRequest extends IntegralRequest {
        public IntegralInspectRequest(Context context) {
            super(context, "getInspect");
        }
    }

    public static class IntegralInspectResponse extends BaseEntity.Response {
        private ArrayList<IntegralInspectInfo> list;

        public IntegralInspectResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            list = new ArrayList<>();
            JSONArray array = dataJSON.optJSONArray(_LIST);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new IntegralInspectInfo(item.optString("title", ""), item.optString("content", ""),
                            item.optInt("point", 0), item.optInt("status", 0)));
                }
            }
        }

        public ArrayList<IntegralInspectInfo> getList() {
            return list;
        }
    }

    public static class IntegralStoreRequest extends IntegralRequest {
        public IntegralStoreRequest(Context context) {
            super(context, "getStore");
        }
    }

    public static class IntegralStoreResponse extends BaseEntity.Response {
        private ArrayList<IntegralStoreInfo> list;

        public IntegralStoreResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Read once from the top level of the answer and given to every item, so all items
            // carry the same server time.
            String curTime = dataJSON.optString(_CUR_TIME, "0");
            list = new ArrayList<>();
            JSONArray array = dataJSON.optJSONArray(_LIST);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new IntegralStoreInfo(
                            item.optString("gift_id", ""),
                            item.optString("gift_name", ""),
                            item.optString("gift_content", ""),
                            item.optInt("gift_point", 0),
                            item.optInt("real_point", item.optInt("gift_point", 0)),
                            item.optString("discount_start_time", "0"),
                            item.optString("discount_end_time", "0"),
                            item.optString("gift_use_time", "0"),
                            item.optInt("exchange_type", 1),
                            item.optInt("redeem_num", 0),
                            item.optInt("red_status", 0),
                            item.optLong("update_time", 0),
                            curTime,
                            item.optInt("exchange", 0),
                            item.optString("remain_number", "0")));
                }
            }
        }

        public ArrayList<IntegralStoreInfo> getList() {
            return list;
        }
    }

    public static class IntegralExchangeRequest extends IntegralRequest {
        private final String giftId;

        public IntegralExchangeRequest(Context context, String giftId) {
            super(context, "exchange");
            this.giftId = giftId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // The gift to exchange is the only parameter added to the common points parameters.
            params.put("gift_id", giftId);
            return params;
        }
    }

    /** State 103: not enough points. */
    public static class IntegralExchangeResponse extends BaseEntity.Response {
        private String giftCode;

        public IntegralExchangeResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // An answer without gift_code gives an empty string.
            giftCode = dataJSON.optString("gift_code", "");
        }

        public String getGiftCode() {
            return giftCode;
        }
    }
}
