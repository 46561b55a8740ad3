/*
 * Recording lifecycle: onRecordStart, then either onRecordStop with the saved video path or
 * onRecordError with the failure.
 */
package com.welnemex.sdk.frame.callback;

/**
 * Listener handed to the SDK through ISDK; re-exported as ISDK.RecordListener and ThGame.RecordListener.
 */
public interface RecordListener {
    void onRecordStart();

    void onRecordStop(String videoPath);

    void onRecordError(com.welnemex.sdk.frame.info.ErrorInfo errorInfo);
}
