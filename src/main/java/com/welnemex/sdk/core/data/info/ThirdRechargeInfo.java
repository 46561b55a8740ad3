/*
 * Shared, eagerly built holder of three lists from the third-party recharge answers: the offers,
 * the anniversary pictures and the history of received gift codes. All three use the same
 * RechargeItem type, and each item is filled only with the fields its answer has. The lists start
 * null and clearRechargeInfo sets them back to null, so every getter can return null and a reader
 * must check before use.
 */
package com.welnemex.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;

/**
 * Third-party (off-store) recharge: the recharge offers, the anniversary pictures shown after
 * login or a recharge, and the gift codes already received (ThirdRechargeEntity answers).
 */
public class ThirdRechargeInfo {
    private static final ThirdRechargeInfo INSTANCE = new ThirdRechargeInfo();

    /**
     * Null both before the first set and after clearRechargeInfo; the setters keep the caller's
     * list as given, null included.
     */
    private ArrayList<RechargeItem> rechargeItemList;
    private ArrayList<RechargeItem> rechargeImgList;
    private ArrayList<RechargeItem> rechargeHistory;

    private ThirdRechargeInfo() {
    }

    public static ThirdRechargeInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Drops all three lists at once; the singleton itself stays, so later setters refill the same
     * object.
     */
    public void clearRechargeInfo() {
        rechargeItemList = null;
        rechargeImgList = null;
        rechargeHistory = null;
    }

    public ArrayList<RechargeItem> getRechargeItemList() {
        return rechargeItemList;
    }

    /**
     * Named setRechargeList, though it writes rechargeItemList, the field that getRechargeItemList
     * reads.
     */
    public void setRechargeList(ArrayList<RechargeItem> rechargeItemList) {
        this.rechargeItemList = rechargeItemList;
    }

    public ArrayList<RechargeItem> getRechargeImgList() {
        return rechargeImgList;
    }

    public void setRechargeImgList(ArrayList<RechargeItem> rechargeImgList) {
        this.rechargeImgList = rechargeImgList;
    }

    public ArrayList<RechargeItem> getRechargeHistory() {
        return rechargeHistory;
    }

    public void setRechargeHistory(ArrayList<RechargeItem> rechargeHistory) {
        this.rechargeHistory = rechargeHistory;
    }

    /**
     * A recharge offer, an anniversary picture or a history line; each answer fills the fields it
     * has and leaves the others "".
     */
    public static class RechargeItem {
        /**
         * All fields are final and set once in the constructor, so an item never changes after it
         * is built.
         */
        private final String anniversaryId;
        private final String title;
        private final String content;
        private final String img;
        private final File targetFile;
        private final String giftCode;
        /**
         * The counts are held as text, so comparing or adding them needs parsing first.
         */
        private final String getGiftNum;
        private final String totalGiftNum;
        /**
         * The receive time is held as text; no format is checked here.
         */
        private final String getGiftTime;

        public RechargeItem(String anniversaryId, String title, String content, String img, File targetFile,
                            String giftCode, String getGiftNum, String totalGiftNum, String getGiftTime) {
            this.anniversaryId = anniversaryId;
            this.title = title;
            this.content = content;
            this.img = img;
            this.targetFile = targetFile;
            this.giftCode = giftCode;
            this.getGiftNum = getGiftNum;
            this.totalGiftNum = totalGiftNum;
            this.getGiftTime = getGiftTime;
        }

        public String getAnniversaryId() {
            return anniversaryId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /** Picture URL. */
        public String getImg() {
            return img;
        }

        /** Local cache file of the picture. */
        public File getTargetFile() {
            return targetFile;
        }

        public String getGiftCode() {
            return giftCode;
        }

        /** Gifts received so far. */
        public String getGetGiftNum() {
            return getGiftNum;
        }

        public String getTotalGiftNum() {
            return totalGiftNum;
        }

        public String getGetGiftTime() {
            return getGiftTime;
        }
    }
}
