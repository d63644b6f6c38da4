package com.wx.platform.model;

/**
 * One pay method offered for an order.
 */
public class PMDetail {

    public String paytype;
    public String name;

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
