// Stand-in for the maker's utility library (com.black.*): stream helpers.
package com.black.tools.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /** Closes quietly; a null stream is ignored. */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
