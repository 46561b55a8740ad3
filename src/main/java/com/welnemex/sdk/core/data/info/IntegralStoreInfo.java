/*
 * Holds one store gift as read from a server answer: fixed prices, a discount window, usage and
 * limit fields, and two fields that stay writable so the shown state can change without building a
 * new object. Every field except exchange and remainNumber is final and is set once in the
 * constructor.
 */
package com.welnemex.sdk.core.data.info;

/**
 * One gift of the points store (IntegralEntity.IntegralStoreResponse). Times are epoch seconds as
 * text; curTime is the server time of the answer.
 */
public class IntegralStoreInfo {
    private final String giftId;
    private final String giftName;
    private final String giftContent;
    private final int giftPoint;
    private final int realPoint;
    private final String discountStartTime;
    private final String discountEndTime;
    private final String giftUseTime;
    private final int giftExchangeType;
    private final int redeemNum;
    private final int redStatus;
    /**
     * Held as a long, while every other time in this class is text.
     */
    private final long updateTime;
    private final String curTime;
    /**
     * Not final: together with remainNumber, the only state that can change after construction,
     * through setExchange and setRemainNumber.
     */
    private int exchange;
    /**
     * Remaining stock kept as text exactly as passed in; nothing here parses or checks it.
     */
    private String remainNumber;

    /**
     * Stores every argument as given, with no null checks or parsing, so a null or empty string
     * passes straight through to its getter.
     */
    public IntegralStoreInfo(String giftId, String giftName, String giftContent, int giftPoint, int realPoint,
                             String discountStartTime, String discountEndTime, String giftUseTime,
                             int giftExchangeType, int redeemNum, int redStatus, long updateTime,
                             String curTime, int exchange, String remainNumber) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftContent = giftContent;
        this.giftPoint = giftPoint;
        this.realPoint = realPoint;
        this.discountStartTime = discountStartTime;
        this.discountEndTime = discountEndTime;
        this.giftUseTime = giftUseTime;
        this.giftExchangeType = giftExchangeType;
        this.redeemNum = redeemNum;
        this.redStatus = redStatus;
        this.updateTime = updateTime;
        this.curTime = curTime;
        this.exchange = exchange;
        this.remainNumber = remainNumber;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftContent() {
        return giftContent;
    }

    /** Regular price in points. */
    public int getGiftPoint() {
        return giftPoint;
    }

    /** Price in points during the discount window. */
    public int getRealPoint() {
        return realPoint;
    }

    public String getDiscountStartTime() {
        return discountStartTime;
    }

    public String getDiscountEndTime() {
        return discountEndTime;
    }

    /** End of the time the gift can be used. */
    public String getGiftUseTime() {
        return giftUseTime;
    }

    /** 1 exchanged at once, otherwise a confirmation dialog comes first. */
    public int getGiftExchangeType() {
        return giftExchangeType;
    }

    /** Exchange limit kind: 1 once a day, 2 once in total, else unlimited. */
    public int getRedeemNum() {
        return redeemNum;
    }

    /** 1 marks a hot gift. */
    public int getRedStatus() {
        return redStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getCurTime() {
        return curTime;
    }

    /** 1 when already exchanged. */
    public int getExchange() {
        return exchange;
    }

    /**
     * Changes the exchanged flag in place, so every holder of this same object sees the new value.
     */
    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public String getRemainNumber() {
        return remainNumber;
    }

    /**
     * Updates the remaining count in place, stored as text without any validation.
     */
    public void setRemainNumber(String remainNumber) {
        this.remainNumber = remainNumber;
    }
}
