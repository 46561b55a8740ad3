/*
 * Singleton store for two lists of promotion pictures, the regular ones and the level-bound ones,
 * which setFacePaintingInfo replaces together. Both list fields start as empty lists and the
 * setter never stores null, so getPicList and getLevelPicList can be iterated without null checks.
 * The lists are held and returned by reference, so changes a caller makes to a returned list, or
 * to an item's showed flag, are seen by every later reader. Each item is immutable apart from that
 * showed flag.
 */
package com.welnemex.sdk.core.data.info;

import java.io.File;
import java.util.ArrayList;

/**
 * Promotion pictures ("face paintings") from BulletinEntity.FacePaintingResponse: the regular
 * pictures and the ones bound to a role-level range.
 */
public class FacePaintingInfo {
    private static final FacePaintingInfo INSTANCE = new FacePaintingInfo();

    /**
     * Never null: set to an empty list at start and whenever the setter gets isHave false or a
     * null list.
     */
    private ArrayList<FacePaintingItem> picList = new ArrayList<>();
    private ArrayList<FacePaintingItem> levelPicList = new ArrayList<>();

    private FacePaintingInfo() {
    }

    public static FacePaintingInfo getInstance() {
        return INSTANCE;
    }

    /** Without face paintings (isHave false) both lists are emptied. */
    public void setFacePaintingInfo(boolean isHave, ArrayList<FacePaintingItem> picList, ArrayList<FacePaintingItem> levelPicList) {
        // Example: isHave true with a null picList and a two-item levelPicList leaves picList
        // empty and levelPicList holding the two items; isHave false empties both whatever lists
        // are passed.
        this.picList = isHave && picList != null ? picList : new ArrayList<>();
        this.levelPicList = isHave && levelPicList != null ? levelPicList : new ArrayList<>();
    }

    public ArrayList<FacePaintingItem> getPicList() {
        return picList;
    }

    public ArrayList<FacePaintingItem> getLevelPicList() {
        return levelPicList;
    }

    /**
     * Picture record that is immutable apart from showed; every field is stored as given, with no
     * null checks.
     */
    public static class FacePaintingItem {
        private final String imageId;
        private final File imageFile;
        private final String imageTitle;
        private final String imageUrl;
        private final String jumpLink;
        private final String jumpImageUrl;
        private final File jumpFile;
        private final String jumpType;
        /**
         * levelType, startLevel and endLevel are stored as given; this class does not compare them
         * with any role level.
         */
        private final String levelType;
        private final int startLevel;
        private final int endLevel;
        private final String jumpPage;
        private final String positionType;
        private final String showButton;
        private final String showNum;
        /**
         * The only mutable field: it starts false and changes only through setShowed.
         */
        private boolean showed;

        public FacePaintingItem(String imageId, File imageFile, String imageTitle, String imageUrl,
                                String jumpLink, String jumpImageUrl, File jumpFile, String jumpType,
                                String levelType, int startLevel, int endLevel, String jumpPage,
                                String positionType, String showButton, String showNum) {
            this.imageId = imageId;
            this.imageFile = imageFile;
            this.imageTitle = imageTitle;
            this.imageUrl = imageUrl;
            this.jumpLink = jumpLink;
            this.jumpImageUrl = jumpImageUrl;
            this.jumpFile = jumpFile;
            this.jumpType = jumpType;
            this.levelType = levelType;
            this.startLevel = startLevel;
            this.endLevel = endLevel;
            this.jumpPage = jumpPage;
            this.positionType = positionType;
            this.showButton = showButton;
            this.showNum = showNum;
        }

        public String getImageId() {
            return imageId;
        }

        public File getImageFile() {
            return imageFile;
        }

        public String getImageTitle() {
            return imageTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpLink() {
            return jumpLink;
        }

        /** Picture of the jump button. */
        public String getJumpImageUrl() {
            return jumpImageUrl;
        }

        public File getJumpFile() {
            return jumpFile;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getLevelType() {
            return levelType;
        }

        public int getStartLevel() {
            return startLevel;
        }

        public int getEndLevel() {
            return endLevel;
        }

        public String getJumpPage() {
            return jumpPage;
        }

        public String getPositionType() {
            return positionType;
        }

        public String getShowButton() {
            return showButton;
        }

        public String getShowNum() {
            return showNum;
        }

        /** Already picked for display in this session. */
        public boolean isShowed() {
            return showed;
        }

        public void setShowed(boolean showed) {
            this.showed = showed;
        }
    }
}
