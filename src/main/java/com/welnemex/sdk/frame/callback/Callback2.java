package com.welnemex.sdk.frame.callback;

/**
 * Two-type callback re-exported as ISDK.Callback2 / ThGame.Callback2. No SDK path reports through
 * it yet.
 */
public interface Callback2<T1, T2> {
}
