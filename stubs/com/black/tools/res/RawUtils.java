// Stand-in for the maker's utility library (com.black.*): res/raw files.
package com.black.tools.res;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawUtils {
    /** Copies a raw resource to the cache dir under fileName and returns its file:// URI (for a WebView). */
    public static String getRawCacheUri(Context context, int rawResId, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getResources().openRawResource(rawResId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("RawUtils", "copy raw " + fileName + " failed: " + e);
        }
        return Uri.fromFile(file).toString();
    }
}
