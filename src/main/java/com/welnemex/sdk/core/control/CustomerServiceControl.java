/*
 * Builds the customer-service URL, opens it, and keeps an unread-reply count in preferences that
 * drives a single red-point listener. getGetUrl and updateCustomerRedPoint both need a logged-in
 * user id and a feedback host that passes CheckUtil.checkLink, and otherwise do nothing. setUnread
 * is the only place that writes the count and the red-point flag and notifies the listener, so
 * openPage and the server's answer use the same path.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.CustomerServiceEntity;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONObject;

/**
 * The customer-service centre, a web page on the feedback host opened with the signed user token,
 * and its unread-reply red point.
 */
public class CustomerServiceControl {

    private static final String TAG = "CustomerServiceControl";

    /**
     * A single static listener: setting a new one replaces the old, and null stops the
     * notifications.
     */
    private static ISDK.CustomerRedPointListener sRedPointListener;

    /**
     * The signed page URL, or "" before login or without a feedback host.
     */
    public static String getGetUrl(Activity activity) {
        String host = IConfig.getFeedbackHost();
        if (activity == null || !CheckUtil.checkLink(host) || TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            return "";
        }
        // The request is built from the activity and its URL suffix carries the current user's
        // token parameters. checkLinkAndSpliceParameter joins that suffix onto the host.
        CustomerServiceEntity.CheckTokenRequest request = new CustomerServiceEntity.CheckTokenRequest(activity);
        return CheckUtil.checkLinkAndSpliceParameter(host, request.getUrlSuffix());
    }

    /**
     * Opens the centre in the in-app browser; the unread replies count as read from then on.
     */
    public static void openPage(Activity activity) {
        String url = getGetUrl(activity);
        if (TextUtils.isEmpty(url)) {
            BlackLog.showLogE(TAG, "openPage -> no customer service url");
            return;
        }
        WebDialog.create(activity).showPopupBrowser(url, null).show();
        // Zero is written as soon as the dialog is shown, whether or not the page then loads, so
        // the red point goes off right away.
        setUnread(activity, 0);
    }

    public static void setCustomerRedPointListener(ISDK.CustomerRedPointListener listener) {
        sRedPointListener = listener;
    }

    /**
     * Asks the server how many customer-service replies the player has not read and tells the
     * listener whether the red point shows.
     */
    public static void updateCustomerRedPoint(final Context context) {
        // Same preconditions as getGetUrl. Without them the stored count and the listener are left
        // as they were, not cleared.
        if (context == null || TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())
                || !CheckUtil.checkLink(IConfig.getFeedbackHost())) {
            return;
        }
        RequestControl.getInstance().doPost(new UnreadRequest(context), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                UnreadResponse response = new UnreadResponse(data);
                if (response.isSuccess()) {
                    // A success replaces the stored count with the server's value, e.g. 3 turns
                    // the red point on and 0 turns it off. A failed answer changes nothing.
                    setUnread(context, response.unreadNum);
                } else {
                    BlackLog.showLogE(TAG, "updateCustomerRedPoint -> " + response.getErrorMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "updateCustomerRedPoint -> " + error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Writes unread_msg_num and red_point_state together so they always agree. The listener learns
     * only whether unread > 0, e.g. 0 gives false and 2 gives true.
     */
    private static void setUnread(Context context, int unread) {
        SharedPreferencesControl.putInt(context, "unread_msg_num", unread);
        SharedPreferencesControl.putBoolean(context, "red_point_state", unread > 0);
        if (sRedPointListener != null) {
            sRedPointListener.onRedPointChanged(unread > 0);
        }
    }

    /**
     * Adds the current user, server and role ids to the base parameters, so the count the server
     * returns is asked for per role as well as per user.
     */
    private static class UnreadRequest extends BaseEntity.Request {
        UnreadRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            return params;
        }

        @Override
        public String getRequestUrl() {
            // The method name travels as a query parameter on the feedback host itself.
            return IConfig.getFeedbackHost() + "?method=customerService.unreadNum";
        }
    }

    private static class UnreadResponse extends BaseEntity.Response {
        int unreadNum;

        UnreadResponse(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseDataJSON(JSONObject data) {
            // A missing unread_num field counts as 0, which turns the red point off.
            unreadNum = data.optInt("unread_num", 0);
        }
    }
}
