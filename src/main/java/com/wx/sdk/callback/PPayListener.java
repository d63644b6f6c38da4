/*
 * Payment outcome; the argument order differs, with success taking message first and failure
 * taking order first.
 */
package com.wx.sdk.callback;

public interface PPayListener {
    void onPaySuccess(String message, String order);

    void onPayFailure(String order, String message);
}
