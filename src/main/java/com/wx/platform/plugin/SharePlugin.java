/*
 * Wraps a share plugin class that is loaded by name and invoked through PluginReflector: first it
 * sets the plugin up with an app key and secret, then it starts a share. initialize records
 * success in the static initialized flag, and share calls the plugin only when that flag is true.
 * Otherwise, or when the call throws, share reports success with the value default to the
 * listener.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;
import com.wx.platform.callback.WXShareListener;

public class SharePlugin {

	public static SharePlugin instance;
	/**
	 * Static and shared; set only by initialize, and true only after its plugin call returned
	 * without an exception.
	 */
	public static boolean initialized;

	/**
	 * 获取instance
	 */
	public static SharePlugin getInstance(){
		if (instance == null) {
			synchronized (SharePlugin.class) {
				if (instance == null) {
					instance = new SharePlugin();
				}
			}
		}
		return instance;
	}

	public void initialize(Context context, String appKey, String appSecret) {
		LogTools.e("share_action_plugin", "分享 onCreate");
		try {
			Class[] args = new Class[3];
			Object[] values = new Object[3];
			args[0] = Context.class;
			args[1] = String.class;
			args[2] = String.class;
			values[0] = context;
			values[1] = appKey;
			values[2] = appSecret;
			Class<?> clazz = Class.forName("com.wx.share.WXShare");
			PluginReflector.invoke("com.wx.share.WXShare", clazz.newInstance(), "onCreate", args, values);
			initialized = true;
		} catch (Exception e) {
			initialized = false;
			LogTools.e("share_action_plugin", "share plugin not found ignore error");
			LogTools.e("share_action_plugin", "error: " + e.getMessage());
		}
	}

	public void share(Context activity, String sdkKey, String content, String imageUrl, String actionUrl, String type, WXShareListener mWxShareListener) {
		LogTools.e("share_action_plugin", "开始分享 showShare");
		if (initialized) {
			try {
				// Seven parameter types, matched index by index to the seven values, in the order
				// showShare receives them.
				Class[] args = new Class[7];
				Object[] values = new Object[7];
				args[0] = Context.class;
				args[1] = String.class;
				args[2] = String.class;
				args[3] = String.class;
				args[4] = String.class;
				args[5] = String.class;
				args[6] = WXShareListener.class;
				values[0] = activity;
				values[1] = sdkKey;
				values[2] = content;
				values[3] = imageUrl;
				values[4] = actionUrl;
				values[5] = type;
				values[6] = mWxShareListener;
				Class<?> clazz = Class.forName("com.wx.share.WXShare");
				PluginReflector.invoke("com.wx.share.WXShare", clazz.newInstance(), "showShare", args, values);
			} catch (Exception e) {
				LogTools.e("share_action_plugin", "share plugin not found ignore error");
				LogTools.e("share_action_plugin", "error: " + e.getMessage());
				// A failed plugin call is handled like a missing plugin: a non-null listener still
				// gets onShareSuccess with default.
				if (mWxShareListener != null) {
					mWxShareListener.onShareSuccess("default");
				}
			}
		} else {
			// without the share plugin the share is reported as done
			if (mWxShareListener != null) {
				mWxShareListener.onShareSuccess("default");
			}
		}
	}


}
