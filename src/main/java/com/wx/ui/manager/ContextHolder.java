/*
 * Static state shared by all pages. init stores the application context and tracks the resumed
 * activity through lifecycle callbacks, and getContext hands that activity to dialogs.
 * BaseUI.onShow and onHide write currentUI and previousUI, which lets goBack return one step.
 * Navigation methods create a fresh page instance on each call, and showing it hides the current
 * page. The login info set after a login feeds captcha checks and rebate binding.
 */
package com.wx.ui.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wx.sdk.WXSDK;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.support.config.SdkConfig;
import com.wx.ui.account.BindMobilePage;
import com.wx.ui.account.BindRebatePage;
import com.wx.ui.account.ForgetPasswordUI;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.LoginUI;
import com.wx.ui.account.MobileLoginUI;
import com.wx.ui.account.RegisterPage;
import com.wx.ui.account.SwitchAccountUI;
import com.wx.ui.base.BaseUI;
import com.wx.ui.net.ChannelRequests;

import java.util.Map;

/**
 * The application context, the resumed activity (pages are dialogs on it), the login info and
 * the navigation between pages.
 */
public class ContextHolder {
    public static ContextHolder instance;
    public static Context context;
    public static Activity activity;
    public static UserInfo loginInfo;
    /**
     * currentUI is the page showing; previousUI is the last page hidden while it was current. Only
     * one step of history is kept.
     */
    public static BaseUI<?, ?> currentUI, previousUI;
    public static boolean showCloseButton = false;
    public static boolean showAgreement = false;
    /**
     * Instance fields, unlike the rest, reached through getInstance. BaseUI.notifyLoginSuccess
     * sets isTourist when the user's istemp is "3".
     */
    public boolean switchAccountShowing = false;
    public boolean isTourist = false;

    public static void init(Context c) {
        // The application context is kept, falling back to c itself when it has none.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        // An Activity passed here is used until another activity resumes.
        activity = c instanceof Activity ? (Activity) c : null;
        // Callbacks are registered only when the stored context is an Application. Each init call
        // registers another set.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                    // The most recently resumed activity becomes the one dialogs use.
                    activity = a;
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                    // Cleared only when the destroyed activity is the tracked one, so destroying a
                    // background activity keeps the foreground one.
                    if (activity == a) {
                        activity = null;
                    }
                }
            });
        }
    }

    /**
     * The resumed activity when there is one (dialogs need it), else the application.
     */
    public static Context getContext() {
        // Before init both fields are null, so this returns null.
        return activity != null ? activity : context;
    }

    public static ContextHolder getInstance() {
        // Created on first use, without locking.
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    public static ContextHolder getNavigator() {
        return getInstance();
    }

    public static String getBaseUrl() {
        return SdkConfig.getInstance().getBaseUrl();
    }

    public static UserInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(UserInfo info) {
        loginInfo = info;
    }

    public static PLoginListener getLoginListener() {
        return WXSDK.getInstance().getLoginListener();
    }

    /**
     * Opens a page by name, ignoring case ("MobileRegisterUI" is the mobile login page).
     */
    public void showUI(String name) {
        // A null name becomes "", falls to default and is logged. For example, "RegisterUI" lowers
        // to "registerui" and opens RegisterPage.
        String key = name == null ? "" : name.toLowerCase();
        switch (key) {
            case "loginui":
                showLoginUI();
                break;
            case "mobileregisterui":
            case "mobileloginui":
                showMobileLoginUI();
                break;
            case "switchaccountui":
                showSwitchAccountUI();
                break;
            case "registerpage":
            case "registerui":
                new RegisterPage().onShow();
                break;
            case "forgetpasswordui":
                showForgetPasswordUI();
                break;
            default:
                LogUtils.e("ContextHolder", "no page named " + name);
        }
    }

    public void showLoginUI() {
        new LoginUI().onShow();
    }

    public void showSwitchAccountUI() {
        new SwitchAccountUI().onShow();
    }

    public void showMobileLoginUI() {
        new MobileLoginUI().onShow();
    }

    public void showForgetPasswordUI() {
        new ForgetPasswordUI().onShow();
    }

    /**
     * Passes no listener, unlike showAuthentication.
     */
    public void showIdCardUI(ServerData serverData, String from) {
        new IdCardUI(serverData, from, null).onShow();
    }

    public boolean isQuickLoginEnabled() {
        return false;
    }

    /**
     * Quick login is unavailable: the mobile login page opens instead.
     */
    public void showQuickLoginUI(String from) {
        showMobileLoginUI();
    }

    /**
     * Hides the page showing and shows the one shown before it (the mobile login page if none).
     */
    public void goBack() {
        // previousUI is read before onDestroy, because hiding the current page overwrites
        // previousUI with that page. With A shown and then B, back is A: B hides and A shows
        // again.
        BaseUI<?, ?> back = previousUI;
        if (currentUI != null) {
            currentUI.onDestroy();
        }
        if (back != null) {
            back.onShow();
        } else {
            // With no history, the mobile login page opens.
            showMobileLoginUI();
        }
    }

    /**
     * Back to the login page a flow started from ("loginUI", "switchUI", "mobileUI", "oneKeyUI").
     */
    public void openPage(ServerData serverData, String sourceUI) {
        // A null or unknown sourceUI opens nothing.
        if ("loginUI".equals(sourceUI)) {
            showLoginUI();
        } else if ("switchUI".equals(sourceUI)) {
            showSwitchAccountUI();
        } else if ("mobileUI".equals(sourceUI) || "oneKeyUI".equals(sourceUI)) {
            showMobileLoginUI();
        }
    }

    /**
     * Captcha off: passes at once. On: the server's check answers (pass, cid).
     */
    public void checkCaptcha(final PCaptchaResultListener listener) {
        // Captcha off: the listener passes at once with an empty cid, and no request is made.
        if (!WXSDK.getInstance().captchaStatus) {
            listener.onResultCallback(true, "");
            return;
        }
        // With no one logged in, the uid sent is "".
        ChannelRequests.captcha(loginInfo == null ? "" : loginInfo.getUid(), new PCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // Passes only when "pass" is exactly the string "true"; a missing key fails. Only
                // a successful reply calls the listener.
                listener.onResultCallback("true".equals(data.get("pass")), data.get("cid"));
            }
        });
    }

    public void showCaptcha(PCaptchaResultListener listener) {
        checkCaptcha(listener);
    }

    public void openWebView(String url) {
        Context c = getContext();
        Intent intent = new Intent(c, WebViewActivity.class).putExtra("url", url);
        // An application context can start an activity only with FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added when no activity is resumed.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }

    public void openUrl(String url) {
        openWebView(url);
    }

    public void openLink(String url) {
        openWebView(url);
    }

    public void startBind(PBindCallListener listener) {
        new BindMobilePage(null, "bindingUI").onShow();
    }

    public void showAuthentication(PAuthenticationCallListener listener) {
        new IdCardUI(null, null, listener).onShow();
    }

    public void showBindRebate(PBindCallListener listener) {
        // Without a login the listener gets a failure message and no page opens.
        if (loginInfo == null) {
            listener.onBindFailure("请先登录");
            return;
        }
        BindRebatePage page = new BindRebatePage(loginInfo, "");
        page.setBindListener(listener);
        page.onShow();
    }

    /**
     * Hides the page showing and forgets the history (logout, exit).
     */
    public void closeAll() {
        if (currentUI != null) {
            currentUI.onDestroy();
        }
        // Both are cleared after hiding, so a later goBack falls back to the mobile login page.
        currentUI = null;
        previousUI = null;
    }
}
