/*
 * Collects a name and an id number, checks both locally, and has the presenter send them with a
 * uid and session id. onVerified and onBack then decide where control goes next. serverData, from
 * and listener are fixed at construction, and their null cases choose among those paths.
 */
package com.wx.ui.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.PTools;
import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.presenter.IdCardPresenter;
import com.wx.ui.view.IdCardView;

/**
 * 实名认证 for serverData's account (the logged-in user when null). With a listener, it hears
 * the result (the reply as JSON) or the close; without one, verifying completes serverData's
 * login and closing returns to the page named by from.
 */
public class IdCardUI extends BaseUI<IdCardView, IdCardPresenter> implements IdCardView, View.OnClickListener {

    private EditText nameEdit, idEdit;
    private Button submitButton;
    /**
     * When null, the user is taken from ContextHolder's login at click time.
     */
    private final ServerData serverData;
    private final String from;
    private final PAuthenticationCallListener listener;

    /**
     * from is used only when the page closes without a listener.
     */
    public IdCardUI(ServerData serverData, String from, PAuthenticationCallListener listener) {
        this.serverData = serverData;
        this.from = from;
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "p_id_card";
    }

    @Override
    public String getTitle() {
        return "实名认证";
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) resourceFinder.findView("p_idcard_name_et");
        idEdit = (EditText) resourceFinder.findView("p_idcard_number_et");
        submitButton = (Button) resourceFinder.findView("p_idcard_button");
    }

    @Override
    public void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        String idcard = idEdit.getText().toString().trim();
        // The user is resolved at each click, so a login completed after the page opened is picked
        // up.
        UserEntity user = serverData != null ? serverData.getUserInfo() : ContextHolder.getLoginInfo();
        // Empty fields are checked before login, so the empty-field toast takes priority.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            PTools.showToast(ContextHolder.getContext(), "姓名,身份证号不能为空");
        } else if (user == null) {
            PTools.showToast(ContextHolder.getContext(), "请先登录");
        } else {
            presenter.realName(user.getUid(), user.getSessionid(), name, idcard);
        }
    }

    @Override
    public void onVerified(ServerData data) {
        // If the minor check ends play, the method returns before onDestroy, and neither the
        // listener nor the login flow is notified.
        if (WXSDK.getInstance().endsPlayForMinor(data)) {
            return;
        }
        onDestroy();
        // The listener takes priority over serverData; with neither set, the page just closes and
        // nobody is told.
        if (listener != null) {
            // Serialises the verification reply, not serverData.
            listener.onAuthenticationSucceed(new Gson().toJson(data));
        } else if (serverData != null) {
            // Completes login with the account passed in, not with the verification reply.
            notifyLoginSuccess(serverData.getUserInfo());
        }
    }

    /**
     * Closing the page.
     */
    @Override
    public void onBack() {
        onDestroy();
        if (listener != null) {
            listener.onAuthenticationCancel();
        } else {
            // Without a listener, the page named by from is reopened with the same serverData.
            ContextHolder.getInstance().openPage(serverData, from);
        }
    }

    @Override
    public IdCardPresenter createPresenter() {
        return new IdCardPresenter();
    }

    @Override
    public IdCardView getViewInterface() {
        return this;
    }
}
