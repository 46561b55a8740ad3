/*
 * Shared, eagerly built holder of the strategy station setup. It keeps an open status and a
 * minimum role level, which are set together, and a list that pairs each picture URL with its
 * cache file. It also has a separate File field for each skin picture, set one at a time and null
 * until set.
 */
package com.welnemex.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Strategy station (game guide) setup from StrategyStationEntity.StationInitResponse: whether it
 * is open, from which role level, and the skin pictures with their local cache files.
 */
public class StrategyInitInfo {
    private static final StrategyInitInfo INSTANCE = new StrategyInitInfo();

    /**
     * Starts as "", with the role level at -1, which is the state before setStrategyInitData runs.
     */
    private String status = "";
    private int roleLevel = -1;
    /**
     * Each skin File is null until its setter runs; only the background and close files have
     * getters here.
     */
    private File bgFile;
    private File closeFile;
    private File menuSelectedFile;
    private File menuUnSelectFile;
    private File subMenuSelectedFile;
    private File subMenuUnSelectFile;
    private File itemSelectedFile;
    private File itemUnSelectFile;
    private File jumpButtonFile;
    private File redPointFile;
    private List<ImageData> imageDataList = new ArrayList<>();

    private StrategyInitInfo() {
    }

    public static StrategyInitInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Sets both values in one call; status is stored as given, null included, and the level
     * replaces the -1 default even when it is negative.
     */
    public void setStrategyInitData(String status, int roleLevel) {
        this.status = status;
        this.roleLevel = roleLevel;
    }

    public String getStatus() {
        return status;
    }

    /** Lowest role level for the station, -1 when not sent. */
    public int getRoleLevel() {
        return roleLevel;
    }

    /** Every skin picture, to be downloaded into its cache file. */
    public List<ImageData> getImageDataList() {
        return imageDataList;
    }

    public void setImageDataList(List<ImageData> imageDataList) {
        // Null becomes a new empty list, so getImageDataList never returns null; a non-null list
        // is kept itself, not copied.
        this.imageDataList = imageDataList != null ? imageDataList : new ArrayList<>();
    }

    public File getBgFile() {
        return bgFile;
    }

    public void setBgFile(File bgFile) {
        this.bgFile = bgFile;
    }

    public File getCloseFile() {
        return closeFile;
    }

    public void setCloseFile(File closeFile) {
        this.closeFile = closeFile;
    }

    public void setMenuSelectedFile(File menuSelectedFile) {
        this.menuSelectedFile = menuSelectedFile;
    }

    public void setMenuUnSelectFile(File menuUnSelectFile) {
        this.menuUnSelectFile = menuUnSelectFile;
    }

    public void setSubMenuSelectedFile(File subMenuSelectedFile) {
        this.subMenuSelectedFile = subMenuSelectedFile;
    }

    public void setSubMenuUnSelectFile(File subMenuUnSelectFile) {
        this.subMenuUnSelectFile = subMenuUnSelectFile;
    }

    public void setItemSelectedFile(File itemSelectedFile) {
        this.itemSelectedFile = itemSelectedFile;
    }

    public void setItemUnSelectFile(File itemUnSelectFile) {
        this.itemUnSelectFile = itemUnSelectFile;
    }

    public void setJumpButtonFile(File jumpButtonFile) {
        this.jumpButtonFile = jumpButtonFile;
    }

    public void setRedPointFile(File redPointFile) {
        this.redPointFile = redPointFile;
    }

    /** A picture URL and its local cache file. */
    public static class ImageData {
        /**
         * Both fields are final, so a URL and file pair never changes after construction.
         */
        private final String url;
        private final File file;

        public ImageData(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public String getUrl() {
            return url;
        }

        public File getFile() {
            return file;
        }
    }
}
