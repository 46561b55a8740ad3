/*
 * Holds the fields of one purchase order: price, currency, game, server, role, goods, product, a
 * CP order number and extra data, each with a plain getter and setter. Numeric fields are exposed
 * as strings and the currency also as its ISO 4217 code, so both completeness checks can test
 * every field the same way with TextUtils.isEmpty. isIncomplete requires all fields, while
 * isCpOrderComplete checks a smaller subset. toString renders every field on one line.
 */
package com.welnemex.sdk.frame.info;

import android.text.TextUtils;

import java.util.Currency;

public class OrderInfo {
    /**
     * Kept as a double and turned into text only by getAmount, so it never reads as an empty
     * string.
     */
    private double amount;            //商品总价格
    private Currency currency;            //国家ISO货币代码

    private String gameName;            //游戏名称
    private String serverId;            //区服ID
    private String serverName;        //区服名称
    private String roleId;            //游戏角色ID
    private String roleName;        //游戏角色名称
    private int roleLevel;            //游戏角色等级
    private String goodsId;            //游戏商品ID
    private String goodsName;        //游戏商品名称
    private String goodsDesc;        //商品描述

    private String productId;        //商品Id
    private String productName;        //商品名称
    private String cpTradeSn;        //CP订单号
    private String extData;     //扩展内容

    /**
     * Leaves every String field and the currency null and amount and roleLevel at zero, so
     * isIncomplete returns true until the setters fill the text fields and the currency.
     */
    public OrderInfo() {
    }

    public OrderInfo(double amount, Currency currency, String gameName,
                     String serverId, String serverName, String roleId,
                     String roleName, int roleLevel, String goodsId,
                     String goodsName, String goodsDesc, String productId,
                     String productName, String cpTradeSn, String extData) {
        super();
        this.amount = amount;
        this.currency = currency;
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.productId = productId;
        this.productName = productName;
        this.cpTradeSn = cpTradeSn;
        this.extData = extData;
    }

    /**
     * Uses Double.toString through concatenation: 9.99 gives "9.99", 0 gives "0.0", and values
     * from 10,000,000 up switch to scientific form such as "1.0E7".
     */
    public String getAmount() {
        return amount + "";
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Never empty, even for level 0, which gives "0".
     */
    public String getRoleLevel() {
        return roleLevel + "";
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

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

    public String getCpTradeSn() {
        return cpTradeSn;
    }

    public void setCpTradeSn(String cpTradeSn) {
        this.cpTradeSn = cpTradeSn;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    /**
     * A null currency maps to an empty string, which both checks treat as missing; otherwise the
     * three-letter ISO 4217 code is returned.
     */
    public String getCurrencyCode() {
        return currency == null ? "" : currency.getCurrencyCode();
    }

    /**
     * 任一订单信息为空时返回true
     */
    public boolean isIncomplete() {
        // Because getAmount and getRoleLevel always return non-empty text, this is true only when
        // the currency is null or one of the twelve String fields is null or empty.
        return TextUtils.isEmpty(this.getAmount())
                || TextUtils.isEmpty(this.getCurrencyCode())
                || TextUtils.isEmpty(this.getGameName())
                || TextUtils.isEmpty(this.getServerId())
                || TextUtils.isEmpty(this.getServerName())
                || TextUtils.isEmpty(this.getRoleId())
                || TextUtils.isEmpty(this.getRoleName())
                || TextUtils.isEmpty(this.getRoleLevel())
                || TextUtils.isEmpty(this.getGoodsId())
                || TextUtils.isEmpty(this.getGoodsName())
                || TextUtils.isEmpty(this.getGoodsDesc())
                || TextUtils.isEmpty(this.getProductId())
                || TextUtils.isEmpty(this.getProductName())
                || TextUtils.isEmpty(this.getCpTradeSn())
                || TextUtils.isEmpty(this.getExtData());
    }

    public boolean isCpOrderComplete() {
        // Returns true when any checked field is empty, the same direction as isIncomplete. It
        // skips amount, gameName, goodsDesc and extData, so an order whose only empty fields are
        // among those returns false.
        return TextUtils.isEmpty(this.getCurrencyCode())
                || TextUtils.isEmpty(this.getServerId())
                || TextUtils.isEmpty(this.getServerName())
                || TextUtils.isEmpty(this.getRoleId())
                || TextUtils.isEmpty(this.getRoleName())
                || TextUtils.isEmpty(this.getRoleLevel())
                || TextUtils.isEmpty(this.getGoodsId())
                || TextUtils.isEmpty(this.getGoodsName())
                || TextUtils.isEmpty(this.getProductId())
                || TextUtils.isEmpty(this.getProductName())
                || TextUtils.isEmpty(this.getCpTradeSn());
    }

    @Override
    public String toString() {
        // The output starts with the label "IabOrderInfo" and prints the currency as its code,
        // which is empty when the currency is null.
        return "IabOrderInfo [amount=" + amount + ", currency="
                + getCurrencyCode() + ", gameName=" + gameName
                + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", goodsId=" + goodsId
                + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc
                + ", productId=" + productId + ", productName=" + productName
                + ", cpTradeSn=" + cpTradeSn + ", extData=" + extData + "]";
    }

}
