/*
 * Reports the game install once per installation and gates the rest of SDK start-up on the
 * outcome. A preference flag, written only after a successful server reply, makes the report
 * one-time. A failed, rejected or cancelled attempt leaves the flag unset, so the next start sends
 * the report again.
 */
package com.welnemex.sdk.core.control;

import android.app.Application;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.GameEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * First step of the SDK start: the install event of this game is reported to the server once per
 * installation. Core starts the rest of the SDK from any outcome.
 */
public class GameControl {

    private static final String TAG = "GameControl";
    private static final String KEY_INSTALL_REPORTED = "Game_Install_Reported";

    public static void gameInit(final Application application, final ISDK.Callback<String> callback) {
        // Once the install is reported, the caller gets onSuccess with an empty string instead of
        // a server reply, so data must not be parsed on this path.
        if (SharedPreferencesControl.getBoolean(application, KEY_INSTALL_REPORTED, false)) {
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }
        RequestControl.getInstance().doPost(new GameEntity.InitRequest(application), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                BaseEntity.Response response = new BaseEntity.Response(data);
                if (response.isSuccess()) {
                    // The flag is written before the caller is told, so later starts skip the
                    // request even if this callback fails.
                    SharedPreferencesControl.putBoolean(application, KEY_INSTALL_REPORTED, true);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    // A reply the server marks as failed goes to onError like a network error, and
                    // the flag stays unset.
                    BlackLog.showLogE(TAG, "gameInit -> " + response.getErrorMsg());
                    if (callback != null) {
                        callback.onError(response.getError());
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "gameInit -> " + error.getMsg());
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
}
