/*
 * Shows the switch-account page. It preselects the first saved user and lets the user pick another
 * from a drop-down of stored accounts. After the agreement check and a captcha, it asks the
 * presenter to switch to that account's session. Other taps lead to quick login or mobile
 * registration, open the user or privacy agreement in a web view, or close the page as a cancelled
 * login. onShow and onHide set the switchAccountShowing flag on ContextHolder, and onHide also
 * dismisses any open account popup.
 */
package com.wx.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;
import com.wx.ui.widget.AccountPopupBuilder;
import com.wx.ui.presenter.SwitchAccountPresenter;
import com.wx.ui.view.SwitchAccountView;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PTools;

import java.util.List;

/**
 * 切换账号页面
 */
public class SwitchAccountUI extends BaseUI<SwitchAccountView, SwitchAccountPresenter> implements SwitchAccountView, View.OnClickListener {

    private ImageView dropDownIcon;
    private EditText usernameEdit;
    private Button switchButton;
    private TextView moreTv;
    /**
     * Account a switch will use; it stays null until a saved user exists or one is picked from the
     * popup, and while it is null the switch button does nothing.
     */
    private UserInfo currentUser;
    /**
     * Anchor for the account popup; its width also sets the popup's width.
     */
    private RelativeLayout popLayout;

    private TextView accountDealTv, secretDealTv;

    private CheckBox agreeCheck;
    private TextView readTv;
    private TextView checkTv;
    private View dealLayout;

    /**
     * The first entry of the stored list becomes the default selection, e.g. with three saved
     * users the field shows the first one's account; with none, currentUser stays null.
     */
    public SwitchAccountUI() {
        initView();
        List<UserInfo> list = UserInfoManager.getInstance().getUserList();
        if (list != null && list.size() > 0 && usernameEdit != null) {
            currentUser = list.get(0);
            usernameEdit.setText(list.get(0).getAccount());
        }
    }

    @Override
    public void goNext() {
        // A selected account that is a valid phone number goes to mobile registration, any other
        // account goes to the login page, and no selection goes to mobile registration; this page
        // hides after the next one is shown.
        if (currentUser != null) {
            if (PTools.checkPhoneNumber(currentUser.getAccount())) {//检查是否是合法手机号
                ContextHolder.getInstance().showUI("MobileRegisterUI");
            } else {
                ContextHolder.getInstance().showLoginUI();
            }
        } else {
            ContextHolder.getInstance().showUI("MobileRegisterUI");
        }
        onHide();
    }

    @Override
    public void onHide() {
        super.onHide();
        // The ContextHolder flag stays true from onShow until this point.
        ContextHolder.getInstance().switchAccountShowing = false;
        // Dismissing here also closes the account list if the page hides while the list is still
        // open.
        AccountPopupBuilder.with(ContextHolder.getContext()).dismiss();
    }

    /**
     * Back is ignored on this page.
     */
    @Override
    public void onBack() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The popup is rebuilt from the current stored list on each tap, so accounts saved since
        // the page opened also appear.
        if (id == dropDownIcon.getId()) {//点击弹出历史账号列表
            List<UserInfo> list = UserInfoManager.getInstance().getUserList();
            AccountPopupBuilder.with(ContextHolder.getContext())
                    .setUsers(list)//用户集合
                    .setWidth(popLayout.getWidth())
                    .setCallback(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo userInfo) {
                            currentUser = userInfo;
                            usernameEdit.setText(userInfo.getAccount());
                            usernameEdit.setSelection(usernameEdit.length());
                            // 360 degrees draws the same as 0, which returns the arrow to its
                            // resting orientation after a pick.
                            dropDownIcon.setRotation(0 + 360);
                        }
                    })
                    .show(popLayout);
        } else if (id == switchButton.getId()) {
            // When agreements are hidden, initViews pre-checks this box, so this guard only stops
            // the user when the agreement row is shown.
            if (!agreeCheck.isChecked()) {
                PTools.showToast(ContextHolder.getContext(), "请先阅读并同意协议");
                return;
            }
            // With no selected account the tap does nothing; with one, the switch is sent only
            // after the captcha reports success, using the account, uid and session id stored for
            // that user.
            if (currentUser != null) {
                ContextHolder.getInstance().checkCaptcha(new PCaptchaResultListener() {
                    @Override
                    public void onResultCallback(boolean result, String cid) {
                        if (result) {
                            presenter.switchAccount(currentUser.getAccount(), currentUser.getUid(), currentUser.getSessionid());
                        }
                    }
                });
            }
        } else if (id == moreTv.getId()) {
            // Hides first, then opens quick login tagged "switch" when it is enabled, or mobile
            // registration otherwise.
            onHide();
            if (!ContextHolder.getInstance().isQuickLoginEnabled()) {
                ContextHolder.getInstance().showUI("MobileRegisterUI");
            } else {
                ContextHolder.getInstance().showQuickLoginUI("switch");
            }
        } else if (id == accountDealTv.getId()) {
            // Both agreement links build their address on ContextHolder's base URL; any exception
            // while opening is printed and the tap is otherwise ignored.
            try {
                ContextHolder.getInstance().openWebView(ContextHolder.getBaseUrl() + "/userprotocol_new.html");
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if (id == secretDealTv.getId()) {
            try{
                ContextHolder.getInstance().openWebView(ContextHolder.getBaseUrl() + "/private_new.html?t=jrtt");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getLayoutName() {
        return "p_switch_account";
    }

    @Override
    public void bindListeners() {
        dropDownIcon.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        moreTv.setOnClickListener(this);

        accountDealTv.setOnClickListener(this);
        secretDealTv.setOnClickListener(this);

    }

    @Override
    public void initViews() {

        // The close button is set up only when ContextHolder enables it, and only if the layout
        // contains that view.
        if (ContextHolder.showCloseButton){
            //获取关闭按钮
            View closeIv = resourceFinder.findView("p_iv_switch_close");
            if (closeIv != null){
                closeIv.setVisibility(View.VISIBLE);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PLoginListener listener = ContextHolder.getLoginListener();
                        if (listener != null) {
                            // A tap or a long press reports the cancelled login to the listener
                            // before hiding.
                            listener.onLoginFailure("取消登录");
                        }

                        onHide();
                    }
                });
                closeIv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so only the delegated click runs
                        // and no second click follows on release.
                        v.callOnClick();
                        return true;
                    }
                });
            }
        }

        // These lookups come after the close-button setup and must run before bindListeners, which
        // uses these fields.
        dropDownIcon = (ImageView) resourceFinder.findView("p_switch_account_drop_down");
        switchButton = (Button) resourceFinder.findView("p_switch_account_button");
        moreTv = (TextView) resourceFinder.findView("p_switch_account_more");

        usernameEdit = (EditText) resourceFinder.findView("p_switch_account_username_et");
        popLayout = (RelativeLayout) resourceFinder.findView("p_pop");

        //账户协议 ， 隐私
        accountDealTv = (TextView) resourceFinder.findView("p_tv_account_deal");
        secretDealTv = (TextView) resourceFinder.findView("p_tv_secret_deal");
        TextView readDealTv = (TextView) resourceFinder.findView("p_tv_reg_deal");
        agreeCheck = (CheckBox) resourceFinder.findView("p_cb_check");
        checkTv = (TextView) resourceFinder.findView("p_tv_check");
        readTv = (TextView) resourceFinder.findView("p_tv_read");
        dealLayout = resourceFinder.findView("p_ll_deal");
        // With agreements shown, the box starts unchecked and the user must tick it; otherwise the
        // whole row is hidden and the box is checked so the switch guard passes.
        if (ContextHolder.showAgreement) {
            dealLayout.setVisibility(View.VISIBLE);
            agreeCheck.setVisibility(View.VISIBLE);
            agreeCheck.setChecked(false);
            checkTv.setVisibility(View.VISIBLE);
        } else {
            dealLayout.setVisibility(View.GONE);
            agreeCheck.setVisibility(View.GONE);
            agreeCheck.setChecked(true);
            checkTv.setVisibility(View.GONE);
        }
        // The read hint stays hidden in both cases.
        readTv.setVisibility(View.GONE);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Set after the base show logic and cleared again in onHide.
        ContextHolder.getInstance().switchAccountShowing = true;
    }

    @Override
    public SwitchAccountPresenter createPresenter() {
        return new SwitchAccountPresenter();
    }

    @Override
    public SwitchAccountView getViewInterface() {
        return this;
    }
}
