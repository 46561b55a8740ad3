/*
 * Holds the force-update notice in one process-wide instance. The force-update control writes it
 * through setAppUpdateInfo, and the layout reads it through the getters. Until the first write,
 * the state is 0 and every text is "".
 */
package com.welnemex.sdk.core.data.info;

/**
 * Force-update notice of the current app version, shown by AppUpdateLayout.
 * State: 0 no update, 1 update suggested, 2 update required.
 */
public class AppUpdateInfo {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppUpdateInfo INSTANCE = new AppUpdateInfo();

    private int forceUpdateState;
    private String forceUpdateTitle = "";
    private String forceUpdateNote = "";
    private String forceUpdateAlign = "";
    private String forceUpdateUrl = "";

    private AppUpdateInfo() {
    }

    public static AppUpdateInfo getInstance() {
        return INSTANCE;
    }

    /** Filled from the server's update answer by the force-update control. */
    public void setAppUpdateInfo(int state, String title, String note, String align, String url) {
        // The values are stored as given, with no checks. A null argument replaces the "" default,
        // and a state outside 0 to 2 is kept as is.
        this.forceUpdateState = state;
        this.forceUpdateTitle = title;
        this.forceUpdateNote = note;
        this.forceUpdateAlign = align;
        this.forceUpdateUrl = url;
    }

    public int getForceUpdateState() {
        return forceUpdateState;
    }

    public String getForceUpdateTitle() {
        return forceUpdateTitle;
    }

    public String getForceUpdateNote() {
        return forceUpdateNote;
    }

    /** Text alignment of the note ("left", "center", ...). */
    public String getForceUpdateAlign() {
        return forceUpdateAlign;
    }

    public String getForceUpdateUrl() {
        return forceUpdateUrl;
    }
}
