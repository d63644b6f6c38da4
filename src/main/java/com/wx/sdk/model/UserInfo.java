/*
 * Adds password, tourist flag and mobile to UserEntity, and ServerData.getUserInfo fills all six
 * fields. istemp is a string, not a boolean or number.
 */
package com.wx.sdk.model;

/**
 * A saved user: istemp "3" marks a tourist account.
 */
public class UserInfo extends UserEntity {

    public String password;
    public String istemp;
    public String mobile;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIstemp() {
        return istemp;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
