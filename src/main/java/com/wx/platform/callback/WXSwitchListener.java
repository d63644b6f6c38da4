/*
 * Switch-account result: the new WXUser on success, a message on failure.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

public interface WXSwitchListener {
    void onSwitchSuccess(WXUser wxUser);

    void onSwitchFailure(String message);
}
