/*
 * Sign-up form where the user accepts or edits a suggested account and password and registers
 * through RegisterPresenter. A suggestion is requested each time the page is shown and again from
 * the refresh button. The results come back through fillAccount and showRefreshButton.
 * Registration is refused until the agreement checkbox is ticked, and the user protocol and
 * privacy policy open as pages under the base URL.
 */
package com.wx.ui.account;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.presenter.RegisterPresenter;
import com.wx.ui.view.RegisterView;
import com.wx.sdk.utils.PTools;

public class RegisterPage extends BaseUI<RegisterView, RegisterPresenter> implements
        RegisterView, View.OnClickListener {

    public EditText accountEdit;// 账号输入框
    public EditText passwordEdit;// 密码输入框
    public Button submitButton;// 注册按钮
    public ImageView eyeButton;//密码开关按钮
    public ImageView refreshButton;//账号刷新按钮
    public CheckBox agreeCheckBox;//是否同意协议
    public TextView agreeText;//同意协议
    public TextView checkText;//勾选框
    public TextView userProtocolText;//用户协议
    public TextView privacyText;//隐私政策

    public RegisterPage() {
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public String getPageKey() {
        return "p_register_account";
    }

    @Override
    public String getTitle() {
        return "新用户注册";
    }

    @Override
    public RegisterView getView() {
        return this;
    }

    @Override
    public void findViews() {
        accountEdit = (EditText) viewFinder.findView("p_register_account_et");

        passwordEdit = (EditText) viewFinder.findView("p_register_password_et");

        submitButton = (Button) viewFinder.findView("p_register_button");

        eyeButton = (ImageView) viewFinder.findView("p_register_eye");

        agreeCheckBox = (CheckBox) viewFinder.findView("p_register_cb");

        agreeText = (TextView) viewFinder.findView("p_register_agree");
        checkText = (TextView) viewFinder.findView("p_tv_check");
        // The checkbox starts visible and unticked, so agreement must be given again on each new
        // page; the plain agree text is hidden.
        agreeCheckBox.setVisibility(View.VISIBLE);
        agreeCheckBox.setChecked(false);
        checkText.setVisibility(View.VISIBLE);
        agreeText.setVisibility(View.GONE);
        userProtocolText = (TextView) viewFinder.findView("p_register_user_protocol");

        privacyText = (TextView) viewFinder.findView("p_register_user_yinsi");

        refreshButton = (ImageView) viewFinder.findView("p_account_refresh");
    }

    @Override
    public void bindListeners() {
        submitButton.setOnClickListener(this);

        eyeButton.setOnClickListener(this);

        agreeText.setOnClickListener(this);

        userProtocolText.setOnClickListener(this);

        privacyText.setOnClickListener(this);

        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Asks for a fresh suggested account every time the page appears.
        presenter.suggestAccount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == submitButton.getId()) {
            String username = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // The agreement check is the only gate here; username and password go to the presenter
            // even if they are empty.
            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(ContextHolder.getContext(), "请先阅读并同意协议");
                return;
            }

            if (presenter != null)
                presenter.register(username, password);

        } else if (id == eyeButton.getId()) {
            // 开关密码
            int inputType = passwordEdit.getInputType();
            // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 | 128), the hidden type the
            // else branch sets. From that type the field switches to plain text, and any other
            // type switches it to hidden.
            if (129 == inputType) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                eyeButton.setImageResource(PTools.getResId(ContextHolder.getContext(), "drawable", "p_eye_on"));
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageResource(PTools.getResId(ContextHolder.getContext(), "drawable", "p_eye_off"));
            }
            // Puts the cursor back at the end after the input type changes.
            passwordEdit.setSelection(passwordEdit.length());

        } else if (id == agreeCheckBox.getId() || id == agreeText.getId()) {
            // 勾选同意用户协议
            if (agreeCheckBox.isChecked()) {
                agreeCheckBox.setChecked(false);
            } else {
                agreeCheckBox.setChecked(true);
            }

        } else if (id == userProtocolText.getId()) {
            // 跳转到用户协议链接
            try {
                // A failure to open the page is printed and swallowed, leaving this page as it is.
                ContextHolder.getNavigator().openUrl(ContextHolder.getBaseUrl() + "/userprotocol_new.html");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == privacyText.getId()) {
            // 跳转到隐私协议链接
            try {
                ContextHolder.getNavigator().openUrl(ContextHolder.getBaseUrl() + "/private_new.html?t=jrtt");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == refreshButton.getId()) {
            // 刷新账号
            if (refreshButton != null) {
                // Hidden while a suggestion is pending; showRefreshButton shows it again.
                refreshButton.setVisibility(View.INVISIBLE);
            }
            presenter.suggestAccount();
        }
    }

    @Override
    public void onBack() {
        ContextHolder.getNavigator().goBack();
    }

    @Override
    public void fillAccount(String username, String password) {
        // 回填账号和密码
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            accountEdit.setText(username);
            accountEdit.setSelection(username.length());
            passwordEdit.setText(password);
        }
    }

    @Override
    public void showRefreshButton(String msg) {
        if (refreshButton != null) {
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

}
