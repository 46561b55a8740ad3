/*
 * Wraps the Twitter SDK behind the SDK's callback interface. Login hands back a JSON of the
 * session's token and secret, quick login reads the active session, and a tweet starts
 * ComposerActivity for a result. When the web-login switch is on, login, quick login and logout go
 * to WebLoginControl and never touch the Twitter SDK. init must run for the auth client to exist,
 * and the host activity must pass onActivityResult here so that authorization and composer results
 * arrive.
 */
package com.welnemex.sdk.core.thirdparty.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.black.tools.log.BlackLog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Twitter login and tweet composer. Login runs Twitter's authorization, whose answer comes back
 * through onActivityResult; the Twitter SDK keeps the session it gives for quick login. A tweet
 * opens Twitter's composer as the signed-in user (signing in first when no one is), and the
 * composer's result comes back through onActivityResult too. Web login
 * (SdkConfig.ChannelSwitches2.TWITTER) needs no SDK.
 */
public class TwitterApi extends BaseThirdPartyApi {

    public static final String TAG = "TwitterApi";
    private static final String LOGIN_TYPE = "twitter";
    /**
     * Request code of the composer, which onActivityResult uses to tell its result apart from the
     * auth client's.
     */
    private static final int REQUEST_CODE_TWEET = 7830;
    /**
     * All three errors use code -1, so only the message tells them apart.
     */
    private static final ErrorInfo ERR_TW_MISS_FRAME = new ErrorInfo(-1, "Twitter SDK is missing");
    private static final ErrorInfo ERR_TW_NO_SESSION = new ErrorInfo(-1, "No Twitter session");
    private static final ErrorInfo ERR_TW_TWEET_FAILED = new ErrorInfo(-1, "Tweet failed");

    private static TwitterApi instance;

    /**
     * Created in init only after the SDK check passes, so it stays null in a build without the
     * Twitter classes.
     */
    private TwitterAuthClient authClient;
    /**
     * Callback of the tweet in flight, set just before the composer starts and cleared when its
     * result arrives. A second tweet started before then replaces it.
     */
    private ISDK.Callback<String> tweetCallback;

    private TwitterApi() {
    }

    public static TwitterApi getInstance() {
        if (instance == null) {
            synchronized (TwitterApi.class) {
                if (instance == null) {
                    instance = new TwitterApi();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        super.init();
        // getStackTrace()[2] is the caller of this method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        BlackLog.showLogD(TAG, "init()");
        TwitterAuthConfig authConfig = new TwitterAuthConfig(GameConfig.getTwitterConsumerKey(),
                GameConfig.getTwitterConsumerSecret());
        // Twitter.initialize runs first because the auth client is built on the initialised SDK.
        Twitter.initialize(new TwitterConfig.Builder(application).twitterAuthConfig(authConfig).build());
        authClient = new TwitterAuthClient();
    }

    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            // A build missing the core SDK, the auth client or the composer raises an error, which
            // is caught and answered with false.
            return super.isClassRun(caller, Twitter.class, TwitterAuthClient.class, ComposerActivity.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        // With the switch on, the callback goes to WebLoginControl and the Twitter SDK is never
        // checked.
        if (SdkConfig.ChannelSwitches2.TWITTER) {
            WebLoginControl.startLogin(activity, LOGIN_TYPE, TAG, callback);
            return;
        }
        if (!sdkReady(callback)) {
            return;
        }
        // The answer comes only after the host activity passes its result to onActivityResult.
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                callback.onSuccess(token(result.data));
            }

            @Override
            public void failure(TwitterException exception) {
                callback.onError(new ErrorInfo(-1, exception.getMessage()));
            }
        });
    }

    public void quickLogin(Activity activity, ISDK.Callback<String> callback) {
        if (SdkConfig.ChannelSwitches2.TWITTER) {
            WebLoginControl.quickLogin(activity, LOGIN_TYPE, callback);
            return;
        }
        if (!sdkReady(callback)) {
            return;
        }
        // The session the SDK kept from an earlier authorize; when there is none, the user has to
        // sign in through startLogin.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            callback.onError(ERR_TW_NO_SESSION);
        } else {
            callback.onSuccess(token(session));
        }
    }

    public void logOut(Activity activity) {
        if (SdkConfig.ChannelSwitches2.TWITTER) {
            WebLoginControl.logOut(activity, LOGIN_TYPE);
            return;
        }
        // There is no callback to tell, so a missing SDK only means nothing is cleared.
        if (sdkReady(null)) {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }
    }

    /**
     * @param image null, a File or a Bitmap to attach (ShareLayout and Core pass all three)
     */
    public void composeTweets(Activity activity, String text, Object image, String[] hashTags, boolean darkTheme,
                              ISDK.Callback<String> callback) {
        if (!sdkReady(callback)) {
            return;
        }
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // A signed-in user goes straight to the composer; otherwise authorization runs first and
        // the composer opens on the session it returns.
        if (session != null) {
            openComposer(activity, session, text, image, hashTags, darkTheme, callback);
            return;
        }
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                openComposer(activity, result.data, text, image, hashTags, darkTheme, callback);
            }

            @Override
            public void failure(TwitterException exception) {
                callback.onError(new ErrorInfo(-1, exception.getMessage()));
            }
        });
    }

    /**
     * Hands the composer's result to the tweet's callback, and any other result to Twitter's
     * authorization.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // Request codes other than the composer's go to the auth client; if init never created it,
        // they are dropped.
        if (requestCode != REQUEST_CODE_TWEET) {
            if (authClient != null) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        ISDK.Callback<String> callback = tweetCallback;
        // Cleared before the callback runs, so a callback that starts another tweet sets a fresh
        // one instead of having it wiped.
        tweetCallback = null;
        BlackLog.showLogD(TAG, "onActivityResult() tweet resultCode:" + resultCode);
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The tweet id comes from the composer's extra and reads as "0" when the extra is
            // absent.
            callback.onSuccess(String.valueOf(data.getLongExtra(ComposerActivity.EXTRA_TWEET_ID, 0)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(ERR_TW_TWEET_FAILED);
        }
    }

    private void openComposer(Activity activity, TwitterSession session, String text, Object image, String[] hashTags,
                              boolean darkTheme, ISDK.Callback<String> callback) {
        ComposerActivity.Builder builder = new ComposerActivity.Builder(activity).session(session).text(text);
        if (hashTags != null) {
            builder.hashtags(hashTags);
        }
        if (darkTheme) {
            builder.darkTheme();
        }
        // An unreadable image ends the tweet with an error before tweetCallback is set, so the
        // composer is never opened.
        try {
            Uri imageUri = imageUri(activity, image);
            if (imageUri != null) {
                builder.image(imageUri);
            }
        } catch (IOException | IllegalArgumentException e) {
            BlackLog.showLogE(TAG, "openComposer image -> " + e);
            callback.onError(new ErrorInfo(-1, "Tweet image is not readable"));
            return;
        }
        // Set before the activity starts so the result finds its callback.
        tweetCallback = callback;
        activity.startActivityForResult(builder.createIntent(), REQUEST_CODE_TWEET);
    }

    /**
     * The composer reads the image through the app's FileProvider; a Bitmap is saved to the cache
     * first.
     */
    private static Uri imageUri(Activity activity, Object image) throws IOException {
        // Any image that is neither a File nor a Bitmap, such as null, gives no file and so no
        // attachment.
        File file = image instanceof File ? (File) image : null;
        if (image instanceof Bitmap) {
            // The cache file has a fixed name, so each Bitmap tweet overwrites the previous one.
            file = new File(activity.getCacheDir(), "tweet_image.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) image).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException when the file lies outside that provider's paths, and
        // openComposer catches it.
        return file == null ? null : FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /**
     * The server checks a Twitter login with the user's access token and its secret.
     */
    private static String token(TwitterSession session) {
        // The result looks like {"token":"…","secret":"…"}; a JSONException is rethrown unchecked
        // so callers need not handle it.
        try {
            return new JSONObject().put("token", session.getAuthToken().token)
                    .put("secret", session.getAuthToken().secret).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the Twitter SDK is on board; otherwise the callback, if any, is told it is missing.
     */
    private boolean sdkReady(ISDK.Callback<String> callback) {
        // [3] is the caller of the public method that asks.
        if (isClassRun(Thread.currentThread().getStackTrace()[3])) {
            // Index [2] would be the public method itself, because sdkReady adds a frame of its
            // own.
            return true;
        }
        if (callback != null) {
            callback.onError(ERR_TW_MISS_FRAME);
        }
        return false;
    }
}
