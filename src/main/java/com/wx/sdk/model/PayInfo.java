/*
 * A mutable order description with a getter and setter for each field. Every field, money
 * included, is a string, so callers format and parse amounts themselves.
 */
package com.wx.sdk.model;

/**
 * An SDK order; money is in yuan.
 */
public class PayInfo {

    /**
     * The order identifier is carried as given; nothing here checks it for null or empty.
     */
    public String order;
    /**
     * Kept as text in yuan, with no numeric parsing or range check in this class.
     */
    public String money;
    public String productName;
    public String roleid;
    public String rolename;
    public String serverid;
    public String waresid;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getWaresid() {
        return waresid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }

}
