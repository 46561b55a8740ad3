// Stand-in for Facebook Audience Network's entry point: initialize starts the network for the app,
// on the application context; no ads are served.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    /**
     * Only logs here; the SDK's call starts the ad network.
     */
    public static synchronized void initialize(Context context) {
        Log.d("AudienceNetworkAds", "initialized for " + context.getApplicationContext().getPackageName());
    }
}
