/*
 * Login result: the logged-in WXUser on success, a message on failure.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

public interface WXLoginListener {
    void onLoginSuccess(WXUser wxUser);

    void onLoginFailure(String message);
}
