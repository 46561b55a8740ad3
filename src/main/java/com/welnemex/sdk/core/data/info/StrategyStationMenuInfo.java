/*
 * Mutable bean for one strategy station menu entry, filled through setters: its id and name, a
 * type that decides between opening a url and listing task tabs, a red dot flag, and the tab list
 * once it has been fetched.
 */
package com.welnemex.sdk.core.data.info;

import java.util.List;

/**
 * One entry of the strategy station's left menu: a page to open ("jump" + url) or a group of task
 * tabs, loaded on first selection.
 */
public class StrategyStationMenuInfo {
    private String strategyId;
    private String strategyName;
    private String type;
    private String url;
    private int redDotStatus;
    /**
     * Starts null, unlike the lists in the other strategy classes, so null is how callers can tell
     * the tabs were never loaded.
     */
    private List<StrategyStationTaskInfo> taskInfoList;

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRedDotStatus(int redDotStatus) {
        this.redDotStatus = redDotStatus;
    }

    /** Null until the tabs of this menu were loaded. */
    public List<StrategyStationTaskInfo> getTaskInfoList() {
        return taskInfoList;
    }

    public void setTaskInfoList(List<StrategyStationTaskInfo> taskInfoList) {
        // Stored as given, so passing null makes the menu look unloaded again.
        this.taskInfoList = taskInfoList;
    }
}
