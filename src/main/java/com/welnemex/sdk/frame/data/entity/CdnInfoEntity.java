/*
 * Builds cdnlog reports as BaseEntity requests. type names both the report kind and the ac query
 * value. Each non-empty URL is paired with the result of IpAddressInfo.getHostIpByHostName for it,
 * and the two lists are sent as parallel comma-joined fields.
 */
package com.welnemex.sdk.frame.data.entity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.IpAddressInfo;

/**
 * CDN resource reports sent to the cdnlog host: resources still pending after the timeout, or one
 * resource the game failed to load.
 */
public class CdnInfoEntity {

    public static class Request extends BaseEntity.Request {
        private final String type;
        private final String[] urls;
        private final String extData;

        /**
         * Timed-out resource URLs.
         */
        public Request(Activity activity, String[] urls) {
            super(activity);
            this.type = "timeout";
            this.urls = urls;
            this.extData = null;
        }

        /**
         * One failed resource URL with the game's extra data.
         */
        public Request(Context context, String url, String extData) {
            super(context);
            this.type = "error";
            // The single URL is wrapped in an array so both constructors share one loop in
            // buildRequestParams.
            this.urls = new String[]{url};
            this.extData = extData;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("type", type);
            // A null urls array leaves out both the urls and the ips fields.
            if (urls != null) {
                StringBuilder urlText = new StringBuilder();
                StringBuilder ipText = new StringBuilder();
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // The separator goes before every entry but the first. Skipped empty URLs
                    // therefore leave no stray commas: ["a", "", "b"] gives urls "a,b", and the IP
                    // list stays aligned.
                    if (urlText.length() > 0) {
                        urlText.append(',');
                        ipText.append(',');
                    }
                    urlText.append(url);
                    // The i-th IP belongs to the i-th URL because both builders advance together.
                    ipText.append(IpAddressInfo.getHostIpByHostName(url));
                }
                params.put("urls", urlText.toString());
                params.put("ips", ipText.toString());
            }
            // extData is null for timeout reports.
            params.put("ext_data", extData);
            return params;
        }

        @Override
        public String getRequestUrl() {
            // The report kind also selects the server action, as in "...?ct=cdn&ac=timeout".
            return IConfig.getCdnLogHost() + "?ct=cdn&ac=" + type;
        }
    }
}
