// Stand-in for the maker's utility library (com.black.*): assets.
package com.black.tools.res;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    /** Opens a file under assets/; the caller closes it. */
    public static InputStream getAssetFileStream(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}
