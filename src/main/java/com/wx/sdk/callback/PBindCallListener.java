/*
 * Reports a bind attempt: a token on success, a message on failure.
 */
package com.wx.sdk.callback;

public interface PBindCallListener {
    void onBindSucceed(String token);

    void onBindFailure(String message);
}
