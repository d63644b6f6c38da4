/*
 * Sends a user's name and ID number for the real-name check, and passes the server's successful
 * reply to the view's onVerified.
 */
package com.wx.ui.presenter;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ServerData;
import com.wx.ui.base.BasePresenter;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.view.IdCardView;

public class IdCardPresenter extends BasePresenter<IdCardView> {

    public void realName(String uid, String sessionid, String name, String idcard) {
        ChannelRequests.realName(uid, sessionid, name, idcard, new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // Only onSuccess is overridden here, so failures and errors get PCallBack's
                // default handling.
                view.onVerified(data);
            }
        });
    }
}
