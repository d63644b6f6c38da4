/*
 * Logs a saved account in again by uid and session id, with an empty second argument. Success goes
 * to onLoginReply tagged "switchUI"; a server failure goes to view.goNext after the default
 * handling.
 */
package com.wx.ui.presenter;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.ui.base.BasePresenter;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.view.SwitchAccountView;

public class SwitchAccountPresenter extends BasePresenter<SwitchAccountView> {

    /**
     * Logs the saved account in by its session; a refused session goes on to a login page.
     */
    public void switchAccount(String account, String uid, String sessionid) {
        ChannelRequests.sessionLogin(account, "", uid, sessionid, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                page().onLoginReply(data, "switchUI");
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                // Only onFailure leads on to goNext; a network error keeps the default handling
                // alone.
                view.goNext();
            }
        });
    }
}
