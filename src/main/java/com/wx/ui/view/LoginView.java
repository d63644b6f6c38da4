package com.wx.ui.view;

import com.wx.ui.base.BaseView;

/**
 * The account and mobile login pages.
 */
public interface LoginView extends BaseView {
    void cancelCountDown();
}
