package com.wx.sdk.model;

/**
 * Privacy, user-agreement and customer-service page addresses from the server's init.
 */
public class PolicyData {

    public String privacy;
    public String agreement;
    public String service;

    public String getPrivacy() {
        return privacy;
    }

    public String getService() {
        return service;
    }
}
