/*
 * Runs the server requests made at SDK start. initConfig fetches the Adjust event tokens and the
 * configuration with no listener, and ForceUpdateControl.init also calls loadConfig when the game
 * asks for the update state. The configuration reply is applied inside
 * ConfigInitResponse.parseDataJSON. That method writes the update fields into ForceUpdateControl
 * and the report switches and privacy link into SdkConfig, so callers need the callback only to
 * learn when those values are current.
 */
package com.welnemex.sdk.core.control;

import android.app.Application;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONObject;

/**
 * Start-up requests. initConfig runs while the SDK initialises and loads the server
 * configuration (app update state, report switches, privacy link) and the Adjust event tokens;
 * init runs with the channel SDKs and fetches what the login screen needs.
 */
public class InitControl {

    private static final String TAG = "InitControl";

    public static void initConfig(Application application) {
        AdjustEventHelper.fetchEventTokens(application);
        // With a null callback, the applied values are the only result.
        loadConfig(application, null);
    }

    public static void init(Application application) {
        // None of these four calls takes a callback here, so nothing in init waits for or reacts
        // to their results.
        LogReportControl.reportInit(application);
        LoginControl.getLoginType(application);
        LoginControl.getSecurityQuestion(application);
        BulletinControl.getBulletinCrashConfigInfo(application);
    }

    /**
     * Fetches the server configuration and applies it; the callback (may be null) gets the raw
     * reply or the error.
     */
    static void loadConfig(Context context, final ISDK.Callback<String> callback) {
        RequestControl.getInstance().doPost(new ConfigInitRequest(context), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // Success is also judged from the reply body, so a delivered reply with a failure
                // result still ends in onError.
                ConfigInitResponse response = new ConfigInitResponse(data);
                if (!response.isSuccess()) {
                    BlackLog.showLogE(TAG, "config init -> " + response.getErrorMsg());
                    if (callback != null) {
                        callback.onError(response.getError());
                    }
                    return;
                }
                // The caller gets the raw reply; the parsed values are read from
                // ForceUpdateControl and SdkConfig, not from data.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "config init -> " + error.getMsg());
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private static class ConfigInitRequest extends BaseEntity.Request {
        ConfigInitRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getConfigInit();
        }
    }

    /**
     * Applying happens while parsing, as the other configuration responses do.
     */
    private static class ConfigInitResponse extends BaseEntity.Response {
        ConfigInitResponse(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // Missing fields get defaults: state 0 (no update), empty texts and URL, and left
            // alignment.
            ForceUpdateControl.applyUpdateInfo(
                    data.optInt("force_update_state", ForceUpdateControl.UPDATE_NONE),
                    data.optString("force_update_title", ""),
                    data.optString("force_update_note", ""),
                    data.optString("force_update_align", "left"),
                    data.optString("force_update_url", ""));
            // Any positive value turns a switch on. Example: 1 or 2 gives true, while 0, a
            // negative value or a missing key gives false.
            SdkConfig.cdnErrorReportControl = data.optInt("cdn_error_report_control", 0) > 0;
            SdkConfig.cdnTimeoutReportControl = data.optInt("cdn_timeout_report_control", 0) > 0;
            // An absent link is stored as an empty string, replacing any earlier value.
            SdkConfig.privacyPolicyUrl = data.optString("privacy_policy_url", "");
        }
    }
}
