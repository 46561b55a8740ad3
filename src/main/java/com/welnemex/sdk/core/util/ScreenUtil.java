/*
 * Converts dp to pixels and reports the screen size. Each helper reads the system display metrics
 * afresh through one private accessor, so no value is cached between calls.
 */
package com.welnemex.sdk.core.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen measures for code that has no Context at hand. Values come from the system display
 * metrics, so they follow the current orientation.
 */
public class ScreenUtil {

    /**
     * Resources.getSystem() needs no Context, but it gives the system-wide metrics, not those of a
     * particular activity window.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel, so 10dp at density 2.75 gives 28px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
