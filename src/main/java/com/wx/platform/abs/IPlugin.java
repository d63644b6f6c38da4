/*
 * Declares, as abstract methods with no shared code, the operations a channel must provide:
 * Activity-bound entry points for init, login, logout, account switch, pay, role-data submission
 * and exit, plus hooks that take a channel's login result (ids, extras and a
 * WXUserCallBackListener), a WX login, a paid order and the channel's id and name. A subclass must
 * implement every one before it can be instantiated.
 */
package com.wx.platform.abs;

import android.app.Activity;

import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.Map;

/**
 * What every channel implements; IChannel supplies the shared parts.
 */
public abstract class IPlugin {

    public abstract void init(Activity activity, WXSetting setting);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void switchAccount(Activity activity);

    public abstract void pay(Activity activity, WXPayInfo payInfo);

    public abstract void submitRoleData(Activity activity, SubmitData submitData);

    public abstract void exit(Activity activity);

    public abstract void onLoginLow(String channelId, String channel, Map<String, String> extras, WXUserCallBackListener callback);

    public abstract void onLoginNew(String channelId, String channel, Map<String, String> extras, WXUserCallBackListener callback);

    public abstract void onWxLogin(String channelId, String account, String token, Map<String, String> extras);

    public abstract void payHandler(String channelOrderId, String amount);

    public abstract void setChannelProperty(String id, String name);
}
