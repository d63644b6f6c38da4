/*
 * Exercises, under Robolectric, SDK pieces that sit beside the account and pay screens: the WeChat
 * login entry and its reply activity, the b_2 event relay, the device-id helpers in DeviceUtils2,
 * and the two HTTP reply callbacks. Each test drives one piece from its public entry and checks
 * what reaches a toast, a listener, UnityPlayer.messages or the request log of the inherited
 * server. wxReply and encrypt build inputs in the exact form the code under test reads: a WeChat
 * response intent with its checking extras, and a Base64 AES body keyed by the MD5 text of a
 * suffix. event fills an a_2 by assigning its fields straight from its arguments.
 */
package com.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.jc.player.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;
import com.wx.common.http.Response;
import com.wx.p.util.DeviceUtils2;
import com.wx.platform.callback.WXEncryptHttpCallBack;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.common.WXLogin;
import com.wx.sdk.utils.WXMD5Utils;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.MobileLoginUI;
import com.wx.ui.manager.ContextHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.h.k_2;
import cn.thinkingdata.analytics.h.r.a_2;
import cn.thinkingdata.analytics.h.r.b_2;

public class LibraryPartsTest extends SdkTestBase {

    /** Without the WeChat app, wxLogin shows the install toast and answers wxLoginFailure("failure"). */
    @Test
    public void wxLoginWithoutWeChat() {
        // A one-slot array lets the anonymous listener write a result that the test method can
        // read afterwards.
        String[] got = new String[1];
        WXLogin.getInstance().wxLogin(startGame(), "wx123", new WXCallListener() {
            public void wxLoginSuccess(String code) {
                got[0] = "success";
            }

            public void wxLoginFailure(String message) {
                got[0] = message;
            }
        });
        // Both assertions run with no looper idling or await, so the toast and the failure
        // callback must already have happened before wxLogin returned.
        assertEquals("请安装最新版本的微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("failure", got[0]);
    }

    /** WeChat's reply as WeChat sends it: the Resp's bundle and the extras handleIntent checks. */
    static WXEntryActivity wxReply(int errCode, String code) {
        // resp.toBundle writes errCode and code into the same Bundle that becomes the intent's
        // extras, which is where the entry activity reads the reply back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum call gets the same version 1 and package as the two extras before it, so
        // these three values must be changed together.
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm"));
        // setup() runs the activity through create, start and resume, so the intent has been
        // handled by the time the activity is returned and isFinishing can be checked.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** The login page's WeChat button, then WeChat's reply to its entry activity: OK logs in, a cancel does not. */
    @Test
    public void wxReplyLogsIn() throws Exception {
        // setting is static shared state, so the app id has to be in place before Login builds the
        // page whose WeChat button is clicked.
        WXControlCenter.setting.put("wxAppID", "wx123");
        startGame().Login();
        page(MobileLoginUI.class);
        click("p_mobile_wx");
        // Clearing the toast record means the failure toast checked below can only come from the
        // cancelled reply.
        ShadowToast.reset();
        assertTrue(wxReply(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        // The failure toast is only seen after the main looper runs its queued work, so the check
        // waits for this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        // A cancelled reply must not reach the server at all: no user/wxLogin request is logged.
        assertTrue(server.requests("user/wxLogin").isEmpty());
        assertTrue(wxReply(BaseResp.ErrCode.ERR_OK, "c0de").isFinishing());
        // The new WeChat account lands on the real-name page; p_back leaves it and the login still
        // finishes.
        page(IdCardUI.class);
        click("p_back");
        // The login result reaches Unity asynchronously; each message is an array whose index 1 is
        // the method name and index 2 its payload.
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].equals("OnLoginFinished")));
        assertEquals("c0de", server.requests("user/wxLogin").get(0).get("code"));
        assertEquals("wx_c0de", ContextHolder.getLoginInfo().getAccount());
        String login = UnityPlayer.messages.stream().filter(m -> m[1].equals("OnLoginFinished")).findFirst().get()[2];
        // The OnLoginFinished payload is JSON whose uid must be the uid kept in ContextHolder's
        // login info.
        assertEquals(ContextHolder.getLoginInfo().getUid(), new JSONObject(login).getString("uid"));
    }

    static a_2 event(k_2 kind, String name, String token, int e) {
        a_2 ev = new a_2();
        ev.a = kind;
        ev.b = name;
        ev.d = token;
        ev.e = e;
        return ev;
    }

    /** b_2 delivers TRACK to auto-push instances, USER_SET to the matching token, drops e < 1, and replays its queue. */
    @Test
    public void thinkingDataReplay() {
        ThinkingAnalyticsSDK auto = new ThinkingAnalyticsSDK("t1", true);
        ThinkingAnalyticsSDK other = new ThinkingAnalyticsSDK("t2", false);
        // The three events differ only in kind, target token and e; the third has e 0 and is the
        // one expected to be dropped.
        b_2.a(event(k_2.TRACK, "login", null, 1));
        b_2.a(event(k_2.USER_SET, null, "t2", 2));
        b_2.a(event(k_2.TRACK, "dropped", null, 0));
        assertEquals(Collections.singletonList("autoTrack:login"), auto.tracked);
        assertTrue(auto.userSets.isEmpty());
        assertTrue(other.tracked.isEmpty());
        assertEquals(1, other.userSets.size());
        // An instance created after the events were sent, registered through the b_2.a overload
        // that takes the SDK object.
        ThinkingAnalyticsSDK late = new ThinkingAnalyticsSDK("t3", true);
        b_2.a(late);
        // Replay trace: the login TRACK is queued and goes to t3 because it pushes automatically;
        // "dropped" was never queued (e 0); the USER_SET targets t2, not t3; so one track, no user
        // set, then one flush.
        assertEquals(Collections.singletonList("autoTrack:login"), late.tracked);
        assertTrue(late.userSets.isEmpty());
        assertEquals(1, late.flushCount);
    }

    /** Device ids are stable; getAnid rejects the emulator id and all-zero values. */
    @Test
    public void deviceIds() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Both rejected values are written in turn to the android_id secure setting, and getAnid
        // must answer an empty string for each.
        for (String bad : new String[]{"9774d56d682e549c", "0000000000000000"}) {
            Settings.System.putString(ctx.getContentResolver(), "android_id", bad);
            assertEquals("", DeviceUtils2.getAnid(ctx));
        }
        // getDeviceCode must give 32 characters and the same value on a second call.
        String code = DeviceUtils2.getDeviceCode(ctx);
        assertEquals(32, code.length());
        assertEquals(code, DeviceUtils2.getDeviceCode(ctx));
        // An ordinary id comes back unchanged from getAnid.
        Settings.System.putString(ctx.getContentResolver(), "android_id", "a1b2c3d4e5f60708");
        assertEquals("a1b2c3d4e5f60708", DeviceUtils2.getAnid(ctx));
        String id = DeviceUtils2.getDeviceId(ctx);
        assertNotEquals("", id);
        assertEquals(id, DeviceUtils2.getDeviceId(ctx));
    }

    /**
     * Builds a reply body the way WXEncryptHttpCallBack expects it: AES/ECB/PKCS5 with the UTF-8
     * bytes of the suffix's MD5 text as the key, Base64 without line breaks, so the callback's
     * setSuffix must get the same suffix.
     */
    static String encrypt(String text, String suffix) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(WXMD5Utils.MD5(suffix).getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Both reply callbacks: data map on result 0, the server's msg, empty data, failed response. */
    @Test
    public void replyCallbacks() throws Exception {
        // Both callbacks append to this one list, so for each body the plain result comes first
        // and the encrypted one second.
        List<String> got = new ArrayList<>();
        WXHttpCallBack plain = new WXHttpCallBack() {
            public void onSuccess(Map<String, String> data) {
                got.add(data.toString());
            }

            public void onFailure(String msg) {
                got.add(msg);
            }
        };
        WXEncryptHttpCallBack encrypted = new WXEncryptHttpCallBack() {
            public void onSuccess(Map<String, String> data) {
                got.add(data.toString());
            }

            public void onFailure(String msg) {
                got.add(msg);
            }
        };
        encrypted.setSuffix("1700000000000");
        // Three bodies: result 0 with data gives the data map; result 1 gives data.msg; result 0
        // with an empty data object gives the parse-error message.
        for (String body : new String[]{"{\"result\":0,\"data\":{\"isUpload\":\"1\"}}",
                "{\"result\":1,\"data\":{\"errorcode\":1001,\"msg\":\"密码错误\",\"longmsg\":false}}", "{\"result\":0,\"data\":{}}"}) {
            plain.onComplete(new Response(true, body));
            encrypted.onComplete(new Response(true, encrypt(body, "1700000000000")));
        }
        // A Response whose first argument is false never reaches body parsing; both callbacks
        // answer with the network-error message.
        plain.onComplete(new Response(false, "server down"));
        encrypted.onComplete(new Response(false, "server down"));
        // Every expected value appears twice in a row because each body went to the plain and then
        // the encrypted callback.
        assertEquals(Arrays.asList("{isUpload=1}", "{isUpload=1}", "密码错误", "密码错误", "数据解析异常", "数据解析异常",
                "网络请求异常", "网络请求异常"), got);
    }
}
