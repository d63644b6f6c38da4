/*
 * Registers a new account, and fetches a suggested account and password to prefill the form. A
 * successful registration is marked with data.register and handed to the page's onLoginReply
 * tagged "loginUI". A server failure and a network error both end in showRefreshButton, with the
 * server's message or a fixed network text.
 */
package com.wx.ui.presenter;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.ui.base.BasePresenter;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.view.RegisterView;

import okhttp3.Request;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    public void register(String username, String password) {
        ChannelRequests.register(username, password, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // Set before the hand-off so onLoginReply can tell a fresh registration from a
                // plain login.
                data.register = true;
                page().onLoginReply(data, "loginUI");
            }
        });
    }

    /**
     * Fetches a suggested account and password: fillAccount, or showRefreshButton on failure.
     */
    public void suggestAccount() {
        ChannelRequests.suggestAccount(new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                view.fillAccount(data.username, data.password);
            }

            @Override
            public void onFailure(HttpStatus status) {
                // The default handling runs first, then the view gets the server's message.
                super.onFailure(status);
                view.showRefreshButton(status.getData().getMsg());
            }

            @Override
            public void onError(Request request, Exception e) {
                // Same order as onFailure, but there is no server message, so a fixed network text
                // is shown.
                super.onError(request, e);
                view.showRefreshButton("当前网络异常,请检查网络设置");
            }
        });
    }
}
