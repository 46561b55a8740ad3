/*
 * Holds the init request, whose URL comes straight from ApiUrls rather than from an IConfig host
 * plus method query like the float ball requests.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class GameEntity {

    /**
     * 请求
     **/
    public static class InitRequest extends BaseEntity.Request {

        public InitRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAdjustInstallEventUrl();
        }
    }
}
