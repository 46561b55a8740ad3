// Stand-in for the Google location DetectedActivity class; the SDK only checks that it is present.
package com.google.android.gms.location;

public class DetectedActivity {
}
