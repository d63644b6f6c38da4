/*
 * Reports an exit request: data on success, a message on failure.
 */
package com.wx.sdk.callback;

public interface PExitListener {
    void onExitSuccess(String data);

    void onExitFailure(String message);
}
