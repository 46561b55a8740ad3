/*
 * Defines the shared request and response halves of every SDK server call. A Request subclass
 * supplies its URL and extends buildRequestParams with its own fields on top of the common device
 * and app identity. NetUtil.SynAccess posts the signed body, and the reply text can then be
 * wrapped in a Response subclass. Response parses the envelope in its constructor, so state, msg
 * and any data fields the subclass reads are ready as soon as it is built.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Base64;
import com.black.tools.algorithm.Encryption;
import com.black.tools.log.BlackLog;
import com.black.tools.runtime.LanguageUtils;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.RequestParams;

/**
 * Base of every request/response pair sent to the SDK server.
 * <p>
 * A request is posted to {@link Request#getRequestUrl()} as a form body: the parameters of
 * {@link Request#buildRequestParams()}, sorted by key, signed with
 * MD5("k1=v1&k2=v2..." + client secret) under "sign" and URL-encoded.
 * <p>
 * Every reply is a JSON envelope {"state": int, "msg": String, "data": ...}; state 1 means
 * success, any other state is a server error whose text is msg.
 */
public class BaseEntity {

    /**
     * Only the URL is abstract. Subclasses call super.buildRequestParams() first and then put
     * their own keys, as CdnInfoEntity does.
     */
    public abstract static class Request {
        /**
         * Used for the device id, the stored SDK version and signing. It may be an Activity:
         * CdnInfoEntity passes one.
         */
        protected Context mCtx;

        public Request(Context context) {
            mCtx = context;
        }

        /**
         * The parameters every request carries; subclasses add theirs on top. Empty values are
         * dropped by the map.
         */
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = new RequestParamsMap(mCtx);
            params.put("app_id", GameConfig.getAppId());
            params.put("game_id", GameConfig.getGameId());
            // Reading the device id creates and stores one on first use, so building any request
            // ensures an id exists. With a null context it is "", and the map drops it.
            params.put("device_id", SoleIdInfo.getUuId(mCtx));
            params.put("platform", "android");
            // As a side effect this also stores a newer frame or core version in
            // SharedPreferences; see VersionInfo.
            params.put("sdk_version", VersionInfo.getSdkNewestVersionOfSp(mCtx));
            // This and the package name stay "" until AppPackageInfo.init has run, and are then
            // dropped from the body.
            params.put("app_version", AppPackageInfo.getVersionCode());
            params.put("package_name", AppPackageInfo.getPackageName());
            params.put("lang", LanguageUtils.getSystemLanguageCode());
            // Seconds since the epoch: 1700000000123 ms becomes "1700000000". Two builds of the
            // same request a second apart therefore carry different time values and signatures.
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            return params;
        }

        public abstract String getRequestUrl();

        /**
         * Token proving a guest open id: Base64 of {"open_id": id, "sign": MD5(id + client
         * secret)}. An empty id gives "", which the parameter map drops.
         */
        public String getGuestToken(String openId) {
            // A null or empty id returns before any JSON is built or any MD5 is taken.
            if (TextUtils.isEmpty(openId)) {
                return "";
            }
            JSONObject token = new JSONObject();
            try {
                token.put("open_id", openId);
                // MD5 of the id text followed directly by the client secret, with no separator,
                // ties the id to the secret.
                token.put("sign", Encryption.encodeMD5(openId + GameConfig.getGameClientSecret()));
            } catch (JSONException e) {
                BlackLog.showLogE("getGuestToken -> " + e);
                // Returning "" here means the token parameter is left out rather than sent
                // half-built.
                return "";
            }
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            return Base64.encode(token.toString().getBytes());
        }

        /**
         * The signed, encoded body of this request, as stored for a later resend.
         */
        public String getResendEncodedRequestParams() {
            // The parameters are rebuilt on every call, so time and sign reflect the moment of
            // this call, not of the first attempt.
            return buildRequestParams().getSignAndURLEncodeStr();
        }

        /**
         * Adds a Context to RequestParams because signing needs one. The Context is transient, so
         * it is left out if the map is serialized.
         */
        public static class RequestParamsMap extends RequestParams {
            private static final long serialVersionUID = 1L;
            private final transient Context context;

            public RequestParamsMap(Context context) {
                this.context = context;
            }

            /**
             * Adds "sign" and returns the form body "k1=v1&k2=v2..." with URL-encoded values.
             */
            public String getSignAndURLEncodeStr() {
                return toSignedQuery(context);
            }
        }
    }

    /**
     * The plain Response reads only the envelope; subclasses override parseDataJSON to read their
     * fields from data.
     */
    public static class Response {
        private static final String _STATE = "state";
        private static final String _MSG = "msg";
        private static final String _DATA = "data";
        private static final int STATE_SUCCESS = 1;

        protected Context mContext;
        private final String rawResponse;
        private int state;
        /**
         * Starts as "", so msg is not null when no message arrives.
         */
        private String msg = "";

        public Response(String rawResponse) {
            // Without a context, mContext stays null, so a subclass that needs it in parseDataJSON
            // must use the other constructor.
            this(null, rawResponse);
        }

        /**
         * Parses the envelope at once; when "data" is an object it is handed to parseDataJSON,
         * after mContext is set.
         */
        public Response(Context context, String rawResponse) {
            mContext = context;
            this.rawResponse = rawResponse;
            // An empty body leaves state at 0, so isSuccess is false and getError reports state 0
            // with this message.
            if (TextUtils.isEmpty(rawResponse)) {
                msg = "empty response";
                return;
            }
            try {
                JSONObject root = new JSONObject(rawResponse);
                // A missing state reads as 0, which never counts as success.
                state = root.optInt(_STATE, 0);
                msg = root.optString(_MSG, "");
                // optJSONObject gives null when data is absent, an array or a scalar. Such
                // payloads are not parsed here and remain reachable only through getRawResponse.
                JSONObject data = root.optJSONObject(_DATA);
                if (data != null) {
                    // This runs inside the super constructor. Subclass fields with initialisers
                    // are assigned after super() returns, so those initialisers overwrite any
                    // value parseDataJSON set in them.
                    parseDataJSON(data);
                }
            } catch (Exception e) {
                BlackLog.showLogE("BaseEntity.Response", "parse -> " + e + " raw: " + rawResponse);
                // A msg already read before the exception is kept, for example when parseDataJSON
                // throws. state also keeps its parsed value, so a success envelope whose data
                // fails to parse still reports isSuccess.
                if (TextUtils.isEmpty(msg)) {
                    msg = "response parse error";
                }
            }
        }

        protected void parseDataJSON(JSONObject dataJSON) {
        }

        /**
         * Only state 1 counts. State 0 covers empty, unparsable and missing-state replies.
         */
        public boolean isSuccess() {
            return state == STATE_SUCCESS;
        }

        public int getState() {
            return state;
        }

        public String getMsg() {
            return msg;
        }

        public String getErrorMsg() {
            return msg;
        }

        /**
         * A new ErrorInfo is built on each call from the current state and msg.
         */
        public ErrorInfo getError() {
            return new ErrorInfo(state, msg);
        }

        public String getRawResponse() {
            return rawResponse;
        }
    }
}
