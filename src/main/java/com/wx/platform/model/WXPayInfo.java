/*
 * Mutable bean the game fills to start a purchase: product, role, server, count, ratio and price,
 * each with a plain getter and setter and no checks. The control center keeps one as its pending
 * order. PayOrderFailureListener reads its orderId to report a failure back to the game.
 */
package com.wx.platform.model;

/**
 * The game's order; price is in cents.
 */
public class WXPayInfo {

    public String productId;
    public String productName;
    public String productDesc;
    /**
     * ratio has no meaning defined in this class; it is stored and returned as given.
     */
    public int ratio;
    /**
     * The game's own order id, which PayOrderFailureListener passes back unchanged in onPayFailure
     * so the game can match the failure to its order.
     */
    public String orderId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    /**
     * goodsCount and price default to 0 when unset; nothing here checks them for negatives or
     * against each other.
     */
    public int goodsCount;
    public String extraInfo;
    /**
     * Whole cents held in an int, e.g. 648 for 6.48; the largest value an int can hold is
     * 2147483647 cents.
     */
    public int price;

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

}
