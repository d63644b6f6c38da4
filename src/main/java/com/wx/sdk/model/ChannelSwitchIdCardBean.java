package com.wx.sdk.model;

/**
 * The channel's real-name switch.
 */
public class ChannelSwitchIdCardBean {

    public boolean s;

    public boolean isS() {
        return s;
    }
}
