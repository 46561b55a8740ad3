/*
 * Extends the GAM config parameters (user, token, server and role) with the role's open server
 * time and sends them to the gift-token URL from ApiUrls.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.GameRoleInfo;

/**
 * Event and red-packet web pages: the page gets the signed user and role parameters on its link
 * and claims its rewards with them through the gift-token endpoint.
 */
public class EventEntity {

    public static class EventRequest extends GamEntity.GetConfigRequest {

        public EventRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            // Read from GameRoleInfo each time the parameters are built, so it reflects the role
            // current at that moment.
            params.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGiftTokenUrl();
        }
    }
}
