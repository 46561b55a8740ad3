package com.welnemex.sdk.frame.callback;

/**
 * Listener handed to the SDK through ISDK; re-exported as ISDK.AdsListener and ThGame.AdsListener.
 */
public interface AdsListener {
}
