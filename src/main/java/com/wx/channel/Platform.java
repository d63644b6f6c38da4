/*
 * Bridges the channel SDK WXSDK to WXControlCenter through a lazily created singleton. init
 * reports init success or failure from WXSetting and registers an exit listener. login registers a
 * login listener and then starts autoLogin. pay copies WXPayInfo into a PayInfo, registers a pay
 * listener and starts the payment. In each case the listener is set before the call that can
 * trigger it, and each WXSDK outcome is forwarded to the matching WXControlCenter callback.
 * switchAccount and logout call WXControlCenter directly, without WXSDK.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class Platform {

    private static Platform instance;

    private Platform() {
    }

    /**
     * Creates the single shared instance on first use under the class lock.
     */
    public static Platform getInstance() {
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    /**
     * 设置Activity状态回调监听（包含：Activity.onCreate()、onStart()、onRestart()、onResume()、onPause()、onStop()、onDestroy()等），
     * 当前均为空实现
     */
    public void setActivityListener() {
        // Every callback body is empty, so lifecycle events delivered to this listener are
        // dropped.
        WXControlCenter.getInstance().setActivityListener(new WXActivityListener() {
            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onRestart(Activity activity) {

            }

            @Override
            public void onCreate(Activity activity) {

            }

            @Override
            public void onResume(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void onDestroy(Activity activity) {

            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {

            }
        });
    }

    /**
     * 初始化
     * 根据配置结果通过WXControlCenter回调初始化成功/失败，并设置退出监听
     */
    public void init(Activity activity, WXSetting setting) {
        // setting is not null-checked; a null setting throws before the exit listener is
        // registered.
        if(setting.isSuccessful())
        	WXControlCenter.getInstance().onInitSuccess();
        else
        	WXControlCenter.getInstance().onInitFailure("参数配置失败");
        
        // The exit listener is registered whether init succeeded or failed.
        WXSDK.getInstance().setExitListener(new PExitListener() {
			
			@Override
			public void onExitSuccess(String data) {
				// A successful exit is reported to WXControlCenter as onTimeOver.
				WXControlCenter.getInstance().onTimeOver();
			}
			
			// Exit failures are ignored and WXControlCenter is not notified.
			@Override
			public void onExitFailure(String message) {
				
			}
		});
    }

    /**
     * 登录(包含：登录成功、登录失败)
     */
    public void login(Activity activity) {
        //调用登录接口
    	WXSDK.getInstance().setLoginListener(new PLoginListener() {
			
			@Override
			public void onLoginSuccess(UserEntity userEntity) {
				// ext repeats the three values passed separately, under the keys uid, userName and
				// sessionid.
				Map<String, String> ext = null;
                // A null user entity is reported as a login failure rather than as a success with
                // empty fields.
                if(userEntity != null) {
                    ext = new HashMap<String, String>();
                    ext.put("uid", userEntity.getUid());
                    ext.put("userName", userEntity.getAccount());
                    ext.put("sessionid", userEntity.getSessionid());
                    //登录成功，把用户信息传递给Platform
                    WXControlCenter.getInstance().onWxLogin(userEntity.getUid(), userEntity.getAccount(), userEntity.getSessionid(), ext);
                } else {
                    //未获取到用户信息，按登录失败处理
                    WXControlCenter.getInstance().onLoginFailure("登录失败");
                }
			}
			
			@Override
			public void onLoginFailure(String message) {
				//登录失败，通知Platform
                WXControlCenter.getInstance().onLoginFailure(message);
			}

			// Channel-login notifications are ignored here.
			@Override
			public void onChannelLogin() {
				
				
			}
		});
    	// The listener is set first so that a result delivered during autoLogin has a receiver.
    	WXSDK.getInstance().autoLogin();
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
    	// Passes the fixed arguments "10" and an empty string to getInfant; WXSDK is not involved.
    	WXControlCenter.getInstance().getInfant("10", "");
    }

    /**
     * 注销
     */
    public void logout(Activity activity) {
        //注销成功后调用Platform接口
    	WXControlCenter.getInstance().onLogoutSuccess();
    }

    /**
     * 支付
     * 支付成功、支付失败均通知Platform
     */
    public void pay(Activity activity, WXPayInfo payInfo) {
    	// Each PayInfo field is copied from WXPayInfo; only the money value is changed on the way.
    	PayInfo pay = new PayInfo();
    	pay.setOrder(payInfo.getOrderId());
    	// The price is divided by 100 before being turned into a string; with an integer price the
    	// remainder is dropped, so 650 gives "6" and 99 gives "0".
    	pay.setMoney(payInfo.getPrice()/100 + "");
    	pay.setProductName(payInfo.getProductName());
    	pay.setRoleid(payInfo.getRoleId());
    	pay.setRolename(payInfo.getRoleName());
    	pay.setServerid(payInfo.getServerId());
    	pay.setWaresid(payInfo.getProductId());
    	WXSDK.getInstance().setPayListener(new PPayListener() {
			
			// onPaySuccess takes (message, order) but onPayFailure takes (order, message); the
			// game's onPayFailure takes (message, order). Only the order id is forwarded on success.
			@Override
			public void onPaySuccess(String message, String order) {
				//支付成功，通知Platform
				WXControlCenter.getInstance().onPaySuccess(order);
			}
			
			@Override
			public void onPayFailure(String order, String message) {
				//支付失败，通知Platform
				WXControlCenter.getInstance().onPayFailure(message, order);
			}
		});
    	// Runs after setPayListener so the payment result reaches the listener above.
    	WXSDK.getInstance().pay(pay);
    }
}
