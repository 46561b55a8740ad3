/*
 * Process-wide singleton that launches plugin activities through an ordinary startActivity call. A
 * null argument or an activity that cannot be found ends in a log line, so the caller carries on.
 */
package com.welnemex.sdk.frame.proxy;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

/**
 * Starts plugin activities (BasePluginActivity subclasses) from a caller activity.
 */
public class ProxyManager {
    private static final String TAG = "ProxyManager";
    /**
     * Created eagerly; the class holds no state, so one instance serves every caller.
     */
    private static final ProxyManager INSTANCE = new ProxyManager();

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the activity the intent names; a class missing from the manifest is logged, not
     * thrown.
     */
    public void startPluginActivity(Activity activity, BIntent intent) {
        // With a null activity or intent nothing is started and only an error is logged.
        if (activity == null || intent == null) {
            BlackLog.showLogE(TAG, "startPluginActivity -> activity or intent is null");
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The log names the class taken from the BIntent extra, which shows which plugin
            // screen failed to start.
            BlackLog.showLogE(TAG, "startPluginActivity -> " + intent.getStringExtra(BIntent.EXTRA_PLUGIN_CLASS) + " : " + e);
        }
    }
}
