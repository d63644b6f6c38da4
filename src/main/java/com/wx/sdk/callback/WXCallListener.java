/*
 * Login outcome: a code string on success, a message on failure.
 */
package com.wx.sdk.callback;

public interface WXCallListener {
    void wxLoginSuccess(String code);

    void wxLoginFailure(String message);
}
