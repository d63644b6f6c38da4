package com.wx.ui.view;

import com.wx.ui.base.BaseView;

public interface ResetPasswordView extends BaseView {
    /**
     * Toasts msg, hides the page and opens the login page.
     */
    void onError(String msg);

    void onPageShown();

    void showToast(String message);

    void cancelCountdown();
}
