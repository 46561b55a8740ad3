// Stand-in for the Google Play services base availability class; the SDK only checks that it is present.
package com.google.android.gms.common;

public class GoogleApiAvailabilityLight {
}
