/*
 * Static per-channel switches with no logic of their own. Each stays false, the Java default,
 * until startup code assigns it, and is then read from anywhere.
 */
package com.welnemex.sdk.core.config;

/**
 * Settings from the game's local configuration, as read at start by ConfigInitializer. Unlike
 * SdkConfig.ChannelSwitches2, the server's login-type answer does not overwrite them.
 */
public class SdkConfigProxy {

    /** Whether a saved web-login cert token may be used for automatic login, per channel. */
    public static class WEB_LOGIN {
        public static boolean FACEBOOK;
        public static boolean GOOGLE;
    }
}
