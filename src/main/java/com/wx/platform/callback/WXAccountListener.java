/*
 * Two no-argument account callbacks: one for logout, one for time-over.
 */
package com.wx.platform.callback;

public interface WXAccountListener {
    void onAccountLogout();

    void onTimeOver();
}
