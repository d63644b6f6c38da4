/*
 * Binding query result: a bound flag, or a failure message string.
 */
package com.wx.platform.callback;

public interface WXQueryBindingStatusListener {
    void onSucceed(boolean isBinding);

    void onFailure(String message);
}
