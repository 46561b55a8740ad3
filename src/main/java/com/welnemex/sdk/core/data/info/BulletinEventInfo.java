/*
 * Holds the last event-picture answer in one process-wide instance. The setter replaces everything
 * at once, and clearBulletinEventInfo returns to the empty state, in which the panel is closed,
 * the count is 0 and the list is null.
 */
package com.welnemex.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;

/**
 * Event pictures shown after login (from BulletinEntity.BulletinEventResponse): whether the panel
 * is open, how many times a day it may pop up, and the pictures with their links.
 */
public class BulletinEventInfo {
    private static final BulletinEventInfo INSTANCE = new BulletinEventInfo();

    private boolean open;
    private int showCount;
    /**
     * The caller's list is stored by reference and returned by reference. It is null before the
     * first set and after a clear.
     */
    private ArrayList<BulletinEvnetItem> eventList;

    private BulletinEventInfo() {
    }

    public static BulletinEventInfo getInstance() {
        return INSTANCE;
    }

    public void setBulletinEventInfo(boolean open, int showCount, ArrayList<BulletinEvnetItem> eventList) {
        this.open = open;
        this.showCount = showCount;
        this.eventList = eventList;
    }

    public void clearBulletinEventInfo() {
        // These are the same values a fresh instance has, so a cleared instance looks as if
        // nothing was ever received.
        open = false;
        showCount = 0;
        eventList = null;
    }

    public boolean isOpen() {
        return open;
    }

    public int getShowCount() {
        return showCount;
    }

    public ArrayList<BulletinEvnetItem> getEventList() {
        return eventList;
    }

    /**
     * Each item is immutable; its three values are fixed at construction.
     */
    public static class BulletinEvnetItem {
        private final String imageUrl;
        private final File imageFile;
        private final String jumpUrl;

        public BulletinEvnetItem(String imageUrl, File imageFile, String jumpUrl) {
            this.imageUrl = imageUrl;
            this.imageFile = imageFile;
            this.jumpUrl = jumpUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /** Local cache file of the picture. */
        public File getImageFile() {
            return imageFile;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
