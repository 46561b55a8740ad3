/*
 * Process-wide holder for two independent notices: a list of regular bulletins and a single crash
 * bulletin, each paired with an int display state. The setters store state and content together,
 * and the clear methods reset each pair to closed with no content. The auto-show checks combine
 * both parts, so a notice pops up only when its state is non-zero and its content is present,
 * while the forbid-close check reads the state alone.
 */
package com.welnemex.sdk.core.data.info;

import java.util.List;

/**
 * Bulletins (notices) and the "crash" bulletin (service notice shown before login).
 * States as in BulletinEntity: 0 closed, 1 shown and cannot be closed, 2 shown.
 */
public class BulletinInfo {
    /**
     * 0 is the default of both state fields, so a fresh or cleared instance never auto-shows
     * anything.
     */
    private static final int STATE_CLOSE = 0;
    private static final int STATE_FORBID_CLOSE = 1;

    /**
     * Eagerly built singleton; every caller shares this one mutable state, and no method is
     * synchronized.
     */
    private static final BulletinInfo INSTANCE = new BulletinInfo();

    private int bulletinState = STATE_CLOSE;
    private List<BulletinItem> bulletinList;
    private int bulletinCrashState = STATE_CLOSE;
    private BulletinItem bulletinCrashItem;

    private BulletinInfo() {
    }

    public static BulletinInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The list is stored as given, not wrapped; a null list makes isEmpty true, so state 2 with a
     * null list still gives isAutoShowWithBulletin false.
     */
    public void setBulletinInfo(int state, List<BulletinItem> list) {
        this.bulletinState = state;
        this.bulletinList = list;
    }

    public void clearBulletinInfo() {
        bulletinState = STATE_CLOSE;
        bulletinList = null;
    }

    public void setBulletinCrashInfo(int state, BulletinItem item) {
        this.bulletinCrashState = state;
        this.bulletinCrashItem = item;
    }

    public void clearBulletinCrashInfo() {
        bulletinCrashState = STATE_CLOSE;
        bulletinCrashItem = null;
    }

    public List<BulletinItem> getBulletinList() {
        return bulletinList;
    }

    public BulletinItem getBulletinCrashItem() {
        return bulletinCrashItem;
    }

    public boolean isEmpty() {
        return bulletinList == null || bulletinList.isEmpty();
    }

    public boolean isEmptyCrash() {
        return bulletinCrashItem == null;
    }

    /** Bulletins pop up by themselves after they are loaded. */
    public boolean isAutoShowWithBulletin() {
        // Example: state 2 with one item gives true; state 2 with an empty list, or state 0 with
        // items, gives false.
        return bulletinState != STATE_CLOSE && !isEmpty();
    }

    /** The crash bulletin pops up before login (and then blocks it). */
    public boolean isAutoShowWithBulletinCrash() {
        return bulletinCrashState != STATE_CLOSE && !isEmptyCrash();
    }

    /** The crash bulletin cannot be closed. */
    public boolean isHideCloseViewWithBulletinCrash() {
        // Unlike the auto-show check this ignores the item, so state 1 with no item still reports
        // the close control as hidden.
        return bulletinCrashState == STATE_FORBID_CLOSE;
    }

    public static class BulletinItem {
        public String bulletinId;
        /** BulletinEntity._BULLETIN_TYPE_NONE/NEW/HOT/EVENT. */
        public int bulletinType;
        public String bulletinTitle;
        public String bulletinUrl;
        public String bulletinDesc;

        public BulletinItem(String bulletinId, int bulletinType, String bulletinTitle, String bulletinUrl, String bulletinDesc) {
            this.bulletinId = bulletinId;
            this.bulletinType = bulletinType;
            this.bulletinTitle = bulletinTitle;
            this.bulletinUrl = bulletinUrl;
            this.bulletinDesc = bulletinDesc;
        }
    }
}
