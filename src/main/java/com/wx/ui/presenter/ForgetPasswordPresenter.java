package com.wx.ui.presenter;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ServerData;
import com.wx.ui.account.ResetPasswordUI;
import com.wx.ui.base.BasePresenter;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.view.ForgetPasswordView;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordView> {

    /**
     * The account's bound mobile: the reset page opens (its countdown running) and the code is sent.
     */
    public void queryMobile(final String account) {
        ChannelRequests.mobileOf(account, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                ResetPasswordUI page = new ResetPasswordUI(data.mobile, account);
                page.onShow();
                page.presenter.sendVerifyCode(data.mobile);
            }
        });
    }
}
