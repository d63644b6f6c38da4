/*
 * Forwards setup, lifecycle, register and purchase events to an SDK class that is loaded by name
 * and invoked through PluginReflector, and reads identifiers and the SDK version back from it. No
 * method checks whether init succeeded; only getSsid consults a flag, AdManager's toutiaoEnabled,
 * and skips the call when it is off. Each call builds a new SDK object with its no-argument
 * constructor. Every exception is caught and logged, and the getters fall back to a default value.
 */
package com.wx.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.p.util.DeviceUtils2;
import com.wx.p.ad.AdManager;
import com.wx.platform.reflect.PluginReflector;

public class ToutiaoPlugin {

	/**
	 * Lazily created by getInstance; public and not final, so callers may also read or replace it.
	 */
	public static ToutiaoPlugin instance;

	/**
	 * 获取instance
	 */
	public static ToutiaoPlugin getInstance() {
		// The unlocked check avoids synchronizing once the object exists; the locked check keeps a
		// thread that waited from creating a second one.
		if (instance == null) {
			synchronized (ToutiaoPlugin.class) {
				if (instance == null) {
					instance = new ToutiaoPlugin();
				}
			}
		}
		return instance;
	}

	public void resume(Activity activity) {
		LogTools.e("toutiao_action_plugin", "toutiao resume");
		try {
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = Activity.class;
			values[0] = activity;
			Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
			PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
					"onResume", args, values);
		} catch (Exception e) {
			LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
			LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
		}
	}

	public String getSsid() {
		// Returned as "0" when toutiao is disabled in AdManager or the plugin call throws.
		String ssid = "0";
		if (AdManager.getInstance().toutiaoEnabled) {
			try {
				Class[] args = new Class[0];
				Object[] values = new Object[0];
				Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
				Object object = PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
						"getSsId", args, values);
				// String.valueOf turns a null result into the text null rather than keeping the
				// "0" default.
				ssid = String.valueOf(object);
			} catch (Exception e) {
				LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
				LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
			}
		}
		LogTools.e("toutiao_action_plugin", "toutiao ssid " + ssid);
		return ssid;
	}

	public void register() {
		try {
			LogTools.e("toutiao_action_plugin", "toutiao register");
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
			PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
					"setRegister", args, values);
		} catch (Exception e) {
			LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
			LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
		}
	}

	public void init(Context context, String appId, String channel) {
		LogTools.e("toutiao_action_plugin", "toutiao initApplication");
		try {
			// Read before the reflective call, so an exception from DeviceUtils2.getDeviceId is
			// caught by the same handler and also ends in the toast.
			String deviceId = DeviceUtils2.getDeviceId(context);
			Class[] args = new Class[4];
			Object[] values = new Object[4];
			args[0] = Context.class;
			args[1] = String.class;
			args[2] = String.class;
			args[3] = String.class;
			// Argument order is context, appId, channel, then the device id, matching the Context
			// and three String types in args.
			values[0] = context;
			values[1] = appId;
			values[2] = channel;
			values[3] = deviceId;
			Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
			PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
					"initApplication", args, values);
		} catch (Exception e) {
			LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
			LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
			if (context != null) {
				Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
			}
		}
	}

	public String getSdkVersion() {
		try {
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
			Object version = PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
					"getSdkVersion", args, values);
			// For example a returned 1.2 gives jrtt_v1.2; any failure gives an empty string
			// instead.
			return "jrtt_v" + version;
		} catch (Exception e) {
			LogTools.e("toutiao_action_plugin", "plugin not found ignore error: getSdkVersion");
			LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
			return "";
		}
	}

	public String getChannelAid(Context context) {
		LogTools.e("toutiao_action_plugin", "toutiao getChannelAid...");
		// Unlike getSsid, the default here is empty, and no toutiaoEnabled check is made.
		String aid = "";
		try {
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = Context.class;
			values[0] = context;
			Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
			Object object = PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
					"getChannelAid", args, values);
			// A null result becomes the text null through String.valueOf.
			aid = String.valueOf(object);
		} catch (Exception e) {
			LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
			LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
		}
		return aid;
	}

	public void pause(Activity activity) {
		try {
			LogTools.e("toutiao_action_plugin", "toutiao pause");
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = Activity.class;
			values[0] = activity;
			Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
			PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
					"onPause", args, values);
		} catch (Exception e) {
			LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
			LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
		}
	}

	public void purchase(String amount) {
		try {
			LogTools.e("toutiao_action_plugin", "toutiao purchase");
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = String.class;
			// amount is forwarded unchanged to setPurchase, without validation.
			values[0] = amount;
			Class<?> clazz = Class.forName("com.wx.tt.WXTouTiao");
			PluginReflector.invoke("com.wx.tt.WXTouTiao", clazz.newInstance(),
					"setPurchase", args, values);
		} catch (Exception e) {
			LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
			LogTools.e("toutiao_action_plugin", "error: " + e.getMessage());
		}
	}

}
