/*
 * Forwards the extras of a notification click Bundle to the push callback endpoint. Request copies
 * each Bundle entry as text on top of the base parameters.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class NotificationClickEntity {

    public static class Request extends BaseEntity.Request{

        public static final String _EQUIPMENT_UUID = "equipment_uuid";

        private Bundle bundle;

        public Request(Context context, Bundle bundle) {
            super(context);

            this.bundle = bundle;
        }

        @Override
        public RequestParamsMap buildRequestParams() {

            RequestParamsMap params = super.buildRequestParams();

            // A null bundle sends only the base parameters.
            if (bundle == null) return params;

            for (String key : bundle.keySet()) {
                try {
                    // bundle.get accepts any value type, and each value is sent as its toString
                    // text; for example, an Integer 5 becomes 5.
                    Object object = bundle.get(key);
                    String value = object == null ? null : object.toString();
                    // Null values and values with empty text are left out, though they are still
                    // logged below.
                    if (!TextUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                    BlackLog.showLogI("NotificationControl", "key: " + key + " -> value: " + value );
                } catch (Exception ignored) {
                    // a failing entry is skipped
                }
            }

            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getPushCallbackTokenUrl();
        }
    }
}
