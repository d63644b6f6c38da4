/*
 * Binds a mobile number to an account. Both bind variants post through one bind method with
 * different paths. On success it updates the saved account's mobile, then tells the view. sendSms
 * asks for a "bind" code and has the view cancel its countdown if sending fails.
 */
package com.wx.ui.presenter;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserInfo;
import com.wx.ui.base.BasePresenter;
import com.wx.ui.manager.UserInfoManager;
import com.wx.ui.net.ChannelRequests;
import com.wx.ui.view.BindMobileView;

public class BindMobilePresenter extends BasePresenter<BindMobileView> {

    public void bind(String username, String password, String mobile, String code) {
        bind("user/bindMobile", username, password, mobile, code);
    }

    public void bindRebate(String username, String password, String name, String idcard, String mobile, String code) {
        bind("user/bindRebate", username, password, mobile, code);
    }

    public void sendSms(String mobile) {
        // If the code cannot be sent, the view's countdown stops so the user can ask again.
        ChannelRequests.sendSms(mobile, "bind", () -> view.cancelCountDown());
    }

    /**
     * On success the saved account keeps the bound mobile.
     */
    public void bind(String path, final String username, String password, final String mobile, String code) {
        ChannelRequests.bindMobile(path, username, password, mobile, code, new PCallBack<Message>() {
            @Override
            public void onSuccess(Message msg) {
                // getUserList returns a fresh copy; saveUser writes the changed entry back and
                // moves it to the front. If the account is not saved, nothing is stored.
                for (UserInfo user : UserInfoManager.getInstance().getUserList()) {
                    if (username.equals(user.getAccount())) {
                        user.setMobile(mobile);
                        UserInfoManager.getInstance().saveUser(user);
                        // Stops at the first match, since saveUser has already rewritten the
                        // stored list.
                        break;
                    }
                }
                // The view hears of success only after the local save.
                view.showMessage(msg);
                view.onBindSucceed(mobile);
            }
        });
    }
}
