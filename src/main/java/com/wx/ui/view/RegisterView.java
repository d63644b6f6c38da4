/*
 * Register page callbacks: prefill suggested credentials, or show a retry button with a message.
 */
package com.wx.ui.view;

import com.wx.ui.base.BaseView;

public interface RegisterView extends BaseView {
    void fillAccount(String username, String password);

    void showRefreshButton(String msg);
}
