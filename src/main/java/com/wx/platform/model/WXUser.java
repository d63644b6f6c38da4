/*
 * Mutable bean describing a logged-in player: uid, display name, session id, channel id and name,
 * and a data string, each with a plain getter and setter and no checks. It reaches the game
 * through WXLoginListener and WXSwitchListener. It reaches a channel's login flow through
 * WXUserCallBackListener.authenticate. Every field starts null until set.
 */
package com.wx.platform.model;

/**
 * A logged-in player as handed to the game; data is the login extras as a JSON object string.
 */
public class WXUser {

    public String uid;
    public String name;
    public String sessionId;
    public String channelId;
    public String channelName;
    public String data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
