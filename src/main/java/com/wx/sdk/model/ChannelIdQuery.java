package com.wx.sdk.model;

/**
 * Real-name query: status false refuses play; ltime is the seconds left.
 */
public class ChannelIdQuery {

    public boolean status;
    public long ltime;
    public String msg;

    public boolean isStatus() {
        return status;
    }

    public long getLtime() {
        return ltime;
    }

    public String getMsg() {
        return msg;
    }
}
