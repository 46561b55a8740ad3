// Stand-in for the Twitter SDK's configuration, built with the app's credentials.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    private TwitterConfig() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Drops the config; the SDK's builder keeps it.
         */
        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
