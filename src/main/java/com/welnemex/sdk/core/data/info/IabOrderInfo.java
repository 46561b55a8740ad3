/*
 * Value object for one purchase: every order field is fixed at construction, and only the SDK
 * order id is set later, once the SDK server has created the order. The user id is read from
 * SdkUserInfo when the object is built, so a later account switch does not change whose order this
 * is. The OrderInfo constructor copies the game's order field by field into the main constructor.
 * toString lists every field, order id and user id first.
 */
package com.welnemex.sdk.core.data.info;

import android.text.TextUtils;

import com.welnemex.sdk.frame.info.OrderInfo;

/**
 * One in-app purchase as the SDK handles it: the game's order (money as text, currency code,
 * role, goods, product, CP trade number, extra data), the user who pays, and the SDK order id
 * once the SDK server has created the order.
 */
public class IabOrderInfo {
    private final String money;
    private final String moneyType;
    private final String gameName;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String goodsId;
    private final String goodsName;
    private final String goodsDesc;
    private final String productId;
    private final String productName;
    private final String cpTradeSn;
    private final String extData;
    private final String userId;
    /**
     * Null until setOrderId is called; hasOrderId treats both null and "" as no order yet.
     */
    private String orderId;

    public IabOrderInfo(String money, String moneyType, String gameName, String serverId, String serverName,
                        String roleId, String roleName, String roleLevel, String goodsId, String goodsName,
                        String goodsDesc, String productId, String productName, String cpTradeSn, String extData) {
        this.money = money;
        this.moneyType = moneyType;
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
        // Not a constructor parameter: the value comes from SdkUserInfo at the moment of
        // construction and never changes afterwards.
        this.userId = SdkUserInfo.getInstance().getUserId();
    }

    /** From the order the game hands over (amount as text, currency as ISO code). */
    public IabOrderInfo(OrderInfo orderInfo) {
        // The arguments must keep the main constructor's order: money, currency, game, server id
        // and name, role id, name and level, goods id, name and description, product id and name,
        // trade number, extra data. Since all of them are Strings, swapping two would still
        // compile.
        this(orderInfo.getAmount(), orderInfo.getCurrencyCode(), orderInfo.getGameName(), orderInfo.getServerId(),
                orderInfo.getServerName(), orderInfo.getRoleId(), orderInfo.getRoleName(), orderInfo.getRoleLevel(),
                orderInfo.getGoodsId(), orderInfo.getGoodsName(), orderInfo.getGoodsDesc(), orderInfo.getProductId(),
                orderInfo.getProductName(), orderInfo.getCpTradeSn(), orderInfo.getExtData());
    }

    public String getMoney() {
        return money;
    }

    /** Currency code of the money. */
    public String getMoneyType() {
        return moneyType;
    }

    public String getGameName() {
        return gameName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCpTradeSn() {
        return cpTradeSn;
    }

    public String getExtData() {
        return extData;
    }

    /** The SDK user logged in when the order was made. */
    public String getUserId() {
        return userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean hasOrderId() {
        // TextUtils.isEmpty makes null and "" both count as missing, so even after setOrderId("")
        // this still returns false.
        return !TextUtils.isEmpty(orderId);
    }

    @Override
    public String toString() {
        // Built by string concatenation, so any null field prints as "null".
        return "IabOrderInfo [orderId=" + orderId + ", userId=" + userId + ", money=" + money
                + ", moneyType=" + moneyType + ", gameName=" + gameName + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", goodsDesc=" + goodsDesc + ", productId=" + productId + ", productName=" + productName
                + ", cpTradeSn=" + cpTradeSn + ", extData=" + extData + "]";
    }
}
