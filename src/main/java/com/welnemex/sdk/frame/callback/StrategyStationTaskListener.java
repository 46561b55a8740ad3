package com.welnemex.sdk.frame.callback;

/**
 * Listener handed to the SDK through ISDK; re-exported as ISDK.StrategyStationTaskListener and ThGame.StrategyStationTaskListener.
 */
public interface StrategyStationTaskListener {
    /** The game's task states as a JSON array, e.g. [{"task_id":"1","status":"1"}]. */
    String getTaskStatusList();
}
