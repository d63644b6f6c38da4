/*
 * Drives the game-facing account API through WXControlCenter: login, logout, switch, exit and
 * channel logins. Each listener callback is recorded as a string in heard. login() starts the game
 * once and asks the control center to log in. firstLogin() goes through the mobile page and the ID
 * card page, waits for "login", and then clears heard and idles two seconds before the test's own
 * steps. Assertions compare the game's WXUser and the recorded events with the parameters the
 * server object recorded for each request path.
 */
package com.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jc.player.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.LoginUI;
import com.wx.ui.account.MobileLoginUI;
import com.wx.ui.account.RegisterPage;
import com.wx.ui.account.SwitchAccountUI;
import com.wx.ui.manager.BuoyManager;
import com.wx.ui.manager.ContextHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's account calls from the program's start against the stand-in server. */
public class AccountFlowTest extends SdkTestBase {
    /**
     * Each event is stored as its name, with the message appended for failures, and tests often
     * compare the whole list as text, e.g. "[gameExit, exitFailure 取消, exit]".
     */
    final List<String> heard = new ArrayList<>();
    /**
     * Holds the user from the last onLoginSuccess or onSwitchSuccess; tests null it so a later
     * non-null value proves a new callback.
     */
    WXUser user;
    /**
     * Set by the first login() or by launch(), then reused so later calls act on the same
     * activity.
     */
    CustomUnityPlayerActivity game;

    /**
     * One object implements all four listener types, so every callback writes to the same heard
     * list.
     */
    final Game l = new Game();

    class Game implements WXLoginListener, WXLogoutListener, WXSwitchListener, WXExitListener {
        public void onLoginSuccess(WXUser u) { user = u; heard.add("login"); }
        public void onLoginFailure(String m) { heard.add("loginFailure " + m); }
        public void onLogoutSuccess() { heard.add("logout"); }
        public void onLogoutFailure(String m) { heard.add("logoutFailure " + m); }
        public void onSwitchSuccess(WXUser u) { user = u; heard.add("switch"); }
        public void onSwitchFailure(String m) { heard.add("switchFailure " + m); }
        public void onExitSuccess() { heard.add("exit"); }
        public void onGameExit() { heard.add("gameExit"); }
        public void onExitFailure(String m) { heard.add("exitFailure " + m); }
    }

    static WXControlCenter cc() {
        return WXControlCenter.getInstance();
    }

    void login() {
        // The game is started only once, so a repeated login() tests a second login on the running
        // game.
        if (game == null) {
            game = startGame();
        }
        cc().login(game, l);
    }

    void hear(String what) {
        // Waits until the event name appears anywhere in heard; neither order nor count is
        // checked.
        await(() -> heard.contains(what));
    }

    void realName() {
        // Waits for the ID card page, then submits a fixed ID number.
        page(IdCardUI.class);
        realName("110101199001011234");
    }

    void firstLogin() {
        login();
        page(MobileLoginUI.class);
        loginByMobile("13800138000");
        realName();
        hear("login");
        // heard is cleared so later assertions see only their own events, and the 2000 ms idle
        // lets the next login pass the two-second guard shown in loginTwoSecondGuard.
        heard.clear();
        idleFor(2000);
    }

    void launch() {
        // Builds the activity and calls its Init directly, so the init outcome can be read from
        // the Unity messages.
        game = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        game.Init();
    }

    void unity(String method) {
        // Each Unity message is an array whose second element is the method name; waits until any
        // message names the given method.
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method)));
    }

    /** Init reaches the game's onInitSuccess after the server's init. */
    @Test
    public void initReachesGame() {
        launch();
        unity("OnInitializeFinished");
        Map<String, String> init = server.requests("sdk/init").get(0);
        // The four init parameters are joined with "|" so one assertion checks them all.
        assertEquals("1001|116|wxsite|wxkey", init.get("aid") + "|" + init.get("channel") + "|" + init.get("site") + "|" + init.get("key"));
    }

    /** No saved user: the mobile login page; its login reaches the game with the server's user. */
    @Test
    public void firstLoginShowsMobilePageAndReachesGame() throws Exception {
        firstLogin();
        // The realName request carries the uid and session id that the user is checked against.
        Map<String, String> session = server.requests("user/realName").get(0);
        assertEquals("10001", user.getUid());
        assertEquals(session.get("uid"), user.getUid());
        assertEquals("13800138000", user.getName());
        assertEquals(session.get("sessionid"), user.getSessionId());
        JSONObject data = new JSONObject(user.getData());
        // getData is JSON that repeats the uid, the user name and the session id.
        assertEquals("10001|13800138000|" + user.getSessionId(), data.get("uid") + "|" + data.get("userName") + "|" + data.get("sessionid"));
    }

    /** A second login offers the saved account; switching to it logs in with a new session. */
    @Test
    public void secondLoginShowsSavedAccount() {
        firstLogin();
        String firstSession = user.getSessionId();
        login();
        page(SwitchAccountUI.class);
        assertEquals("13800138000", ((TextView) view("p_switch_account_username_et")).getText().toString());
        click("p_switch_account_button");
        hear("login");
        assertEquals("10001", user.getUid());
        // The session login must send the saved session, and its reply must bring a new one.
        assertEquals(server.requests("user/sessionLogin").get(0).get("sessionid"), firstSession);
        assertNotEquals(firstSession, user.getSessionId());
    }

    /** Logout reaches the game's onLogoutSuccess and ends the session. */
    @Test
    public void logoutReachesGame() {
        firstLogin();
        cc().logout(game, l);
        hear("logout");
        // Logout must also clear ContextHolder's login info.
        assertNull(ContextHolder.getLoginInfo());
    }

    /** The deprecated switchAccount offers the saved accounts and ends in onSwitchSuccess, with the buoy. */
    @Test
    public void switchAccountEndsInSwitchSuccess() {
        firstLogin();
        // Cleared so that the assertion below proves onSwitchSuccess set a user.
        user = null;
        cc().switchAccount(game, l);
        page(SwitchAccountUI.class);
        click("p_switch_account_button");
        hear("switch");
        assertEquals("10001", user.getUid());
        // A switch is reported only as "switch"; no "login" event is heard.
        assertEquals("[switch]", heard.toString());
        assertTrue(BuoyManager.getInstance().buoy.isAttached());
    }

    /** Exit reaches onGameExit; with showUI the SDK's dialog gives onExitFailure (the session stays) / onExitSuccess. */
    @Test
    public void exitReachesGameOrDialog() {
        firstLogin();
        cc().exit(game, l);
        // Without showUI, exit goes straight to onGameExit and shows no dialog.
        assertEquals("[gameExit]", heard.toString());
        cc().setShowUI(true);
        cc().exit(game, l);
        // The positive button records exitFailure with the cancel text and keeps both the buoy and
        // the session.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(BuoyManager.getInstance().buoy.isAttached());
        assertEquals("10001", ContextHolder.getLoginInfo().getUid());
        cc().exit(game, l);
        // The negative button records onExitSuccess as the last entry.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[gameExit, exitFailure 取消, exit]", heard.toString());
    }

    static void press(int button) {
        // Clicks the given button on the newest AlertDialog, then idles so its handlers run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleFor(0);
    }

    /** A wrong password on the account page shows the server's message; the game hears nothing. */
    @Test
    public void wrongPasswordShowsServerMessage() {
        server.addAccount("player1", "secret1", null);
        login();
        page(MobileLoginUI.class);
        // The mobile page's account link leads to the password login page.
        click("p_mobile_account");
        page(LoginUI.class);
        type("p_login_account_et", "player1");
        type("p_login_password_et", "wrong1");
        click("p_login_button");
        // The toast text comes from the server's reply; heard stays empty because the failure does
        // not reach the game.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.isEmpty());
        // Retrying on the same page with the right password succeeds once the ID card step is
        // done.
        type("p_login_password_et", "secret1");
        click("p_login_button");
        realName();
        hear("login");
        assertEquals("player1", user.getName());
    }

    /** onLoginNew / onLoginNew2 / onLoginLow create the platform user at the server and reach onLoginSuccess. */
    @Test
    public void channelLoginsCreateUserAndReachGame() throws Exception {
        login();
        cc().onLoginNew("c1", "chan", new HashMap<>(), null);
        hear("login");
        // The first created user gets uid 10001 and name wx12345, and each later one takes the
        // next numbers.
        assertEquals("c1|chan|10001|wx12345", created(0) + user.getUid() + "|" + user.getName());
        user = null;
        // An empty channel account with a token still creates a user, and the token is sent in
        // user/create's token field.
        cc().onLoginNew2("", "chan", "tok2", new HashMap<>(), null);
        await(() -> user != null);
        assertEquals("|chan|10002|wx12346", created(1) + user.getUid() + "|" + user.getName());
        assertEquals("tok2", server.requests("user/create").get(1).get("token"));
        user = null;
        cc().onLoginLow("c3", "chan", new HashMap<>(), null);
        await(() -> user != null);
        // onLoginLow uses the channel account c3 as the game uid, while the name still follows the
        // server's sequence.
        assertEquals("c3|chan|c3|wx12347", created(2) + user.getUid() + "|" + user.getName());
        assertEquals("c3", new JSONObject(user.getData()).get("uid"));
    }

    String created(int i) {
        // Builds "channel_uid|channel|" from the i-th user/create request, ready for the uid and
        // name to be appended.
        Map<String, String> p = server.requests("user/create").get(i);
        return p.get("channel_uid") + "|" + p.get("channel") + "|";
    }

    /** An empty channel account fails every channel login with the same message, with no server call. */
    @Test
    public void emptyChannelAccountFails() {
        login();
        cc().onLoginNew("", "chan", new HashMap<>(), null);
        cc().onLoginLow("", "chan", new HashMap<>(), null);
        cc().onLoginNew2("", "chan", "", new HashMap<>(), null);
        String fail = "loginFailure 登录失败,请重新登录";
        // All three fail with the same message, and user/create receives no request.
        assertEquals(List.of(fail, fail, fail).toString(), heard.toString());
        assertTrue(server.requests("user/create").isEmpty());
    }

    /** An authcode from the server sends onLoginLow through the ID card page before the game hears the login. */
    @Test
    public void authCodeSendsLowLoginThroughAuthenticate() {
        // needAuth makes the server ask for authentication, so the ID card page opens before any
        // listener event.
        server.needAuth = true;
        login();
        cc().onLoginLow("c1", "chan", new HashMap<>(), null);
        page(IdCardUI.class);
        assertTrue(heard.isEmpty());
        realName("110101199001011234");
        hear("login");
        assertEquals("c1", user.getUid());
        // The ID card step sends exactly one realName request.
        assertEquals(1, server.requests("user/realName").size());
    }

    /** Registering a new account (LoginUI's link) sends the register report (player event code 1). */
    @Test
    public void registerSendsReport() {
        login();
        page(MobileLoginUI.class);
        click("p_mobile_account");
        page(LoginUI.class);
        click("p_login_register");
        page(RegisterPage.class);
        // Waits for the suggested account to fill the field, and ticks the checkbox before
        // submitting.
        await(() -> ((TextView) view("p_register_account_et")).length() > 0);
        ((CheckBox) view("p_register_cb")).setChecked(true);
        click("p_register_button");
        await(() -> !server.events("register").isEmpty());
        Map<String, String> reg = server.requests("user/register").get(0), report = server.events("register").get(0);
        // The register event carries the registered account name and the first uid the server
        // hands out.
        assertEquals(reg.get("account"), report.get("name"));
        assertEquals("10001", report.get("uid"));
        // After registering, the flow still goes on to the ID card page.
        page(IdCardUI.class);
    }

    /** Server down: init fails to the game, and a login before init fails with a message and no page. */
    @Test
    public void initFailureAndLoginBeforeInit() {
        // With the server down, init fails, and a later login fails at once without setting a
        // current UI page.
        server.down = true;
        launch();
        unity("OnInitializeFail");
        cc().login(game, l);
        assertEquals("[loginFailure SDK未初始化]", heard.toString());
        assertNull(ContextHolder.currentUI);
    }

    /** A second login within two seconds is ignored; after them it opens the login again. */
    @Test
    public void loginTwoSecondGuard() {
        login();
        page(MobileLoginUI.class);
        click("p_mobile_account");
        page(LoginUI.class);
        // Called within the guard window, so the call is ignored and LoginUI stays current.
        cc().login(game, l);
        idleFor(100);
        page(LoginUI.class);
        idleFor(2000);
        // More than two seconds after the first call, login runs again and starts from the mobile
        // page.
        cc().login(game, l);
        page(MobileLoginUI.class);
    }
}
