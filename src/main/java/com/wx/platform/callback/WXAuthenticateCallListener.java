/*
 * Authentication result: success carries a message string, cancel carries nothing.
 */
package com.wx.platform.callback;

public interface WXAuthenticateCallListener {
    void onAuthenticationSucceed(String message);

    void onAuthenticationCancel();
}
