/*
 * Single boolean callback; false means the feature is not usable.
 */
package com.welnemex.sdk.frame.callback;

/**
 * Tells whether an SDK feature (e.g. translation) is usable after its init request.
 */
public interface InitListener {
    void onAvailable(boolean available);
}
