/*
 * Single-method, no-argument callback; onCanLoginCallback carries no data.
 */
package com.wx.platform.callback;

public interface ChannelIdQueryListener {
    void onCanLoginCallback();
}
