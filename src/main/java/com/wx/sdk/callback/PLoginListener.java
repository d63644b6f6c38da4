/*
 * Login outcomes: a channel-side login, a UserEntity, or a failure message.
 */
package com.wx.sdk.callback;

import com.wx.sdk.model.UserEntity;

public interface PLoginListener {
    void onChannelLogin();

    void onLoginSuccess(UserEntity userEntity);

    void onLoginFailure(String message);
}
