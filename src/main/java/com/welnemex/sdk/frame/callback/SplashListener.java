package com.welnemex.sdk.frame.callback;

/**
 * Listener handed to the SDK through ISDK; re-exported as ISDK.SplashListener and ThGame.SplashListener.
 */
public interface SplashListener {
    /** The splash has been shown for its time and closed. */
    void onFinish();
}
