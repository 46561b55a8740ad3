/*
 * Singleton store for the newer promotion pictures: an open flag and the full picture list,
 * replaced together by setFacePaintingNewInfo, plus a separately set list of the pictures picked
 * for display. The clear method resets the open flag and full list but leaves currentList
 * untouched, and currentList starts null, so readers must handle null there while picList is never
 * null. Items are immutable apart from their showed flag. PayData is a plain mutable bean of goods
 * and price text attached to an item.
 */
package com.welnemex.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Promotion pictures of the newer format (BulletinEntity.FacePaintingNewResponse): all pictures,
 * and the list currently picked for display.
 */
public class FacePaintingNewInfo {
    private static final FacePaintingNewInfo INSTANCE = new FacePaintingNewInfo();

    /**
     * Defaults to false, so isOpen reports false before the first setter call and after a clear.
     */
    private boolean open;
    private ArrayList<FacePaintingItem> picList = new ArrayList<>();
    /**
     * Starts null and changes only through setCurrentList; clearFacePaintingNewInfo does not reset
     * it.
     */
    private ArrayList<FacePaintingItem> currentList;

    private FacePaintingNewInfo() {
    }

    public static FacePaintingNewInfo getInstance() {
        return INSTANCE;
    }

    public void setFacePaintingNewInfo(boolean open, ArrayList<FacePaintingItem> picList) {
        this.open = open;
        // A null list becomes an empty one, keeping picList non-null; a non-null list is stored by
        // reference.
        this.picList = picList != null ? picList : new ArrayList<>();
    }

    public void clearFacePaintingNewInfo() {
        open = false;
        picList = new ArrayList<>();
    }

    public boolean isOpen() {
        return open;
    }

    public ArrayList<FacePaintingItem> getPicList() {
        return picList;
    }

    public ArrayList<FacePaintingItem> getCurrentList() {
        return currentList;
    }

    /**
     * Stored by reference; passing null is allowed and makes getCurrentList return null again.
     */
    public void setCurrentList(ArrayList<FacePaintingItem> currentList) {
        this.currentList = currentList;
    }

    /** Goods bought when the picture's pay button is used. */
    public static class PayData {
        private String productId;
        private String productName;
        private String goodsId;
        private String goodsName;
        private String amount;
        private String amountType;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /** Currency code of the amount. */
        public String getAmountType() {
            return amountType;
        }

        public void setAmountType(String amountType) {
            this.amountType = amountType;
        }
    }

    /**
     * Newer picture record; on top of the older format's fields it carries the button type, the
     * level list, the tip button, the countdown and the pay data. All values are stored as given.
     */
    public static class FacePaintingItem {
        private final String imageId;
        private final File imageFile;
        private final String imageName;
        private final String imageUrl;
        private final String jumpData;
        private final String jumpImageUrl;
        private final File jumpFile;
        private final String jumpType;
        private final int jumpBtnType;
        private final String levelType;
        /**
         * levelCount and levelCountData are both stored as given; this class does not derive one
         * from the other.
         */
        private final String levelCount;
        private final List<Integer> levelCountData;
        private final int startLevel;
        private final int endLevel;
        private final String positionType;
        private final int tipBtn;
        private final String showNum;
        private final long countDownTime;
        private final int countDownType;
        private final PayData payData;
        /**
         * The only mutable field: it starts false and changes only through setShowed.
         */
        private boolean showed;

        public FacePaintingItem(String imageId, File imageFile, String imageName, String imageUrl,
                                String jumpData, String jumpImageUrl, File jumpFile, String jumpType,
                                int jumpBtnType, String levelType, String levelCount,
                                List<Integer> levelCountData, int startLevel, int endLevel,
                                String positionType, int tipBtn, String showNum, long countDownTime,
                                int countDownType, PayData payData) {
            this.imageId = imageId;
            this.imageFile = imageFile;
            this.imageName = imageName;
            this.imageUrl = imageUrl;
            this.jumpData = jumpData;
            this.jumpImageUrl = jumpImageUrl;
            this.jumpFile = jumpFile;
            this.jumpType = jumpType;
            this.jumpBtnType = jumpBtnType;
            this.levelType = levelType;
            this.levelCount = levelCount;
            this.levelCountData = levelCountData;
            this.startLevel = startLevel;
            this.endLevel = endLevel;
            this.positionType = positionType;
            this.tipBtn = tipBtn;
            this.showNum = showNum;
            this.countDownTime = countDownTime;
            this.countDownType = countDownType;
            this.payData = payData;
        }

        public String getImageId() {
            return imageId;
        }

        public File getImageFile() {
            return imageFile;
        }

        public String getImageName() {
            return imageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpData() {
            return jumpData;
        }

        public String getJumpImageUrl() {
            return jumpImageUrl;
        }

        public File getJumpFile() {
            return jumpFile;
        }

        public String getJumpType() {
            return jumpType;
        }

        public int getJumpBtnType() {
            return jumpBtnType;
        }

        /** "et" listed levels, "lt" at most, "gt" at least, "range" between start and end. */
        public String getLevelType() {
            return levelType;
        }

        public String getLevelCount() {
            return levelCount;
        }

        public List<Integer> getLevelCountData() {
            return levelCountData;
        }

        public int getStartLevel() {
            return startLevel;
        }

        public int getEndLevel() {
            return endLevel;
        }

        public String getPositionType() {
            return positionType;
        }

        public int getTipBtn() {
            return tipBtn;
        }

        public String getShowNum() {
            return showNum;
        }

        public PayData getPayData() {
            return payData;
        }

        /** Picked for display (put in the current list). */
        public boolean isShowed() {
            return showed;
        }

        public void setShowed(boolean showed) {
            this.showed = showed;
        }

        /** Same flag as isShowed, as the recharge-return check reads it. */
        public boolean isHasShowed() {
            return showed;
        }
    }
}
