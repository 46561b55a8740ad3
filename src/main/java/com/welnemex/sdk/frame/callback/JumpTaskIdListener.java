/*
 * Single callback whose one argument is the task id string the game should jump to.
 */
package com.welnemex.sdk.frame.callback;

/**
 * Receives the game task id a strategy-station entry asks the game to jump to.
 */
public interface JumpTaskIdListener {
    void getTaskId(String taskId);
}
