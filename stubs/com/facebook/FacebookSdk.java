// Stand-in for the Facebook SDK entry point: initialisation calls are accepted and do nothing.
package com.facebook;

import android.app.Application;

public class FacebookSdk {

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }

    /**
     * Does nothing here; the SDK's call initialises the SDK.
     */
    public static void sdkInitialize(Application application) {
    }
}
