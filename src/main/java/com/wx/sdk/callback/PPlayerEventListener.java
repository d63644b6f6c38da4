package com.wx.sdk.callback;

/**
 * Code 1: an account was registered (id = uid, message = account).
 */
public interface PPlayerEventListener {
    void onEventCallback(int code, String id, String message);
}
