/*
 * Drives the game assistant features over GAM requests. The configuration request fills GamInfo
 * while its reply is parsed, and popUpGamWindow uses that cache to decide whether to show
 * GamAskDialog at once or load first. Binding and prize claims reuse the configuration request's
 * parameters through GamRoleRequest and change only the endpoint. They hand the unparsed reply to
 * the caller behind a loading view. The reward type check reads only the game config.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.entity.GamEntity;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.ui.dialog.GamAskDialog;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * The game assistant (GAM): invite-code binding, invite prizes and the five-star events. Its
 * configuration is loaded when a role enters the game and kept in GamInfo.
 */
public class GamControl {

    private static final String TAG = "GamControl";

    /**
     * Loads the GAM configuration of the current role into GamInfo.
     */
    public static void getGamConfigInfo(Context context) {
        // Passes no callback, so the result shows only through GamInfo.
        getGamConfigInfo(context, null);
    }

    /**
     * Opens the invite window, loading the configuration first when none is held yet.
     */
    public static void popUpGamWindow(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The show event is reported before the configuration is known, so it is counted even when
        // loading later fails and no dialog appears.
        LogReportControl.reportGamInfo(activity, "gam_window", "show", 1);
        // A held configuration skips the request; GamInfo was filled by an earlier
        // getGamConfigInfo or by a previous call here.
        if (!GamInfo.getInstance().isEmpty()) {
            GamAskDialog.create(activity).show();
            return;
        }
        getGamConfigInfo(activity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The activity may have finished while the request ran, and the dialog is skipped
                // then.
                if (!activity.isFinishing()) {
                    GamAskDialog.create(activity).show();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // A failed load only logs; the player sees no window.
                BlackLog.showLogE(TAG, "popUpGamWindow -> " + error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Binds the friend's invite code to the current role. The callback gets the raw reply.
     */
    public static void doInviteCodeBinding(Activity activity, String inviteCode, ISDK.Callback<String> callback) {
        // The invite code travels as invite_code on top of the configuration request's parameters.
        RequestControl.getInstance().doPostAndLoadingView(activity,
                new GamRoleRequest(activity, "?method=gam.bindInviteCode", inviteCode), callback);
    }

    /**
     * Claims the prize for a bound invite code. The callback gets the raw reply.
     */
    public static void doBindInvitePrize(Activity activity, ISDK.Callback<String> callback) {
        // A null invite code leaves invite_code out, so only the inherited role parameters are
        // sent.
        RequestControl.getInstance().doPostAndLoadingView(activity,
                new GamRoleRequest(activity, "?method=gam.receiveInvitePrize", null), callback);
    }

    /**
     * True when the game config gives GAM rewards as prize codes (to copy) rather than in-game
     * mail.
     */
    public static boolean isPrizeCodeGamRewardGiveType(Activity activity) {
        // The resource string is the receiver of equals, so a null config value gives false rather
        // than an exception. Example: a config value equal to sdk_gam_reward_give_prize_code gives
        // true, and any other value or a null activity gives false.
        return activity != null
                && activity.getString(R.string.sdk_gam_reward_give_prize_code).equals(GameConfig.getGamRewardGiveTypeControl());
    }

    private static void getGamConfigInfo(Context context, final ISDK.Callback<String> callback) {
        // A null context returns without calling the callback at all.
        if (context == null) {
            return;
        }
        RequestControl.getInstance().doPost(new GamEntity.GetConfigRequest(context), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The response fills GamInfo while parsing.
                GamEntity.GetConfigResponse response = new GamEntity.GetConfigResponse(data);
                // GamInfo was filled by the constructor above before the caller hears of success,
                // so a callback can read it at once.
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else if (callback != null) {
                    callback.onError(response.getError());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "getGamConfigInfo -> " + error.getMsg());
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

    /**
     * A GAM request on behalf of the current user and role.
     */
    private static class GamRoleRequest extends GamEntity.GetConfigRequest {
        private final String method;
        private final String inviteCode;

        GamRoleRequest(Context context, String method, String inviteCode) {
            super(context);
            this.method = method;
            this.inviteCode = inviteCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Starts from the inherited parameters, which carry the user and role, and only adds
            // to them.
            RequestParamsMap params = super.buildRequestParams();
            if (inviteCode != null) {
                params.put("invite_code", inviteCode);
            }
            return params;
        }

        @Override
        public String getRequestUrl() {
            // The method string is appended to the host as is, for example the GAM host followed
            // by ?method=gam.bindInviteCode, so it must start with the query mark.
            return IConfig.getGamHost() + method;
        }
    }
}
