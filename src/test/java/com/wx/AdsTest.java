package com.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mobads.action.BaiduAction;
import com.jc.player.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.wx.baidu.WXBaidu;
import com.wx.p.ad.AdManager;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.MobileLoginUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends SdkTestBase {
    static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\",\"zoneId\":\"s1\",\"zoneName\":\"server 1\","
            + "\"vip\":\"0\",\"partyName\":\"\",\"createRoleTime\":\"0\",\"onLineTime\":\"0\"}";

    /**
     * The Application (and its AdManager.init) runs before @Before can touch the settings, so the
     * Baidu keys are put in and the Application's last start step, AdManager.init, is run again.
     */
    static void baidu(String appId) {
        WXControlCenter.setting.put("baidu_appId", appId);
        WXControlCenter.setting.put("baidu_appSecret", "sec");
        AdManager.instance = null;
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    static boolean unity(String method) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method));
        }
    }

    /** The game's Login through the mobile page, the ID-card page closed. */
    CustomUnityPlayerActivity login() {
        CustomUnityPlayerActivity game = startGame();
        game.Login();
        page(MobileLoginUI.class);
        loginByMobile("13800138000");
        page(IdCardUI.class);
        click("p_back");
        await(() -> unity("OnLoginFinished"));
        idleFor(2000);
        return game;
    }

    void paidOrder(CustomUnityPlayerActivity game) {
        server.markPaid("order-1");
        game.Pay("order-1", "gem60", 6f, 6f, 1, "", "r1", "s1", "60 gems", "hero", "10", "server 1", "");
        await(() -> unity("OnChargeFinished"));
    }

    /** AdManager.init initialises Baidu; activation runs initAdSdks, whose initPrivate sets the OAID and privacy. */
    @Test
    public void initAndActivationReachBaidu() {
        baidu("12345");
        assertEquals(12345, BaiduAction.appId);
        assertEquals("sec", BaiduAction.secret);
        startGame();
        await(() -> BaiduAction.privacyStatus == 1);
        assertEquals("", BaiduAction.oaid);
        await(() -> !server.events("activateMedia").isEmpty());
        assertEquals("baidu", server.events("activateMedia").get(0).get("ad_type"));
        assertEquals("baidu_v2.7.2", server.events("activateMedia").get(0).get("ad_version"));
    }

    /** Role data type 1 sends REGISTER and CREATE_ROLE, type 2 UPGRADE. */
    @Test
    public void roleDataSendsBaiduEvents() throws Exception {
        baidu("12345");
        CustomUnityPlayerActivity game = login();
        game.Report(1, ROLE);
        await(() -> BaiduAction.actions.size() >= 2);
        assertEquals(Arrays.asList("REGISTER", "CREATE_ROLE"), BaiduAction.actions.subList(0, 2));
        assertEquals("reg", server.requests("data/judge").get(1).get("type"));
        BaiduAction.actions.clear();
        game.Report(2, ROLE);
        assertEquals(Collections.singletonList("UPGRADE"), BaiduAction.actions);
    }

    /** A paid order sends PURCHASE with the amount in cents; a price in yuan and fen is reported too. */
    @Test
    public void paidOrderSendsPurchase() throws Exception {
        baidu("12345");
        paidOrder(login());
        await(() -> BaiduAction.actions.contains("PURCHASE"));
        assertEquals(600, BaiduAction.actionParams.get(BaiduAction.actions.indexOf("PURCHASE")).getInt("purchase_money"));
        new WXBaidu().onPayEvent("6.5");
        assertEquals(650, BaiduAction.actionParams.get(BaiduAction.actions.lastIndexOf("PURCHASE")).getInt("purchase_money"));
    }

    static boolean iqiyi(String call) {
        return ShadowLog.getLogsForTag("iqiyi_qilin_action_plugin").stream().anyMatch(l -> l.msg.equals(call));
    }

    /** With iqiyi on, a pause and resume leave its plug-in alive; it is torn down with the game's activity. */
    @Test
    public void iqiyiIsTornDownWithTheActivityNotOnPause() {
        WXControlCenter.setting.put("iqiyi_appId", "9");
        AdManager.instance = null;
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<CustomUnityPlayerActivity> game = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        game.pause().resume();
        assertTrue(iqiyi("onResume..."));
        assertFalse(iqiyi("onDestroy..."));
        game.pause().stop().destroy();
        assertTrue(iqiyi("onDestroy..."));
    }

    /** With baidu_appId "0" the same flows run and nothing reaches Baidu. */
    @Test
    public void settingsOffSendNothing() throws Exception {
        baidu("0");
        CustomUnityPlayerActivity game = login();
        game.Report(1, ROLE);
        game.Report(2, ROLE);
        paidOrder(game);
        await(() -> !server.events("registerMedia").isEmpty() && !server.events("userPayMedia").isEmpty()
                && !server.events("activateMedia").isEmpty());
        assertEquals(0, BaiduAction.appId);
        assertNull(BaiduAction.oaid);
        assertEquals(0, BaiduAction.privacyStatus);
        assertTrue(BaiduAction.actions.isEmpty());
    }

    /** A failed ad check still sends the register and create-role events, once each. */
    @Test
    public void failedCheckStillRegisters() throws Exception {
        baidu("12345");
        CustomUnityPlayerActivity game = login();
        server.down = true;
        game.Report(1, ROLE);
        await(() -> !BaiduAction.actions.isEmpty());
        idleFor(100);
        assertEquals(Arrays.asList("REGISTER", "CREATE_ROLE"), BaiduAction.actions);
    }

    /** postAdv reaches the server's ad and ad-show reports. */
    @Test
    public void postAdvReachesServer() {
        CustomUnityPlayerActivity game = startGame();
        AdvData ad = new AdvData();
        ad.setAdvType("video");
        ad.setAdvId("a1");
        WXControlCenter.getInstance().postAdv(game, ad);
        await(() -> !server.events("adv").isEmpty() && !server.events("adShow").isEmpty());
        assertEquals("a1", server.events("adv").get(0).get("advId"));
        assertEquals("video", server.events("adShow").get(0).get("advType"));
    }

    /** share without the share plug-in answers onShareSuccess("default"). */
    @Test
    public void shareWithoutPluginAnswersDefault() {
        String[] result = new String[1];
        WXControlCenter.getInstance().share(startGame(), "t", "d", "0", "http://x", "", r -> result[0] = r);
        assertEquals("default", result[0]);
    }
}
