/*
 * Builds ACTION_SEND intents for text, links and files and opens the system chooser with
 * startActivityForResult. The caller's callback is held in a static slot until onActivityResult
 * arrives with the share request code. The host activity must forward its results here, or the
 * callback never fires. Only one share can be pending: a newer one cancels the older callback.
 * Every failure path reports error code -1001 through onError.
 */
package com.welnemex.sdk.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * Shares through the system share sheet. The sheet reports no result, so returning from it
 * (onActivityResult with the share request code) counts as success.
 */
public class NativeShareUtils {

    private static final String TAG = "NativeShareUtils";
    /**
     * onActivityResult ignores every other code. The host's own request codes must differ from
     * this one, or their results would complete a share.
     */
    private static final int REQUEST_CODE_SHARE = 7810;
    /** FileProvider authority suffix: the manifest declares "<package>.fileprovider". */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * Set by startShare, and cleared when the result arrives or the chooser fails to start.
     */
    private static ISDK.Callback<String> sPendingCallback;

    public static void shareText(Activity activity, String chooserTitle, String title, String text, String tags,
                                 ISDK.Callback<String> callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // Tags follow the text after one space; an empty title adds no subject.
        intent.putExtra(Intent.EXTRA_TEXT, joinText(text, tags));
        startShare(activity, intent, chooserTitle, callback);
    }

    public static void shareLink(Activity activity, String chooserTitle, String title, String text, String link,
                                 String tags, ISDK.Callback<String> callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, joinText(joinText(text, link), tags));
        startShare(activity, intent, chooserTitle, callback);
    }

    public static void sharePhoto(Activity activity, String chooserTitle, File imageFile, ISDK.Callback<String> callback) {
        shareFile(activity, chooserTitle, imageFile, "image/*", callback);
    }

    public static void shareVideo(Activity activity, String chooserTitle, File videoFile, ISDK.Callback<String> callback) {
        shareFile(activity, chooserTitle, videoFile, "video/*", callback);
    }

    /**
     * Completes the pending share when the sheet returns.
     */
    public static void onActivityResult(int requestCode) {
        // A result with no pending callback is ignored, so a repeated result cannot report success
        // twice.
        if (requestCode != REQUEST_CODE_SHARE || sPendingCallback == null) {
            return;
        }
        // The slot is cleared before onSuccess, so a share started from inside the callback keeps
        // its own pending slot instead of being cancelled or overwritten.
        ISDK.Callback<String> callback = sPendingCallback;
        sPendingCallback = null;
        // The same "share" value is reported whether or not the user actually picked a target.
        callback.onSuccess("share");
    }

    private static void shareFile(Activity activity, String chooserTitle, File file, String mimeType,
                                  ISDK.Callback<String> callback) {
        // A missing file is reported at once and the chooser is never opened.
        if (activity == null || file == null || !file.exists()) {
            if (callback != null) {
                callback.onError(new ErrorInfo(-1001, "Share file does not exist"));
            }
            return;
        }
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority. That case, like any other failure here, is reported
            // as an error.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "shareFile getUriForFile -> " + e);
            if (callback != null) {
                callback.onError(new ErrorInfo(-1001, "Share file is not accessible"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startShare(activity, intent, chooserTitle, callback);
    }

    private static void startShare(Activity activity, Intent intent, String chooserTitle, ISDK.Callback<String> callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onError(new ErrorInfo(-1001, "No activity to share from"));
            }
            return;
        }
        try {
            // A second share before the first returns replaces the pending callback; the first one
            // is told it was cancelled.
            if (sPendingCallback != null) {
                // The previous callback is cancelled before the new one takes the slot.
                sPendingCallback.onCancel();
            }
            sPendingCallback = callback;
            // createChooser always shows the chooser, even when a default share app is set.
            activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), REQUEST_CODE_SHARE);
        } catch (Exception e) {
            // Clearing the slot keeps a later stray result from reporting success. The callback it
            // replaced has already been cancelled.
            sPendingCallback = null;
            BlackLog.showLogE(TAG, "startShare -> " + e);
            if (callback != null) {
                callback.onError(new ErrorInfo(-1001, "No app can share this content"));
            }
        }
    }

    private static String joinText(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            // Empty first plus null second gives "", so the EXTRA_TEXT value is never null.
            return second == null ? "" : second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + " " + second;
    }
}
