/*
 * A pending order record with a plain getter and setter per field. Nothing here validates or links
 * the fields, so each one holds exactly what its setter was last given, or Java's default if it
 * was never set.
 */
package com.wx.sdk.model;

/**
 * A pending order record; payTime is in seconds.
 */
public class RecorderInfo {

    /**
     * A primitive int, so it reads 0 until set, unlike the boxed payTime.
     */
    public int id;
    public String uid;
    /**
     * Two separate order identifiers are kept; neither one is derived from the other in this
     * class.
     */
    public String p8OrderId;
    public String cpOrderId;
    /**
     * The amount is text, so sums or comparisons need parsing first.
     */
    public String money;
    /**
     * A boxed Long that stays null until set, so unboxing it into a long throws
     * NullPointerException. Seconds need multiplying by 1000 for Java's millisecond APIs; for
     * example, 1,700 s becomes 1,700,000 ms.
     */
    public Long payTime;
    public String roleid;
    public String rolename;
    public String serverid;
    public String productName;
    public String extraInfo;
    public String productId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getP8OrderId() {
        return p8OrderId;
    }

    public void setP8OrderId(String p8OrderId) {
        this.p8OrderId = p8OrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Returns the boxed value as it is, null included.
     */
    public Long getPayTime() {
        return payTime;
    }

    public void setPayTime(Long payTime) {
        this.payTime = payTime;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

}
