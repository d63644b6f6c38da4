/*
 * Starts each login route through ChannelRequests: account and password, SMS code, tourist and
 * WeChat. Every successful server reply goes through reply(from), which hands the data and a
 * source tag to the current page. The tag is "loginUI", "mobileUI", or whatever the WeChat caller
 * passes. The SMS request is given a callback that cancels the view's countdown. Tourist login
 * first looks for a saved tourist account and only asks the server for a new one when none fits.
 */
package com.wx.ui.presenter;

import android.text.TextUtils;

import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.common.WXLogin;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PTools;
import com.wx.ui.account.TouristAccountUI;
import com.wx.ui.base.BasePresenter;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.view.LoginView;

/**
 * The account and mobile login pages; every reply ends in BaseUI.onLoginReply.
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    public void login(String account, String password) {
        ChannelRequests.login(account, password, reply("loginUI"));
    }

    public void sendSms(String mobile) {
        // The purpose "login" goes with the request; the lambda cancels the view's countdown
        // whenever ChannelRequests invokes it.
        ChannelRequests.sendSms(mobile, "login", () -> view.cancelCountDown());
    }

    public void mobileLogin(String mobile, String code) {
        ChannelRequests.mobileLogin(mobile, code, reply("mobileUI"));
    }

    /**
     * A saved tourist with a bound mobile gets the tourist account page; else a new tourist.
     */
    public void touristLogin() {
        for (UserInfo user : UserInfoManager.getInstance().getUserList()) {
            // An entry qualifies only with istemp "3" and a non-empty mobile; the first match in
            // list order opens its page, and no request is sent.
            if ("3".equals(user.getIstemp()) && !TextUtils.isEmpty(user.getMobile())) {
                new TouristAccountUI(user).onShow();
                return;
            }
        }
        // No saved user qualified, so a new tourist login is requested and its reply is tagged
        // "mobileUI".
        ChannelRequests.touristLogin(reply("mobileUI"));
    }

    public void wxLogin(final String from) {
        // The from tag is captured for the later server reply; a WeChat-side failure only shows a
        // toast and never reaches ChannelRequests.
        WXLogin.getInstance().wxLogin(ContextHolder.activity, WXSDK.getInstance().getWxAppId(), new WXCallListener() {
            @Override
            public void wxLoginSuccess(String code) {
                ChannelRequests.wxLogin(code, reply(from));
            }

            @Override
            public void wxLoginFailure(String message) {
                PTools.showToast(ContextHolder.getContext(), "微信登录失败");
            }
        });
    }

    public PCallBack<ServerData> reply(final String from) {
        return new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // page() is called inside onSuccess, so the page is looked up when the reply
                // arrives, not when the callback is built.
                page().onLoginReply(data, from);
            }
        };
    }
}
