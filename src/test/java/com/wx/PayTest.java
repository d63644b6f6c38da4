/*
 * Drives WXControlCenter.pay from a logged-in game and checks three things: what the game's
 * WXPayListener receives, which requests reach the server, and which pending-order records stay in
 * PDBRecoderHelper under IChannel.channel_id. Tests share the game, user and results fields;
 * payListener appends to results and result() waits for and removes the oldest entry, so outcomes
 * are read in the order they arrived. login must finish, including the real-name page, before pay
 * is called, and submitRole is the call that makes the SDK go through the pending records again.
 * server.markPaid, payMethods and down shape the server's answers before or between calls.
 */
package com.wx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.jc.player.CustomUnityPlayerActivity;
import com.wx.p.ad.AdManager;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;
import com.wx.sdk.common.PDBRecoderHelper;
import com.wx.sdk.model.RecorderInfo;
import com.wx.ui.account.IdCardUI;
import com.wx.ui.account.MobileLoginUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayTest extends SdkTestBase {
    CustomUnityPlayerActivity game;
    WXUser user;
    /**
     * FIFO of outcomes: "ok|order" with "|recorded" when the record still existed at success time,
     * otherwise "message|order".
     */
    final List<String> results = new ArrayList<>();
    final WXPayListener payListener = new WXPayListener() {
        @Override
        public void onPaySuccess(String order) {
            // Checking the record inside the success callback shows whether the record was still
            // present when the game was told, before the later deletion.
            results.add("ok|" + order + (recorded(order) ? "|recorded" : ""));
        }

        @Override
        public void onPayFailure(String msg, String order) {
            results.add(msg + "|" + order);
        }
    };

    /**
     * Full login: mobile login, then the real-name page, then a wait until the listener stores the
     * user; a login failure is ignored and would surface as a timeout in await.
     */
    void login() {
        WXControlCenter.getInstance().login(game, new WXLoginListener() {
            @Override
            public void onLoginSuccess(WXUser u) {
                user = u;
            }

            @Override
            public void onLoginFailure(String m) {
            }
        });
        page(MobileLoginUI.class);
        loginByMobile("13800138000");
        page(IdCardUI.class);
        realName("110101199001011234");
        await(() -> user != null);
        // Advances two seconds after login, the same interval the too-frequent rule is measured
        // against in secondPayInsideTwoSecondsIsTooFrequent.
        idleFor(2000);
    }

    void loggedIn() {
        game = startGame();
        login();
    }

    void pay(String order) {
        WXPayInfo info = new WXPayInfo();
        info.setOrderId(order);
        // Price is given in cents: 600 is sent as money and amount "6" in the requests checked
        // below.
        info.setPrice(600);
        info.setProductId("gem60");
        info.setProductName("60 gems");
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setServerId("s1");
        WXControlCenter.getInstance().pay(game, info, payListener);
    }

    String result() {
        await(() -> !results.isEmpty());
        // Removing index 0 makes successive calls read outcomes oldest first, which payGuards
        // depends on.
        return results.remove(0);
    }

    boolean recorded(String order) {
        // A null list from selectAll counts as not recorded.
        List<RecorderInfo> list = PDBRecoderHelper.getInstance().selectAll(IChannel.channel_id);
        return list != null && list.stream().anyMatch(r -> order.equals(r.getCpOrderId()));
    }

    void submitRole() {
        // Role r1 and zone s1 match the role and server id that pay puts on every order; the type
        // is left unset.
        SubmitData data = new SubmitData();
        data.setRoleId("r1");
        data.setZoneId("s1");
        WXControlCenter.getInstance().submitRoleData(game, data);
    }

    static AlertDialog alert(String message) {
        AlertDialog[] found = new AlertDialog[1];
        // Every shown dialog is scanned on each poll, and only one still showing with exactly this
        // message matches; String.valueOf turns a null message into "null" rather than throwing.
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** One method of type "6": Platform.pay → WXSDK.pay; unpaid → onPayFailure(message, order), the record stays. */
    @Test
    public void unpaidOrderFailsWithServerMessageAndStaysRecorded() {
        loggedIn();
        pay("o1");
        assertEquals("订单未支付|o1", result());
        // The pay/create request carries the order id, the price converted from 600 cents to "6",
        // and the logged-in uid.
        Map<String, String> create = server.requests("pay/create").get(0);
        assertEquals("o1", create.get("order"));
        assertEquals("6", create.get("money"));
        assertEquals(user.getUid(), create.get("uid"));
        // An unpaid order keeps its pending record so a later query can finish it.
        assertTrue(recorded("o1"));
    }

    /** A paid order: onPaySuccess(order), payHandler uploads the order and the record is deleted. */
    @Test
    public void paidOrderSucceedsUploadsAndDeletesRecord() {
        loggedIn();
        // Marked paid before pay, so the first status query already reports it paid.
        server.markPaid("o2");
        pay("o2");
        assertEquals("ok|o2|recorded", result());
        // The record was present when success was reported and is removed only afterwards.
        await(() -> !recorded("o2"));
        Map<String, String> upload = server.requests("data/uploadAdOrder").get(0);
        assertEquals("o2", upload.get("order_id"));
        assertEquals("6", upload.get("amount"));
        assertEquals(user.getUid(), upload.get("channel_id"));
    }

    /** submitRoleData type 0 re-queries the pending record and finishes it once paid. */
    @Test
    public void roleDataTypeZeroFinishesPaidPendingOrder() {
        loggedIn();
        pay("o3");
        assertEquals("订单未支付|o3", result());
        server.markPaid("o3");
        submitRole();
        await(() -> !recorded("o3"));
        // Exactly one query: the re-check started by submitRole, not one per call path.
        assertEquals(1, server.requests("pay/query").size());
        assertEquals("o3", server.requests("data/uploadAdOrder").get(0).get("order_id"));
    }

    /** A second pay inside two seconds gets "操作太频繁" and reaches no server. */
    @Test
    public void secondPayInsideTwoSecondsIsTooFrequent() {
        loggedIn();
        pay("o4");
        assertEquals("订单未支付|o4", result());
        pay("o5");
        assertEquals("操作太频繁|o5", result());
        // Only one order creation reaches the server, so the refused second pay stopped before any
        // network request.
        assertEquals(1, server.requests("data/createOrder").size());
    }

    /** Several pay methods: a dialog lists them; the choice goes to data/orderPay and its answer to the game. */
    @Test
    public void severalPayMethodsShowTheMethodDialog() {
        // Two methods in the reply make pay show a chooser instead of going straight to one
        // method.
        server.payMethods = "[{\"paytype\":\"6\",\"name\":\"平台支付\"},{\"paytype\":\"2\",\"name\":\"微信支付\"}]";
        loggedIn();
        pay("o6");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[]{"平台支付", "微信支付"}, shadowOf(dialog).getItems());
        // Item 1 is the second method, paytype "2", which is what data/orderPay must receive.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("订单未支付|o6", result());
        assertEquals("2", server.requests("data/orderPay").get(0).get("paytype"));
        assertEquals("o6", server.requests("data/orderPay").get(0).get("order_id"));
        // Choosing from the dialog uses data/orderPay, so pay/create is never called.
        assertTrue(server.requests("pay/create").isEmpty());
    }

    /** Guards: no login → "登录失败"; a pending order blocks pay even after two seconds; its result frees it. */
    @Test
    public void payGuards() {
        game = startGame();
        pay("g0");
        // Without a login pay fails at once with the login message and the order id.
        assertEquals("登录失败,请重新登录|g0", result());
        // Two idle seconds keep the earlier g0 attempt from counting toward the too-frequent rule.
        idleFor(2000);
        login();
        // While this block holds the server's monitor the server's answer to g1 is held back, so
        // g1 stays pending across the two idle seconds.
        synchronized (server) {
            pay("g1");
            idleFor(2000);
            pay("g2");
        }
        // g2 is refused at once even though two seconds passed, so it is reported before g1, whose
        // answer only comes once the lock is released.
        assertEquals("操作太频繁|g2", result());
        assertEquals("订单未支付|g1", result());
        // With g1 finished, a new pay is allowed again.
        pay("g3");
        assertEquals("订单未支付|g3", result());
    }

    /** Pending records: an expired one is deleted unasked, an unpaid one after its query; a query in flight is not repeated. */
    @Test
    public void pendingRecordRules() {
        loggedIn();
        pay("q1");
        assertEquals("订单未支付|q1", result());
        RecorderInfo old = new RecorderInfo();
        old.setUid(IChannel.channel_id);
        old.setCpOrderId("q0");
        old.setP8OrderId("P8old");
        old.setMoney("6");
        // Paid one second longer ago than cacheSeconds: for a clock at T seconds, payTime is T −
        // cacheSeconds − 1, just past the limit.
        old.setPayTime(System.currentTimeMillis() / 1000 - AdManager.cacheSeconds - 1);
        PDBRecoderHelper.getInstance().instert(old);
        // The second call comes while the first one's query may still be outstanding, and it must
        // not start another.
        submitRole();
        submitRole();
        await(() -> !recorded("q0") && !recorded("q1"));
        assertEquals(1, server.requests("pay/query").size());
        // The only query is for q1's order; the expired q0 record was deleted without being asked
        // about.
        assertNotEquals("P8old", server.requests("pay/query").get(0).get("p8_order"));
        // Neither order was paid, so nothing is uploaded.
        assertTrue(server.requests("data/uploadAdOrder").isEmpty());
    }

    /** A failed order shows its message; OK reports onPayFailure(message, order). */
    @Test
    public void orderFailureShowsMessageAndOkReportsFailure() {
        loggedIn();
        // With the server down order creation fails and the failure is shown in a dialog.
        server.down = true;
        pay("f1");
        AlertDialog dialog = alert("网络请求异常");
        // Nothing is reported to the game until the dialog's OK is pressed.
        assertTrue(results.isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The failure callback is posted to the main looper after the click, so it is idled before
        // result() is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络请求异常|f1", result());
    }
}
