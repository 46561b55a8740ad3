// Stand-in for the Google advertising-id client; the SDK only checks that the class is present.
package com.google.android.gms.ads.identifier;

public class AdvertisingIdClient {
}
