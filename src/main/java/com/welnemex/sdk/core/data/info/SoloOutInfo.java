/*
 * Shared, eagerly built holder of the service-stop notice: two int statuses, one for login and one
 * for pay, each with its own title and tip, and a single link shared by both. Setters overwrite
 * one field at a time with no checks, so a reader sees whatever mix of values has been set so far.
 */
package com.welnemex.sdk.core.data.info;

/**
 * "Service stopped" notice (ConfigInfoEntity.SoloOutResponse via SoloOutControl): login and pay
 * status (1 stopped) with the texts shown and a link to follow.
 */
public class SoloOutInfo {
    private static final SoloOutInfo INSTANCE = new SoloOutInfo();

    /**
     * Both statuses are 0 until set, which is not the 1 that the class comment names as stopped.
     */
    private int loginStatus;
    /**
     * Texts start as "", but the setters store null as given, so a getter returns null once its
     * field has been set to null.
     */
    private String loginTitle = "";
    private String loginTip = "";
    private int payStatus;
    private String payTitle = "";
    private String payTip = "";
    private String jumpUrl = "";

    private SoloOutInfo() {
    }

    public static SoloOutInfo getInstance() {
        return INSTANCE;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public String getLoginTip() {
        return loginTip;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public String getPayTip() {
        return payTip;
    }

    public void setPayTip(String payTip) {
        this.payTip = payTip;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
