/*
 * A single click callback that takes no arguments and returns nothing.
 */
package com.wx.sdk.callback;

public interface FloastCallBack {
    void onClick();
}
