/*
 * Singleton holding the float ball menu: an int state per menu item, page URLs for the link items,
 * and the display order. setFloatBallInfo overwrites every field from one server answer. After
 * that the UI reads states and URLs, and as the user opens items the remove methods turn red-dot
 * states back to plain shown, which hasRedDot then reflects for the ball itself.
 * addUserCenterRedDot is the only way a dot is added locally.
 */
package com.welnemex.sdk.core.data.info;

import com.welnemex.sdk.core.data.entity.FloatBallEntity;

import java.util.ArrayList;

/**
 * Float ball menu of the current session (from FloatBallEntity.GetInfoResponse). Item states:
 * 0 hidden, 1 shown, 2 shown with a red dot; opening an item removes its red dot.
 */
public class FloatBallInfo {
    /**
     * Aliased from FloatBallEntity so that the comparisons here use exactly the server's state
     * codes.
     */
    private static final int HIDE = FloatBallEntity._STATE_HIDE;
    private static final int SHOW = FloatBallEntity._STATE_SHOW;
    private static final int RED_DOT = FloatBallEntity._STATE_SHOW_RED_DOT;

    private static final FloatBallInfo INSTANCE = new FloatBallInfo();

    /**
     * Every item state is int 0 until the first setFloatBallInfo call.
     */
    private int userCenterState;
    private int gameWebsiteState;
    private int ugCoinState;
    private int facebookPageState;
    private int fiveStarPraiseState;
    private int gamGiftState;
    private int customerServiceState;
    private int hideFloatBallState;
    private int bulletinState;
    private int eventState;
    private int redBagState;
    private int naverGameState;
    private int integralState;
    private int thirdRechargeState;
    private int strategyStationState;
    private int probabilityState;
    private int accountDelState;
    /**
     * URLs start as "" and are replaced as given by setFloatBallInfo, with no null check.
     */
    private String gameWebsiteUrl = "";
    private String facebookPageUrl = "";
    private String eventPageUrl = "";
    private String redBagPageUrl = "";
    private String naverGameUrl = "";
    private String probabilityUrl = "";
    private ArrayList<String> sortList = new ArrayList<>();

    private FloatBallInfo() {
    }

    public static FloatBallInfo getInstance() {
        return INSTANCE;
    }

    /** Takes over the menu of a successful float ball info answer. */
    public void setFloatBallInfo(FloatBallEntity.GetInfoResponse response) {
        // The response must be non-null; every field is replaced, so a later answer overrides any
        // red dot added or removed locally.
        userCenterState = response.getUserCenterState();
        gameWebsiteState = response.getGameWebsiteState();
        ugCoinState = response.getUGCoinState();
        facebookPageState = response.getFacebookPageState();
        fiveStarPraiseState = response.getFiveStarPraiseState();
        gamGiftState = response.getGamGiftState();
        customerServiceState = response.getCustomerServiceState();
        hideFloatBallState = response.getHideFloatBallState();
        bulletinState = response.getBulletinState();
        eventState = response.getEventState();
        redBagState = response.getRedBagState();
        naverGameState = response.getNaverGameState();
        integralState = response.getIntegralState();
        thirdRechargeState = response.getThirdRechargeState();
        strategyStationState = response.getStrategyStationState();
        probabilityState = response.getProbabilityState();
        accountDelState = response.getAccountDelState();
        gameWebsiteUrl = response.getGameWebsiteUrl();
        facebookPageUrl = response.getFacebookPageUrl();
        eventPageUrl = response.getEnentPageUrl();
        redBagPageUrl = response.getRedBagPageUrl();
        naverGameUrl = response.getNaverGameUrl();
        probabilityUrl = response.getProbabilityUrl();
        // Only the sort list gets a null fallback, so getSortList never returns null.
        sortList = response.getSortItemList() != null ? response.getSortItemList() : new ArrayList<>();
    }

    /**
     * Maps red dot to shown and leaves every other state unchanged, so hidden items stay hidden: 2
     * becomes 1, while 1 and 0 stay as they are.
     */
    private static int withoutRedDot(int state) {
        return state == RED_DOT ? SHOW : state;
    }

    public boolean hasRedDot() {
        // Checks thirteen item states; the third-recharge, strategy-station, probability and
        // account-deletion states are not part of this check.
        return userCenterState == RED_DOT || gameWebsiteState == RED_DOT || ugCoinState == RED_DOT
                || facebookPageState == RED_DOT || fiveStarPraiseState == RED_DOT || gamGiftState == RED_DOT
                || customerServiceState == RED_DOT || hideFloatBallState == RED_DOT || bulletinState == RED_DOT
                || eventState == RED_DOT || redBagState == RED_DOT || naverGameState == RED_DOT
                || integralState == RED_DOT;
    }

    /** Marks the user center (e.g. no phone bound yet), if the item is shown at all. */
    public void addUserCenterRedDot() {
        // A hidden item stays hidden, so adding a dot never makes the user center appear.
        if (userCenterState != HIDE) {
            userCenterState = RED_DOT;
        }
    }

    public void removeUserCenterRedDot() {
        // Has no effect unless the state is currently red dot.
        userCenterState = withoutRedDot(userCenterState);
    }

    public void removeGameWebsiteRedDot() {
        // Each remove method from here on applies the same mapping to its own field only and
        // touches nothing else.
        gameWebsiteState = withoutRedDot(gameWebsiteState);
    }

    public void removeUGCoinRedDot() {
        ugCoinState = withoutRedDot(ugCoinState);
    }

    public void removeFacebookPageRedDot() {
        facebookPageState = withoutRedDot(facebookPageState);
    }

    public void removeFiveStarPraiseRedDot() {
        fiveStarPraiseState = withoutRedDot(fiveStarPraiseState);
    }

    public void removeGamGiftRedDot() {
        gamGiftState = withoutRedDot(gamGiftState);
    }

    public void removeCustomerServiceRedDot() {
        customerServiceState = withoutRedDot(customerServiceState);
    }

    public void removeHideFloatBallRedDot() {
        hideFloatBallState = withoutRedDot(hideFloatBallState);
    }

    public void removeBulletinRedDot() {
        bulletinState = withoutRedDot(bulletinState);
    }

    public void removeEventRedDot() {
        eventState = withoutRedDot(eventState);
    }

    public void removeIntegralStateRedDot() {
        integralState = withoutRedDot(integralState);
    }

    public int getUserCenterState() {
        return userCenterState;
    }

    public int getGameWebsiteState() {
        return gameWebsiteState;
    }

    public int getUGCoinState() {
        return ugCoinState;
    }

    public int getFacebookPageState() {
        return facebookPageState;
    }

    public int getFiveStarPraiseState() {
        return fiveStarPraiseState;
    }

    public int getGamGiftState() {
        return gamGiftState;
    }

    public int getCustomerServiceState() {
        return customerServiceState;
    }

    public int getHideFloatBallState() {
        return hideFloatBallState;
    }

    public int getBulletinState() {
        return bulletinState;
    }

    public int getEventState() {
        return eventState;
    }

    public int getRedBagState() {
        return redBagState;
    }

    public int getNaverGameState() {
        return naverGameState;
    }

    public int getIntegralState() {
        return integralState;
    }

    public int getThirdRechargeState() {
        return thirdRechargeState;
    }

    public int getStrategyStationState() {
        return strategyStationState;
    }

    public int getProbabilityState() {
        return probabilityState;
    }

    public int getAccountDelState() {
        return accountDelState;
    }

    public String getGameWebsiteUrl() {
        return gameWebsiteUrl;
    }

    public String getFacebookPageUrl() {
        return facebookPageUrl;
    }

    public String getEventPageUrl() {
        return eventPageUrl;
    }

    public String getRedBagPageUrl() {
        return redBagPageUrl;
    }

    public String getNaverGameUrl() {
        return naverGameUrl;
    }

    public String getProbabilityUrl() {
        return probabilityUrl;
    }

    /** Menu items in display order. */
    public ArrayList<String> getSortList() {
        return sortList;
    }
}
