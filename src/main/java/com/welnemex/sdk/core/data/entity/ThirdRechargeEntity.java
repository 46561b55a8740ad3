/*
 * Fetches the off-store recharge data from the bulletin host. Every request is a RechargeRequest,
 * which takes its common parameters from GamEntity.GetConfigRequest and only swaps the URL. The
 * list, init and history responses share parseItems, so they accept the same item shape. Those
 * responses need a Context to compute each picture's cache path; the gift code response does not.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Encryption;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.ThirdRechargeInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Third-party (off-store) recharge on the bulletin host: the recharge offers, the anniversary
 * pictures, the gift code of an anniversary, and the codes already received. Pictures are cached
 * under the MD5 of their URL, like the other picture answers.
 * Responses parse inside the base constructor, so their fields have no initializers.
 */
public class ThirdRechargeEntity {
    /**
     * The key of the item array in the list, init and history answers.
     */
    private static final String _LIST = "list";

    /** Items of an answer's "list". */
    private static ArrayList<ThirdRechargeInfo.RechargeItem> parseItems(Context context, JSONObject dataJSON) {
        ArrayList<ThirdRechargeInfo.RechargeItem> items = new ArrayList<>();
        JSONArray array = dataJSON.optJSONArray(_LIST);
        // A missing "list" gives an empty list, and the null check sits in the loop guard.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, not turned into blank items.
            if (o == null) {
                continue;
            }
            String img = o.optString("img", "");
            // The path is only named here; nothing is downloaded or created. An empty img or a
            // null context leaves the file null.
            File target = TextUtils.isEmpty(img) || context == null ? null
                    : new File(context.getCacheDir(), Encryption.encodeMD5(img));
            // Missing fields become "", and the gift counts and time stay strings.
            items.add(new ThirdRechargeInfo.RechargeItem(
                    o.optString("anniversary_id", ""),
                    o.optString("title", ""),
                    o.optString("content", ""),
                    img,
                    target,
                    o.optString("gift_code", ""),
                    o.optString("get_gift_num", ""),
                    o.optString("total_gift_num", ""),
                    o.optString("get_gift_time", "")));
        }
        return items;
    }

    /** User, token and role; every third recharge request carries them. */
    public static class RechargeRequest extends GamEntity.GetConfigRequest {
        private final String url;

        public RechargeRequest(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        public String getRequestUrl() {
            // The URL is fixed per subclass at construction and never changes.
            return url;
        }
    }

    /** Recharge offers of the recharge list page. */
    public static class RechargeListRequest extends RechargeRequest {
        public RechargeListRequest(Context context) {
            super(context, ApiUrls.getThirdRechargeListUrl());
        }
    }

    public static class RechargeListResponse extends BaseEntity.Response {
        private ArrayList<ThirdRechargeInfo.RechargeItem> rechargeItemList;

        public RechargeListResponse(Context context, String responseStr) {
            super(context, responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // mContext is the Context handed to the base's (Context, String) constructor; when it
            // is null, items carry no cache file.
            rechargeItemList = parseItems(mContext, dataJSON);
        }

        public ArrayList<ThirdRechargeInfo.RechargeItem> getRechargeItemList() {
            // Null when parsing never ran, since the field has no initializer and no empty
            // fallback is returned.
            return rechargeItemList;
        }
    }

    /** Anniversary pictures (after login, and again after a recharge). */
    public static class RechargeInitRequest extends RechargeRequest {
        public RechargeInitRequest(Context context) {
            super(context, ApiUrls.getThirdRechargeImgUrl());
        }
    }

    /**
     * Parsed by the list response's parseDataJSON, so anniversary pictures come back as
     * RechargeItem entries.
     */
    public static class RechargeInitResponse extends RechargeListResponse {
        public RechargeInitResponse(Context context, String responseStr) {
            super(context, responseStr);
        }
    }

    /** Gift code of one anniversary. */
    public static class RechargeGiftCodeRequest extends RechargeRequest {
        private final String anniversaryId;

        public RechargeGiftCodeRequest(Context context, String anniversaryId) {
            super(context, ApiUrls.getThirdRechargeCodeUrl());
            this.anniversaryId = anniversaryId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // Added on top of the common user, token and role parameters.
            params.put("anniversary_id", anniversaryId);
            return params;
        }
    }

    public static class RechargeGiftCodeResponse extends BaseEntity.Response {
        private String giftCode;

        public RechargeGiftCodeResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // A missing "gift_code" gives "", which callers can treat as no code given.
            giftCode = dataJSON.optString("gift_code", "");
        }

        public String getGiftCode() {
            return giftCode;
        }
    }

    /** Gift codes received so far. */
    public static class RechargeHistoryRequest extends RechargeRequest {
        public RechargeHistoryRequest(Context context) {
            super(context, ApiUrls.getThirdRechargeCodeListUrl());
        }
    }

    public static class RechargeHistoryResponse extends RechargeListResponse {
        public RechargeHistoryResponse(Context context, String responseStr) {
            super(context, responseStr);
        }

        public ArrayList<ThirdRechargeInfo.RechargeItem> getRechargeHistory() {
            // Same list as getRechargeItemList; it is null when parsing never ran.
            return getRechargeItemList();
        }
    }
}
