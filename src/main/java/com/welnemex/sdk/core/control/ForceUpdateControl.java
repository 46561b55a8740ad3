/*
 * Gates logins on the app update state that InitControl's configuration reply stores in
 * AppUpdateInfo. init refreshes that configuration and reports the stored state to the game
 * whatever the request outcome. popUpAppUpdateDialog reads the same state to either show
 * AppUpdateDialog or release the caller through onCancel, and updateNow opens the configured link
 * or the store. The only state kept in this class is the once-per-process flag for optional
 * updates.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.info.AppUpdateInfo;
import com.welnemex.sdk.core.ui.dialog.AppUpdateDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The app update gate. The update state comes with the server configuration (InitControl):
 * 0 no update, 1 optional update, 2 forced update. Logins go through popUpAppUpdateDialog and
 * continue only from the callback's onCancel, which means "no update needed now".
 */
public class ForceUpdateControl {

    private static final String TAG = "ForceUpdateControl";
    static final int UPDATE_NONE = 0;
    static final int UPDATE_OPTIONAL = 1;
    static final int UPDATE_FORCE = 2;

    /** An optional update is offered once per process; after that logins go straight on. */
    private static boolean sOptionalShown = false;

    /**
     * Loads the current configuration and tells the game the update state (0, 1 or 2). When the
     * server cannot be reached the last known state is reported.
     */
    public static void init(Activity activity, final ISDK.CheckAppUpdateCallBack callback) {
        InitControl.loadConfig(activity, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                report();
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "check update -> " + error.getMsg());
                report();
            }

            @Override
            public void onCancel() {
                report();
            }

            // All three outcomes end here, cancel included, so the game hears back on every path.
            // A null callback makes init a plain configuration refresh.
            private void report() {
                if (callback != null) {
                    callback.onCheckResult(AppUpdateInfo.getInstance().getForceUpdateState());
                }
            }
        });
    }

    /**
     * Shows the update dialog when an update is due. Without one the callback gets onCancel at
     * once.
     */
    public static void popUpAppUpdateDialog(Activity activity, ISDK.Callback<String> callback) {
        int state = AppUpdateInfo.getInstance().getForceUpdateState();
        // Example: state 1 is due on the first call and shows the dialog, but on every later call
        // in the same process it is not, so the login goes on. State 2 is due every time, and 0 or
        // any other value never is.
        boolean due = state == UPDATE_FORCE || (state == UPDATE_OPTIONAL && !sOptionalShown);
        // A null or finishing activity also releases the caller through onCancel, even under state
        // 2.
        if (activity == null || activity.isFinishing() || !due) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // The flag is set before the dialog is shown, so the optional offer counts as made once
        // the dialog is created, whatever the player picks.
        if (state == UPDATE_OPTIONAL) {
            sOptionalShown = true;
        }
        AppUpdateDialog.create(activity).withCallback(callback).show();
    }

    /**
     * Opens the configured update link, or the game's store page when there is none.
     */
    public static void updateNow(Activity activity) {
        String url = AppUpdateInfo.getInstance().getForceUpdateUrl();
        // A link that CheckUtil.checkLink rejects falls back to the Play Store page for this
        // package.
        if (CheckUtil.checkLink(url)) {
            OpenUrlControl.openLinks(activity, url);
        } else {
            OpenUrlControl.openGooglePlayStore(activity);
        }
    }

    /**
     * Stores the update part of the server configuration.
     */
    static void applyUpdateInfo(int state, String title, String note, String align, String url) {
        // Called from InitControl's response parsing, so init and popUpAppUpdateDialog see the
        // values from the last configuration reply that reached parsing.
        AppUpdateInfo.getInstance().setAppUpdateInfo(state, title, note, align, url);
    }
}
