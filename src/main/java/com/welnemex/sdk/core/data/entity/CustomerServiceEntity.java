package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * Customer service pages (on the feedback host): they identify the player by the signed user and
 * role parameters appended to their link.
 */
public class CustomerServiceEntity {

    public static class CheckTokenRequest extends BaseEntity.Request {

        public CheckTokenRequest(Context context) {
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
            return params;
        }

        /** The signed, URL-encoded parameters to append to a page link. */
        public String getUrlSuffix() {
            return buildRequestParams().getSignAndURLEncodeStr();
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getFeedbackHost() + "?method=customerService.checkToken";
        }
    }
}
