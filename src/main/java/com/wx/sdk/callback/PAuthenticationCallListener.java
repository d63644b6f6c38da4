/*
 * Hears real-name verification: the reply as JSON, or the page closing.
 */
package com.wx.sdk.callback;

public interface PAuthenticationCallListener {
    void onAuthenticationSucceed(String data);

    void onAuthenticationCancel();
}
