/*
 * Runs one runtime-permission request per launch. initPermission parks the caller's callback in a
 * static table under a fresh id and puts that id and the permissions into the intent. The activity
 * reads them back in onCreate and asks only for those not yet granted. The answer comes in
 * onRequestPermissionsResult or onDestroy, and each path first takes the callback out of the
 * table. A later path then finds nothing and stays silent, so there is never more than one answer.
 */
package com.welnemex.sdk.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for runtime permissions and reports once: onSuccess with the requested
 * permissions joined by "," when all are granted, onError listing the denied ones, or onCancel
 * when the screen closes without an answer.
 */
public class PermissionActivity extends BasicActivity {
    private static final String TAG = "PermissionActivity";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_CALLBACK_ID = "callback_id";
    private static final int REQUEST_CODE = 7102;
    private static final int STATE_PERMISSION_DENIED = -1;

    /**
     * Shared by all instances and guarded by its own monitor. An entry lives from initPermission
     * until the first takeCallback for its id.
     */
    private static final SparseArray<ISDK.Callback<String>> CALLBACKS = new SparseArray<>();
    /**
     * Ids start at 1, so 0, the default onCreate reads when the extra is missing, matches no
     * entry.
     */
    private static int lastCallbackId;

    private int callbackId;
    private String[] permissions;

    /**
     * Builds the intent that starts this screen; the callback waits here until the result.
     */
    public static Intent initPermission(Activity activity, String[] permissions, ISDK.Callback<String> callback) {
        int id;
        synchronized (CALLBACKS) {
            id = ++lastCallbackId;
            CALLBACKS.put(id, callback);
        }
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_CALLBACK_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackId = getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            permissions = new String[0];
        }
        if (savedInstanceState != null) {
            // Recreated while the system dialog is up: its answer still arrives here.
            return;
        }
        // When everything is already granted, no system dialog appears: deliver(null) reports
        // success at once and finishes.
        List<String> missing = notGranted(permissions);
        if (missing.isEmpty()) {
            deliver(null);
            return;
        }
        // Only the missing permissions are requested, but success is still reported with the full
        // list from the intent.
        requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (requested.length == 0) {
            // Interrupted request: close without an answer so the caller gets onCancel.
            finish();
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            // A grantResults array shorter than requested counts the unmatched permissions as
            // denied. For example, requested [A, B] with results [GRANTED] gives denied [B].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(requested[i]);
            }
        }
        deliver(denied.isEmpty() ? null : denied);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a configuration change the callback stays in the table for the recreated instance.
        // Any other destroy that comes before an answer, such as the back key or the finish after
        // an empty result, reports onCancel.
        if (!isChangingConfigurations()) {
            ISDK.Callback<String> callback = takeCallback();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void deliver(List<String> denied) {
        ISDK.Callback<String> callback = takeCallback();
        BlackLog.showLogD(TAG, "result -> denied: " + denied);
        if (callback != null) {
            if (denied == null) {
                // Example: an intent with [CAMERA, RECORD_AUDIO] gives "CAMERA,RECORD_AUDIO", even
                // if only one of them was actually requested.
                callback.onSuccess(TextUtils.join(",", permissions));
            } else {
                callback.onError(new ErrorInfo(STATE_PERMISSION_DENIED, "permission denied: " + TextUtils.join(",", denied)));
            }
        }
        // The callback is already taken at this point, so the onDestroy that follows finds no
        // entry and adds no onCancel.
        finish();
    }

    /**
     * Get and remove happen under one lock, so each id is answered by at most one of deliver and
     * onDestroy.
     */
    private ISDK.Callback<String> takeCallback() {
        synchronized (CALLBACKS) {
            ISDK.Callback<String> callback = CALLBACKS.get(callbackId);
            CALLBACKS.remove(callbackId);
            return callback;
        }
    }

    private List<String> notGranted(String[] wanted) {
        List<String> missing = new ArrayList<>();
        // Before Android M permissions are granted at install, so nothing counts as missing and
        // the request succeeds without a dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return missing;
        }
        for (String permission : wanted) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
