/*
 * Submits a password reset with account, mobile, new password and SMS code, and requests the reset
 * SMS. Success is reported through the view's onError with a success text, and the SMS callback
 * cancels the countdown.
 */
package com.wx.ui.presenter;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ServerData;
import com.wx.ui.base.BasePresenter;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.view.ResetPasswordView;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordView> {

    public void resetPassword(String account, String mobile, String password, String code) {
        ChannelRequests.resetPassword(account, mobile, password, code, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // onError is the page's way out to the login page.
                view.onError("密码修改成功,请重新登录");
            }
        });
    }

    public void sendVerifyCode(String mobile) {
        // The purpose "reset" separates this code request from the "login" one sent by
        // LoginPresenter.
        ChannelRequests.sendSms(mobile, "reset", () -> view.cancelCountdown());
    }
}
