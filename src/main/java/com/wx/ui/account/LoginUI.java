/*
 * Account-and-password login page. BaseUI builds the dialog from the "p_login" layout and calls
 * initViews and then bindListeners. Every click then lands in onClick. Login work goes to a
 * LoginPresenter, and page changes go to ContextHolder. The back arrow leads to the mobile login
 * page.
 */
package com.wx.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wx.sdk.WXSDK;
import com.wx.sdk.utils.PTools;
import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.presenter.LoginPresenter;
import com.wx.ui.view.LoginView;

/**
 * 账号登录页面
 */
public class LoginUI extends BaseUI<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    /**
     * BaseUI's constructor assigns these through initViews before this class's field initializers
     * run. They must stay declared without initializers, or the views found there would be reset
     * to null afterwards.
     */
    private EditText accountEdit, passwordEdit;
    private Button loginButton, wxButton;
    private TextView registerTv, forgetTv, mobileTv;

    @Override
    public String getLayoutName() {
        return "p_login";
    }

    @Override
    public String getTitle() {
        return "账号登录";
    }

    @Override
    public void initViews() {
        accountEdit = (EditText) resourceFinder.findView("p_login_account_et");
        passwordEdit = (EditText) resourceFinder.findView("p_login_password_et");
        loginButton = (Button) resourceFinder.findView("p_login_button");
        wxButton = (Button) resourceFinder.findView("p_login_wx");
        registerTv = (TextView) resourceFinder.findView("p_login_register");
        forgetTv = (TextView) resourceFinder.findView("p_login_forget");
        mobileTv = (TextView) resourceFinder.findView("p_login_mobile");
        // The wx button shows only when the SDK has a wx app id; a null or empty id hides it.
        wxButton.setVisibility(TextUtils.isEmpty(WXSDK.getInstance().getWxAppId()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        mobileTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves five views, so the branch is chosen by comparing the clicked id with
        // each field's id.
        int id = v.getId();
        if (id == loginButton.getId()) {
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // Both values are trimmed first, so input of only spaces counts as empty: the toast
            // shows and no request is sent.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                PTools.showToast(ContextHolder.getContext(), "账号,密码不能为空");
                return;
            }
            presenter.login(account, password);
        } else if (id == wxButton.getId()) {
            // "loginUI" names the starting page; ContextHolder.openPage maps this same key back to
            // this page.
            presenter.wxLogin("loginUI");
        } else if (id == registerTv.getId()) {
            // Goes through showUI, which matches "RegisterPage" case-insensitively and opens
            // RegisterPage.
            ContextHolder.getInstance().showUI("RegisterPage");
        } else if (id == forgetTv.getId()) {
            ContextHolder.getInstance().showForgetPasswordUI();
        } else if (id == mobileTv.getId()) {
            ContextHolder.getInstance().showMobileLoginUI();
        }
    }

    @Override
    public void onBack() {
        // The back arrow opens the mobile login page rather than the previously shown page.
        ContextHolder.getInstance().showMobileLoginUI();
    }

    /**
     * LoginView requires this method, but this page runs no countdown, so it does nothing.
     */
    @Override
    public void cancelCountDown() {
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public LoginView getViewInterface() {
        return this;
    }
}
