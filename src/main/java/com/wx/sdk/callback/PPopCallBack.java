/*
 * Delivers the UserInfo that a click picked.
 */
package com.wx.sdk.callback;

import com.wx.sdk.model.UserInfo;

public interface PPopCallBack {
    void onClick(UserInfo userInfo);
}
