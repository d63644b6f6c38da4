/*
 * Shows the tourist-mode notice for a finished login, keeping the server's login data and a tag
 * naming the page that opened it. The user can go to ID-card verification, which receives the same
 * data and tag. The user can also continue as a tourist, which completes the login as verified or
 * unverified depending on the id card in the data. Back hides the page and reopens the page named
 * by the tag.
 */
package com.wx.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.presenter.TouristTipPresenter;
import com.wx.ui.view.TouristTipView;
import com.wx.sdk.model.ServerData;

//游客模式提示页面
public class TouristTipUI extends BaseUI<TouristTipView, TouristTipPresenter> implements TouristTipView, View.OnClickListener {

    //提示View
    private TextView tipTv;

    //按钮
    private Button tipButton;

    //游客模式下继续游戏
    private TextView continueTv;

    //数据
    private ServerData serverData;
    //返回标记，用于返回后重新退回到指定页面
    private String fromPage;

    public TouristTipUI(ServerData serverData, String fromPage) {
        this.serverData = serverData;
        this.fromPage = fromPage;
    }

    @Override
    public String getLayoutName() {
        return "p_tourist_tip";
    }

    @Override
    public void onBack() {
        onHide();
        // The known tags are loginUI, switchUI, mobileUI and oneKeyUI; any other value, including
        // null, only hides the page.
        if ("loginUI".equals(fromPage)) {
            ContextHolder.getInstance().showLoginUI();
        } else if ("switchUI".equals(fromPage)) {
            ContextHolder.getInstance().showSwitchAccountUI();
        } else if ("mobileUI".equals(fromPage)) {
            ContextHolder.getInstance().showMobileLoginUI();
        } else if ("oneKeyUI".equals(fromPage)) {
            ContextHolder.getInstance().showUI("mobileregisterui");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == tipTv.getId()) {

        } else if (id == tipButton.getId()) {//跳转身份证认证
            // The tag is passed on so that ID-card verification can return to the same page.
            onHide();
            ContextHolder.getInstance().showIdCardUI(serverData, fromPage);
        } else if (id == continueTv.getId()) {
            // Uses the same check as after session login: a non-empty id card completes a verified
            // login, and anything else an unverified one; with no data the tap does nothing.
            if (serverData != null) {
                if (!TextUtils.isEmpty(serverData.getIdcard())) {
                    onLoginSuccess(serverData);
                    notifyLoginSuccess(serverData.getUserInfo());
                } else {
                    onUnverifiedLogin(serverData);
                }
            }
        }
    }

    @Override
    public void bindListeners() {
        tipTv.setOnClickListener(this);
        tipButton.setOnClickListener(this);
        continueTv.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tipTv = (TextView) resourceFinder.findView("p_tip_tv");
        tipButton = (Button) resourceFinder.findView("p_tips_button");
        continueTv = (TextView) resourceFinder.findView("p_tips_continue");

    }


    @Override
    public TouristTipPresenter createPresenter() {
        return new TouristTipPresenter();
    }

    @Override
    public TouristTipView getViewInterface() {
        return this;
    }
}
