// Stand-in for the Twitter SDK's app credentials: the consumer key and secret, which no stand-in
// server checks.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /**
     * Key and secret are dropped, unlike the SDK.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
