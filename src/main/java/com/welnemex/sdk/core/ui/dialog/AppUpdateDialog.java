/*
 * Shows the update notice described by AppUpdateInfo and reports how it ends to one callback.
 * withCallback stores the callback, locks the back key for a forced update and builds the page.
 * closeDialog follows the opening of the update page, and exitGame follows a refusal.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.data.info.AppUpdateInfo;
import com.welnemex.sdk.core.ui.layout.AppUpdateLayout;
import com.welnemex.sdk.frame.ISDK;

/**
 * App update notice; hosts AppUpdateLayout, which reads AppUpdateInfo. A forced update
 * (state 2) cannot be cancelled and ends the flow with onSuccess("update"); an optional one lets
 * the game go on: closing it or the back key gives onCancel, as when no update is due.
 */
public class AppUpdateDialog extends BaseDialog {

    private static final String TAG = "AppUpdateDialog";
    private ISDK.Callback<String> callback;

    private AppUpdateDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        // Fires only on a cancel, which is the back key while the dialog is cancelable, and not on
        // dismiss, so closeDialog and exitGame never trigger it a second time.
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public static AppUpdateDialog create(Activity activity) {
        return new AppUpdateDialog(activity);
    }

    /**
     * Stores the callback and builds the page; the dialog is shown by the caller.
     */
    public AppUpdateDialog withCallback(ISDK.Callback<String> callback) {
        this.callback = callback;
        // A forced update turns off the back key, so the cancel listener can then never fire.
        setCancelable(!isForced());
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        new AppUpdateLayout(this, superActivity).init(this);
    }

    private boolean isForced() {
        AppUpdateInfo info = AppUpdateInfo.getInstance();
        // A missing AppUpdateInfo counts as not forced.
        return info != null && info.getForceUpdateState() == 2;
    }

    /**
     * Called after the update page was opened: a forced update stops the flow here, an optional
     * one lets the game continue.
     */
    public void closeDialog() {
        BlackLog.showLogD(TAG, "closeDialog -> forced:" + isForced());
        if (isShowing()) {
            dismiss();
        }
        if (callback != null) {
            if (isForced()) {
                callback.onSuccess("update");
            } else {
                callback.onCancel();
            }
        }
    }

    /**
     * The player refused the update: the game is closed.
     */
    public void exitGame() {
        BlackLog.showLogD(TAG, "exitGame");
        if (isShowing()) {
            dismiss();
        }
        superActivity.finish();
        // The process ends right after the activity finishes, so the callback is never called on
        // this path.
        System.exit(0);
    }
}
