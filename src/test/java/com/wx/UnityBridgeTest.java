package com.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jc.player.CommonUtils;
import com.jc.player.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.wx.platform.WXSplashActivity;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.WXSDK;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.MobileLoginUI;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UnityBridgeTest extends SdkTestBase {
    static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\",\"zoneId\":\"s1\",\"zoneName\":\"server 1\","
            + "\"vip\":\"0\",\"partyName\":\"\",\"createRoleTime\":\"0\",\"onLineTime\":\"0\"}";

    public static class Splash extends WXSplashActivity {
        public int getBackgroundColor() {
            return 0;
        }

        public int getSplashTime() {
            return 0;
        }
    }

    CustomUnityPlayerActivity game;
    int seen = 0;

    /** Awaits Unity's next message, asserts it is the given method and returns its text. */
    String next(String method) {
        int n = seen++;
        await(() -> UnityPlayer.messages.size() > n);
        assertEquals(method, UnityPlayer.messages.get(n)[1]);
        return UnityPlayer.messages.get(n)[2];
    }

    void loggedIn() throws Exception {
        game = startGame();
        game.Init();
        assertEquals("", next("OnInitializeFinished"));
        game.Login();
        page(MobileLoginUI.class);
        loginByMobile("13800138000");
        page(IdCardUI.class);
        realName("110101199001011234");
        JSONObject login = new JSONObject(next("OnLoginFinished"));
        Map<String, String> sent = server.requests("user/realName").get(0);
        assertEquals(sent.get("uid"), login.getString("uid"));
        assertEquals(sent.get("sessionid"), login.getString("sessionId"));
        assertEquals(login.getString("uid"), new JSONObject(login.getString("data")).getString("uid"));
        idleFor(2000);
    }

    void pay() {
        game.Pay("order-1", "gem60", 9.9f, 9.9f, 1, "", "r1", "s1", "60 gems", "hero", "10", "server 1", "");
    }

    /** Init after the SDK is ready answers at once; the device calls and the privacy page answer. */
    @Test
    public void initDeviceAndPrivacy() throws Exception {
        game = startGame();
        game.Init();
        next("OnInitializeFinished");
        assertFalse(game.GetDeviceID().isEmpty());
        assertEquals(server.requests("sdk/init").get(0).get("device"), game.GetDeviceID());
        JSONObject info = new JSONObject(game.GetDeviceInfoJsonString());
        assertEquals(game.GetDeviceID(), info.getString("deviceId"));
        assertEquals("1.0", info.getString("appVersion"));
        game.OpenPrivacyView();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/private_new.html", intent.getStringExtra("url"));
    }

    /** Init called before the SDK is ready reports once init finishes, and only once. */
    @Test
    public void initBeforeReadyReportsLater() {
        game = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        assertFalse(WXSDK.getInstance().isInit());
        game.Init();
        assertTrue(UnityPlayer.messages.isEmpty());
        next("OnInitializeFinished");
        game.Init();
        idleFor(1000);
        assertEquals(1, UnityPlayer.messages.size());
    }

    /** 9.9 yuan is 990 fen; unpaid billing reports OnChargeFail; once the order is marked paid, OnChargeFinished. */
    @Test
    public void payFailsUnpaidThenFinishesOncePaid() throws Exception {
        loggedIn();
        pay();
        JSONObject fail = new JSONObject(next("OnChargeFail"));
        assertEquals("990", server.requests("data/createOrder").get(0).get("price"));
        assertEquals("order-1", fail.getString("orderId"));
        assertEquals("订单未支付", fail.getString("message"));
        server.markPaid("order-1");
        idleFor(2000);
        pay();
        assertEquals("order-1", next("OnChargeFinished"));
    }

    /** Report(0, json) reaches role/submit; a JSON without roleId throws JSONException. */
    @Test
    public void reportReachesRoleSubmit() throws Exception {
        loggedIn();
        game.Report(0, ROLE);
        await(() -> !server.requests("role/submit").isEmpty());
        Map<String, String> role = server.requests("role/submit").get(0);
        assertEquals("r1", role.get("roleId"));
        assertEquals("hero", role.get("roleName"));
        assertEquals("s1", role.get("zoneId"));
        assertThrows(JSONException.class, () -> game.Report(0, ROLE.replace("\"roleId\":\"r1\",", "")));
    }

    /** Logout reports OnLogoutFinished, then Exit reports OnExitFinished. */
    @Test
    public void logoutThenExit() throws Exception {
        loggedIn();
        game.Logout();
        assertEquals("", next("OnLogoutFinished"));
        game.Exit();
        assertEquals("", next("OnExitFinished"));
    }

    Splash splash() {
        WXControlCenter.setting.put("GMAIN", CustomUnityPlayerActivity.class.getName());
        WXControlCenter.setting.put("TMAIN", WebViewActivity.class.getName());
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    /** Awaits what the splash starts (returned) or the given toast count (null returned). */
    Intent launched(Splash s, int toasts) {
        await(() -> shadowOf(s).peekNextStartedActivity() != null || ShadowToast.shownToastCount() == toasts);
        return shadowOf(s).getNextStartedActivity();
    }

    /** The splash starts GMAIN when the server's switch flag is on, TMAIN when off, and finishes. */
    @Test
    public void splashLaunchesTheMainTheSwitchFlagSelects() {
        Splash s = splash();
        assertEquals(CustomUnityPlayerActivity.class.getName(), launched(s, -1).getComponent().getClassName());
        assertTrue(s.isFinishing());
        server.switchFlag = false;
        assertEquals(WebViewActivity.class.getName(), launched(splash(), -1).getComponent().getClassName());
    }

    /** The failure toast, nothing started, when the server fails at init or at the switch flag. */
    @Test
    public void splashToastsWhenServerFails() {
        server.down = true;
        Splash s = splash();
        assertNull(launched(s, 1));
        assertFalse(s.isFinishing());
        assertEquals("初始化失败,请重新启动", ShadowToast.getTextOfLatestToast());
        server.down = false;
        s = splash();
        assertNotNull(launched(s, -1));
        server.down = true;
        s.checkAndLaunch();
        assertNull(launched(s, 2));
        assertEquals("初始化失败,请重新启动", ShadowToast.getTextOfLatestToast());
    }

    /** CommonUtils: encrypt then decrypt gives the list back; a wrong key gives []; an empty key throws. */
    @Test
    public void commonUtilsCipher() {
        List<String> list = Arrays.asList("a", "中文", "{\"x\":1}");
        String key = CommonUtils.INSTANCE.generateFixedKey(32);
        String sealed = CommonUtils.INSTANCE.encryptStringList(list, key);
        assertEquals(list, CommonUtils.INSTANCE.decryptStringList(sealed, key));
        assertTrue(CommonUtils.INSTANCE.decryptStringList(sealed, "wrong-key").isEmpty());
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.INSTANCE.encryptStringList(list, ""));
        assertThrows(IllegalArgumentException.class, () -> CommonUtils.INSTANCE.decryptStringList(sealed, ""));
    }
}
