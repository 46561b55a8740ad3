/*
 * Keeps runtime permission requests open across the system dialog, the rationale prompt and the
 * app settings page, using only static state: the pending requests keyed by request code and the
 * one settings prompt on screen. The host activity has to pass its onRequestPermissionsResult and
 * onActivityResult calls in here, and a turned-down prompt ends through onCallbackCancel. Each of
 * these entry points looks up the pending entry. It then ends the entry with onSuccess, onError or
 * onCancel on the caller's callback, or keeps it while a settings prompt stays open.
 */
package com.welnemex.sdk.core.control;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests with the SDK's own rationale and settings prompts.
 *
 * Flow: permissions already granted answer onSuccess at once. Otherwise, with the tips flag and
 * a rationale, the "request_permissions" prompt explains why; its confirm comes back here without
 * the flag and the system dialog is shown. A refusal of a necessary request opens the
 * "jump_app_settings_page" prompt, and the result of the settings page is checked in
 * onActivityResult. Each pending request is kept by request code until it ends.
 */
public class PermissionControl {

    private static final String TAG = "PermissionControl";

    /** Request code the settings prompt uses for every request except 7100 (PromptDialog). */
    private static final int REQUEST_CODE_APP_SETTINGS = 7534;
    /**
     * A settings-page result with this code is checked only against the pending request 7100.
     */
    private static final int REQUEST_CODE_SPLASH_SETTINGS = 17100;
    /**
     * This request code is kept apart from the others: its settings result comes back as 17100,
     * and the 7534 sweep skips it.
     */
    private static final int SPLASH_REQUEST_CODE = 7100;
    /**
     * Error state passed to onError when permissions stay refused or there is no activity to ask
     * with.
     */
    private static final int ERR_STATE_PERMISSION_DENIED = -1012;

    /**
     * Login and pay keep guest ids and order backups on shared storage, which needs the storage
     * permission up to Android 9; later versions grant nothing for it, so nothing is asked there.
     */
    public static final String[] PERM_SDK_LOGIN = storagePermissions();
    /**
     * Built by a separate call, so this array is a different object from PERM_SDK_LOGIN.
     */
    public static final String[] PERM_SDK_PAY = storagePermissions();

    /** The rationale prompt on screen, cleared by PromptDialog when it dismisses it. */
    public static Dialog mTipsDialog;

    /**
     * One entry per request code, from requestPermissions until success, error or cancel. A new
     * request under the same code replaces the old entry without answering it.
     */
    private static final SparseArray<Pending> sPending = new SparseArray<>();
    /**
     * At most one settings prompt is kept; finishOrAskSettings dismisses it before showing another
     * and when a request is granted.
     */
    private static Dialog sSettingsDialog;

    /**
     * Each call returns a new array. From Android 10 the array is empty, so hasPermissions reports
     * true and requestPermissions answers onSuccess at once without any dialog.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[0];
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null or empty list, or Android below 6 (where permissions come with the install),
        // counts as granted.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            // A null context with permissions left to check counts as not granted;
            // requestPermissions then ends with its no-activity error.
            return false;
        }
        for (String permission : permissions) {
            // One missing permission decides the answer: for {A granted, B denied} the result is
            // false.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The action text (a string resource) followed by the readable names of the permissions,
     * for example "To log in the game needs: Storage".
     */
    public static String compositionRationale(Activity activity, int actionResId, String[] permissions) {
        if (activity == null) {
            // Without an activity no string resource can be read, so the rationale is empty and
            // requestPermissions then goes straight to the system dialog.
            return "";
        }
        StringBuilder builder = new StringBuilder(activity.getString(actionResId));
        List<String> labels = new ArrayList<>();
        if (permissions != null) {
            PackageManager pm = activity.getPackageManager();
            for (String permission : permissions) {
                // Fallback label is the text after the last dot, so "android.permission.CAMERA"
                // becomes "CAMERA".
                String label = permission.substring(permission.lastIndexOf('.') + 1);
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    CharSequence loaded = info.loadLabel(pm);
                    if (!TextUtils.isEmpty(loaded)) {
                        label = loaded.toString();
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    // unknown permission: keep its short name
                }
                // Permissions with the same label are named once, so two storage permissions read
                // "Storage" only once.
                if (!labels.contains(label)) {
                    labels.add(label);
                }
            }
        }
        if (!labels.isEmpty()) {
            builder.append("\n").append(TextUtils.join(", ", labels));
        }
        return builder.toString();
    }

    /**
     * @param rationale   text for the rationale and settings prompts
     * @param isNecessary a refusal leads to the settings prompt instead of ending the request
     * @param showTips    show the rationale prompt before the system dialog
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale,
                                          boolean isNecessary, ISDK.Callback<String> callback, boolean showTips) {
        if (hasPermissions(activity, permissions)) {
            // Drops any entry left from an earlier round of the same request, such as one that
            // came back from the rationale prompt.
            sPending.remove(requestCode);
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }
        // Reached only with permissions still missing, because with an empty list hasPermissions
        // already answered success.
        if (activity == null) {
            if (callback != null) {
                callback.onError(new ErrorInfo(ERR_STATE_PERMISSION_DENIED, "No activity to request permissions"));
            }
            return;
        }
        Pending pending;
        // A Pending handed back from the rationale prompt is stored as it is. Its first rationale
        // and necessity are kept, and the caller's callback is not wrapped a second time.
        if (callback instanceof Pending) {
            pending = (Pending) callback;
        } else {
            pending = new Pending(permissions, rationale, isNecessary, callback);
        }
        sPending.put(requestCode, pending);
        // The rationale path returns without the system dialog; the entry stays in sPending until
        // the prompt comes back.
        if (showTips && !TextUtils.isEmpty(rationale)) {
            mTipsDialog = PromptDialog.create(activity)
                    .showRequestPermissions(requestCode, permissions, rationale, isNecessary, pending, false);
            mTipsDialog.show();
            return;
        }
        BlackLog.showLogD(TAG, "requestPermissions requestCode:" + requestCode);
        // The system answers through the activity, which must pass the same requestCode to
        // onRequestPermissionsResult here.
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Pending pending = sPending.get(requestCode);
        // Result codes that were never requested here are ignored.
        if (pending == null) {
            return;
        }
        // An empty result array counts as a refusal, and every entry must be PERMISSION_GRANTED:
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        finishOrAskSettings(activity, requestCode, pending, granted);
    }

    /**
     * Back from the app settings page: the pending request is checked again.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SPLASH_SETTINGS) {
            Pending pending = sPending.get(SPLASH_REQUEST_CODE);
            if (pending != null) {
                finishOrAskSettings(activity, SPLASH_REQUEST_CODE, pending, hasPermissions(activity, pending.permissions));
            }
        } else if (requestCode == REQUEST_CODE_APP_SETTINGS) {
            // Walks backwards because finishOrAskSettings can remove the entry at i, and that must
            // not shift the entries still to visit.
            for (int i = sPending.size() - 1; i >= 0; i--) {
                int code = sPending.keyAt(i);
                if (code != SPLASH_REQUEST_CODE) {
                    Pending pending = sPending.valueAt(i);
                    finishOrAskSettings(activity, code, pending, hasPermissions(activity, pending.permissions));
                }
            }
        }
    }

    /**
     * The user turned a prompt down: the request ends with onCancel.
     */
    public static void onCallbackCancel(int requestCode) {
        Pending pending = sPending.get(requestCode);
        // Removed before the callback runs, so a callback that starts a new request under the same
        // code keeps its new entry.
        sPending.remove(requestCode);
        if (pending != null && pending.callback != null) {
            pending.callback.onCancel();
        }
    }

    private static void finishOrAskSettings(Activity activity, int requestCode, Pending pending, boolean granted) {
        if (granted) {
            // A granted request also closes the settings prompt still open for it.
            sPending.remove(requestCode);
            if (sSettingsDialog != null && sSettingsDialog.isShowing()) {
                sSettingsDialog.dismiss();
            }
            if (pending.callback != null) {
                pending.callback.onSuccess("");
            }
        } else if (pending.isNecessary && activity != null && !activity.isFinishing()) {
            // One settings prompt at a time: a refusal after returning from the settings page
            // replaces the prompt still open.
            if (sSettingsDialog != null && sSettingsDialog.isShowing()) {
                sSettingsDialog.dismiss();
            }
            // The prompt gets the Pending, whose onCancel does nothing, so closing the prompt
            // leaves the request open for onActivityResult or onCallbackCancel.
            sSettingsDialog = PromptDialog.create(activity)
                    .showAppSettingsWithCallback(requestCode, pending.rationale, true, pending);
            sSettingsDialog.show();
        } else {
            // An optional request ends here on refusal, and so does a necessary one when the
            // activity is null or finishing.
            sPending.remove(requestCode);
            if (pending.callback != null) {
                pending.callback.onError(new ErrorInfo(ERR_STATE_PERMISSION_DENIED, "Permission denied"));
            }
        }
    }

    /**
     * The callback handed to the prompts. The prompts call onCancel whenever they close, also on
     * confirm, so that is ignored here; the request ends through onRequestPermissionsResult,
     * onActivityResult or onCallbackCancel instead.
     */
    private static class Pending implements ISDK.Callback<String> {
        /**
         * Values from the first requestPermissions call; later rounds that pass this Pending back
         * keep them.
         */
        final String[] permissions;
        final String rationale;
        final boolean isNecessary;
        final ISDK.Callback<String> callback;

        Pending(String[] permissions, String rationale, boolean isNecessary, ISDK.Callback<String> callback) {
            this.permissions = permissions;
            this.rationale = rationale;
            this.isNecessary = isNecessary;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onCancel() {
        }
    }
}
