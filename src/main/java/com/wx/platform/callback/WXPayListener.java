/*
 * Pay result: success gives the order id; failure gives message and order id.
 */
package com.wx.platform.callback;

public interface WXPayListener {
    void onPaySuccess(String orderId);

    void onPayFailure(String message, String orderId);
}
