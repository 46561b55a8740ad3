// Stand-in for the HMS Ads identifier's AdvertisingIdClient; the project only checks that the
// class is present.
package com.huawei.hms.ads.identifier;

/**
 * Has none of the HMS class's methods, such as getAdvertisingIdInfo.
 */
public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }
}
