/*
 * Singleton holding the five-star review reward data: the picture URL and its local cache file,
 * the role level to show from, and the prize code. The setters store values as given with no null
 * handling; imgPath and prizeCode start as "" and targetFile starts null.
 */
package com.welnemex.sdk.core.data.info;

import java.io.File;

/**
 * Five-star review reward (FloatBallEntity five-star responses): background picture, the role
 * level from which it is offered, and the prize code once the reward is claimed.
 */
public class FiveStarPraiseInfo {
    private static final FiveStarPraiseInfo INSTANCE = new FiveStarPraiseInfo();

    private String imgPath = "";
    /**
     * Defaults to 0 until setShowLevel is called.
     */
    private int showLevel;
    private String prizeCode = "";
    private File targetFile;

    private FiveStarPraiseInfo() {
    }

    public static FiveStarPraiseInfo getInstance() {
        return INSTANCE;
    }

    /** URL of the background picture. */
    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    public String getPrizeCode() {
        return prizeCode;
    }

    public void setPrizeCode(String prizeCode) {
        this.prizeCode = prizeCode;
    }

    /** Local cache file of the background picture. */
    public File getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }
}
