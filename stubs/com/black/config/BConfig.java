// Stand-in for the maker's utility library (com.black.*): shared paths.
package com.black.config;

import android.os.Environment;

import java.io.File;

public class BConfig {
    /** A tester drops this file on external storage to switch third-party SDKs to their test/debug mode. */
    public static final String SDCARD_FILE_TEST_LOG =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "black_test.log";
}
