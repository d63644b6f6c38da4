package com.wx.platform.control;

import com.wx.platform.callback.WXPayListener;

/**
 * The result of a pay-method order: success goes through the control center (the game's listener
 * and the channel's pay handler), failure straight to the game's listener.
 */
public class PayOrderResultCallback implements WXPayListener {
    public final PayOrderListener listener;

    public PayOrderResultCallback(PayOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPaySuccess(String orderId) {
        listener.controlCenter.onPaySuccess(orderId);
    }

    @Override
    public void onPayFailure(String message, String orderId) {
        listener.payCallback.onPayFailure(message, orderId);
    }
}
