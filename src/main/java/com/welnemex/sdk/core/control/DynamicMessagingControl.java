/*
 * onCreate checks the launch intent and onNewIntent checks each intent delivered later. Both feed
 * reportClick, which posts the extras only when the push marker is present. The post runs
 * asynchronously and its result is only logged, so a failed report is not sent again.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.NotificationClickEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Reports that the game was opened from a push message. A push message carries the
 * "equipment_uuid" extra in the launch intent; its data is posted to the push callback once and
 * the marker is then removed, so a restart of the same intent is not counted again.
 */
public class DynamicMessagingControl {

    private static final String TAG = "DynamicMessagingControl";

    public static void onCreate(Activity activity) {
        if (activity != null) {
            reportClick(activity, activity.getIntent());
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (activity != null) {
            reportClick(activity, intent);
        }
    }

    private static void reportClick(Activity activity, Intent intent) {
        // A null intent, or one without extras, is treated as not coming from a push message.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(NotificationClickEntity.Request._EQUIPMENT_UUID)) {
            return;
        }
        // The marker is removed before the post is made, so a later call with the same intent
        // object finds no marker even if this post fails.
        intent.removeExtra(NotificationClickEntity.Request._EQUIPMENT_UUID);
        BlackLog.showLogI(TAG, "opened from push message");
        RequestControl.getInstance().doPost(new NotificationClickEntity.Request(activity.getApplicationContext(), extras),
                new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BlackLog.showLogD(TAG, "push click reported: " + data);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        BlackLog.showLogE(TAG, "push click report failed: " + error.getMsg());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
