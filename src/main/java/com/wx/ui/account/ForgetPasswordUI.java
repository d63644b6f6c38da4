/*
 * A page that asks for an account name. A non-empty trimmed entry goes to the presenter's mobile
 * lookup, and back always returns to the login page.
 */
package com.wx.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wx.sdk.utils.PTools;
import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.presenter.ForgetPasswordPresenter;
import com.wx.ui.view.ForgetPasswordView;

/**
 * 忘记密码: the account's bound mobile leads to the reset page.
 */
public class ForgetPasswordUI extends BaseUI<ForgetPasswordView, ForgetPasswordPresenter> implements ForgetPasswordView, View.OnClickListener {

    private EditText accountEdit;
    private Button nextButton;

    @Override
    public String getLayoutName() {
        return "p_forget_password";
    }

    @Override
    public String getTitle() {
        return "忘记密码";
    }

    @Override
    public void initViews() {
        // Views are found by resource name through resourceFinder, so these names must match the
        // layout.
        accountEdit = (EditText) resourceFinder.findView("p_forget_account_et");
        nextButton = (Button) resourceFinder.findView("p_forget_button");
    }

    @Override
    public void bindListeners() {
        // nextButton is assigned in initViews, so this must run after it.
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a whitespace-only entry count as empty.
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            PTools.showToast(ContextHolder.getContext(), "账号不能为空");
            return;
        }
        // The lookup's outcome comes back to this page through the ForgetPasswordView interface,
        // not as a return value here.
        presenter.queryMobile(account);
    }

    @Override
    public void onBack() {
        // Goes to the login page whichever page came before.
        ContextHolder.getInstance().showLoginUI();
    }

    @Override
    public ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter();
    }

    @Override
    public ForgetPasswordView getViewInterface() {
        // The page itself is the view the presenter talks to.
        return this;
    }
}
