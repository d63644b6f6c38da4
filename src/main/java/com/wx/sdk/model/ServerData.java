/*
 * The shape Gson fills from account replies. Only some fields get accessors; the rest are read
 * directly.
 */
package com.wx.sdk.model;

/**
 * An account reply from the server (login, register, tourist, session, real name, create user).
 */
public class ServerData {
    public String uid;
    public String account;
    public String sessionid;
    public String password;
    public String istemp;
    public String idcard;
    public boolean remind;
    public String mobile;
    public String age;
    public boolean register;
    public boolean bind;
    public String username;

    public String getUid() {
        return uid;
    }

    public String getIdcard() {
        return idcard;
    }

    public boolean isRemind() {
        return remind;
    }

    /**
     * Builds a fresh UserInfo on each call. idcard, remind, age, register, bind and username are
     * not carried over, so anything that needs them must read ServerData itself.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setAccount(account);
        info.setSessionid(sessionid);
        info.setPassword(password);
        info.setIstemp(istemp);
        info.setMobile(mobile);
        return info;
    }
}
