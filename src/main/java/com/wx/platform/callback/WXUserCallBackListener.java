/*
 * One callback that receives a WXUser to authenticate; it returns nothing.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

public interface WXUserCallBackListener {
    void authenticate(WXUser user);
}
