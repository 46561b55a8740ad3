// Stand-in for Twitter's tweet composer: no composer UI. The Builder puts the tweet (text, hashtags,
// image) and the user's token in the intent; the screen tweets only when a test allowed the next
// tweet with allowTweet, and returns the new tweet's id; else it returns cancelled.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterSession;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ComposerActivity extends Activity {

    private static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    public static final String EXTRA_TEXT = "EXTRA_TEXT";
    public static final String EXTRA_HASHTAGS = "EXTRA_HASHTAGS";
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    public static final String EXTRA_TWEET_ID = "EXTRA_TWEET_ID";

    private static final AtomicBoolean allowed = new AtomicBoolean();
    private static final AtomicLong lastTweetId = new AtomicLong(1000);

    /** Lets the next tweet be sent. */
    public static void allowTweet() {
        allowed.set(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra(EXTRA_USER_TOKEN) != null && allowed.getAndSet(false)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TWEET_ID, lastTweetId.incrementAndGet()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, ComposerActivity.class);
        }

        /**
         * A null session fails here with a NullPointerException from getAuthToken; the SDK's
         * Builder checks it and throws IllegalArgumentException.
         */
        public Builder session(TwitterSession session) {
            intent.putExtra(EXTRA_USER_TOKEN, session.getAuthToken().token);
            return this;
        }

        public Builder text(String text) {
            intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        /** Empty tags are left out; the others are joined as "#tag #tag". */
        public Builder hashtags(String... hashtags) {
            StringBuilder tags = new StringBuilder();
            for (String tag : hashtags) {
                if (!TextUtils.isEmpty(tag)) {
                    tags.append(tags.length() > 0 ? " " : "").append(tag.startsWith("#") ? tag : "#" + tag);
                }
            }
            intent.putExtra(EXTRA_HASHTAGS, tags.toString());
            return this;
        }

        public Builder image(Uri imageUri) {
            intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            return this;
        }

        /**
         * Does nothing here; the Twitter SDK's darkTheme switches the composer to its dark theme.
         */
        public Builder darkTheme() {
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
