/*
 * Tracks open SDK dialogs in one static list and forwards host activity lifecycle events to them.
 * Dialogs join with inject and leave with remove. Each forwarding method walks the list and acts
 * only on dialogs whose superActivity equals the given activity, so several activities can share
 * the list. Exceptions are printed and swallowed, so a throwing dialog ends that loop early but
 * never reaches the caller.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.Window;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;

import java.util.ArrayList;

public class DialogControl {
    /**
     * Shared by all activities, this list holds each dialog until remove is called. Duplicates are
     * allowed, and the loops skip null entries.
     */
    private static final ArrayList<BaseDialog> sList = new ArrayList<>();

    /**
     * Returns false only if add throws.
     */
    public static boolean inject(BaseDialog baseDialog) {
        boolean result = true;
        try {
            sList.add(baseDialog);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Removes the first matching entry and returns true even when the dialog was not in the list.
     */
    public static boolean remove(BaseDialog baseDialog) {
        boolean result = true;
        try {
            sList.remove(baseDialog);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static void hideSystemUi(Window window) {
        if (window == null) return;
        // The flag set is chosen by SDK_INT, so API 19 and above get a different set from older
        // versions.
        int flags = Build.VERSION.SDK_INT >= 19 ? 0x00001F06 : 0x00000707;
        window.getDecorView().setSystemUiVisibility(flags);

    }

    public static void onResume(Activity activity) {
        try {
            for (BaseDialog bdlg : sList) {
                if (bdlg != null && activity.equals(bdlg.superActivity)) {
                    bdlg.onReShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onWindowFocusChangedShow(Activity activity, boolean hasFocus) {
        try {
            // Dialogs are re-shown only when focus is gained, but the system UI flags are
            // reapplied on both gain and loss.
            if (hasFocus) {
                for (BaseDialog bdlg : sList) {
                    if (bdlg != null && activity.equals(bdlg.superActivity)) {
                        bdlg.onReShow();
                    }
                }
            }
            hideSystemUi(activity.getWindow());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onStop(Activity activity) {
        try {
            for (BaseDialog bdlg : sList) {
                if (bdlg != null && activity.equals(bdlg.superActivity)) {
                    bdlg.onHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Dismissed dialogs are not taken out of sList here; they stay until remove is called.
     */
    public static void onDestroy(Activity activity) {
        try {
            for (BaseDialog bdlg : sList) {
                if (bdlg != null && activity.equals(bdlg.superActivity)) {
                    bdlg.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each matching dialog receives the same request code, result code and intent.
     */
    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        try {
            for (BaseDialog bdlg : sList) {
                if (bdlg != null && activity.equals(bdlg.superActivity)) {
                    bdlg.onActivityResult(requestCode,resultCode,data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static LoginDialog getLoginDialog(Activity activity) {
        try {
            // Scanning from the end makes the most recently injected LoginDialog for this activity
            // win. The method returns null when there is none or when an exception is caught.
            for (int i = sList.size() - 1; i >= 0; i--) {
                BaseDialog dialog = sList.get(i);
                if (dialog != null && activity.equals(dialog.superActivity) && dialog instanceof LoginDialog) {
                    return (LoginDialog) dialog;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
