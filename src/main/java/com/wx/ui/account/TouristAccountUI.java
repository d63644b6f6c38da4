/*
 * Offers two ways in, each only after a captcha passes: continue with the given user's stored
 * session, or create a new tourist account. The constructor keeps the user and shows a masked
 * phone prompt. The session login finishes as a verified login, a tourist tip or an unverified
 * login, depending on the server's answer. On error codes below 4000 it falls back to registration
 * or login. There is no presenter or view interface, and the page hides as soon as a request
 * starts, without waiting for its result.
 */
package com.wx.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.ui.base.BasePresenter;
import com.wx.ui.base.BaseUI;
import com.wx.ui.base.BaseView;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;
import com.wx.ui.net.ChannelRequests;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

/**
 * 游客账号提示界面
 */
public class TouristAccountUI extends BaseUI implements View.OnClickListener {

    // 当前用户
    private final UserInfo user;
    private TextView tipTv;
    private Button createButton, continueButton;

    public TouristAccountUI(UserInfo userInfo) {
        user = userInfo;
        // Only accounts of at least 11 characters are masked, e.g. 13812345678 becomes
        // 138****5678; a shorter account or a null user leaves the layout's own tip text.
        if (tipTv != null && user != null && user.getAccount().length() >= 11) {
            String phoneNum = user.getAccount().substring(0, 3) + "****" + user.getAccount().substring(user.getAccount().length() - 4);
            tipTv.setText("您已绑定手机号" + phoneNum + ";\n点击直接登录，立即进入游戏;\n点击游客，进入游客模式。");
        }
    }

    /**
     * 退出
     */
    @Override
    public void onBack() {
        // Back simply closes the page without routing anywhere else.
        onHide();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == createButton.getId()) {//再次创建
            // Each button waits for the captcha; on success it starts its request and hides right
            // away, so the response is handled after the page is gone.
            ContextHolder.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean result, String cid) {
                    if (result) {
                        loginTourist();
                        onHide();
                    }
                }
            });

        } else if (id == continueButton.getId()) {//直接登录
            ContextHolder.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean result, String cid) {
                    if (result) {
                        loginWithAccount();
                        onHide();
                    }
                }
            });
        }
    }

    /**
     * 绑定监听器
     */
    @Override
    public void bindListeners() {
        createButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initViews() {
        tipTv = (TextView) resourceFinder.findView("p_tv_content");
        createButton = (Button) resourceFinder.findView("p_bt_create");
        continueButton = (Button) resourceFinder.findView("p_bt_continue");
    }

    @Override
    public String getLayoutName() {
        return "p_tourist_account_tip";
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView getViewInterface() {
        return null;
    }

    /**
     * 使用账号登录
     */
    private void loginWithAccount() {
        LogUtils.d("Point","session start");
        // The account, uid and session id come from the user given to the constructor; the second
        // argument is passed empty.
        ChannelRequests.sessionLogin(user.getAccount(), "", user.getUid(), user.getSessionid(), new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData accountInfo) {

                // The returned user is saved before any branch runs, so it is stored even when the
                // login ends as unverified.
                UserInfoManager.getInstance().saveUser(accountInfo.getUserInfo());

                // A non-empty id card means verified, so success is reported and listeners are
                // notified. Otherwise a remind flag shows the tourist tip tagged "oneKeyUI", whose
                // back button leads to mobile registration; in every other case the login goes
                // ahead unverified.
                if (!TextUtils.isEmpty(accountInfo.getIdcard())) {
                    onLoginSuccess(accountInfo);
                    notifyLoginSuccess(accountInfo.getUserInfo());

                } else if (accountInfo.isRemind()) {
                    showTouristTip(accountInfo, "oneKeyUI");
                } else {
                    onUnverifiedLogin(accountInfo);
                }

            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                // Only error codes below 4000 fall back to goToNextStep; codes of 4000 and above
                // are left to the base callback.
                if (status.getData().getErrorcode() < 4000) {
                    goToNextStep();
                }
            }
        });
    }


    /**
     * 游客登录
     */
    private void loginTourist() {
        ChannelRequests.touristLogin(new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData accountInfo) {
                // The new tourist uid is also kept in shared preferences under a fixed key, in
                // addition to the saved full user.
                SPutils.getUtils(ContextHolder.getContext()).putString("SP_WX_TOURIST_UID_NO_PHONE", accountInfo.getUid());//保存uid

                UserInfoManager.getInstance().saveUser(accountInfo.getUserInfo());

                LogUtils.d("Point","Default login success");

                // The tip is tagged "mobileUI", so going back from it opens the mobile login page.
                showTouristTip(accountInfo, "mobileUI");
            }
        });
    }

    /**
     * 账号登录失败后，按账号类型跳转到注册或登录页面
     */
    private void goToNextStep() {
        // Same routing as the switch-account page: phone-number accounts and a missing user go to
        // mobile registration, and other accounts go to the login page.
        if (user != null) {
            if (PTools.checkPhoneNumber(user.getAccount())) {//检查是否是合法手机号
                ContextHolder.getInstance().showUI("MobileRegisterUI");
            } else {
                ContextHolder.getInstance().showLoginUI();
            }
        } else {
            ContextHolder.getInstance().showUI("MobileRegisterUI");
        }
    }
}
