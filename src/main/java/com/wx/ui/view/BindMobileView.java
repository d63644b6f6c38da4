/*
 * Page callbacks: show a message, cancel the countdown, report the bound phone.
 */
package com.wx.ui.view;

import com.wx.sdk.model.Message;
import com.wx.ui.base.BaseView;

public interface BindMobileView extends BaseView {
    void showMessage(Message msg);

    void cancelCountDown();

    void onBindSucceed(String phone);
}
