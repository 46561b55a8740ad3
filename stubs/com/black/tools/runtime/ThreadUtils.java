// Stand-in for the maker's utility library (com.black.*): threads.
package com.black.tools.runtime;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
