/*
 * Holds a single scaling helper built on Bitmap.createScaledBitmap.
 */
package com.welnemex.sdk.frame.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Returns the bitmap scaled to width x height (filtered); null or a non-positive size gives
     * the input back unchanged.
     */
    public static Bitmap imageScale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Aspect ratio is not kept: 100x50 scaled to 50x50 is squeezed horizontally. The last
        // argument turns filtering on.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
