package com.wx.platform.control;

import com.wx.sdk.utils.PAlertManager;

/**
 * OK on the order-failure message: tells the game the pay failed.
 */
public class PayOrderFailureListener implements PAlertManager.onClickListener {
    public final PayOrderListener listener;
    public final String message;

    public PayOrderFailureListener(PayOrderListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick() {
        listener.payCallback.onPayFailure(message, listener.controlCenter.payInfo.getOrderId());
    }
}
