/*
 * The base of UserInfo, holding uid, account and session id. IdCardUI reads the uid and session id
 * from it to send a real-name request.
 */
package com.wx.sdk.model;

/**
 * The logged-in user as the login listeners receive it.
 */
public class UserEntity {

    public String uid;
    public String account;
    public String sessionid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

}
