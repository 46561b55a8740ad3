package com.welnemex.sdk.frame.proxy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.welnemex.sdk.frame.ISDK;

/**
 * Base of the SDK's own activities. It supplies {@code that}, the activity on screen, and
 * {@code iSDK}, through which a plugin activity reaches the core's splash images; onCreate hands
 * the activity to the core.
 */
public class BasePluginActivity extends Activity {
    /**
     * Set to this when the object is constructed; it is the Activity handed to the SDK in
     * onCreate.
     */
    protected Activity that = this;
    protected PluginSDK iSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every plugin activity in the process gets the same PluginSDK.
        iSDK = PluginSDK.get();
        // The core takes the plugin activity as its current activity, as it does the game's.
        iSDK.onCreate(that, savedInstanceState);
    }

    /**
     * ISDK view for plugin activities: opens the splash image calls, which ISDK keeps protected.
     * Built once per process; building it loads the core like any ISDK.
     */
    public static class PluginSDK extends ISDK {
        private static PluginSDK instance;

        private PluginSDK() {
        }

        /**
         * Lazy creation is synchronized, so two activities created at once still share one
         * instance. Being package-private, it is reachable only from this package.
         */
        static synchronized PluginSDK get() {
            if (instance == null) {
                instance = new PluginSDK();
            }
            return instance;
        }

        @Override
        public Bitmap makeSplashBitmap(Activity activity) {
            return super.makeSplashBitmap(activity);
        }

        @Override
        public Bitmap makeSplashPermissionTipsBitmap(Activity activity) {
            return super.makeSplashPermissionTipsBitmap(activity);
        }
    }
}
