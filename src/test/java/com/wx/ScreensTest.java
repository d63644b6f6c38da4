/*
 * Walks the account screens one scenario per test: register, password and phone login, password
 * reset, switch account, tourist, binding, real name, binding status, the floating buoy and the
 * web pages. Steps click and type into views found by id, then wait for toasts, server requests,
 * the current page or a listener result. openLogin, realName and loggedIn chain into logIn, the
 * common path from the login call to a stored user; the fields game, user and result are written
 * by listeners and read by the assertions. server.addAccount, smsCode and down set up or read the
 * server's side of each scenario.
 */
package com.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jc.player.CustomUnityPlayerActivity;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.base.PBaseWebView;
import com.wx.sdk.custom.Buoy;
import com.wx.ui.account.BindMobilePage;
import com.wx.ui.account.BindRebatePage;
import com.wx.ui.account.BuoyCenterPage;
import com.wx.ui.account.ForgetPasswordUI;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.LoginUI;
import com.wx.ui.account.MobileLoginUI;
import com.wx.ui.account.RegisterPage;
import com.wx.ui.account.ResetPasswordUI;
import com.wx.ui.account.SwitchAccountUI;
import com.wx.ui.account.TouristTipUI;
import com.wx.ui.manager.BuoyManager;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The account screens, reached from the game's login against the stand-in server. */
public class ScreensTest extends SdkTestBase {
    CustomUnityPlayerActivity game;
    WXUser user;
    /**
     * Shared by several listeners: the login failure message, the bind success text, or
     * authentication data and "cancel".
     */
    String result;

    WXLoginListener loginListener = new WXLoginListener() {
        public void onLoginSuccess(WXUser u) {
            user = u;
        }

        public void onLoginFailure(String m) {
            result = m;
        }
    };

    void openLogin() {
        game = startGame();
        WXControlCenter.getInstance().login(game, loginListener);
    }

    /**
     * A fixed, well-formed ID number, used for every real-name step here.
     */
    void realName() {
        page(IdCardUI.class);
        realName("110101199001011234");
    }

    void loggedIn() {
        // Waits for the login listener to store the user, then idles two seconds so the next SDK
        // call starts with the same clock gap that the bind test also leaves between two bind
        // calls.
        await(() -> user != null);
        idleFor(2000);
    }

    /** Logs in once through the mobile login page. */
    void logIn(String mobile) {
        openLogin();
        page(MobileLoginUI.class);
        loginByMobile(mobile);
        realName();
        loggedIn();
    }

    void toast(String text) {
        // Passes as soon as the latest toast has this text, so it cannot tell a new toast from an
        // earlier one with the same text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String text(String id) {
        // The view found by id must be a TextView, or the cast throws.
        return ((TextView) view(id)).getText().toString();
    }

    String webUrl() {
        // getNextStartedActivity takes the intent off the queue, so each call reads the next
        // activity started after the previous call.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    void toAccountPage() {
        openLogin();
        page(MobileLoginUI.class);
        // The mobile page's account button leads to the password login page, the starting point
        // for register, password login and reset.
        click("p_mobile_account");
        page(LoginUI.class);
    }

    /** Register: the suggested account is filled on show (a failed fetch is tried again by refresh), the agreement box is enforced. */
    @Test
    public void register() {
        toAccountPage();
        // Down before the register page opens, so its fetch of a suggested account fails and the
        // refresh button appears.
        server.down = true;
        click("p_login_register");
        page(RegisterPage.class);
        await(() -> view("p_account_refresh").getVisibility() == View.VISIBLE);
        server.down = false;
        // With the server back, refresh fetches the account again and fills the field.
        click("p_account_refresh");
        await(() -> !text("p_register_account_et").isEmpty());
        String account = text("p_register_account_et");
        // The suggested password is filled too and has 6 characters.
        assertEquals(6, text("p_register_password_et").length());
        // Without the agreement box ticked, the click only shows the toast and sends no
        // user/register request.
        click("p_register_button");
        toast("请先阅读并同意协议");
        assertTrue(server.requests("user/register").isEmpty());
        click("p_register_cb");
        click("p_register_button");
        realName();
        loggedIn();
        // The account registered is the one suggested on the page, and it becomes the user name.
        assertEquals(account, server.requests("user/register").get(0).get("account"));
        assertEquals(account, user.getName());
    }

    /** Login by password: a wrong password shows the server's message, the right one logs in. */
    @Test
    public void loginByPassword() {
        // Arguments are account, password and bound mobile; this account has no mobile.
        server.addAccount("tester1", "secret1", "");
        toAccountPage();
        type("p_login_account_et", "tester1");
        type("p_login_password_et", "wrong1");
        click("p_login_button");
        // The toast text is the server's own msg for the refused password.
        toast("密码错误");
        type("p_login_password_et", "secret1");
        click("p_login_button");
        realName();
        loggedIn();
        assertEquals("tester1", user.getName());
    }

    /** Phone login: a wrong code is refused, the SMS code logs the new mobile account in. */
    @Test
    public void phoneLogin() {
        openLogin();
        page(MobileLoginUI.class);
        type("p_mobile_et", "13800000001");
        // A code that the server did not issue is refused with a toast before loginByMobile logs
        // in properly.
        type("p_mobile_code_et", "000000");
        click("p_mobile_button");
        toast("验证码错误");
        loginByMobile("13800000001");
        realName();
        loggedIn();
        assertEquals("13800000001", user.getName());
        // The mobile used to log in is also kept as the login info's mobile.
        assertEquals("13800000001", ContextHolder.getLoginInfo().getMobile());
    }

    /** Forgot password: the bound mobile gets a code; short password and empty code refused. */
    @Test
    public void forgotPassword() {
        // This account has a mobile bound, which the reset code is sent to.
        server.addAccount("tester2", "secret1", "13900000002");
        toAccountPage();
        click("p_login_forget");
        page(ForgetPasswordUI.class);
        type("p_forget_account_et", "tester2");
        click("p_forget_button");
        page(ResetPasswordUI.class);
        // The reset page is shown before the code exists, so the test waits for the server to have
        // issued it.
        await(() -> server.smsCode("13900000002") != null);
        // Length is checked before the code: "123" has 3 characters, under the minimum of 6, and
        // is refused while the code field is still empty.
        type("p_reset_pwd_et", "123");
        click("p_reset_button");
        toast("密码长度不能小于6位");
        type("p_reset_pwd_et", "newpass1");
        click("p_reset_button");
        toast("验证码不能为空");
        type("p_reset_code_et", server.smsCode("13900000002"));
        click("p_reset_button");
        // A successful reset returns to the password login page with the success toast.
        page(LoginUI.class);
        toast("密码修改成功,请重新登录");
        type("p_login_account_et", "tester2");
        type("p_login_password_et", "newpass1");
        click("p_login_button");
        // The new password is accepted: the login goes on to the real-name page.
        page(IdCardUI.class);
    }

    /** Switch account: the saved user is offered and logs in again by its session. */
    @Test
    public void switchAccount() {
        logIn("13800000003");
        String uid = user.getUid();
        WXUser[] switched = new WXUser[1];
        WXControlCenter.getInstance().switchAccount(game, new WXSwitchListener() {
            public void onSwitchSuccess(WXUser u) {
                switched[0] = u;
            }

            public void onSwitchFailure(String m) {
            }
        });
        page(SwitchAccountUI.class);
        // The switch page shows the saved user's name, here the mobile used in logIn.
        assertEquals("13800000003", text("p_switch_account_username_et"));
        click("p_switch_account_button");
        await(() -> switched[0] != null);
        // Logging in again from the switch page gives the same uid as before.
        assertEquals(uid, switched[0].getUid());
    }

    /** The switch page's close button, long-pressed, reports the cancelled login as a tap does. */
    @Test
    public void longPressOnCloseCancelsLogin() {
        logIn("13800000010");
        // Static flag that makes the close button visible; it is set before the second login call
        // builds the switch page.
        ContextHolder.showCloseButton = true;
        WXControlCenter.getInstance().login(game, loginListener);
        page(SwitchAccountUI.class);
        view("p_iv_switch_close").performLongClick();
        // The cancellation is reported during performLongClick, so no await is needed.
        assertEquals("取消登录", result);
        // The switch page is no longer the current UI after the cancel.
        assertFalse(ContextHolder.currentUI instanceof SwitchAccountUI);
    }

    /** Tourist login: the tip page leads to real name, which completes the tourist's login. */
    @Test
    public void touristLogin() {
        openLogin();
        page(MobileLoginUI.class);
        click("p_mobile_tourist");
        page(TouristTipUI.class);
        click("p_tips_button");
        realName();
        loggedIn();
        // The saved tourist user is the first in the list, with istemp "3".
        assertEquals("3", UserInfoManager.getInstance().getUserList().get(0).getIstemp());
    }

    /** Bind rebate and bind mobile: empty fields refused, success reaches onBindSucceed. */
    @Test
    public void bind() {
        logIn("13800000004");
        // The bind forms ask for the account's password, so the password of the account just
        // logged in is reused.
        String password = ContextHolder.getLoginInfo().getPassword();
        WXBindCallListener listener = new WXBindCallListener() {
            public void onBindSucceed(String t) {
                result = t;
            }

            public void onBindFailure(String m) {
            }
        };
        WXControlCenter.getInstance().bind(game, listener);
        page(BindRebatePage.class);
        click("p_binding_button");
        toast("账号,密码,手机号,验证码不能为空");
        bindWith("13800000005", password);
        // onBindSucceed receives the newly bound mobile.
        await(() -> "13800000005".equals(result));
        assertEquals("13800000005", server.requests("user/bindRebate").get(0).get("mobile"));

        // Two idle seconds before the second bind call, the same gap loggedIn leaves after login.
        idleFor(2000);
        WXControlCenter.getInstance().bind(game, listener);
        page(BindRebatePage.class);
        // p_ll_left switches from the rebate form to the mobile binding form.
        click("p_ll_left");
        page(BindMobilePage.class);
        click("p_binding_button");
        toast("账号,密码,手机号,验证码不能为空");
        bindWith("13800000006", password);
        toast("绑定成功");
        // A successful mobile bind updates the mobile of the first saved user.
        assertEquals("13800000006", UserInfoManager.getInstance().getUserList().get(0).getMobile());
    }

    void bindWith(String mobile, String password) {
        // The mobile is typed first because p_binding_again requests a code for the number in that
        // field.
        type("p_binding_mobile_number", mobile);
        click("p_binding_again");
        // The code is issued asynchronously, so the test waits until the server has one for this
        // mobile.
        await(() -> server.smsCode(mobile) != null);
        type("p_binding_pwd_et", password);
        type("p_binding_code_et", server.smsCode(mobile));
        click("p_binding_button");
    }

    /** Real name through authenticate: empty and bad ID refused, success and cancel reported. */
    @Test
    public void realNameByAuthenticate() {
        logIn("13800000007");
        WXAuthenticateCallListener listener = new WXAuthenticateCallListener() {
            public void onAuthenticationSucceed(String data) {
                result = data;
            }

            public void onAuthenticationCancel() {
                result = "cancel";
            }
        };
        // authenticate takes no activity and opens the real-name page on its own.
        WXControlCenter.getInstance().authenticate(listener);
        page(IdCardUI.class);
        click("p_idcard_button");
        toast("姓名,身份证号不能为空");
        type("p_idcard_name_et", "李四");
        type("p_idcard_number_et", "123");
        // "123" is not a valid ID number and is refused with a toast.
        click("p_idcard_button");
        toast("身份证号码错误");
        type("p_idcard_number_et", "110101200001011234");
        click("p_idcard_button");
        await(() -> result != null);
        // The success data passed to the listener contains the ID number entered.
        assertTrue(result.contains("110101200001011234"));
        WXControlCenter.getInstance().authenticate(listener);
        page(IdCardUI.class);
        // p_back reports the cancel before click returns, so it is checked without await.
        click("p_back");
        assertEquals("cancel", result);
    }

    /** Binding status: refused without a session, true for a mobile account. */
    @Test
    public void queryBindingStatus() {
        game = startGame();
        String[] answer = new String[1];
        WXQueryBindingStatusListener listener = new WXQueryBindingStatusListener() {
            public void onSucceed(boolean b) {
                answer[0] = "" + b;
            }

            public void onFailure(String m) {
                answer[0] = m;
            }
        };
        WXControlCenter.getInstance().queryBindingStatus(listener);
        // Before any login the query fails with the session-expired message.
        await(() -> "登录已过期".equals(answer[0]));
        logIn("13800000008");
        WXControlCenter.getInstance().queryBindingStatus(listener);
        // A mobile-login account counts as bound, so the query answers true.
        await(() -> "true".equals(answer[0]));
    }

    /** The buoy shows after login, its tap opens the centre, an icon opens its link. */
    @Test
    public void buoyCentre() {
        logIn("13800000009");
        Buoy buoy = BuoyManager.getInstance().buoy;
        // The buoy is attached once login finishes.
        assertTrue(buoy.isAttached());
        buoy.notifyClick();
        BuoyCenterPage centre = page(BuoyCenterPage.class);
        // Opening the centre detaches the buoy.
        assertFalse(buoy.isAttached());
        centre.iconGrid.performItemClick(null, 0, 0);
        Uri link = Uri.parse(webUrl());
        // The link is service.html with uid and sessionid as query parameters; clearing the query
        // lets the base be compared exactly.
        assertEquals(server.baseUrl() + "/service.html", link.buildUpon().clearQuery().toString());
        assertEquals(user.getUid(), link.getQueryParameter("uid"));
        assertEquals(user.getSessionId(), link.getQueryParameter("sessionid"));
        // The buoy is attached again after the icon opens its page.
        assertTrue(BuoyManager.getInstance().buoy.isAttached());
    }

    /** Privacy, agreement and customer-service pages open in WebViewActivity with their url. */
    @Test
    public void webPages() {
        toAccountPage();
        click("p_login_register");
        page(RegisterPage.class);
        click("p_register_user_yinsi");
        // The register page's privacy link adds t=jrtt, while OpenPrivacyView below opens the same
        // page without a query.
        assertEquals(server.baseUrl() + "/private_new.html?t=jrtt", webUrl());
        click("p_register_user_protocol");
        assertEquals(server.baseUrl() + "/userprotocol_new.html", webUrl());
        game.OpenPrivacyView();
        assertEquals(server.baseUrl() + "/private_new.html", webUrl());
        WXControlCenter.getInstance().openCustomerService(game);
        // Peek leaves the intent queued so webUrl still reads it, and the same intent is then used
        // to start the activity.
        Intent service = shadowOf(game).peekNextStartedActivity();
        assertEquals(server.baseUrl() + "/service.html", webUrl());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, service).setup().get();
        assertTrue(web.webView instanceof PBaseWebView);
        // The web view loads exactly the url carried in the intent's extra.
        assertEquals(service.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
    }
}
