/*
 * Creates and keeps the guest identifiers used for guest logins. getOpenId reconciles two copies
 * of the device id, one on shared storage and one in preferences, and rewrites whichever differs.
 * The app id and the last guest uid each live as a single file in the app's files directory, read
 * and written only through readFile and writeFile. The methods that touch the open ids are
 * synchronized on the class, so creating, adopting and clearing them never interleave.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.util.ProtectionUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The guest identities of this device.
 * - Device open id: kept on shared storage (SdCardFileControl) so it outlives a reinstall, with a
 *   copy in the app's preferences for when storage is not writable.
 * - App open id: kept only in the app's private files, so clearing it (or uninstalling) gives a
 *   fresh guest.
 * - Guest uid: the user id of the last guest login, for the guest-uid card.
 * All files are encrypted with ProtectionUtil.
 */
public class GuestUidControl {

    private static final String TAG = "GuestUidControl";
    private static final String KEY_DEVICE_OPEN_ID = "GuestDeviceOpenId";
    private static final String UID_FILE_SUFFIX = "_uid";

    /**
     * The device guest open id, created and stored on first use.
     */
    public static synchronized String getOpenId(Context context) {
        // A null context gives an empty id and writes nothing.
        if (context == null) {
            return "";
        }
        String fileName = IConfig.getSdkGuestOpenIdFileName();
        String stored = SdCardFileControl.getContent(context, fileName);
        String kept = SharedPreferencesControl.getString(context, KEY_DEVICE_OPEN_ID, "");
        // Shared storage wins over the preference copy. Example: after a reinstall, storage still
        // holds A while the preference is empty, so A is kept and copied back into preferences.
        String openId = !TextUtils.isEmpty(stored) ? stored : kept;
        // Only when both copies are empty is a new random UUID made; the two checks below then
        // write it to both places.
        if (TextUtils.isEmpty(openId)) {
            openId = UUID.randomUUID().toString();
            BlackLog.showLogI(TAG, "new device guest open id");
        }
        // Each copy is written only when it differs, so a copy lost on one side is restored
        // from the other.
        if (!openId.equals(kept)) {
            SharedPreferencesControl.putString(context, KEY_DEVICE_OPEN_ID, openId);
        }
        if (!openId.equals(stored)) {
            SdCardFileControl.saveContent(context, fileName, openId);
        }
        return openId;
    }

    /**
     * The app guest open id, created and stored on first use.
     */
    public static synchronized String getAppOpenId(Context context) {
        if (context == null) {
            return "";
        }
        File file = appOpenIdFile(context);
        String openId = readFile(file);
        // A missing file, a read error or a failed decrypt all give null here, so each leads to a
        // new id that replaces the file.
        if (TextUtils.isEmpty(openId)) {
            openId = UUID.randomUUID().toString();
            // If this write fails, the new id is still returned, and the next call creates another
            // one.
            writeFile(file, openId);
            BlackLog.showLogI(TAG, "new app guest open id");
        }
        return openId;
    }

    /**
     * Adopts another account's app open id (data take-over), so the next app guest login signs in
     * as that account.
     */
    public static synchronized boolean saveAppOpenId(Context context, String openId) {
        // False for a null context, an empty id or a failed write; on success the previous app id
        // is overwritten.
        return context != null && !TextUtils.isEmpty(openId) && writeFile(appOpenIdFile(context), openId);
    }

    /**
     * Deletes the app open id so the next app guest login starts a new guest. With report set,
     * the old id is reported to the server as cleared. The clear count and time are kept.
     *
     * @return true when no app open id remains
     */
    public static synchronized boolean clearAppOpenId(Context context, boolean report) {
        if (context == null) {
            return false;
        }
        File file = appOpenIdFile(context);
        String oldOpenId = readFile(file);
        // A missing file counts as cleared, so the counter and time below are updated even when
        // there was nothing to delete.
        boolean cleared = !file.exists() || file.delete();
        if (cleared) {
            // Example: with Clear_App_OpenId_Num at 2, a successful clear stores 3 together with
            // the current time in milliseconds.
            int times = SharedPreferencesControl.getInt(context, "Clear_App_OpenId_Num", 0);
            SharedPreferencesControl.putInt(context, "Clear_App_OpenId_Num", times + 1);
            SharedPreferencesControl.putLong(context, "Clear_App_OpenId_Last_Time", System.currentTimeMillis());
            // The old id is read before deletion so it can still be reported; with no readable old
            // id nothing is sent, even when report is set.
            if (report && !TextUtils.isEmpty(oldOpenId)) {
                LogReportControl.reportClearAppGuestInfo(context, oldOpenId);
            }
        }
        BlackLog.showLogI(TAG, "clearAppOpenId -> " + cleared);
        return cleared;
    }

    /**
     * Shows the clear-guest prompt with the caller's callback; a caller without an activity gets
     * onCancel instead.
     */
    public static void askClearAppGuestInfoPopUp(Activity activity, ISDK.Callback<String> callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        PromptDialog.create(activity)
                .showWithCallback(PromptDialog.DialogType.CLEAR_APP_GUEST_INFO, callback)
                .show();
    }

    public static void saveUidToLocal(Context context, String uid) {
        // An empty uid is ignored, so the last saved uid stays.
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        writeFile(uidFile(context), uid);
    }

    /**
     * The stored guest uid, or "" when none was saved.
     */
    public static String getUidFromAppFile(Activity activity) {
        if (activity == null) {
            return "";
        }
        String uid = readFile(uidFile(activity));
        // readFile gives null for a missing or unreadable file, and that becomes an empty string
        // here.
        return uid == null ? "" : uid;
    }

    private static File appOpenIdFile(Context context) {
        return new File(context.getFilesDir(), IConfig.getSdkAppGuestOpenIdFileName());
    }

    private static File uidFile(Context context) {
        // Shares its base name with the device open id file from IConfig, but it lies in the
        // private files directory with the _uid suffix, so it is lost with the app data.
        return new File(context.getFilesDir(), IConfig.getSdkGuestOpenIdFileName() + UID_FILE_SUFFIX);
    }

    private static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled in a loop, because one read may
            // return fewer bytes; on an early end of file only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new ProtectionUtil().decrypt_base64(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "read " + file.getName() + " -> " + e);
            return null;
        }
    }

    private static boolean writeFile(File file, String content) {
        // Encryption comes first, and when it gives null the file is never opened, so an existing
        // file keeps its content.
        String encrypted = new ProtectionUtil().encrypt_base64(content);
        if (encrypted == null) {
            return false;
        }
        // FileOutputStream truncates the file, so the new content replaces the old rather than
        // being appended.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(encrypted.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "write " + file.getName() + " -> " + e);
            return false;
        }
    }
}
