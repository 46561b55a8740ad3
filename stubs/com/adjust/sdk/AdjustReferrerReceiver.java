// Stand-in for the Adjust install-referrer receiver class; the SDK only checks that it is present.
package com.adjust.sdk;

public class AdjustReferrerReceiver {
}
