/*
 * Mobile-number login page. The code button checks the number, starts a 60-second countdown and
 * asks the presenter to send an SMS. The login button passes number and code to the presenter, and
 * the remaining buttons switch to tourist login, wx login or the account page. The countdown stops
 * and its label resets whenever the page hides or cancelCountDown is called through the LoginView
 * interface.
 */
package com.wx.ui.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wx.sdk.WXSDK;
import com.wx.sdk.utils.PTools;
import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;
import com.wx.ui.presenter.LoginPresenter;
import com.wx.ui.view.LoginView;

/**
 * 手机号登录页面: the code logs in, or registers the mobile as a new account.
 */
public class MobileLoginUI extends BaseUI<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    /**
     * Assigned through initViews during BaseUI's constructor, so these fields must keep having no
     * initializers.
     */
    private EditText mobileEdit, codeEdit;
    private TextView getCodeTv, accountTv;
    private Button loginButton, touristButton, wxButton;

    /**
     * Counts 60 s in 1 s ticks. The label shows whole seconds by integer division, so with 42 500
     * ms left it reads "重新发送 42". It is built after BaseUI's constructor, but only a click starts
     * it, so it exists by then.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setText("重新发送 " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Re-enables the code button and restores its label; cancelCountDown also calls this
            // directly.
            getCodeTv.setEnabled(true);
            getCodeTv.setText("获取验证码");
        }
    };

    @Override
    public String getLayoutName() {
        return "p_mobile_login";
    }

    @Override
    public String getTitle() {
        return "手机号登录";
    }

    @Override
    public void initViews() {
        mobileEdit = (EditText) resourceFinder.findView("p_mobile_et");
        codeEdit = (EditText) resourceFinder.findView("p_mobile_code_et");
        getCodeTv = (TextView) resourceFinder.findView("p_mobile_again");
        loginButton = (Button) resourceFinder.findView("p_mobile_button");
        touristButton = (Button) resourceFinder.findView("p_mobile_tourist");
        accountTv = (TextView) resourceFinder.findView("p_mobile_account");
        wxButton = (Button) resourceFinder.findView("p_mobile_wx");
        wxButton.setVisibility(TextUtils.isEmpty(WXSDK.getInstance().getWxAppId()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindListeners() {
        getCodeTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        touristButton.setOnClickListener(this);
        accountTv.setOnClickListener(this);
        wxButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click but used only by the code and login branches.
        String mobile = mobileEdit.getText().toString().trim();
        if (id == getCodeTv.getId()) {
            // An invalid number starts no timer and sends no request.
            if (!PTools.checkPhoneNumber(mobile)) {
                PTools.showToast(ContextHolder.getContext(), "请输入正确的手机号");
                return;
            }
            // The timer starts and the button is disabled before the request, so further taps
            // cannot send another code while the first is pending.
            countDownTimer.start();
            getCodeTv.setEnabled(false);
            presenter.sendSms(mobile);
        } else if (id == loginButton.getId()) {
            String code = codeEdit.getText().toString().trim();
            // Only emptiness is checked here; the number's format is checked only when sending a
            // code.
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
                PTools.showToast(ContextHolder.getContext(), "手机号,验证码不能为空");
                return;
            }
            presenter.mobileLogin(mobile, code);
        } else if (id == touristButton.getId()) {
            presenter.touristLogin();
        } else if (id == accountTv.getId()) {
            ContextHolder.getInstance().showLoginUI();
        } else if (id == wxButton.getId()) {
            // "mobileUI" is the key ContextHolder.openPage maps back to the mobile login page.
            presenter.wxLogin("mobileUI");
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops the timer once the dialog is dismissed, so ticks no longer write to the hidden
        // page's label.
        cancelCountDown();
    }

    /**
     * Back to the saved accounts, when there are any.
     */
    @Override
    public void onBack() {
        // With no saved accounts the back arrow does nothing.
        if (!UserInfoManager.getInstance().getUserList().isEmpty()) {
            ContextHolder.getInstance().showSwitchAccountUI();
        }
    }

    @Override
    public void cancelCountDown() {
        // cancel() stops the ticks without calling onFinish.
        countDownTimer.cancel();
        // onFinish is called by hand to re-enable the button and reset its label.
        countDownTimer.onFinish();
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
