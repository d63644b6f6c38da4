/*
 * Drives the second step of a password reset. The constructor starts a 60-second countdown that
 * locks the resend link and shows the masked security phone. The user then types the SMS code and
 * a new password, and the submit button passes both to the presenter together with the account and
 * phone. The presenter reports back through showToast, cancelCountdown and onError, and onError
 * hides the page and returns to login. The constructor, the resend link, cancelCountdown and
 * onHide all share one countdown timer; once onHide has cleared it, the resend link and
 * cancelCountdown do nothing.
 */
package com.wx.ui.account;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.presenter.ResetPasswordPresenter;
import com.wx.ui.view.ResetPasswordView;
import com.wx.sdk.utils.PTools;

//重设密码UI
public class ResetPasswordUI extends BaseUI<ResetPasswordView, ResetPasswordPresenter> implements ResetPasswordView, View.OnClickListener {

    /**
     * Full phone number, used for the masked prompt, as the target of resent codes and in the
     * reset request.
     */
    private String mobile;
    private TextView mobileNumberTv;
    private EditText codeEdit, passwordEdit;
    private ImageView eyeIcon;
    private TextView resendTv;
    private Button submitButton;
    private String account;//账号

    public ResetPasswordUI(String mobile, String account) {
        this.mobile = mobile;
        this.account = account;
        countDownTimer.start();
        resendTv.setEnabled(false);
        // Keeps the first three and last four characters, so 13812345678 shows as 138****5678;
        // mobile needs at least four characters or substring throws.
        mobileNumberTv.setText("您的密保手机是" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) + ",请查收");
    }

    /**
     * Counts 60 seconds in 1-second ticks; while it runs the resend link stays disabled and shows
     * the remaining whole seconds.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,500 ms left displays as 59.
            resendTv.setText("重新发送" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Re-enables the resend link and restores its label; cancelCountdown and onHide call
            // this directly because cancel() alone does not run onFinish and would leave the link
            // disabled with a stale number.
            resendTv.setEnabled(true);
            resendTv.setText("获取验证码");
        }
    };

    @Override
    public void onError(String msg) {
        PTools.showToast(ContextHolder.getContext(), msg);
        // Hiding first stops and discards the countdown before control goes back to the login
        // page.
        onHide();
        ContextHolder.getInstance().showLoginUI();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            // Nulling the timer turns later resend clicks and cancelCountdown calls into no-ops,
            // since both check for null.
            countDownTimer = null;
        }
    }

    @Override
    public void onBack() {
        // Back returns to the forgot-password page, the previous step of the flow.
        ContextHolder.getInstance().showForgetPasswordUI();
    }


    @Override
    public void onPageShown() {
    }

    @Override
    public void showToast(String message) {
        PTools.showToast(ContextHolder.getContext(), message);
    }

    @Override
    public void cancelCountdown() {
        // Lets the presenter stop the countdown and re-enable resending at once; unlike onHide it
        // keeps the timer, so the resend link can start it again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == submitButton.getId()) {
            String pwdText = passwordEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();

            // Checks run in order and stop at the first failure: first a trimmed password under
            // six characters, then an empty code; the request is sent only when both pass.
            if (pwdText.length() < 6) {
                PTools.showToast(ContextHolder.getContext(), "密码长度不能小于6位");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                PTools.showToast(ContextHolder.getContext(), "验证码不能为空");
                return;
            }
            presenter.resetPassword(account, mobile, pwdText, code);
        } else if (id == eyeIcon.getId()) {
            // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), the masked state
            // the else branch sets; a masked field switches to plain text with the open-eye icon,
            // and any other state is masked again.
            if (129 == passwordEdit.getInputType()) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                eyeIcon.setImageResource(PTools.getResId(ContextHolder.getContext(), "drawable", "p_eye_on"));
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeIcon.setImageResource(PTools.getResId(ContextHolder.getContext(), "drawable", "p_eye_off"));
            }
            // Changing the input type resets the cursor, so it is moved back to the end of the
            // text.
            passwordEdit.setSelection(passwordEdit.length());
        } else if (id == resendTv.getId()) {
            // Restarting the timer and disabling the link before asking for a new code blocks
            // repeated sends during the next 60 seconds.
            if (countDownTimer != null){
                countDownTimer.start();
                resendTv.setEnabled(false);

                presenter.sendVerifyCode(mobile);
            }
        }
    }

    @Override
    public String getTitle() {
        return "忘记密码";
    }

    @Override
    public String getLayoutName() {
        return "p_reset_password_check";
    }

    @Override
    public void bindListeners() {
        eyeIcon.setOnClickListener(this);
        resendTv.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // bindListeners uses these fields, so it can only work after this lookup has run.
        mobileNumberTv = (TextView) resourceFinder.findView("p_reset_mobile_number");
        eyeIcon = (ImageView) resourceFinder.findView("p_reset_eye");
        passwordEdit = (EditText) resourceFinder.findView("p_reset_pwd_et");
        resendTv = (TextView) resourceFinder.findView("p_reset_again");
        codeEdit = (EditText) resourceFinder.findView("p_reset_code_et");
        submitButton = (Button) resourceFinder.findView("p_reset_button");
    }

    @Override
    public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter();
    }

    @Override
    public ResetPasswordView getViewInterface() {
        return this;
    }


}
