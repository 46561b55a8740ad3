/*
 * Reuses the user, token and role parameters of GamEntity.GetConfigRequest for the customer
 * service method on the feedback host. getUrlSuffix turns those same parameters into text for a
 * page link instead of sending a request.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;

/**
 * Customer service pages (on the feedback host): they identify the player by the signed user and
 * role parameters appended to their link.
 */
public class CustomerServiceEntity {

    public static class CheckTokenRequest extends GamEntity.GetConfigRequest {

        public CheckTokenRequest(Context context) {
            super(context);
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
