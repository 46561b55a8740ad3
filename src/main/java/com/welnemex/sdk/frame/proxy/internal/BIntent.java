/*
 * Intent subclass whose constructor both targets the plugin class explicitly and records its fully
 * qualified name as a string extra.
 */
package com.welnemex.sdk.frame.proxy.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Intent for a plugin activity: an explicit intent for the class that also names it under
 * EXTRA_PLUGIN_CLASS, so a host that received it can tell which plugin screen is wanted.
 */
public class BIntent extends Intent {
    public static final String EXTRA_PLUGIN_CLASS = "com.welnemex.sdk.extra.PLUGIN_CLASS";

    public BIntent(Context context, Class<?> pluginClass) {
        super(context, pluginClass);
        // getName gives the binary name, so a nested class reads Outer$Inner.
        putExtra(EXTRA_PLUGIN_CLASS, pluginClass.getName());
    }
}
