/*
 * Singleton that drives the SDK against its server. initSDK fetches the base URL, then posts
 * sdk/init, then sdk/notice, and only the notice step's completion sets init and reports success,
 * so login fails until then. Results go back through listener fields the host sets beforehand;
 * init, login, pay and create-user results are dropped when their listener is null. createUser2
 * maps a channel account to a platform user and stores its session in ContextHolder. userParams
 * then sends that session as uid and sessionid with later requests, and logout clears it. pay
 * stores a local record of each order the server confirms before telling the pay listener.
 */
package com.wx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wx.data.DomainCallback;
import com.wx.data.DomainUrlTask;
import com.wx.platform.abs.IChannel;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PHttpCallback;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.callback.PPlayerEventListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.callback.PQueryOrderResult;
import com.wx.sdk.common.PDBRecoderHelper;
import com.wx.sdk.common.WXLogin;
import com.wx.sdk.http.PHttp;
import com.wx.sdk.model.DialogNoticeData;
import com.wx.sdk.model.DialogNoticeData.DialogData.Iconinfo;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.PolicyData;
import com.wx.sdk.model.RecorderInfo;
import com.wx.sdk.model.RoleData;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.support.config.SdkConfig;
import com.wx.ui.manager.BuoyManager;
import com.wx.ui.manager.ContextHolder;
import com.wx.ui.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The SDK core: init against the server, login pages, channel user mapping, orders.
 */
public class WXSDK {

    public static final String TAG = "WXSDK";
    public static WXSDK instance;

    /**
     * Listener fields are only stored and called here; each set method replaces the previous
     * listener, and the null checks below let an unset one drop its result silently.
     */
    public PInitListener initListener;
    public PLoginListener loginListener;
    public PPayListener payListener;
    public PExitListener exitListener;
    public PCreateUserListener createUserListener;
    public PPlayerEventListener playerEventListener;

    /**
     * Assigned only by initSDK; endsPlayForMinor shows its message over it, so it is null before
     * init.
     */
    public Activity activity;
    public InitInfo initInfo;
    /**
     * Becomes true only in loadNotice's onComplete, after sdk/init succeeded; nothing in this
     * class sets it back to false.
     */
    public boolean init = false;
    /**
     * Starts as an empty PolicyData so getPolicyData and openCustomerService have an object before
     * init; sdk/init replaces it only with a non-null reply.
     */
    public PolicyData policyData = new PolicyData();
    /**
     * Replaced by the notice reply's icon list only when that list is non-null; otherwise it stays
     * empty.
     */
    public List<Iconinfo> icons = new ArrayList<>();
    /**
     * Starts empty, and setConfigs turns null into an empty map, so getWxAppId's lookup has a map
     * to read.
     */
    public Map<String, String> configs = new HashMap<>();
    /**
     * Written by createUser2 before its request is sent, so it holds the channel uid even when
     * creation fails.
     */
    public String channelUserId = "";

    public boolean captchaStatus = false;
    public boolean cloudGaming = false;
    /**
     * Defaults to true, which makes endsPlayForMinor return false at once; only
     * setContinueInfant(false) enables the minor check.
     */
    public boolean continueInfant = true;
    public String firstPtitle = "";
    public String dealPrivate = "";
    public String dealUser = "";

    /**
     * The unsynchronized test skips the lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static WXSDK getInstance() {
        if (instance == null) {
            synchronized (WXSDK.class) {
                if (instance == null) {
                    instance = new WXSDK();
                }
            }
        }
        return instance;
    }

    /** A callback that logs errors and reports no reply / server errors as one message. */
    public abstract static class SdkCall<T> extends PHttpCallback<T> {
        /**
         * Both overrides below end here, so a subclass puts all its failure handling in fail
         * alone.
         */
        public abstract void fail(String msg);

        @Override
        public void onError(Request request, Exception e) {
            // e may be null, so the logged message falls back to "" instead of throwing while
            // logging.
            LogUtils.e(TAG, "request error: " + (e == null ? "" : e.getMessage()));
            // Every transport error reaches fail with the same fixed text, whatever the exception
            // was.
            fail("网络异常,请检查网络设置");
        }

        @Override
        public void onFailure(HttpStatus status) {
            // Passes on the server's own message; status and its data must be non-null here.
            fail(status.getData().getMsg());
        }
    }

    /**
     * Builds a map from alternating keys and values. A null value becomes "", a trailing key with
     * no value is ignored, and a repeated key keeps its last value; e.g. params("a", null, "b")
     * gives {a=""}.
     */
    public static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return map;
    }

    /** uid and sessionid of the signed-in user ("" when none). */
    public static Map<String, String> userParams() {
        UserInfo user = ContextHolder.getLoginInfo();
        // Returns a new mutable map on each call, which is why submitRoleData can putAll into it;
        // both keys are present even when signed out.
        return params("uid", user == null ? "" : user.getUid(), "sessionid", user == null ? "" : user.getSessionid());
    }

    /**
     * Stores the activity and info first, then initialises WXLogin with the current wxAppID, so
     * setConfigs must run beforehand or "" is used. It then resolves the domain, and the chain
     * continues to sdk/init and then loadNotice; a failure at either of the first two steps ends
     * in initFailure.
     */
    public void initSDK(final Activity activity, final InitInfo info) {
        this.activity = activity;
        this.initInfo = info;
        WXLogin.getInstance().initWX(activity, getWxAppId());
        // The domain source is the domain_url key of the control center's settings, which reads as
        // "" when missing.
        String domainUrl = WXControlCenter.getInstance().getWxSetting().getString("domain_url");
        new DomainUrlTask().start(activity, domainUrl, new DomainCallback() {
            @Override
            public void onSuccess(String text) {
                // The trimmed text becomes the base URL before any PHttp.post, which is why
                // sdk/init is posted only inside this callback.
                SdkConfig.getInstance().setBaseUrl(text.trim());
                // aid, site and key from InitInfo plus the channel id form the init request; any
                // null among them is sent as "" by params.
                PHttp.post("sdk/init", params("aid", info.getAid(), "site", info.getSite(), "key", info.getKey(),
                        "channel", info.getChannelId()), new SdkCall<PolicyData>() {
                    @Override
                    public void onSuccess(PolicyData data) {
                        // A null reply keeps the default PolicyData and still proceeds to the
                        // notice step.
                        if (data != null) {
                            policyData = data;
                        }
                        // Success is deferred to loadNotice, so the policy data is already stored
                        // when the game is told init succeeded.
                        loadNotice();
                    }

                    @Override
                    public void fail(String msg) {
                        initFailure(msg);
                    }
                });
            }

            @Override
            public void onError() {
                // The domain lookup failed, so sdk/init is never posted and init stays false.
                initFailure("域名获取失败");
            }
        });
    }

    /** The buoy icons; a failure here does not fail init. */
    public void loadNotice() {
        // Uses a plain PHttpCallback rather than SdkCall, so no path here calls initFailure;
        // success is reported from onComplete, not onSuccess.
        PHttp.post("sdk/notice", userParams(), new PHttpCallback<DialogNoticeData>() {
            @Override
            public void onSuccess(DialogNoticeData data) {
                // Each level is null-checked, so a partial reply leaves the previous icon list in
                // place.
                if (data != null && data.dialog != null && data.dialog.icons != null) {
                    icons = data.dialog.icons;
                }
            }

            @Override
            public void onComplete() {
                // init is set before the listener runs, so a login started from inside
                // onInitSuccess already passes the check in login.
                init = true;
                if (initListener != null) {
                    initListener.onInitSuccess("");
                }
            }
        });
    }

    /**
     * Only logs and notifies the init listener; the init flag is not touched.
     */
    public void initFailure(String msg) {
        LogUtils.e(TAG, "init failure: " + msg);
        if (initListener != null) {
            initListener.onInitFailure(msg);
        }
    }

    /**
     * With no login listener nothing happens, not even a failure. Before init the listener gets a
     * fixed failure message; after init it gets onChannelLogin.
     */
    public void login() {
        if (loginListener == null) {
            return;
        }
        if (!init) {
            loginListener.onLoginFailure("SDK未初始化");
        } else {
            loginListener.onChannelLogin();
        }
    }

    /**
     * The choice depends on the saved accounts: a non-empty list opens the switch-account UI,
     * while a null or empty list opens the mobile login UI.
     */
    public void autoLogin() {
        List<UserInfo> users = UserInfoManager.getInstance().getUserList();
        if (users != null && !users.isEmpty()) {
            ContextHolder.getInstance().showSwitchAccountUI();
        } else {
            ContextHolder.getInstance().showMobileLoginUI();
        }
    }

    /**
     * Clears the stored session first, so userParams sends empty uid and sessionid from then on.
     * It then hides the buoy and stops the anti-addiction timer. No server call or listener is
     * involved.
     */
    public void logout() {
        ContextHolder.setLoginInfo(null);
        BuoyManager.getInstance().hideBuoy();
        WXAntiadditionHelper.getInstance().stopTimer();
    }

    /**
     * Runs as soon as the game asks to exit, before the player has answered: a cancelled exit
     * (继续游戏) keeps the session as it was, so the teardown waits for the confirmed exit, which
     * ends the game's activity (onDestroy).
     */
    public void exit() {
    }

    /** continue_infant off and the server's age under 18: the SDK tells why and, on OK, ends play (exit listener) instead of the login. */
    public boolean endsPlayForMinor(ServerData data) {
        // Any one of four conditions keeps the normal login: continueInfant is true, there is no
        // exit listener, there is no age, or the age is not exactly 0 to 17 in plain digits. For
        // example, "5" and "17" match, while "18", "05" and "17.0" return false.
        if (continueInfant || exitListener == null || data.age == null || !data.age.matches("\\d|1[0-7]")) {
            return false;
        }
        ContextHolder.getInstance().closeAll();
        // The lambda hands onExitSuccess the same message text; the helper shows it over the
        // activity stored by initSDK.
        WXAntiadditionHelper.getInstance().showMessageUi(activity, WXAntiadditionHelper.MSG_NOT_ADULT,
                () -> exitListener.onExitSuccess(WXAntiadditionHelper.MSG_NOT_ADULT));
        // true tells the caller that this user's login must not continue.
        return true;
    }

    /** The channel's account switch: end this session and offer the saved accounts. */
    public void getInfant(String userName, String token) {
        // logout runs first, so the account list opens with the session already cleared, the buoy
        // hidden and the timer stopped.
        logout();
        ContextHolder.getInstance().showSwitchAccountUI();
    }

    public void createUser(String channelUid, String channel) {
        // Same as createUser2 with an empty token.
        createUser2(channelUid, channel, "");
    }

    public void createUser2(String channelUid, String channel, String token) {
        channelUserId = channelUid;
        // A null channel or token is sent as "" through params.
        PHttp.post("user/create", params("channel_uid", channelUid, "channel", channel, "token", token),
                new SdkCall<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // A null body goes through fail and reaches onCreateFailure. With no
                        // create-user listener, a successful reply is dropped whole, including the
                        // session below, so userParams keeps its previous values.
                        if (data == null) {
                            fail("登录失败");
                        } else if (createUserListener != null) {
                            // the platform user's session, which real name and the buoy use
                            UserInfo user = new UserInfo();
                            user.setUid(data.get("uid"));
                            user.setAccount(data.get("nickname"));
                            user.setSessionid(data.get("sessionid"));
                            ContextHolder.setLoginInfo(user);
                            // The listener gets the raw strings from the reply; any key the server
                            // omitted arrives as null.
                            createUserListener.onCreateSuccess(data.get("uid"), data.get("nickname"), data.get("age"),
                                    data.get("sex"), data.get("phone"), data.get("authcode"));
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        // With no create-user listener, the failure is dropped.
                        if (createUserListener != null) {
                            createUserListener.onCreateFailure(msg);
                        }
                    }
                });
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    /**
     * On a non-null reply, this first stores a local RecorderInfo and only then checks the pay
     * listener, so the record is written even with no listener. A null reply or a request failure
     * writes no record and reports failure.
     */
    public void pay(final PayInfo info) {
        final String order = info.getOrder();
        // The uid sent is IChannel.channel_id, not the signed-in user's uid from userParams.
        PHttp.post("pay/create", params("uid", IChannel.channel_id, "order", order, "money", info.getMoney(),
                "productName", info.getProductName(), "roleid", info.getRoleid(), "rolename", info.getRolename(),
                "serverid", info.getServerid(), "waresid", info.getWaresid()), new SdkCall<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> d) {
                if (d == null) {
                    fail("支付失败");
                    return;
                }
                RecorderInfo r = new RecorderInfo();
                r.setUid(IChannel.channel_id);
                r.setP8OrderId(d.get("p8_order"));
                r.setCpOrderId(order);
                r.setMoney(info.getMoney());
                // Seconds, obtained by integer division of the millisecond clock; the remainder is
                // dropped, e.g. 12345 ms gives 12.
                r.setPayTime(System.currentTimeMillis() / 1000);
                r.setRoleid(info.getRoleid());
                r.setRolename(info.getRolename());
                r.setServerid(info.getServerid());
                r.setProductName(info.getProductName());
                r.setProductId(info.getWaresid());
                PDBRecoderHelper.getInstance().instert(r);
                if (payListener == null) {
                    return;
                }
                // Only the exact string "true" under paid counts as success; a missing or
                // different value reports failure with the server's msg.
                if ("true".equals(d.get("paid"))) {
                    payListener.onPaySuccess(d.get("msg"), order);
                } else {
                    // The argument order differs from onPaySuccess: here the order id comes first,
                    // then the message.
                    payListener.onPayFailure(order, d.get("msg"));
                }
            }

            @Override
            public void fail(String msg) {
                if (payListener != null) {
                    payListener.onPayFailure(order, msg);
                }
            }
        });
    }

    public void queryOrderResult(String uid, String p8OrderId, final PQueryOrderResult result) {
        PHttp.post("pay/query", params("uid", uid, "p8_order", p8OrderId), new SdkCall<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> d) {
                // Reports paid only for a non-null reply whose paid value is exactly "true". A
                // request failure becomes onError, not onSuccess(false), and result is called
                // without a null check.
                result.onSuccess(d != null && "true".equals(d.get("paid")));
            }

            @Override
            public void fail(String msg) {
                result.onError();
            }
        });
    }

    public void bindingMobile(PBindCallListener listener) {
        ContextHolder.getInstance().showBindRebate(listener);
    }

    public void authenticate(PAuthenticationCallListener listener) {
        ContextHolder.getInstance().showAuthentication(listener);
    }

    public void queryBindingStatus(final PQueryBindingPhoneStatusListener listener) {
        PHttp.post("user/bindStatus", userParams(), new SdkCall<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // A null reply counts as not bound rather than as a failure.
                listener.onSucceed(data != null && data.bind);
            }

            @Override
            public void fail(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    public void submitRoleData(RoleData role) {
        // Sends the stored session's uid and sessionid along with the role fields; after logout
        // these are empty strings.
        Map<String, String> p = userParams();
        p.putAll(params("roleId", role.getRoleId(), "roleName", role.getRoleName(), "roleLevel", role.getRoleLevel(),
                "zoneId", role.getZoneId(), "zoneName", role.getZoneName()));
        // The outcome is only logged, and no listener hears about it.
        PHttp.post("role/submit", p, new SdkCall<Object>() {
            @Override
            public void onSuccess(Object response) {
                LogUtils.i(TAG, "submitRoleData ok");
            }

            @Override
            public void fail(String msg) {
                LogUtils.e(TAG, "submitRoleData failure: " + msg);
            }
        });
    }

    public void openCustomerService(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The URL comes from policyData, so before sdk/init replies it is whatever the default
        // PolicyData returns.
        intent.putExtra("url", policyData.getService());
        intent.putExtra("service", true);
        activity.startActivity(intent);
    }

    public void showFloatTool() {
        BuoyManager.getInstance().showBuoy();
    }

    public PolicyData getPolicyData() {
        return policyData;
    }

    public List<Iconinfo> getIcons() {
        return icons;
    }

    public boolean isInit() {
        return init;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public String getWxAppId() {
        String id = configs.get("wxAppID");
        // Both null and empty come back as "", so initSDK always passes a non-null id to WXLogin.
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public void setAgreementSwitch(boolean on) {
        // This writes a static flag on ContextHolder, so the switch applies process-wide, not to
        // this instance.
        ContextHolder.showAgreement = on;
    }

    public void setDeal(String dealPrivate, String dealUser) {
        this.dealPrivate = dealPrivate;
        this.dealUser = dealUser;
    }

    public void setCaptchaStatus(boolean captchaStatus) {
        this.captchaStatus = captchaStatus;
    }

    public void setCloudGaming(boolean cloudGaming) {
        this.cloudGaming = cloudGaming;
    }

    public void setContinueInfant(boolean continueInfant) {
        this.continueInfant = continueInfant;
    }

    public void setFirstPtitle(String firstPtitle) {
        this.firstPtitle = firstPtitle;
    }

    public void setDebugMode(boolean debug) {
        // Also static: it changes LogUtils for every caller, not just this SDK.
        LogUtils.debug = debug;
    }

    public void setInitListener(PInitListener l) {
        initListener = l;
    }

    public void setLoginListener(PLoginListener l) {
        loginListener = l;
    }

    public PLoginListener getLoginListener() {
        return loginListener;
    }

    public void setPayListener(PPayListener l) {
        payListener = l;
    }

    public void setExitListener(PExitListener l) {
        exitListener = l;
    }

    public void setCreateUserListener(PCreateUserListener l) {
        createUserListener = l;
    }

    public void setPlayerEventListener(PPlayerEventListener l) {
        playerEventListener = l;
    }

    public PPlayerEventListener getPlayerEventListener() {
        return playerEventListener;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Hides the buoy and closes the SDK UI; the login session in ContextHolder is left as it is,
     * unlike logout.
     */
    public void onDestroy() {
        BuoyManager.getInstance().hideBuoy();
        ContextHolder.getInstance().closeAll();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
