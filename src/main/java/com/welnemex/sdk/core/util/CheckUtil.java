/*
 * Validates user input against anchored regular expressions, joins query text onto http(s) links,
 * and in debug mode keeps a bounded, timestamped record of SDK interface calls.
 * checkInterfaceSnackbar appends to the shared StringBuilder under its own lock, and
 * saveLogDateToFile drains it under the same lock before writing on a background thread, so both
 * may be called from any thread. Every check returns false for null or empty input before any
 * pattern runs.
 */
package com.welnemex.sdk.core.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.config.ConfigInitializer;
import com.welnemex.sdk.frame.IConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Input format checks, link helpers and the debug record of SDK interface calls.
 */
public class CheckUtil {

    private static final String TAG = "CheckUtil";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Local phone number: digits only. */
    private static final Pattern NUMBER = Pattern.compile("^[0-9]{5,15}$");
    /** International number, optionally written with a leading "+". */
    private static final Pattern GLOBAL_PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");
    /** 6 to 20 visible ASCII characters, no spaces. */
    private static final Pattern LOGIN_PWD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /** SDK user ids are plain numbers. */
    private static final Pattern UID = Pattern.compile("^[0-9]{1,20}$");
    /**
     * Invite codes are 4 to 16 ASCII letters or digits; case is kept as typed.
     */
    private static final Pattern INVITE_CODE = Pattern.compile("^[A-Za-z0-9]{4,16}$");

    /** Interface calls recorded in debug mode, written out by saveLogDateToFile. */
    private static final StringBuilder sInterfaceLog = new StringBuilder();
    /**
     * Counted in characters. Once the record is past this size, the next call clears it before
     * appending, so memory stays bounded but the older entries are dropped rather than saved.
     */
    private static final int MAX_LOG_LENGTH = 256 * 1024;

    public static boolean checkEmail(String email) {
        // The isEmpty guard keeps null away from the matcher, and matches() must cover the whole
        // string, so surrounding spaces make the check fail.
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean checkNumber(String number) {
        return !TextUtils.isEmpty(number) && NUMBER.matcher(number).matches();
    }

    public static boolean checkGlobalPhone(String phone) {
        return !TextUtils.isEmpty(phone) && GLOBAL_PHONE.matcher(phone).matches();
    }

    public static boolean checkLoginPwd(String pwd) {
        return !TextUtils.isEmpty(pwd) && LOGIN_PWD.matcher(pwd).matches();
    }

    public static boolean checkUID(String uid) {
        return !TextUtils.isEmpty(uid) && UID.matcher(uid).matches();
    }

    public static boolean checkInviteCode(String code) {
        return !TextUtils.isEmpty(code) && INVITE_CODE.matcher(code).matches();
    }

    /**
     * Only http and https links count; an empty or other-scheme link is refused.
     */
    public static boolean checkLink(String link) {
        // The trim applies only to the check. Callers of checkLinkAndSpliceParameter get their own
        // untrimmed link back.
        return !TextUtils.isEmpty(link) && URLUtil.isNetworkUrl(link.trim());
    }

    /**
     * Appends the query text with "?" or "&" as the link needs. A link that is not an http(s)
     * link, or empty parameters, gives the link back unchanged, so an empty URL stays empty.
     */
    public static String checkLinkAndSpliceParameter(String link, String parameter) {
        if (!checkLink(link) || TextUtils.isEmpty(parameter)) {
            return link;
        }
        // Drops one leading separator so a caller passing "?a=1" or "&a=1" does not get a doubled
        // separator.
        String param = parameter.startsWith("?") || parameter.startsWith("&") ? parameter.substring(1) : parameter;
        if (link.endsWith("?") || link.endsWith("&")) {
            return link + param;
        }
        return link + (link.contains("?") ? "&" : "?") + param;
    }

    /**
     * Records an SDK interface call with its parameter summary. Calls are always logged; in debug
     * mode they are also kept for saveLogDateToFile and shown on the current game activity.
     */
    public static void checkInterfaceSnackbar(String interfaceName, ArrayList<?> params) {
        // Null params give "name()"; otherwise each element's toString is joined with ", ". The
        // line is built once and reused for the log, the record and the toast.
        final String line = interfaceName + "(" + (params == null ? "" : TextUtils.join(", ", params)) + ")";
        BlackLog.showLogI(TAG, "interface -> " + line);
        if (!ConfigInitializer.isDebug) {
            return;
        }
        synchronized (sInterfaceLog) {
            // The size test runs before the append, so the record can pass the limit by one line
            // before it is cleared.
            if (sInterfaceLog.length() > MAX_LOG_LENGTH) {
                sInterfaceLog.setLength(0);
            }
            // A new SimpleDateFormat per call avoids sharing one across threads, since that class
            // is not thread-safe; Locale.US keeps the digits ASCII.
            sInterfaceLog.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    .append(' ').append(line).append('\n');
        }
        // The call may arrive on a worker thread, so the toast is posted to the activity's UI
        // thread. With no game activity, only the log and the record are kept.
        final Activity activity = Core.getGameActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomLog.debugToast(activity, line);
                }
            });
        }
    }

    /**
     * Appends the recorded interface calls to the SDK log file in the app's external files
     * directory (internal files directory when there is none), then clears the record.
     */
    public static void saveLogDateToFile(Activity activity) {
        // The file name is checked before draining, so the record is kept for a later save when
        // there is nowhere to write.
        if (activity == null || TextUtils.isEmpty(IConfig.getSdkLogFileName())) {
            return;
        }
        final String content;
        synchronized (sInterfaceLog) {
            if (sInterfaceLog.length() == 0) {
                return;
            }
            // Copying and clearing inside one lock means appends made after this point go to the
            // next save instead of being lost between toString and setLength.
            content = sInterfaceLog.toString();
            sInterfaceLog.setLength(0);
        }
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        final File logFile = new File(dir, IConfig.getSdkLogFileName() + ".txt");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Append mode makes each save add to the file. The write runs on its own thread to
                // keep disk work off the caller, and a failure is only logged, so the drained
                // content is gone.
                try (FileOutputStream out = new FileOutputStream(logFile, true)) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    BlackLog.showLogE(TAG, "saveLogDateToFile -> " + e);
                }
            }
        }).start();
    }
}
