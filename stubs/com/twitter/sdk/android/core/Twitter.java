// Stand-in for the Twitter SDK's entry point: the other Twitter classes refuse to work before
// initialize.
package com.twitter.sdk.android.core;

public class Twitter {

    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
    }
}
