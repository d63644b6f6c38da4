/*
 * Reports whether a phone is bound, or a failure message.
 */
package com.wx.sdk.callback;

public interface PQueryBindingPhoneStatusListener {
    void onSucceed(boolean isBinding);

    void onFailure(String message);
}
