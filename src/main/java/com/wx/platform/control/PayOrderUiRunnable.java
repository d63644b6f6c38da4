package com.wx.platform.control;

/**
 * Hands the pending order to the channel's own pay flow.
 */
public class PayOrderUiRunnable implements Runnable {
    public final PayOrderListener listener;

    public PayOrderUiRunnable(PayOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        WXControlCenter.getChannel().pay(listener.activity, listener.controlCenter.payInfo);
    }
}
