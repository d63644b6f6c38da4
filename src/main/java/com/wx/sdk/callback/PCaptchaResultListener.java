/*
 * Receives a captcha outcome as a boolean result plus a cid string.
 */
package com.wx.sdk.callback;

public interface PCaptchaResultListener {
    void onResultCallback(boolean result, String cid);
}
