/*
 * Init result: no-argument success, or failure carrying a message string.
 */
package com.wx.platform.callback;

public interface WXInitListener {
    void onInitSuccess();

    void onInitFailure(String message);
}
