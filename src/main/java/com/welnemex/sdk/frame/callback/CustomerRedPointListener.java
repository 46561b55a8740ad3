/*
 * Single-method listener that is told whether the customer red point should now be shown.
 */
package com.welnemex.sdk.frame.callback;

/**
 * Listener handed to the SDK through ISDK; re-exported as ISDK.CustomerRedPointListener and ThGame.CustomerRedPointListener.
 */
public interface CustomerRedPointListener {
    void onRedPointChanged(boolean hasRedPoint);
}
