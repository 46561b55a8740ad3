/*
 * onCancel carries no payload, so a request the user cancelled is told apart from a failure only
 * by which method fires.
 */
package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Result of an asynchronous SDK call: exactly one of the three methods is called per request.
 *
 * @param <T> type of the success payload
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onError(ErrorInfo error);

    void onCancel();
}
