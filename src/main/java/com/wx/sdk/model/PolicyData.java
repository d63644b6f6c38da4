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

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

}
