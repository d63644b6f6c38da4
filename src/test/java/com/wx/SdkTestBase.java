package com.wx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.jc.player.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.wx.baidu.WXBaidu;
import com.wx.baidu.WXMiitmdid;
import com.wx.platform.abs.IChannel;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.control.WXControlCenter;
import com.wx.p.ad.AdManager;
import com.wx.platform.plugin.MiitPluginAdapter;
import com.wx.platform.plugin.SharePlugin;
import com.wx.sdk.WXSDK;
import com.wx.sdk.common.PDBRecoderHelper;
import com.wx.sdk.common.WXLogin;
import com.wx.standin.StandInServer;
import com.wx.support.config.SdkConfig;
import com.wx.ui.base.BaseUI;
import com.wx.ui.manager.BuoyManager;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Each test starts the program as a device would (WXApplication from the manifest) against a
 * fresh stand-in server, and drops the SDK's singletons afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        WXControlCenter.setting.put("domain_url", server.domainUrl());
    }

    @After
    public void resetProgram() throws Exception {
        server.stop();
        WXControlCenter.instance = null;
        WXControlCenter.channel = null;
        WXControlCenter.currentActivity = null;
        IChannel.instance = null;
        IChannel.channel_id = null;
        IChannel.channel_name = null;
        IChannel.uploadedOrders.clear();
        AdManager.instance = null;
        AdManager.submitData = null;
        WXSDK.instance = null;
        SdkConfig.instance = null;
        ContextHolder.instance = null;
        ContextHolder.loginInfo = null;
        ContextHolder.currentUI = null;
        ContextHolder.previousUI = null;
        ContextHolder.showAgreement = false;
        ContextHolder.showCloseButton = false;
        UserInfoManager.instance = null;
        BuoyManager.instance = null;
        WXAntiadditionHelper.sInstance = null;
        PDBRecoderHelper.instance = null;
        WXLogin.instance = null;
        SharePlugin.initialized = false;
        MiitPluginAdapter.deviceIdSet = false;
        MiitPluginAdapter.instance = null;
        BaiduAction.actions.clear();
        BaiduAction.actionParams.clear();
        BaiduAction.appId = 0;
        BaiduAction.oaid = null;
        BaiduAction.privacyStatus = 0;
        UnityPlayer.messages.clear();
        for (String name : new String[]{"instance", "isInitedPrivate", "isGetedBaiduVid"}) {
            setStatic(WXBaidu.class, name, name.equals("instance") ? null : false);
        }
        setStatic(WXMiitmdid.class, "instance", null);
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (10 s at most) and asserts it. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets main-looper time pass (the two-second click guards, countdowns). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The game's activity from the manifest, once the SDK has finished init. */
    public CustomUnityPlayerActivity startGame() {
        CustomUnityPlayerActivity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        await(() -> WXSDK.getInstance().isInit());
        return activity;
    }

    /** The page showing now, once it is of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseUI<?, ?>> T page(Class<T> type) {
        await(() -> type.isInstance(ContextHolder.currentUI));
        return (T) ContextHolder.currentUI;
    }

    public static View view(String id) {
        return ContextHolder.currentUI.viewFinder.findView(id);
    }

    public static void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public static void click(String id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the ID card page: real name with this ID number. */
    public static void realName(String idcard) {
        type("p_idcard_name_et", "张三");
        type("p_idcard_number_et", idcard);
        click("p_idcard_button");
    }

    /** On the mobile login page: asks for the SMS code and logs in with it. */
    public void loginByMobile(String mobile) {
        type("p_mobile_et", mobile);
        click("p_mobile_again");
        await(() -> server.smsCode(mobile) != null);
        type("p_mobile_code_et", server.smsCode(mobile));
        click("p_mobile_button");
    }
}
