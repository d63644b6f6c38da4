/*
 * Binding result: success passes a token string, failure a message.
 */
package com.wx.platform.callback;

public interface WXBindCallListener {
    void onBindSucceed(String token);

    void onBindFailure(String message);
}
