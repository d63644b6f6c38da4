/*
 * Logout result: no-argument success, or failure carrying a message string.
 */
package com.wx.platform.callback;

public interface WXLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(String message);
}
