package com.welnemex.sdk.sandbox;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.proxy.BasePluginActivity;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

/**
 * Sandbox entry, called by ISDK.onStart with the game activity and its current intent. When that
 * intent names a plugin activity (BIntent.EXTRA_PLUGIN_CLASS), the plugin is started once and
 * the name is removed from the intent, so later onStart calls do nothing. A class that is not a
 * BasePluginActivity is not started.
 */
public class MediationPluginActivity {
    private static final String TAG = "MediationPluginActivity";

    public static void launch(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        String pluginClass = intent.getStringExtra(BIntent.EXTRA_PLUGIN_CLASS);
        if (TextUtils.isEmpty(pluginClass) || pluginClass.equals(activity.getClass().getName())) {
            return;
        }
        intent.removeExtra(BIntent.EXTRA_PLUGIN_CLASS);
        try {
            Class<?> plugin = Class.forName(pluginClass);
            if (!BasePluginActivity.class.isAssignableFrom(plugin)) {
                BlackLog.showLogE(TAG, "launch -> not a plugin activity " + pluginClass);
                return;
            }
            BIntent pluginIntent = new BIntent(activity, plugin);
            BlackLog.showLogI(TAG, "launch -> " + pluginClass);
            ProxyManager.getInstance().startPluginActivity(activity, pluginIntent);
        } catch (ClassNotFoundException e) {
            BlackLog.showLogE(TAG, "launch -> no plugin class " + pluginClass);
        }
    }
}
