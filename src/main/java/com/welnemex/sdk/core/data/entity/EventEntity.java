package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * Event and red-packet web pages: the page gets the signed user and role parameters on its link
 * and claims its rewards with them through the gift-token endpoint.
 */
public class EventEntity {

    public static class EventRequest extends BaseEntity.Request {

        public EventRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            params.put("game_name", GameRoleInfo.getInstance().getGameName());
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            params.put("server_name", GameRoleInfo.getInstance().getServerName());
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            params.put("role_name", GameRoleInfo.getInstance().getRoleName());
            params.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            params.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGiftTokenUrl();
        }
    }
}
