// Stand-in for the Google auth utility class; the SDK only checks that it is present.
package com.google.android.gms.auth;

public class GoogleAuthUtil {
}
