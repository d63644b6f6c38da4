/*
 * Variant of the binding form for rebates that reports its outcome to a PBindCallListener rather
 * than navigating between pages. The account comes fixed from the UserInfo passed in. The user
 * adds a password, phone and SMS code, and the bind click sends them to
 * BindMobilePresenter.bindRebate. Code requests run the same 60-second countdown on the get-code
 * button. Closing ends in onBindFailure, the back layout restarts the bind flow through the
 * navigator, and success calls the listener's onBindSucceed and then tears the page down.
 */
package com.wx.ui.account;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.presenter.BindMobilePresenter;
import com.wx.ui.view.BindMobileView;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

/**
 * 绑定返利界面
 *
 */
public class BindRebatePage extends BaseUI<BindMobileView, BindMobilePresenter> implements
		BindMobileView, View.OnClickListener {

	public EditText mobileEdit;//手机号输入框
	public ImageView eyeButton;//密码开关按钮
	public EditText passwordEdit;//密码输入框
	public TextView getCodeButton;//获取验证码按钮
	public EditText codeEdit;//验证码输入框
	public Button bindButton;//绑定按钮
	public EditText usernameEdit;//账号输入框
	public ImageView dropDownButton;//下拉列表按钮
	/**
	 * Receives the bind result; set through setBindListener. While it is null, close and success
	 * notify nobody.
	 */
	public PBindCallListener bindListener;
	public ImageView closeButton;//关闭按钮
	public View leftLayout;//返回上一层布局

	/**
	 * Same 60 s countdown in 1 s steps as the mobile page. cancelCountDown and onDestroy call
	 * onFinish themselves because cancel() does not.
	 */
	public CountDownTimer countDownTimer=  new CountDownTimer(60 * 1000,1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setText("重新发送 "+millisUntilFinished/1000);
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText("获取验证码");
		}
	};

	public UserInfo userInfo;
	public String sourceFrom;

	/**
	 * Every view touched here is dereferenced directly, so the views must already be found when
	 * this body runs.
	 */
	public BindRebatePage(UserInfo userInfo, String sourceFrom){
		this.userInfo = userInfo;
		this.sourceFrom = sourceFrom;
		// An empty or null sourceFrom shows the close button and hides the back layout; any other
		// value does the reverse.
		if (TextUtils.isEmpty(sourceFrom)){
			//显示关闭按钮
			closeButton.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.GONE);
		}else{
			//隐藏关闭按钮
			closeButton.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
		}

		// For istemp "3" the stored password is filled in and locked, and the toggle is hidden.
		if("3".equals(this.userInfo.getIstemp())){
			eyeButton.setVisibility(View.INVISIBLE);
			passwordEdit.setText(this.userInfo.getPassword());
			passwordEdit.setEnabled(false);
			usernameEdit.setEnabled(false);
		}
		// The account field is locked for every user, not only istemp "3", since the account comes
		// from userInfo.
		usernameEdit.setEnabled(false);
		usernameEdit.setText(this.userInfo.getAccount());

	}

	@Override
	public void findViews() {
		leftLayout = viewFinder.findView("p_ll_left");
		closeButton = (ImageView) viewFinder.findView("p_iv_right_close");
		mobileEdit =  (EditText) viewFinder.findView("p_binding_mobile_number");
		eyeButton =  (ImageView) viewFinder.findView("p_binding_eye");
		passwordEdit =  (EditText) viewFinder.findView("p_binding_pwd_et");
		getCodeButton =  (TextView) viewFinder.findView("p_binding_again");
		codeEdit =  (EditText) viewFinder.findView("p_binding_code_et");
		bindButton =  (Button) viewFinder.findView("p_binding_button");
		dropDownButton =  (ImageView) viewFinder.findView("p_binding_drop_down");
		usernameEdit =  (EditText) viewFinder.findView("p_binding_username_et");
		RelativeLayout relativeLayout =  (RelativeLayout) viewFinder.findView("p_binding_rl");
		RelativeLayout popLayout =  (RelativeLayout) viewFinder.findView("p_pop");

	}

	@Override
	public void bindListeners() {
		eyeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		dropDownButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		leftLayout.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
			countDownTimer = null;
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Close tears the page down first, then onBack reports the cancellation to the listener.
		if (id == closeButton.getId()) {
			onDestroy();
			onBack();
		} else if (id == leftLayout.getId()){
			//返回上一层
			onDestroy();
			// The same listener is handed to the bind flow that the navigator starts, so the
			// eventual result still reaches it.
			ContextHolder.getNavigator().startBind(bindListener);
		//绑定按钮
		}else if (id == bindButton.getId()) {
			String mobile = mobileEdit.getText().toString().trim();
			final String username = usernameEdit.getText().toString().trim();
			final String password = passwordEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			// All four fields must be non-empty after trimming before anything is sent.
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				PTools.showToast(ContextHolder.getContext(), "账号,密码,手机号,验证码不能为空");
				return;
			}
			// Binds with no captcha step; the two empty strings are passed exactly as given.
			presenter.bindRebate(username,password,"","",mobile,code);


		} else if (id == eyeButton.getId()){
			// 开关密码
			int inputType = passwordEdit.getInputType();
			// Any type other than the visible-password variation counts as hidden, so the first
			// tap reveals the text.
			if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD != inputType) {
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				eyeButton.setImageResource(PTools.getResId(ContextHolder.getContext(),"drawable","p_eye_on"));
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeButton.setImageResource(PTools.getResId(ContextHolder.getContext(),"drawable","p_eye_off"));
			}
			//光标位置前移到最尾部
			passwordEdit.setSelection(passwordEdit.length());

		}else if(id == getCodeButton.getId()){
			//获取验证码按钮
			String mobile = mobileEdit.getText().toString().trim();
			// A code is requested only for a number that passes checkPhoneNumber, and the button
			// stays disabled until the countdown ends.
			if (countDownTimer != null && PTools.checkPhoneNumber(mobile)) {
				countDownTimer.start();
				getCodeButton.setEnabled(false);
				presenter.sendSms(mobile);
			}else{
				PTools.showToast(ContextHolder.getContext(),"请输入正确的手机号");
			}

		}
	}

	@Override
	public void onBack() {
		// Reports cancellation with the text 用户取消; the close button reaches this after onDestroy.
		if (bindListener != null)
			bindListener.onBindFailure("用户取消");
	}

	@Override
	public void onBindSucceed(String phone) {
		// Forwards the phone to the listener before the page is torn down.
		if (bindListener != null)
			bindListener.onBindSucceed(phone);
		onDestroy();

	}

	@Override
	public BindMobilePresenter createPresenter() {
		return new BindMobilePresenter();
	}

	@Override
	public String getPageKey() {
		return "p_binding_rebate";
	}

	@Override
	public BindMobileView getView() {
		return this;
	}

	@Override
	public void showMessage(Message msg) {
		PTools.showToast(ContextHolder.getContext(),msg.msg);
		if(!TextUtils.isEmpty(msg.bind)){
			PAlertManager.showMessageOK(ContextHolder.getContext(), msg.bind, null);
		}
	}

	@Override
	public void cancelCountDown() {
		if (countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer.onFinish();
		}
	}

	/**
	 * Must be called before the user can close or bind, or those outcomes go unreported.
	 */
	public void setBindListener(PBindCallListener listener) {
		bindListener = listener;
	}
}
