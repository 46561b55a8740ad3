// Stand-in for the maker's utility library (com.black.*): soft keyboard.
package com.black.tools.runtime;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {
    /** Hides the soft keyboard shown for the given window (e.g. a dialog's). */
    public static void hideFromDecorView(Activity activity, Window window) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }
    }
}
