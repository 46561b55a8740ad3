/*
 * Builds one ad-event report. The request starts from the parameters of its LogRoleRequest parent,
 * adds the ad id, ad SDK, state and numeric status, and goes to the advert channel URL from
 * ApiUrls.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiUrls;

/**
 * Reports of advertising SDK events (ad loaded, shown, rewarded, failed, ...).
 */
public class AdsControlEntity {

    public static class AdsEventRequest extends ReportLogEntity.LogRoleRequest {
        private final String adsId;
        private final String adsSdk;
        private final String state;
        private final int status;

        public AdsEventRequest(Context context, String adsId, String adsSdk, String state, int status) {
            super(context);
            this.adsId = adsId;
            this.adsSdk = adsSdk;
            this.state = state;
            this.status = status;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap p = super.buildRequestParams();
            p.put("ads_id", adsId);
            p.put("ads_sdk", adsSdk);
            p.put("state", state);
            // The status int is sent as decimal text, for example 3 becomes "3".
            p.put("status", status + "");
            return p;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAdvertChannelUrl();
        }
    }
}
