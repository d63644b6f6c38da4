/*
 * Wraps BaiduAction conversion tracking behind a lazily created singleton. initApplication
 * switches off the clip and Miit features before calling init. initPrivate gets the OAID through
 * WXMiitmdid, then passes it to BaiduAction together with privacy status 1. The onXxxEvent methods
 * log fixed action names, and the purchase event also carries the amount converted to cents.
 * getBaiduVid reads the channel value from ChannelReader once and caches it. The once-only guards
 * are static flags shared by the whole process.
 */
package com.wx.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appwalle.ChannelReader;
import com.baidu.mobads.action.BaiduAction;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class WXBaidu {

    // SDK 版本号。
    public static final String SDK_VERSION = "2.7.2";
    private static final String TAG = "baidu_action";
    private static WXBaidu instance;

    /**
     * Creates the single shared instance on first use under the class lock and returns it on every
     * later call.
     */
    public static WXBaidu getInstance() {
        if (instance == null) {
            synchronized (WXBaidu.class) {
                if (instance == null) {
                    instance = new WXBaidu();
                }
            }
        }
        return instance;
    }

    /**
     * Cached result of getBaiduVid; it is an empty string when nothing was found or before the
     * first read.
     */
    private static String sBdVid = "";
    /**
     * Set by the first onSupport callback, so the OAID and privacy status are applied once even if
     * the listener fires again.
     */
    private static boolean isInitedPrivate = false;

    /**
     * 进行 App 初始化，建议在 Application{@link Application} 中调用
     *
     * @param appContext             上下文
     * @param appID                  百度 App ID
     * @param appSecret              初始化所需的第二个参数
     */
    public void initApplication(Application appContext, String appID, String appSecret) {
        Log.e(TAG, "执行 BaiDu init... baidu_vid disenableMiit" + WXBaidu.SDK_VERSION);
        // When any argument is missing, the method returns silently and BaiduAction is left
        // uninitialised.
        if (appContext == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(appSecret)) {
            return;
        }

        BaiduAction.enableClip(false);
        BaiduAction.disenableMiit(true);
        // appID must be a decimal integer string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which is not caught here.
        BaiduAction.init(appContext, Integer.parseInt(appID), appSecret);
    }

    /**
     * Set before the read happens, so an empty or failed read is not retried on later calls.
     */
    private static boolean isGetedBaiduVid = false;

    /**
     * 只会读取一次
     *
     * @return sBdVid
     */
    public String getBaiduVid(Context context) {
        if(isGetedBaiduVid)
            return sBdVid;
        isGetedBaiduVid = true;

        Log.i(TAG, "BaiDu getBaiduVid... ChannelReader.get");
        sBdVid = ChannelReader.get(context);
        // A null or empty result is normalised to an empty string, so callers never receive null.
        if (TextUtils.isEmpty(sBdVid)) {
            Log.i(TAG, "BaiDu getBaiduVid... no baidu_vid");
            sBdVid = "";
        }
        return sBdVid;
    }

    /**
     * 读取 OAID 并设置隐私授权，只执行一次
     *
     * @param activity 主activity
     */
    private void initPrivate(Activity activity) {
        Log.e(TAG, "执行 BaiDu initPrivate...");

        // 读取设备标识符oaid等信息
        WXMiitmdid.getInstance().setDeviceId(activity, new IIdentifierListener() {
            @Override
            public void onSupport(IdSupplier idSupplier) {
                if (isInitedPrivate) {
                    return;
                }
                isInitedPrivate = true;

                // getOAID also stores the value inside WXMiitmdid and turns a null OAID into an
                // empty string.
                String oaid = WXMiitmdid.getInstance().getOAID(idSupplier);
                // 设置OAID
                BaiduAction.setOaid(oaid);
                // 设置隐私授权
                // 1:用户同意隐私状态
                BaiduAction.setPrivacyStatus(1);

                Log.e(TAG, "执行 BaiDu initPrivate... agree " + oaid);
            }
        });

    }

    /**
     * 注册监测
     */
    public void onRegisterEvent() {
        Log.e(TAG, "执行 BaiDu onRegisterEvent");

        // REGISTER, CREATE_ROLE and UPGRADE are logged without extra parameters.
        BaiduAction.logAction(REGISTER);
    }

    /**
     * 创建角色监测
     */
    public void onRoleEVent() {
        Log.e(TAG, "执行 BaiDu onRoleEVent");

        BaiduAction.logAction(CREATE_ROLE);
    }

    /**
     * 升级监测
     */
    public void onUpgradeEvent() {
        Log.e(TAG, "执行 BaiDu onRoleEVent");

        BaiduAction.logAction(UPGRADE);
    }

    /**
     * 支付监测，金额换算为分上报
     *
     * @param price    商品价格
     */
    public void onPayEvent(String price) {
        Log.e(TAG, "执行 BaiDu onPayEvent...");

        JSONObject purchase = new JSONObject();
        // Only JSONException is caught; a null price throws NullPointerException and a non-numeric
        // one throws NumberFormatException, and both reach the caller.
        try {
            // price is in yuan: "6" becomes 600 and "6.5" becomes 650.
            int value = new BigDecimal(price).movePointRight(2).intValue();
            // intValue drops fractions of a cent, so "6.505" becomes 650.
            purchase.put("purchase_money", value);

            BaiduAction.logAction(PURCHASE, purchase);

            Log.e(TAG, "" + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限请求结果回调，仅打印日志
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "执行 BaiDu onRequestPermissionsResult...");
    }

    /**
     * SDK 版本号
     */
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 注册账号
     */
    public static final String REGISTER = "REGISTER";
    /**
     * 创建角色
     */
    public static final String CREATE_ROLE = "CREATE_ROLE";
    /**
     * 升级
     */
    public static final String UPGRADE = "UPGRADE";
    /**
     * 导航
     */
    public static final String NAVIGATE = "NAVIGATE";
    /**
     * 搜索
     */
    public static final String SEARCH = "SEARCH";
    /**
     * 查看商品或信息
     */
    public static final String VIEW_CONTENT = "VIEW_CONTENT";
    /**
     * 加入购物车
     */
    public static final String ADD_TO_CART = "ADD_TO_CART";
    /**
     * 加入收藏
     */
    public static final String ADD_TO_WISHLIST = "ADD_TO_WISHLIST";
    /**
     * 进入支付流程
     */
    public static final String INITIATE_CHECKOUT = "INITIATE_CHECKOUT";
    /**
     * 登录
     */
    public static final String LOGIN = "LOGIN";
    /**
     * 完成支付
     */
    public static final String PURCHASE = "PURCHASE";
    /**
     * 关注
     */
    public static final String AUTHORIZATION_TRUST = "AUTHORIZATION_TRUST";
    /**
     * 提交订单
     */
    public static final String COMPLETE_ORDER = "COMPLETE_ORDER";
    /**
     * 绑定社交网络账号
     */
    public static final String BIND_SOCIAL_ACCOUNT = "BIND_SOCIAL_ACCOUNT";
    /**
     * 预约
     */
    public static final String RESERVATION = "RESERVATION";
    /**
     * 发起咨询
     */
    public static final String CONSULT = "CONSULT";
    /**
     * 下载
     */
    public static final String DOWNLOAD_APP = "DOWNLOAD_APP";
    /**
     * 申请资格
     */
    public static final String APPLY = "APPLY";
    /**
     * 领取优惠券
     */
    public static final String CLAIM_OFFER = "CLAIM_OFFER";
    /**
     * 分享
     */
    public static final String SHARE = "SHARE";
    /**
     * 新增评分
     */
    public static final String RATE = "RATE";
    /**
     * 浏览页面
     */
    public static final String PAGE_VIEW = "PAGE_VIEW";
    /**
     * 完成智能陪练课程
     */
    public static final String COMPLETE_TEACHING_TASK = "COMPLETE_TEACHING_TASK";
    /**
     * 新增商品推荐
     */
    public static final String PRODUCT_RECOMMEND = "PRODUCT_RECOMMEND";
    /**
     * 新增汇兑
     */
    public static final String CASH_OUT = "CASH_OUT";

}
