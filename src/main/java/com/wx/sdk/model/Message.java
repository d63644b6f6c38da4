package com.wx.sdk.model;

/**
 * A bind reply: msg is toasted, a non-empty bind is shown in a dialog.
 */
public class Message {
    public String msg;
    public String bind;
}
