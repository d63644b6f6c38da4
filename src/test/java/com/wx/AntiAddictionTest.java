package com.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.jc.player.CustomUnityPlayerActivity;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.MobileLoginUI;
import com.wx.ui.account.SwitchAccountUI;
import com.wx.ui.manager.ContextHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AntiAddictionTest extends SdkTestBase {
    static final String ADULT = "110101199001011234", MINOR = "110101201501011234", NET = "网络连接失败,请检查网络";
    CustomUnityPlayerActivity game;
    int loggedIn, timeOver;

    void login() {
        WXControlCenter.getInstance().login(game, new WXLoginListener() {
            @Override
            public void onLoginSuccess(WXUser u) {
                loggedIn++;
            }

            @Override
            public void onLoginFailure(String m) {
            }
        });
    }

    /** Starts the game and logs in by mobile up to the ID card page. */
    void toIdCardPage() {
        if (game == null) {
            game = startGame();
        }
        login();
        page(MobileLoginUI.class);
        loginByMobile("13800138000");
        page(IdCardUI.class);
    }

    static AlertDialog find(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static void ok(String message) {
        await(() -> find(message) != null);
        find(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After login the query for this user starts a countdown of ltime seconds; at its end the message shows and OK finishes the activity. */
    @Test
    public void countdownEndsWithServerMessageAndOkFinishesActivity() {
        server.idCardSwitch = true;
        server.ltime = 5;
        toIdCardPage();
        realName(ADULT);
        await(() -> loggedIn == 1);
        assertEquals(ContextHolder.getLoginInfo().getUid(), server.requests("channel/queryId").get(0).get("uid"));
        idleFor(4000);
        assertNull(find(server.queryMsg));
        idleFor(1500);
        ok(server.queryMsg);
        assertTrue(game.isFinishing());
    }

    /** Logout stops the leaving user's countdown; the next account's query names the next account. */
    @Test
    public void logoutStopsCountdownAndNextQueryNamesNextUser() {
        server.idCardSwitch = true;
        server.ltime = 12;
        toIdCardPage();
        realName(ADULT);
        await(() -> loggedIn == 1);
        String first = ContextHolder.getLoginInfo().getUid();
        idleFor(3000);
        game.Logout();
        server.ltime = 40;
        login();
        page(SwitchAccountUI.class);
        click("p_switch_account_more");
        page(MobileLoginUI.class);
        loginByMobile("13900139000");
        page(IdCardUI.class);
        realName(ADULT);
        await(() -> loggedIn == 2);
        assertNotEquals(first, ContextHolder.getLoginInfo().getUid());
        assertEquals(ContextHolder.getLoginInfo().getUid(), server.requests("channel/queryId").get(1).get("uid"));
        idleFor(15000);
        assertNull(find(server.queryMsg));
        assertNotNull(WXAntiadditionHelper.getInstance().timer);
    }

    /** A second login's query replaces the countdown still running: the first one's end shows nothing. */
    @Test
    public void secondQueryReplacesRunningCountdown() {
        server.idCardSwitch = true;
        server.ltime = 5;
        toIdCardPage();
        realName(ADULT);
        await(() -> loggedIn == 1);
        server.ltime = 40;
        reloginSavedAccount();
        await(() -> loggedIn == 2);
        idleFor(4000);
        assertNull(find(server.queryMsg));
        assertNotNull(WXAntiadditionHelper.getInstance().timer);
    }

    /** A query the server refuses shows its message and the login goes no further. */
    @Test
    public void refusedQueryShowsMessageAndLoginStops() {
        server.idCardSwitch = true;
        server.queryStatus = false;
        server.queryMsg = "未成年人当前时段不能游戏";
        toIdCardPage();
        realName(ADULT);
        ok(server.queryMsg);
        assertEquals(0, loggedIn);
        assertTrue(game.isFinishing());
    }

    /** A failed query shows the network message; OK asks again and the login goes on. */
    @Test
    public void failedQueryShowsNetworkMessageAndOkAsksAgain() {
        server.idCardSwitch = true;
        toIdCardPage();
        server.down = true;
        click("p_back");
        await(() -> find(NET) != null);
        assertEquals(0, loggedIn);
        server.down = false;
        ok(NET);
        await(() -> loggedIn == 1);
        assertEquals(2, server.requests("channel/queryId").size());
        assertFalse(game.isFinishing());
    }

    /** The switch is asked for at start; with it off the login is not gated. */
    @Test
    public void switchOffDoesNotGateLogin() {
        game = startGame();
        await(() -> WXAntiadditionHelper.getInstance().isInit);
        assertEquals(1, server.requests("channel/switchIdCard").size());
        toIdCardPage();
        realName(ADULT);
        await(() -> loggedIn == 1);
        assertTrue(server.requests("channel/queryId").isEmpty());
    }

    /** continue_infant=0: a minor is told why; OK ends play → onTimeOver reaches the game; the activity finishes unless time_over is "1". */
    @Test
    public void minorLoginEndsPlayThroughOnTimeOver() {
        WXControlCenter.setting.put("continue_infant", "0");
        WXControlCenter.setting.put("time_over", "1");
        toIdCardPage();
        WXControlCenter.getInstance().addAccountListener(new WXAccountListener() {
            @Override
            public void onAccountLogout() {
            }

            @Override
            public void onTimeOver() {
                timeOver++;
            }
        });
        realName(MINOR);
        ok(WXAntiadditionHelper.MSG_NOT_ADULT);
        await(() -> timeOver == 1);
        assertFalse(game.isFinishing());
        WXControlCenter.setting.put("time_over", "0");
        reloginSavedAccount();
        await(() -> find(WXAntiadditionHelper.MSG_NOT_ADULT) != null);
        assertEquals(1, timeOver);
        assertFalse(game.isFinishing());
        ok(WXAntiadditionHelper.MSG_NOT_ADULT);
        await(() -> timeOver == 2);
        assertTrue(game.isFinishing());
        assertEquals(0, loggedIn);
    }

    /** With continue_infant on (default), a minor's saved account logs in as usual. */
    @Test
    public void minorLoginGoesOnWhenContinueInfantIsOn() {
        toIdCardPage();
        realName(MINOR);
        await(() -> loggedIn == 1);
        reloginSavedAccount();
        await(() -> loggedIn == 2);
        assertFalse(game.isFinishing());
    }

    void reloginSavedAccount() {
        idleFor(2000);
        login();
        page(SwitchAccountUI.class);
        click("p_switch_account_button");
    }
}
