/*
 * Process-wide singleton that sits between a game and the platform. It records the current
 * activity and the game's listeners, forwards requests to the static IChannel and to WXSDK, and
 * passes results back by implementing the same listener interfaces it stores. Configuration is the
 * static WXSetting filled by initConfig or setWxSetting; init and onInitSuccess turn its strings
 * into SDK switches. Activity lifecycle calls fan out to the registered WXActivityListener,
 * AdManager, WXSDK and LifecycleHelper. Login, bind and pay share a two-second click gate, and pay
 * adds a second flag that stays false until PayOrderListener gets the order result.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.p.ad.AdManager;
import com.wx.data.PlatformDataReporter;
import com.wx.platform.plugin.SharePlugin;
import com.wx.core.util.LifecycleHelper;
import com.wx.core.util.SettingLoader;
import com.wx.core.util.SplashHelper;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPlayerEventListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.PolicyData;
import com.wx.sdk.model.RoleData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.NavigationBarUtil;
import com.wx.sdk.utils.PAlertManager;

import java.util.HashMap;
import java.util.Map;

public class WXControlCenter implements WXInitListener, WXLoginListener, WXPayListener, WXSwitchListener, WXExitListener, WXLogoutListener, WXAccountListener {

    /**
     * Created lazily by getInstance; being public and static, it reads as null until the first
     * getInstance call.
     */
    public static WXControlCenter instance;

    /**
     * Read through the static getChannel(). While it is null, login, logout, exit, pay, postAdv
     * and submitRoleData only log "iChannel==null" and do nothing else. The no-argument init()
     * fills it.
     */
    public static IChannel channel;

    public WXInitListener initListener;

    public WXLoginListener loginListener;

    public WXLogoutListener logoutListener;

    public WXSwitchListener switchListener;

    public WXPayListener payListener;

    public WXActivityListener activityListener;

    public WXAccountListener accountListener;

    public WXExitListener exitListener;

    /**
     * Order from the latest pay call that passed the click gates and had a non-null activity.
     * PayOrderListener compares returned order ids against it, and onPaySuccess sends its price to
     * the channel.
     */
    public WXPayInfo payInfo;

    /**
     * One dialog shared by the launch and payment flows. It is created on demand in onCreate or
     * pay and closed by dismissInitLoadingView or PayOrderListener.
     */
    public PAlertManager loadingAlert;

    /**
     * General click gate for login, bind and pay; canClickReset sets it false and a timer sets it
     * back to true two seconds later.
     */
    public boolean canClick = true;

    /**
     * Set when the SDK reports a channel login. Once true, switchAccount goes through the channel
     * instead of an SDK logout plus auto-login; nothing here sets it back to false.
     */
    public boolean channelLoggedIn = false;

    /**
     * While true, the next onLoginSuccess or onLoginFailure goes to switchListener instead of
     * loginListener, and that first result clears it.
     */
    public boolean switchingAccount = false;

    /**
     * Last activity passed to an entry point. onInitSuccess, onGameExit, onTimeOver and the
     * no-argument login() use it when they receive no activity of their own.
     */
    public static Activity currentActivity;

    /**
     * Static config; it is null until initConfig or setWxSetting runs, and onCreate reads it
     * directly, so one of them must come first.
     */
    public static WXSetting setting;

    /**
     * Decided in init from p_dialog and the channel id; pay shows the loading dialog only when
     * this is true.
     */
    public boolean mPDialogStatus = false;

    /**
     * Payment-only gate. pay clears it just before creating an order and PayOrderListener sets it
     * back on either result, so a second pay while an order is pending is refused even after the
     * two-second gate reopens.
     */
    public boolean isCanClickP = true;

    /**
     * When true, onGameExit shows its own confirm dialog instead of handing the exit prompt to the
     * game.
     */
    public boolean showUI = false;

    /**
     * Name of the last user who logged in through loginListener; onLogoutSuccess clears it to
     * empty.
     */
    public String userName = "";

    /**
     * Double-checked creation under the class lock; every later call returns the same object.
     */
    public static WXControlCenter getInstance() {
        if (instance == null) {
            synchronized (WXControlCenter.class) {
                if (instance == null) {
                    instance = new WXControlCenter();
                }
            }
        }
        return instance;
    }

    public void addAccountListener(WXAccountListener accountListener) {
        this.accountListener = accountListener;
    }

    public void authenticate(final WXAuthenticateCallListener listener) {
        // currentActivity serves only as a guard here; it comes from an earlier call and is not
        // passed on to the SDK.
        if (currentActivity == null || listener == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "authenticate");
        // The SDK's cancel and success callbacks are forwarded unchanged to the caller's listener.
        WXSDK.getInstance().authenticate(new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationCancel() {
                listener.onAuthenticationCancel();
            }

            @Override
            public void onAuthenticationSucceed(String data) {
                listener.onAuthenticationSucceed(data);
            }
        });
    }

    public void bind(Activity activity, final WXBindCallListener bindListener) {
        LogTools.e("WXControlCenter", "bind");
        LogTools.e("WXControlCenter", "isCanClick:" + canClick);
        // The click gate is consumed before the activity check, so a call with a null activity
        // still blocks login, bind and pay for two seconds.
        if (!canClick) {
            return;
        }
        canClickReset();
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        currentActivity = activity;
        WXSDK.getInstance().bindingMobile(new PBindCallListener() {
            @Override
            public void onBindFailure(String message) {
                bindListener.onBindFailure(message);
            }

            @Override
            public void onBindSucceed(String token) {
                bindListener.onBindSucceed(token);
            }
        });

    }

    /**
     * 关闭加载界面
     */
    public void dismissInitLoadingView() {
        // Safe to call more than once; it does nothing before a dialog has been created.
        if (loadingAlert != null) {
            loadingAlert.dissmissLoadingView();
        }
    }

    public void exit(Activity activity, WXExitListener exitListener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "exit");
        currentActivity = activity;
        // Saved so that the exit callbacks below (onExitSuccess, onExitFailure, onGameExit) can
        // reach the game.
        this.exitListener = exitListener;
        if (channel != null) {
            // Only the channel exit is posted to the UI thread. WXSDK.exit below runs at once on
            // the calling thread, so it can run before the channel's exit.
            runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    //退出游戏
                    getChannel().exit(activity);
                }
            });
        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
            // With no channel, this return also skips WXSDK.exit.
            return;
        }

        // 退出游戏
        WXSDK.getInstance().exit();
    }

    public String getChannelId() {

        return IChannel.channelId;
    }

    public void getInfant(String userName, String token) {
        WXSDK.getInstance().getInfant(userName, token);
    }

    public WXPayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * 获取隐私政策、用户协议和功能、权限所需列表
     */
    public PolicyData getPolicyData() {
        return WXSDK.getInstance().getPolicyData();
    }

    public SubmitData getSubmitData() {
        return AdManager.getInstance().getSubmitData();
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 获取自定义配置信息
     */
    public WXSetting getWxSetting() {
        // Each fallback is a new, empty WXSetting that is not stored, so callers never get null
        // but anything written to it is lost.
        if (setting != null) {
            return setting;
        }
        LogTools.e("WXControlCenter", "初始化失败,检查WXApplication配置");
        return new WXSetting();
    }

    /**
     * 初始化，必须调用
     */
    public void init(Activity activity, WXInitListener initListener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        currentActivity = activity;
        this.initListener = initListener;
        // 配置参数
        WXSetting wxSetting = getWxSetting();

        //判断支付时是否显示加载框
        if ("1".equals(wxSetting.getString("p_dialog"))) {
            mPDialogStatus = true;
        } else if (!"116".equals(wxSetting.getChannelId()) && !"0".equals(wxSetting.getString("p_dialog"))) {
            // p_dialog不填或其他值时默认显示
            mPDialogStatus = true;
        }
        // Without a channel, init only records the activity, the listener and the dialog flag.
        if (channel != null) {
            LogTools.e("WXControlCenter", "init");
            // 渠道初始化
            channel.init(activity, wxSetting);
            AdManager.getInstance().scheduleDeviceReport();
        }
    }

    /**
     * 初始化配置
     */
    public void initConfig(Context context) {
        // 加载配置
        setting = SettingLoader.getInstance().load(context);
        LogTools.e("WXControlCenter", "initConfig ");
        SpTools.getInstance().init(context);
    }

    /**
     * 判断是否为广告包，当前总是返回 false
     */
    public boolean isAdChannel(WXSetting wxSetting) {
        if ("0".equals(wxSetting.getString("toutiao_appId")) || TextUtils.isEmpty(wxSetting.getString("toutiao_appId"))) {
            if ("0".equals(wxSetting.getString("gdt_userId")) || TextUtils.isEmpty(wxSetting.getString("gdt_userId"))) {
                if ("0".equals(wxSetting.getString("uc_appId")) || TextUtils.isEmpty(wxSetting.getString("uc_appId"))) {
                    if ("0".equals(wxSetting.getString("baidu_appId")) || TextUtils.isEmpty(wxSetting.getString("baidu_appId"))) {
                        if ("0".equals(wxSetting.getString("kuaishou_appId")) || TextUtils.isEmpty(wxSetting.getString("kuaishou_appId"))) {
                            if ("0".equals(wxSetting.getString("iqiyi_appId"))) {
                                return false;
                            }
                            if (TextUtils.isEmpty(wxSetting.getString("iqiyi_appId"))) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 登录
     */
    public void login(final Activity activity, WXLoginListener loginListener) {
        // The login flow works in four steps. First it passes the click gate and stores the
        // listener. It then installs an SDK login listener and calls WXSDK.login. An SDK user is
        // turned into a loginInfo map for the channel through onWxLogin. Failures go through this
        // class's onLoginFailure, which honours switchingAccount.
        LogTools.e("WXControlCenter", "login");
        LogTools.e("WXControlCenter", "isCanClick:" + canClick);
        if (!canClick) {
            return;
        }
        canClickReset();
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        currentActivity = activity;
        this.loginListener = loginListener;

        if (channel != null) {
            //设置登录回调
            WXSDK.getInstance().setLoginListener(new PLoginListener() {

                @Override
                public void onChannelLogin() {
                    // Recorded before the UI post, so switchAccount sees the channel login as soon
                    // as the SDK reports it.
                    channelLoggedIn = true;
                    if (getChannel() != null) {
                        runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                // 登录后开始防沉迷
                                WXAntiadditionHelper.getInstance().login(activity);
                                //渠道登录
                                getChannel().login(activity);
                            }
                        });
                    }
                }

                @Override
                public void onLoginFailure(String message) {
                    WXControlCenter.this.onLoginFailure(message);
                }

                @Override
                public void onLoginSuccess(UserEntity userEntity) {
                    if (userEntity != null) {
                        // Keys sent to the channel: "uid", "userName" (the SDK account) and
                        // "sessionid"; the same three values are also passed as separate
                        // arguments.
                        Map<String, String> loginInfo = new HashMap<>();
                        loginInfo.put("uid", userEntity.getUid());
                        loginInfo.put("userName", userEntity.getAccount());
                        loginInfo.put("sessionid", userEntity.getSessionid());
                        WXControlCenter.this.onWxLogin(userEntity.getUid(), userEntity.getAccount(), userEntity.getSessionid(), loginInfo);
                    } else {
                        // A null entity is treated as a failure and routed like any other failure
                        // through this class's onLoginFailure.
                        WXControlCenter.this.onLoginFailure("登录失败");
                    }

                }
            });
            WXSDK.getInstance().login();
        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }

    }

    public void logout(Activity activity, WXLogoutListener logoutListener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        if (channel != null) {
            LogTools.e("WXControlCenter", "logout");
            currentActivity = activity;
            this.logoutListener = logoutListener;

            // SDK登出
            WXSDK.getInstance().logout();

            runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    //退出账号
                    getChannel().logout(activity);
                }
            });

        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }
    }

    @Override
    public void onAccountLogout() {
        // The game's listener is optional, but LifecycleHelper is reset either way.
        if (accountListener != null) {
            //退出登录
            accountListener.onAccountLogout();
        } else {
            LogTools.e("WXControlCenter", "=== WXAccountListener is null ===");
        }
        LifecycleHelper.getInstance().reset();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The game's listener runs before the SDK, and the SDK receives the result even when no
        // listener is set.
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onActivityResult");
            activityListener.onActivityResult(activity, requestCode, resultCode, data);
        }
        WXSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);

    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onConfigurationChanged");
            activityListener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onCreate(Activity activity) {
        // The steps run in order. First comes the activation report, skipped when inactive_bf_init
        // is "1". Next comes the loading dialog when init_dialog is "1", which onInitSuccess or
        // onInitFailure close. The game listener follows, then window flags, the splash screen and
        // ads.
        LogTools.e("WXControlCenter", "version: 6.3.40 AD策略 iaa2");
        // 主动激活事件上报，SDK初始化前上报
        if (!"1".equals(setting.getString("inactive_bf_init"))) {
            PlatformDataReporter.reportFinishLaunch(activity);
        }

        if ("1".equals(setting.getString("init_dialog"))) {
            if (loadingAlert == null) {
                loadingAlert = new PAlertManager();
            }
            loadingAlert.showLoadingView(activity, "");
        }

        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onCreate");
            // SDK生命周期管理
            activityListener.onCreate(activity);
        }

        //全屏
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // full_screen "1" lets content extend into the display cutout area.
                if ("1".equals(getWxSetting().getString("full_screen"))) {
                    WindowManager.LayoutParams lay = window.getAttributes();
                    // The cutout mode constant exists from API 28 (Android P) onward. On older
                    // versions the attributes are written back unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        lay.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    window.setAttributes(lay);
                }
                if ("1".equals(getWxSetting().getString("hide_navbar"))) {
                    NavigationBarUtil.hideNavigationBar(window);
                }
            }
        }
        // 闪屏
        SplashHelper.show(activity, setting.getInt("time"), setting.getString("color"), new SplashHelper.DismissCallback() {
            @Override
            public void onDismiss() {

            }
        });
        //广告
        AdManager.getInstance().onCreate(activity);

    }

    public void onDestroy(Activity activity) {
        // The game listener runs first, then AdManager, then WXSDK.
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onDestroy");
            activityListener.onDestroy(activity);
        }
        AdManager.getInstance().onDestroy(activity);

        WXSDK.getInstance().onDestroy();
    }

    @Override
    public void onExitFailure(String message) {
        // Reached when the player cancels the built-in exit dialog, with the message "取消".
        if (exitListener != null) {
            // 取消退出，返回游戏
            exitListener.onExitFailure(message);
        } else {
            LogTools.e("WXControlCenter", "=== WXExitListener is null ===");
        }

    }

    @Override
    public void onExitSuccess() {
        if (exitListener != null) {
            //退出游戏
            exitListener.onExitSuccess();
        } else {
            LogTools.e("WXControlCenter", "=== WXExitListener is null ===");
        }
        //退出游戏
        if (setting != null && setting.getString("force_close").equals("1")) {
            Log.i("wx_point", "关闭.");
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    @Override
    public void onGameExit() {
        if (exitListener != null) {
            // 显示退出弹框，按钮回调onExitSuccess、onExitFailure
            if (showUI) {
                PAlertManager.showAlertDialog(currentActivity, new PAlertManager.OnWxAlertDialogClickListener() {
                    @Override
                    public void onClickLeftBtn() {
                        onExitSuccess();
                    }

                    @Override
                    public void onClickRightBtn() {
                        onExitFailure("取消");
                    }
                });

            } else {
                exitListener.onGameExit();
            }

        } else {
            LogTools.e("WXControlCenter", "=== WXExitListener is null ===");
        }

    }

    @Override
    public void onInitFailure(String message) {
        // 初始化失败
        dismissInitLoadingView();

        if (initListener != null) {
            initListener.onInitFailure(message);
        }
    }

    @Override
    public void onInitSuccess() {
        LogTools.e("WXControlCenter", "onInitSuccess...");

        // Builds the SDK init data. site and key fall back to the play800_site and play800_key
        // entries only when their plain keys are absent. The check uses containsKey, so a present
        // but empty "site" still wins.
        InitInfo initInfo = new InitInfo();
        WXSetting wxSetting = getWxSetting();
        String channelId = wxSetting.getString("channel");

        String site = !wxSetting.containsKey("site") ? wxSetting.getString("play800_site") : wxSetting.getString("site");
        String key = !wxSetting.containsKey("key") ? wxSetting.getString("play800_key") : wxSetting.getString("key");

        initInfo.setAid(wxSetting.getString("play800_aid"));
        initInfo.setChannelId(channelId);
        initInfo.setSite(site);
        initInfo.setKey(key);

        //设置SDK初始化回调
        WXSDK.getInstance().setInitListener(new PInitListener() {
            @Override
            public void onInitFailure(String message) {
                if (initListener != null) {
                    initListener.onInitFailure(message);
                }
            }

            @Override
            public void onInitSuccess(String message) {
                if (initListener != null) {
                    initListener.onInitSuccess();
                }
            }
        });
        boolean agreementSwitch;
        // When toutiao_appId is set (not empty and not "0"), the agreement switch is on unless
        // agreement_switch is "0". Otherwise it is on only when agreement_switch is "1". For
        // example, toutiao "123" with agreement_switch "" gives true, and toutiao "0" with ""
        // gives false.
        if (!"0".equals(wxSetting.getString("toutiao_appId")) && !TextUtils.isEmpty(wxSetting.getString("toutiao_appId"))) {
            agreementSwitch = !wxSetting.getString("agreement_switch").equals("0");
        } else {
            agreementSwitch = wxSetting.getString("agreement_switch").equals("1");
        }

        Map<String, String> map = new HashMap<>();
        map.put("wxAppID", wxSetting.getString("wxAppID"));

        // The configured tips value is kept when it is non-empty or when baidu_appId is unset or
        // "0". Only an empty tips with a real baidu_appId forces "1"; for example, tips "" with
        // baidu_appId "555" becomes "1".
        if (!TextUtils.isEmpty(wxSetting.getString("tips"))
                || "0".equals(wxSetting.getString("baidu_appId")) || TextUtils.isEmpty(wxSetting.getString("baidu_appId"))) {
            map.put("tips", wxSetting.getString("tips"));
        } else {
            map.put("tips", "1");
        }
        WXSDK.getInstance().setConfigs(map);
        WXSDK.getInstance().setAgreementSwitch(agreementSwitch);
        WXSDK.getInstance().setDeal(wxSetting.getString("deal_private"), wxSetting.getString("deal_user"));
        // Captcha, cloud gaming and debug mode turn on only for "1". continue_infant is the
        // reverse: it is on unless the value is "0".
        WXSDK.getInstance().setCaptchaStatus(wxSetting.getString("captcha_status").equals("1"));
        WXSDK.getInstance().setCloudGaming(wxSetting.getString("cloud_gaming").equals("1"));
        WXSDK.getInstance().setContinueInfant(!wxSetting.getString("continue_infant").equals("0"));
        WXSDK.getInstance().setFirstPtitle(wxSetting.getString("first_ptitle"));
        WXSDK.getInstance().setDebugMode(wxSetting.getString("debug_mode").equals("1"));

        //初始化SDK
        WXSDK.getInstance().initSDK(currentActivity, initInfo);
        // Closes the loading dialog right after requesting SDK init, without waiting for the SDK's
        // own result.
        dismissInitLoadingView();

    }

    /**
     * 启动APP时调用
     */
    public void onLaunchApp(Activity activity) {

        // Sends the activation report before the player event listener is installed.
        AdManager.getInstance().reportActivation(activity);

        WXSDK.getInstance().setPlayerEventListener(new PPlayerEventListener() {
            @Override
            public void onEventCallback(int code, String id, String message) {
                // Only code 1 is acted on, passed along as a registration with its id and message;
                // other codes are ignored.
                if (code == 1) {
                    // 账号注册
                    PlatformDataReporter.registerUser(id, message);
                }
            }
        });

    }

    /**
     * Calls the game listener's onCreate as onCreate(Activity) does, then passes it the launch
     * intent through onNewIntent.
     */
    public void onLaunchCreate(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onLaunchCreate");
            // SDK生命周期管理
            activityListener.onCreate(activity);
            // 传递启动Intent
            activityListener.onNewIntent(activity, activity.getIntent());
        }
    }

    public void onLauncher(Activity activity) {


        // Only records the activity; later calls that rely on currentActivity can then use it.
        currentActivity = activity;
    }

    @Override
    public void onLoginFailure(String message) {
        // A failure during an account switch clears the switch flag and goes to switchListener.
        // Otherwise it reaches loginListener, if one is set.
        if (switchListener != null && switchingAccount) {
            switchingAccount = false;

            switchListener.onSwitchFailure(message);
        } else {
            if (loginListener != null) {
                //登录失败
                loginListener.onLoginFailure(message);
            }
        }
    }

    /**
     * 低版本使用
     */
    @Deprecated
    public void onLoginLow(String account, String token, Map<String, String> param, WXUserCallBackListener loginListener) {
        // The three login variants differ only in their arguments; each passes them straight to
        // the channel.
        if (channel != null) {
            channel.onLoginLow(account, token, param, loginListener);
        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }
    }

    public void onLoginNew(String account, String token, Map<String, String> param, WXUserCallBackListener loginListener) {

        if (channel != null) {
            channel.onLoginNew(account, token, param, loginListener);
        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }
    }

    public void onLoginNew2(String account, String token, String sdkToken, Map<String, String> param, WXUserCallBackListener loginListener) {
        if (channel != null) {
            channel.onLoginNew2(account, token, sdkToken, param, loginListener);
        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }
    }

    @Override
    public void onLoginSuccess(WXUser wxUser) {

        // The switch path returns early. It skips the userName update, the SDK float tool and the
        // LifecycleHelper reset that a normal login performs.
        if (switchListener != null && switchingAccount) {
            switchingAccount = false;

            switchListener.onSwitchSuccess(wxUser);
            return;
        } else {
            // userName is stored and the float tool shown only when the game registered a login
            // listener.
            if (loginListener != null) {
                userName = wxUser.getName();
                //登录成功
                loginListener.onLoginSuccess(wxUser);
                // 显示SDK浮标
                WXSDK.getInstance().showFloatTool();
            }
        }
        LifecycleHelper.getInstance().reset();

    }

    @Override
    public void onLogoutFailure(String message) {
        if (logoutListener != null) {
            //登出失败
            logoutListener.onLogoutFailure(message);
        }
    }

    @Override
    public void onLogoutSuccess() {
        // Cleared before notifying, so the game's callback already sees an empty name.
        userName = "";
        if (logoutListener != null) {
            //登出成功
            logoutListener.onLogoutSuccess();
        }
        LifecycleHelper.getInstance().reset();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onNewIntent");
            activityListener.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        // The game listener runs first, then ads, the SDK and LifecycleHelper, which get the pause
        // even with no listener.
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onPause");
            // SDK生命周期管理
            activityListener.onPause(activity);

        }

        AdManager.getInstance().onPause(activity);

        WXSDK.getInstance().onPause();
        LifecycleHelper.getInstance().onPause();
    }

    @Override
    public void onPayFailure(String message, String orderId) {
        // No further handling follows; with no game listener set, the failure is dropped.
        if (payListener != null) {
            //支付失败
            payListener.onPayFailure(message, orderId);
        }
    }

    @Override
    public void onPaySuccess(String orderId) {
        if (payListener != null) {
            //支付成功
            payListener.onPaySuccess(orderId);
        }
        // 向渠道方发送订单信息
        if (channel != null && payInfo != null) {
            channel.payHandler(orderId, "" + payInfo.getPrice() / 100);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The game listener, then the SDK, then AdManager each receive the same permission result.
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onRequestPermissionsResult");
            activityListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        // 权限授权结果回调
        WXSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        //广告
        AdManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onRestart");
            // SDK生命周期管理
            activityListener.onRestart(activity);

        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onRestoreInstanceState");
            // SDK生命周期管理
            activityListener.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    public void onResume(Activity activity) {
        // Mirrors onPause: the game listener, AdManager, WXSDK, then LifecycleHelper.
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onResume");
            // SDK生命周期管理
            activityListener.onResume(activity);

        }

        AdManager.getInstance().onResume(activity);

        WXSDK.getInstance().onResume();
        LifecycleHelper.getInstance().onResume();
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onSaveInstanceState");
            // SDK生命周期管理
            activityListener.onSaveInstanceState(activity, outState);
        }
    }

    public void onStart(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onStart");
            // SDK生命周期管理
            activityListener.onStart(activity);
        }
        // AdManager gets the start even when no game listener is registered; onStop below has no
        // AdManager call.
        AdManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        if (activityListener != null) {
            LogTools.e("WXControlCenter", "onStop");
            // SDK生命周期管理
            activityListener.onStop(activity);
        }
    }

    @Override
    public void onSwitchFailure(String message) {
        //切换失败
        if (switchListener != null) {
            switchListener.onSwitchFailure(message);

        }
    }

    @Override
    public void onSwitchSuccess(WXUser wxUser) {
        //切换成功
        if (switchListener != null) {
            switchListener.onSwitchSuccess(wxUser);

        }
    }

    @Override
    public void onTimeOver() {
        // 时间已到，存储信息后尽快下线，存储和下线功能需要游戏客户端操作。
        if (accountListener != null) {
            accountListener.onTimeOver();
        } else {
            LogTools.e("WXControlCenter", "=== WXAccountListener is null ===");
        }
        // Reset before any closing, so it runs even when the process is about to end.
        LifecycleHelper.getInstance().reset();

        //退出游戏
        if (setting != null && setting.getString("time_over").equals("1")) {
            // 不退出
        } else {

            if (currentActivity != null) {
                currentActivity.finish();
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // With a null setting, the first check takes this branch and this check is skipped, so
            // the activity is only finished.
            if (setting != null && !setting.getString("force_close").equals("0")) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }


    public void onWxLogin(String uid, String account, String sessionid, Map<String, String> loginInfo) {
        // Reached from the SDK login listener installed by login, carrying the uid, the account,
        // the session id and the map built there.
        if (channel != null) {
            channel.onWxLogin(uid, account, sessionid, loginInfo);
        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }
    }

    /**
     * 打开客服
     *
     * @param activity 传递当前的Activity
     */
    public void openCustomerService(Activity activity) {
        WXSDK.getInstance().openCustomerService(activity);
    }

    /**
     * 支付，两秒内重复调用或上一笔订单未返回时回调"操作太频繁"
     */
    public void pay(final Activity activity, final WXPayInfo mPayInfo, final WXPayListener payListener) {
        LogTools.e("WXControlCenter", "pay");
        LogTools.e("WXControlCenter", "isCanClick:" + canClick+","+isCanClickP);
        // Refused when either gate is closed. The failure callback fires only when both payInfo
        // and listener are non-null, reporting the caller's order id.
        if (!canClick || !isCanClickP) {
            if (mPayInfo != null && payListener != null) {
                payListener.onPayFailure("操作太频繁", mPayInfo.getOrderId());
            }
            return;
        }
        // The gate is consumed before the activity check, as in login and bind.
        canClickReset();

        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        currentActivity = activity;
        this.payListener = payListener;
        payInfo = mPayInfo;
        if (channel != null) {
            // An empty channel id returns before isCanClickP is cleared, so it does not block the
            // next pay.
            if (TextUtils.isEmpty(IChannel.channel_id)) {
                payListener.onPayFailure("登录失败,请重新登录", payInfo.getOrderId());
                return;
            }

            if (mPDialogStatus) {
                if (loadingAlert == null) {
                    loadingAlert = new PAlertManager();
                }
                loadingAlert.showLoadingView(activity, "加载中...");
            }
            // Stays false until PayOrderListener receives the order result; it is cleared before
            // createOrder so that a quick repeat is refused.
            isCanClickP = false;
            // PayOrderListener gets this center, the activity and the listener, so it can reset
            // the gates, close the dialog and report back.
            PlatformDataReporter.createOrder(IChannel.channel_id, IChannel.channel_name, payInfo, new PayOrderListener(this, activity, payListener));

            if (channel != null) {
                // Runs right after the order request is started, without waiting for its result.
                channel.queryPayHandler();
            }

        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }

    }

    /**
     * 上报广告事件
     */
    public void postAdv(Activity activity, final AdvData advData) {
        // Needs a non-null advData, activity and channel; each missing one only logs.
        if (advData == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        Log.i("wx_" + WXControlCenter.class.getSimpleName(), "postAdv AdvData: " + advData.toString());
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        if (channel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }

        // The report carries the channel id recorded in IChannel.
        AdManager.getInstance().reportAdv(activity, IChannel.channel_id, advData);

    }

    /**
     * 查询绑定状态
     */
    public void queryBindingStatus(final WXQueryBindingStatusListener queryListener) {
        LogTools.e("WXControlCenter", "queryBindingStatus...");

        // A null query listener is allowed; both results are then dropped.
        WXSDK.getInstance().queryBindingStatus(new PQueryBindingPhoneStatusListener() {

            @Override
            public void onFailure(String message) {
                if (queryListener != null) {
                    queryListener.onFailure(message);
                }

            }

            @Override
            public void onSucceed(boolean isBinding) {
                if (queryListener != null) {
                    queryListener.onSucceed(isBinding);
                }
            }
        });

    }

    public void runOnUiThread(Activity activity, Runnable action) {
        // Activity.runOnUiThread runs the action at once when already on the UI thread, and
        // otherwise posts it there.
        activity.runOnUiThread(action);
    }

    public void setActivityListener(WXActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    public void setShowUI(boolean showUI) {
        this.showUI = showUI;
    }

    /**
     * 设置自定义配置信息
     */
    public void setWxSetting(WXSetting setting) {
        LogTools.e("WXControlCenter", "set WXSetting");
        // Replaces the static config that getWxSetting, init, onInitSuccess and onCreate read.
        WXControlCenter.setting = setting;
    }

    /**
     * 分享
     */
    public void share(Activity activity, String title, String description, String isPic, String url, String extraData, WXShareListener shareListener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "share");
        // Only the activity is checked; all other arguments go to SharePlugin unchanged.
        SharePlugin.getInstance().share(activity, title, description, isPic, url, extraData, shareListener);
    }

    /**
     * 上报角色信息，类型为0时同时查询订单
     */
    public void submitRoleData(Activity activity, final SubmitData submitData) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        if (channel == null) {
            LogTools.e("WXControlCenter", "iChannel==null");
            return;
        }
        // 提交账号数据
        channel.submitRoleData(activity, submitData);

        submitData.setSdkUid(IChannel.channel_id);
        // The SDK name falls back to the channel id when the channel name is empty.
        submitData.setSdkName(TextUtils.isEmpty(IChannel.channel_name) ? IChannel.channel_id : IChannel.channel_name);
        //广告
        AdManager.getInstance().submitRoleData(activity, submitData);

        // Only role id, name, level, zone id and zone name are copied for the SDK.
        RoleData roleData = new RoleData();
        roleData.setRoleId(submitData.getRoleId());
        roleData.setRoleName(submitData.getRoleName());
        roleData.setRoleLevel(submitData.getRoleLevel());
        roleData.setZoneId(submitData.getZoneId());
        roleData.setZoneName(submitData.getZoneName());
        WXSDK.getInstance().submitRoleData(roleData);
        // Type 0 also triggers a pending-order check on the channel.
        if (submitData.getTypeId() == 0) {
            // 查询订单
            channel.queryPayHandler();
        }

    }

    @Deprecated
    public void switchAccount(Activity activity, WXSwitchListener switchListener) {
        if (activity == null) {
            LogTools.e("WXControlCenter", "current activity may be null");
            return;
        }
        LogTools.e("WXControlCenter", "switchAccount");
        currentActivity = activity;
        this.switchListener = switchListener;
        // Set before dispatching, so onLoginSuccess and onLoginFailure send the next result to
        // switchListener.
        switchingAccount = true;
        if (channel != null) {
            runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    //切换账号
                    if (channelLoggedIn) {
                        getChannel().switchAccount(activity);
                        return;
                    }

                    WXSDK.getInstance().logout();
                    WXSDK.getInstance().autoLogin();

                }
            });

        } else {
            LogTools.e("WXControlCenter", "iChannel==null");
        }

    }


    // 防止重复点击，2秒后恢复
    public final void canClickReset() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. Each call schedules its own reset, and the first
        // timer to fire reopens the gate.
        canClick = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, 2000);
    }

    public static IChannel getChannel() {
        return channel;
    }

    public void init() {
        // Fills the channel only once; later calls keep the existing instance.
        if (channel == null) {
            channel = IChannel.getInstance();
        }
    }

    public void login() {
        // Replays login with the stored activity and listener. It does nothing if either is unset,
        // and it still passes through the click gate.
        if (currentActivity != null && loginListener != null) {
            login(currentActivity, loginListener);
        }
    }

}
