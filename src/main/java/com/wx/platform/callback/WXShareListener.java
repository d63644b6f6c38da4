/*
 * One share callback taking a result string; there is no failure method.
 */
package com.wx.platform.callback;

public interface WXShareListener {
    void onShareSuccess(String result);
}
