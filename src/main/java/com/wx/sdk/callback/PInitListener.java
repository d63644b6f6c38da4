/*
 * Reports initialisation, each outcome carrying one message string.
 */
package com.wx.sdk.callback;

public interface PInitListener {
    void onInitSuccess(String message);

    void onInitFailure(String message);
}
