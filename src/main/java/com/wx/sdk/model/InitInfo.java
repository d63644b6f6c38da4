/*
 * A plain holder of four init strings. PHttp reads channelId from WXSDK's stored instance to add a
 * channel parameter to any request that lacks one.
 */
package com.wx.sdk.model;

public class InitInfo {

    public String aid;
    public String channelId;
    public String site;
    public String key;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
