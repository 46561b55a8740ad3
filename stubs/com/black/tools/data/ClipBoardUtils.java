// Stand-in for the maker's utility library (com.black.*): system clipboard.
package com.black.tools.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtils {
    /** Puts plain text on the system clipboard; false when the clipboard is unavailable or refuses it. */
    public static boolean setSysClipboardText(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return false;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
