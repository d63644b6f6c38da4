package com.wx.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wx.sdk.WXSDK;
import com.wx.sdk.base.PBaseDialog;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPlayerEventListener;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PTools;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.TouristTipUI;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;

/**
 * A page: a PBaseDialog holding the layout named by getLayoutName()/getPageKey(). Each pair of
 * hook names (layout/page key, initViews/findViews, getViewInterface/getView, onHide/onDestroy)
 * defaults to its twin. One page shows at a time: showing a page hides the one showing before.
 */
public abstract class BaseUI<V extends BaseView, P extends BasePresenter<V>> {
    public PBaseDialog dialog;
    public P presenter;
    public Finder resourceFinder, viewFinder;
    public boolean viewsReady;

    public BaseUI() {
        Context ctx = ContextHolder.getContext();
        dialog = new PBaseDialog(ctx, PTools.getResId(ctx, "style", "p_dialog"));
        dialog.setContentView(PTools.getResId(ctx, "layout", getLayoutName()));
        resourceFinder = viewFinder = new Finder();
        initView();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(getViewInterface());
        }
    }

    /**
     * Finds a view of the page by its id name.
     */
    public class Finder {
        public View findView(String name) {
            return dialog.findViewByIdName(name);
        }
    }

    /**
     * Runs once: initViews()/findViews(), bindListeners(), then the optional title bar
     * (p_title shows getTitle(), p_back calls onBack()).
     */
    public void initView() {
        if (viewsReady) {
            return;
        }
        viewsReady = true;
        initViews();
        bindListeners();
        TextView title = (TextView) viewFinder.findView("p_title");
        if (title != null) {
            title.setText(getTitle());
        }
        View back = viewFinder.findView("p_back");
        if (back != null) {
            back.setOnClickListener(v -> onBack());
        }
    }

    public String getLayoutName() {
        return getPageKey();
    }

    public String getPageKey() {
        return null;
    }

    public void initViews() {
        findViews();
    }

    public void findViews() {
    }

    public V getViewInterface() {
        return getView();
    }

    public V getView() {
        return null;
    }

    public String getTitle() {
        return "";
    }

    public abstract P createPresenter();

    public abstract void bindListeners();

    public abstract void onBack();

    public void onShow() {
        BaseUI<?, ?> showing = ContextHolder.currentUI;
        if (showing != null && showing != this) {
            showing.onDestroy();
        }
        dialog.show();
        ContextHolder.currentUI = this;
    }

    public void onHide() {
        dialog.dismiss();
        if (ContextHolder.currentUI == this) {
            ContextHolder.previousUI = this;
            ContextHolder.currentUI = null;
        }
    }

    /**
     * Hides the page; pages that clean up override this one, others onHide().
     */
    public void onDestroy() {
        onHide();
    }

    public void onLoginSuccess(ServerData serverData) {
        onDestroy();
    }

    /**
     * The end of every login: saves the user, sets the login info, hides the page and tells the
     * login listener.
     */
    public void notifyLoginSuccess(UserInfo user) {
        UserInfoManager.getInstance().saveUser(user);
        ContextHolder.setLoginInfo(user);
        ContextHolder.getInstance().isTourist = "3".equals(user.getIstemp());
        onDestroy();
        PLoginListener listener = ContextHolder.getLoginListener();
        if (listener != null) {
            listener.onLoginSuccess(user);
        }
    }

    /**
     * No ID card yet: the ID card page; verified or closed, the login completes.
     */
    public void onUnverifiedLogin(final ServerData serverData) {
        new IdCardUI(serverData, null, new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String data) {
                notifyLoginSuccess(serverData.getUserInfo());
            }

            @Override
            public void onAuthenticationCancel() {
                notifyLoginSuccess(serverData.getUserInfo());
            }
        }).onShow();
    }

    public void showTouristTip(ServerData serverData, String from) {
        new TouristTipUI(serverData, from).onShow();
    }

    /**
     * A login reply (same rule as TouristAccountUI.loginWithAccount): the user is saved; an ID
     * card completes the login, a remind flag shows the tourist tip, else the unverified path.
     * A new account ("register") is reported to the player event listener as code 1.
     */
    public void onLoginReply(ServerData data, String from) {
        if (WXSDK.getInstance().endsPlayForMinor(data)) {
            return;
        }
        UserInfoManager.getInstance().saveUser(data.getUserInfo());
        PPlayerEventListener events = WXSDK.getInstance().getPlayerEventListener();
        if (data.register && events != null) {
            events.onEventCallback(1, data.getUid(), data.account);
        }
        if (!TextUtils.isEmpty(data.getIdcard())) {
            onLoginSuccess(data);
            notifyLoginSuccess(data.getUserInfo());
        } else if (data.isRemind()) {
            showTouristTip(data, from);
        } else {
            onUnverifiedLogin(data);
        }
    }
}
