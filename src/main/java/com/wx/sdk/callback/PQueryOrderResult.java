/*
 * Order query outcome: paid or not, or an error with no detail.
 */
package com.wx.sdk.callback;

public interface PQueryOrderResult {
    void onSuccess(boolean paid);

    void onError();
}
