/*
 * Receives whole seconds left on each tick, then one finish call.
 */
package com.wx.service.timer;

public interface CountDownListener {
    void onTick(int second);

    void onFinish();
}
