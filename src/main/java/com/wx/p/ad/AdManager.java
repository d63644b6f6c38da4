/*
 * Routes game lifecycle events, role data and payments to the ad and attribution plugins enabled
 * by the settings. init reads WXSetting and sets one boolean flag per platform when that
 * platform's keys are non-empty and not "0". Every later forwarding call checks those flags, so
 * init must run first. Activation, role creation and payment first go through
 * PlatformDataReporter.judgeAndUpload. Its callback returns event types: "act" leads to
 * initAdSdks, "reg" and "create_role" lead to applyRoleData during role creation and payment, and
 * "pay" leads to handlePayResult only in pay. When the check fails, onError forwards the event
 * directly. The last submitted role is kept in shared static state for payment reporting.
 */
package com.wx.p.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.data.PlatformDataReporter;
import com.wx.platform.plugin.AdPluginAdapter;
import com.wx.platform.plugin.BaiduPluginAdapter;
import com.wx.platform.plugin.GdtPluginAdapter;
import com.wx.platform.plugin.KuaishouPluginAdapter;
import com.wx.platform.plugin.MediaPluginAdapter;
import com.wx.platform.plugin.MiitPluginAdapter;
import com.wx.platform.plugin.PushPlugin;
import com.wx.platform.plugin.QilinPlugin;
import com.wx.platform.plugin.SharePlugin;
import com.wx.platform.plugin.ToutiaoPlugin;
import com.wx.platform.plugin.UcPlugin;
import com.wx.core.util.LifecycleHelper;
import com.wx.p.tracker.GameTracker;
import com.wx.platform.abs.IChannel;
import com.wx.platform.callback.WXModifyAdCallback;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

public class AdManager {

    /**
     * Created on the first getInstance call.
     */
    public static AdManager instance;
    /**
     * Holds the latest role passed to submitRoleData. It is static, so every caller shares it, and
     * handlePayResult reads it through getSubmitData when it reports payments.
     */
    public static SubmitData submitData;
    /**
     * Captured in init and read again by initAdSdks for app ids and secrets, so initAdSdks depends
     * on init having run.
     */
    public WXSetting setting;
    /**
     * Each flag is set to true only in init and is never reset. The flags gate the forwarding
     * calls in every lifecycle, role and payment method.
     */
    public boolean kuaishouEnabled = false;
    public boolean toutiaoEnabled = false;
    public boolean ucEnabled = false;
    public boolean gdtEnabled = false;
    public boolean baiduEnabled = false;
    public boolean iqiyiEnabled = false;
    /**
     * Stays -1 until setAdType stores a value.
     */
    public int adType = -1;

    public int getAdType() {
        return adType;
    }

    /**
     * One day in seconds: 24 × 60 × 60 = 86400.
     */
    public static int cacheSeconds = 24 * 60 * 60;

    public void onCreate(Activity context) {
        // The push plugin is created for every activity, whatever the flags are.
        PushPlugin.getInstance().create(context);
    }

    public void onResume(Activity context) {
        if (iqiyiEnabled) {
            QilinPlugin.getInstance().resume(context);
        }
        if (gdtEnabled) {
            GdtPluginAdapter.getInstance().onResume();
        }

    }

    public void onPause(Activity context) {
        if (kuaishouEnabled) {
            KuaishouPluginAdapter.getInstance().onPause(context);
        }
        if (toutiaoEnabled) {
            ToutiaoPlugin.getInstance().pause(context);
        }
    }

    /**
     * Called from WXControlCenter.onDestroy: iqiyi is torn down with the activity, not on a pause.
     */
    public void onDestroy(Activity context) {
        if (iqiyiEnabled) {
            QilinPlugin.getInstance().destroy(context);
        }
    }

    /**
     * Two plugins get their resume call on start rather than on resume, which pairs with their
     * pause calls in onPause.
     */
    public void onStart(Activity context) {
        if (kuaishouEnabled) {
            KuaishouPluginAdapter.getInstance().onResume(context);
        }
        if (toutiaoEnabled) {
            ToutiaoPlugin.getInstance().resume(context);
        }
    }


    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (null == instance) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public String getAdTypeName() {
        // Starts from the media plugin's type, and each enabled flag overwrites it in turn, so
        // when several platforms are enabled the one checked last wins.
        String type = MediaPluginAdapter.getInstance().getMediaType();
        if (kuaishouEnabled) {
            type = "kuaishou";
        }
        if (iqiyiEnabled) {
            type = "iqiyi";
        }
        if (ucEnabled) {
            type = "uc";
        }
        if (gdtEnabled) {
            type = "gdt";
        }
        if (baiduEnabled) {
            type = "baidu";
        }
        if (toutiaoEnabled) {
            type = "jrtt";
        }
        LogTools.i("wx_ad", "ad type: " + type);
        return type;
    }

    public String getAdVersion() {
        // Uses the same last-checked-wins order as getAdTypeName.
        String version = "";
        if (kuaishouEnabled) {
            version = KuaishouPluginAdapter.getInstance().getSdkVersion();
        }
        if (iqiyiEnabled) {
            version = QilinPlugin.getInstance().getSdkVersion();
        }
        if (ucEnabled) {
            version = UcPlugin.getInstance().getSdkVersion();
        }
        if (gdtEnabled) {
            version = GdtPluginAdapter.getInstance().getSdkVersion();
        }
        if (baiduEnabled) {
            version = BaiduPluginAdapter.getInstance().getSdkVersion();
        }
        if (toutiaoEnabled) {
            version = ToutiaoPlugin.getInstance().getSdkVersion();
        }

        String mediaVersion = MediaPluginAdapter.getInstance().getSdkVersion();
        // Joins both versions with '|', so "1.2" and "3.4" give "1.2|3.4". A lone media version is
        // used as is, and a lone ad version stays unchanged.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(mediaVersion)) {
            version = version + "|" + mediaVersion;
        } else if (TextUtils.isEmpty(version) && !TextUtils.isEmpty(mediaVersion)) {
            version = mediaVersion;
        }

        LogTools.i("wx_ad", "ad version: " + version);

        return version;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void scheduleDeviceReport() {
        // new Handler() binds to the calling thread's looper, so this needs a thread with a
        // looper. The report runs 3000 ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LifecycleHelper.getInstance().reportDeviceInfo();
            }
        }, 3000);
    }

    /**
     * 提交角色数据，并按类型上报给各广告平台
     */
    public void submitRoleData(final Activity context, final SubmitData data) {
        // Stored before dispatch so that later payment reports see this role.
        submitData = data;
        switch (data.getTypeId()) {
            case 1://创角上传
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_CREATE_ROLE");
                LifecycleHelper.getInstance().onCreateRole(data);
                // Role creation is checked as a "reg" event. A returned "act" starts the SDKs, and
                // "reg" or "create_role" forward registration and role creation.
                PlatformDataReporter.judgeAndUpload(context, "reg", data.getSdkUid(), data.getRoleId(), "", 0, new WXModifyAdCallback() {
                    @Override
                    public void onSuccess(boolean isUpload, String[] types, Long value) {
                        LogTools.e("DATA", String.format("%s, %s, %s", isUpload, types != null ? types.length : "", value));
                        if (isUpload) {
                            for (String type : types) {
                                int adKey = -1;
                                switch (type) {
                                    case "act":
                                        adKey = 0;
                                        break;
                                    case "reg":
                                        adKey = 1;
                                        break;
                                    case "create_role":
                                        adKey = 2;
                                        break;
                                    case "pay":
                                        adKey = 3;
                                        break;
                                }
                                switch (adKey) {
                                    case 0:
                                        //初始化第三方sdk
                                        initAdSdks(context);
                                        break;
                                    case 1:
                                    case 2:
                                        //发送注册 + 创角
                                        applyRoleData(context, data);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        //发送注册 + 创角
                        applyRoleData(context, data);
                    }
                });
                break;
            case 0://进入游戏
                // Entering a server only updates the lifecycle helper and the tracker, and no ad
                // plugin is notified.
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_ENTER_SERVER");
                LifecycleHelper.getInstance().onEnterServer(data);
                GameTracker.getInstance().onEnterServer();
                break;
            case 2://等级提升
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_LEVELUP");
                LifecycleHelper.getInstance().onLevelUp(data);
                // A level-up reaches four of the platforms, and two of them receive the role
                // level.
                if (ucEnabled) {
                    UcPlugin.getInstance().upgradeEvent();
                }
                if (baiduEnabled) {
                    BaiduPluginAdapter.getInstance().onUpgradeEvent();
                }
                if (kuaishouEnabled) {
                    KuaishouPluginAdapter.getInstance().onGameUpgradeRole(data.getRoleLevel());
                }
                if (iqiyiEnabled) {
                    QilinPlugin.getInstance().reportLevelUp(data.getRoleLevel());
                }
                break;
            default:
                break;
        }
    }

    public void handlePayResult(String amount, String orderId, String extension, WXPayInfo payInfo) {
        // Forwards the amount string unchanged to each enabled platform and to the media plugin.
        // It then reports with the stored role, which is null if submitRoleData was never called.
        LogTools.e("DATA", "doPayHandler ===> " + amount);
        if (iqiyiEnabled) {
            QilinPlugin.getInstance().pay(amount);
        }
        if (kuaishouEnabled) {
            KuaishouPluginAdapter.getInstance().onPay(amount);
        }
        if (gdtEnabled) {
            GdtPluginAdapter.getInstance().onPurchase(amount);
        }
        if (toutiaoEnabled) {
            ToutiaoPlugin.getInstance().purchase(amount);
        }
        if (ucEnabled) {
            UcPlugin.getInstance().payEvent(amount);
        }
        if (baiduEnabled) {
            BaiduPluginAdapter.getInstance().onPayEvent(amount);
        }

        MediaPluginAdapter.getInstance().payEvent(amount, payInfo);

        PlatformDataReporter.reportUserPayMedia(AdManager.getInstance().getSubmitData(), payInfo, extension, amount);

    }

    public void init(Application context) {
        setting = WXControlCenter.getInstance().getWxSetting();
        // initConfig runs only when the setting is not marked successful, and the flags below are
        // computed from the setting object fetched above.
        if (!setting.isSuccessful()) {
            initConfig(context);
        }
        // The first four platforms only get a flag set here. Their SDKs are started in initAdSdks
        // once an activity is available.
        if (isSettingEnabled("iqiyi_appId", setting)) {
            iqiyiEnabled = true;
        }

        // Both keys must pass isSettingEnabled for the platform to be enabled.
        if (isSettingEnabled("kuaishou_appName", setting) && isSettingEnabled("kuaishou_appId", setting)) {
            kuaishouEnabled = true;
        }

        if (isSettingEnabled("toutiao_appName", setting) && isSettingEnabled("toutiao_appId", setting)) {
            toutiaoEnabled = true;
        }

        if (isSettingEnabled("gdt_userId", setting) && isSettingEnabled("gdt_appSecretKey", setting)) {
            gdtEnabled = true;
        }

        // From here on, plugins are initialized at once with the Application context. The last two
        // also get further setup in initAdSdks.
        if (isSettingEnabled("share_appKey", setting) && isSettingEnabled("share_appSecret", setting)) {
            SharePlugin.getInstance().initialize(context, setting.getString("share_appKey"), setting.getString("share_appSecret"));
        }

        if (isSettingEnabled("push_pushSecret", setting)) {
            PushPlugin.getInstance().init(context, setting.getString("push_pushSecret"));
        }

        if (isSettingEnabled("uc_appName", setting) && isSettingEnabled("uc_appId", setting)) {
            UcPlugin.getInstance().init(context, setting.getString("uc_appName"), setting.getString("uc_appId"));
            ucEnabled = true;
        }

        if (isSettingEnabled("baidu_appId", setting) && isSettingEnabled("baidu_appSecret", setting)) {
            BaiduPluginAdapter.getInstance().initApplication(context, setting.getString("baidu_appId"), setting.getString("baidu_appSecret"));
            baiduEnabled = true;
        }

    }

    public final boolean isSettingEnabled(String key, WXSetting setting) {
        // A key counts as enabled only when its value is non-empty and is not the string "0". For
        // example, "0" and "" give false and "123" gives true.
        if ("0".equals(setting.getString(key)) || TextUtils.isEmpty(setting.getString(key))) {
            return false;
        }
        return true;
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (baiduEnabled) {
            BaiduPluginAdapter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void reportAdv(Activity activity, String adName, AdvData data) {
        // Two separate reports are sent for the same ad event.
        PlatformDataReporter.postAdv(adName, data);
        PlatformDataReporter.postAdShow(adName, data);
    }

    public String getAdSdkId() {
        return AdPluginAdapter.getInstance().getSdkVersion();
    }

    public String getMediaParams(Context context) {
        String mediaParams = MediaPluginAdapter.getInstance().getMediaParam(context);
        // The media plugin's parameters are replaced entirely by another plugin's value when that
        // platform's flag is on.
        if (baiduEnabled) {
            mediaParams = BaiduPluginAdapter.getInstance().getBaiduVid(context);
        }
        LogTools.i("wx_ad", "getMediaParams: " + mediaParams);
        return mediaParams;
    }


    public final void initConfig(Context context) {
        WXControlCenter.getInstance().initConfig(context);
    }

    public void reportActivation(Activity context) {
        // This is the activation check. Only a returned "act" starts the SDKs, other types are
        // ignored here, and a failed check starts them anyway.
        PlatformDataReporter.judgeAndUpload(context, "act", "", "", "", 0, new WXModifyAdCallback() {
            @Override
            public void onSuccess(boolean isUpload, String[] types, Long value) {
                LogTools.e("DATA", String.format("%s, %s, %s", isUpload, types != null ? types.length : "", value));
                if (isUpload) {
                    for (String type : types) {
                        int adKey = -1;
                        switch (type) {
                            case "act":
                                adKey = 0;
                                break;
                            case "reg":
                                adKey = 1;
                                break;
                            case "create_role":
                                adKey = 2;
                                break;
                            case "pay":
                                adKey = 3;
                                break;
                        }
                        switch (adKey) {
                            case 0:
                                initAdSdks(context);
                                break;
                            case 1:
                            case 2:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError() {
                initAdSdks(context);
            }
        });
    }

    public final void initAdSdks(final Activity context) {
        // This runs before the platform inits below, which read getOaid().
        MiitPluginAdapter.getInstance().setDeviceId(context);
        if (baiduEnabled) {
            BaiduPluginAdapter.getInstance().initPrivate(context);
        }

        // Two plugins are initialized 2000 ms later on the calling thread's looper. They read the
        // OAID at that moment, after setDeviceId has had time to run.
        if (iqiyiEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    QilinPlugin.getInstance().init(context, setting.getString("iqiyi_appId"), MiitPluginAdapter.getInstance().getOaid());
                }
            }, 2000);
        }

        if (kuaishouEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KuaishouPluginAdapter.getInstance().init(context, setting.getString("kuaishou_appId"), setting.getString("kuaishou_appName"), MiitPluginAdapter.getInstance().getOaid());
                }
            }, 2000);

        }


        if (toutiaoEnabled) {
            ToutiaoPlugin.getInstance().init(context, setting.getString("toutiao_appName"), setting.getString("toutiao_appId"));
        }

        if (ucEnabled) {
            UcPlugin.getInstance().launchApp();
        }

        if (gdtEnabled) {
            GdtPluginAdapter.getInstance().initApplication(context, setting.getString("gdt_userId"), setting.getString("gdt_appSecretKey"));
        }

        // Called right away, before the two delayed inits fire.
        PlatformDataReporter.reportActivateReportingMedia();
    }

    public void pay(final String amount, final String orderId, final String extension, final WXPayInfo payInfo) {
        // Without a current activity the check is skipped, and the payment is forwarded with the
        // original amount.
        Activity activity = WXControlCenter.currentActivity;
        if (activity == null) {
            handlePayResult(amount, orderId, extension, payInfo);
            return;
        }

        // amount must parse as a float here; a non-numeric amount throws before any reporting.
        PlatformDataReporter.judgeAndUpload(activity, "pay", IChannel.channel_id, orderId, extension, Float.parseFloat(amount), new WXModifyAdCallback() {
            @Override
            public void onSuccess(boolean isUpload, String[] types, Long value) {
                LogTools.e("DATA", String.format("%s, %s, %s", isUpload, types != null ? types.length : "", value));
                if (isUpload) {
                    for (String type : types) {
                        // "reg" and "create_role" forward registration with null role data, so the
                        // role-dependent calls in applyRoleData are skipped. The current activity
                        // is read again at callback time.
                        switch (type) {
                            case "reg":
                            case "create_role":
                                applyRoleData(WXControlCenter.currentActivity, null);
                                break;
                            case "act":
                                initAdSdks(WXControlCenter.currentActivity);
                                break;
                            case "pay":
                                // The amount reported is the value returned by the check, not the
                                // original amount string.
                                handlePayResult("" + value, orderId, extension, payInfo);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // On a failed check the original amount string is forwarded.
                handlePayResult(amount, orderId, extension, payInfo);
            }
        });
    }

    public SubmitData getSubmitData() {
        return submitData;
    }

    public final void applyRoleData(final Activity context, final SubmitData data) {
        String channelId = IChannel.channel_name;
        // An empty channel name falls back to the channel id.
        if (TextUtils.isEmpty(channelId)) {
            channelId = IChannel.channel_id;
        }
        if (toutiaoEnabled) {
            ToutiaoPlugin.getInstance().register();
        }

        if (ucEnabled) {
            UcPlugin.getInstance().registerEvent();
            UcPlugin.getInstance().roleEvent();
        }

        if (baiduEnabled) {
            BaiduPluginAdapter.getInstance().onRegisterEvent();
            BaiduPluginAdapter.getInstance().onRoleEvent();
        }

        if (gdtEnabled) {
            GdtPluginAdapter.getInstance().onRegister();
        }
        // Calls that need a role name or user id run only when data is non-null. The registration
        // report at the end runs in both cases with data as given.
        if(data!=null) {
            if (iqiyiEnabled) {
                QilinPlugin.getInstance().register();
                QilinPlugin.getInstance().createRole(data.getRoleName());
            }

            if (kuaishouEnabled) {
                KuaishouPluginAdapter.getInstance().onRegister();
                KuaishouPluginAdapter.getInstance().onGameCreateRole(data.getRoleName());
            }

            // A missing SDK uid becomes the push alias "0".
            String aliasName = TextUtils.isEmpty(data.getSdkUid()) ? "0" : data.getSdkUid();
            PushPlugin.getInstance().addAlias(context, "UserId", aliasName);
        }
        PlatformDataReporter.registerReportingMedia(IChannel.channel_id, channelId, data);
    }
}
