// Stand-in for Facebook Audience Network's entry point: initialize starts the network for the app,
// which keeps the application context; no ads are served.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    private static Context appContext;

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        Log.d("AudienceNetworkAds", "initialized for " + appContext.getPackageName());
    }
}
