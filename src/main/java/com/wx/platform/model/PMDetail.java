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

    public String getName() {
        return name;
    }
}
