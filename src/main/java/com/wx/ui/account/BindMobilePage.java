/*
 * Account page that ties a mobile number to an account: the user enters an account, password,
 * phone and SMS code, and the page hands them to BindMobilePresenter. Requesting a code starts a
 * 60-second countdown on the get-code button, and cancelCountDown and showMessage are the view
 * callbacks that end it early or report results. The sourceUI string given to the constructor
 * decides three things: whether the account field is locked, whether a captcha must pass before
 * binding, and where back navigation leads. Accounts whose istemp is "3" get their stored password
 * filled in and the account field locked, both at construction and when picked from the drop-down.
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
import com.wx.ui.manager.UserInfoManager;
import com.wx.ui.widget.AccountPopupBuilder;
import com.wx.ui.presenter.BindMobilePresenter;
import com.wx.ui.view.BindMobileView;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

import java.util.List;

/**
 * 绑定手机界面
 *
 */
public class BindMobilePage extends BaseUI<BindMobileView, BindMobilePresenter> implements BindMobileView, View.OnClickListener{

	public EditText mobileEdit;//手机号输入框
	public ImageView eyeButton;//密码开关按钮
	public EditText passwordEdit;//密码输入框
	public TextView getCodeButton;//获取验证码按钮
	public EditText codeEdit;//验证码输入框
	public Button bindButton;//绑定按钮
	public EditText usernameEdit;//账号输入框
	public ImageView dropDownButton;//下拉列表按钮

	/**
	 * Counts down 60 s in 1 s steps on the get-code button. The get-code click starts it, while
	 * onDestroy and cancelCountDown finish it by hand, because cancel() alone does not call
	 * onFinish.
	 */
	public CountDownTimer countDownTimer=  new CountDownTimer(60 * 1000,1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: with 59,400 ms remaining the label reads 重新发送
			// 59.
			getCodeButton.setText("重新发送 "+millisUntilFinished/1000);
		}

		@Override
		public void onFinish() {
			// Re-enables the button that the get-code click disabled and restores its original
			// label.
			getCodeButton.setEnabled(true);
			getCodeButton.setText("获取验证码");
		}
	};

	public ServerData serverData;
	/**
	 * Name of the page this one came from; compared against fixed names in the constructor, in
	 * onBack and in the bind click.
	 */
	public String sourceUI;
	public RelativeLayout popLayout;
	/**
	 * Account shown in the account field: the first stored user at construction, and later
	 * whichever user is picked from the drop-down.
	 */
	public UserInfo currentUser;

	public BindMobilePage (ServerData serverData,String sourceUI){
		this.serverData = serverData;
		this.sourceUI = sourceUI;
		//获取用户列表
		List<UserInfo> users = UserInfoManager.getInstance().getUserList();
		// Prefill happens only for a non-tourist session with at least one stored user, and only
		// if usernameEdit is already set when this body runs; otherwise the fields start empty.
		if (!ContextHolder.getNavigator().isTourist && users != null && users.size() > 0 && usernameEdit != null) {
			currentUser = users.get(0);
			// For istemp "3" the stored password is filled in, the show-password toggle is hidden
			// and the account field is locked.
			if("3".equals(currentUser.getIstemp())){
				eyeButton.setVisibility(View.INVISIBLE);
				passwordEdit.setText(currentUser.getPassword());
				usernameEdit.setEnabled(false);
			}
			// Coming from any of these pages the account is fixed, so the drop-down is hidden and
			// the field locked.
			if("oneKeyUI".equals(sourceUI)||"payUI".equals(sourceUI)||"switchUI".equals(sourceUI)||"loginUI".equals(sourceUI)||"mobileUI".equals(sourceUI))
			{
				dropDownButton.setVisibility(View.INVISIBLE);
				usernameEdit.setEnabled(false);
			}
			usernameEdit.setText(currentUser.getAccount());
		}

	}

	@Override
	public void findViews() {
		mobileEdit =  (EditText) viewFinder.findView("p_binding_mobile_number");
		eyeButton =  (ImageView) viewFinder.findView("p_binding_eye");
		passwordEdit =  (EditText) viewFinder.findView("p_binding_pwd_et");
		getCodeButton =  (TextView) viewFinder.findView("p_binding_again");
		codeEdit =  (EditText) viewFinder.findView("p_binding_code_et");
		bindButton =  (Button) viewFinder.findView("p_binding_button");
		dropDownButton =  (ImageView) viewFinder.findView("p_binding_drop_down");
		// Tourist sessions never get the account drop-down.
		if(ContextHolder.getNavigator().isTourist)
			dropDownButton.setVisibility(View.GONE);
		usernameEdit =  (EditText) viewFinder.findView("p_binding_username_et");
		RelativeLayout relativeLayout =  (RelativeLayout) viewFinder.findView("p_binding_rl");
		// popLayout is both the anchor of the account popup and the source of its width.
		popLayout =  (RelativeLayout) viewFinder.findView("p_pop");

	}

	@Override
	public void bindListeners() {
		eyeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		dropDownButton.setOnClickListener(this);

	}

	@Override
	public BindMobilePresenter createPresenter() {
		return new BindMobilePresenter();
	}

	@Override
	public String getPageKey() {
		return "p_binding_mobile";
	}

	@Override
	public String getTitle() {
		return "绑定手机";
	}

	@Override
	public BindMobileView getView() {
		return this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is finished by hand so the button is restored, then nulled; after that a
		// get-code click takes the invalid-number toast branch.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.onFinish();
			countDownTimer = null;
		}
		// Closes the account popup in case the page is torn down while it is open.
		AccountPopupBuilder.builder(ContextHolder.getContext()).dismiss();
	}

	@Override
	public void onBack() {

		// These sources are reopened with the same serverData, and bindingUI pops back. Any other
		// source, payUI included, makes back do nothing here.
		if("oneKeyUI".equals(sourceUI)||"switchUI".equals(sourceUI)||"loginUI".equals(sourceUI)||"mobileUI".equals(sourceUI))
			ContextHolder.getNavigator().openPage(serverData, sourceUI);
		else if("bindingUI".equals(sourceUI))
			ContextHolder.getNavigator().goBack();

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		//绑定按钮
		if (id == bindButton.getId()) {
			String mobile = mobileEdit.getText().toString().trim();
			final String username = usernameEdit.getText().toString().trim();
			final String password = passwordEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			// All four fields must be non-empty after trimming; otherwise only the toast is shown
			// and nothing is sent.
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				PTools.showToast(ContextHolder.getContext(), "账号,密码,手机号,验证码不能为空");
				return;
			}
			//开启人机认证
			if("bindingUI".equals(sourceUI)){
				ContextHolder.getNavigator().showCaptcha(new PCaptchaResultListener() {
					@Override
					public void onResultCallback(boolean result, String cid) {
						if (result && presenter != null) {
							presenter.bind(username,password,mobile,code);
						}
					}
				});
			}else if(presenter != null)
				presenter.bind(username,password,mobile,code);

		} else if (id == eyeButton.getId()){
			// 开关密码
			int inputType = passwordEdit.getInputType();
			// Any input type other than the visible-password variation counts as hidden, so the
			// first tap always reveals the text.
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
			// A code is requested only for a number that passes checkPhoneNumber while the timer
			// exists. The button then stays disabled until the timer finishes or is cancelled.
			if (countDownTimer != null && PTools.checkPhoneNumber(mobile)) {
				countDownTimer.start();
				getCodeButton.setEnabled(false);
				presenter.sendSms(mobile);
			}else{
				PTools.showToast(ContextHolder.getContext(),"请输入正确的手机号");
			}

		}else if(id == dropDownButton.getId()){
			// 弹出账号下拉列表
			List<UserInfo> users = UserInfoManager.getInstance().getUserList();
			// The popup lists every stored user at popLayout's width and passes the chosen one
			// back through the callback.
			AccountPopupBuilder.builder(ContextHolder.getContext())
					.setUsers(users)
					.setWidth(popLayout.getWidth())
					.setCallback(new PPopCallBack() {
						@Override
						public void onClick(UserInfo userInfo) {
							currentUser = userInfo;
							// Picking an istemp "3" user fills in and locks the password. Any
							// other user clears the password and unlocks both fields.
							if("3".equals(currentUser.getIstemp())){
								eyeButton.setVisibility(View.INVISIBLE);
								passwordEdit.setText(currentUser.getPassword());
								passwordEdit.setEnabled(false);
								usernameEdit.setEnabled(false);
							}else{
								eyeButton.setVisibility(View.VISIBLE);
								passwordEdit.setText(null);
								passwordEdit.setEnabled(true);
								usernameEdit.setEnabled(true);
							}
							// 360 degrees is a full turn, so the arrow is drawn as at 0.
							dropDownButton.setRotation(360);
							usernameEdit.setText(userInfo.getAccount());
							usernameEdit.setSelection(usernameEdit.length());
						}
					})
					.show(popLayout);

		}
	}

	@Override
	public void showMessage(Message msg) {
		PTools.showToast(ContextHolder.getContext(),msg.msg);
		// A non-empty bind text is shown a second time, in an OK dialog, after the toast.
		if(!TextUtils.isEmpty(msg.bind)){
			PAlertManager.showMessageOK(ContextHolder.getContext(), msg.bind, null);
		}
	}

	@Override
	public void cancelCountDown() {
		// Stops the countdown early and calls onFinish so the button is usable again at once; the
		// timer object is kept for later requests.
		if (countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer.onFinish();
		}
	}

	@Override
	public void onBindSucceed(String phone) {
	}
}
