package com.welnemex.sdk.frame.callback;

/**
 * Listener handed to the SDK through ISDK; re-exported as ISDK.CheckAppUpdateCallBack and ThGame.CheckAppUpdateCallBack.
 */
public interface CheckAppUpdateCallBack {
    /** 0 = no update, 1 = optional update, 2 = forced update. */
    void onCheckResult(int updateState);
}
