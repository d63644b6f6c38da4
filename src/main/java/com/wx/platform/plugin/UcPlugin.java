/*
 * Forwards application setup and launch, register, role, upgrade and pay events to an SDK class
 * loaded by name and invoked through PluginReflector. There is no initialized flag, so each event
 * call tries the plugin whether or not init succeeded. Every call constructs a new SDK object with
 * its no-argument constructor and catches any exception, logging it. On failure, init also shows a
 * toast, and getSdkVersion returns an empty string.
 */
package com.wx.platform.plugin;

import android.app.Application;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class UcPlugin {

	/**
	 * Lazily created by getInstance; public and not final, so callers may also read or replace it.
	 */
	public static UcPlugin instance;

	/**
	 * 获取instance
	 */
	public static UcPlugin getInstance() {
		// The outer check skips locking after creation; the inner one keeps a thread that waited
		// on the lock from making a second object.
		if (instance == null) {
			synchronized (UcPlugin.class) {
				if (instance == null) {
					instance = new UcPlugin();
				}
			}
		}
		return instance;
	}

	public String getSdkVersion() {
		try {
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			Object version = PluginReflector.invoke("com.wx.uc.WXUc",
					clazz.newInstance(),
					"getSdkVersion", args, values);
			// For example a returned 3.0 gives uc_v3.0; a null result would read uc_vnull.
			return "uc_v" + version;
		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "plugin not found ignore error: getSdkVersion");
			LogTools.e("uc_action_plugin", "error: " + e.getMessage());
			return "";
		}
	}

	public void launchApp() {
		try {
			LogTools.e("uc_action_plugin", "uc onLaunchApp");
			// Empty type and value arrays describe a no-argument call; the event methods below use
			// the same shape.
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			PluginReflector.invoke("com.wx.uc.WXUc", clazz.newInstance(),
					"onLaunchApp", args, values);
		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

	public void registerEvent() {
		try {
			LogTools.e("uc_action_plugin", "uc onRegisterEvent");
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			PluginReflector.invoke("com.wx.uc.WXUc", clazz.newInstance(),
					"onRegisterEvent", args, values);
		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

	public void roleEvent() {
		try {
			LogTools.e("uc_action_plugin", "uc onRoleEVent");
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			// The method name string is passed exactly as written, including its capitalization.
			PluginReflector.invoke("com.wx.uc.WXUc", clazz.newInstance(),
					"onRoleEVent", args, values);
		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}

	public void upgradeEvent() {
		try {
			LogTools.e("uc_action_plugin", "uc onUpgradeEvent");
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			PluginReflector.invoke("com.wx.uc.WXUc", clazz.newInstance(),
					"onUpgradeEvent", args, values);
		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}


	public void init(Application context, String cpId, String gameId) {
		LogTools.e("uc_action_plugin", "uc initApplication");
		try {
			Class[] args = new Class[3];
			Object[] values = new Object[3];
			// The declared parameter type is Application, not Context, matching this method's own
			// parameter.
			args[0] = Application.class;
			args[1] = String.class;
			args[2] = String.class;
			values[0] = context;
			values[1] = cpId;
			values[2] = gameId;
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			PluginReflector.invoke("com.wx.uc.WXUc", clazz.newInstance(),
					"initApplication", args, values);
		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			LogTools.e("uc_action_plugin", "error: " + e.getMessage());

			// Application is a Context, so it can back the toast directly.
			if (context != null) {
				Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
			}
		}
	}


	public void payEvent(String amount) {
		try {
			LogTools.e("uc_action_plugin", "uc onPayEvent");
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = String.class;
			// amount is passed on as given, without a null check or parsing.
			values[0] = amount;
			Class<?> clazz = Class.forName("com.wx.uc.WXUc");
			PluginReflector.invoke("com.wx.uc.WXUc", clazz.newInstance(),
					"onPayEvent", args, values);
		} catch (Exception e) {
			LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
			LogTools.e("uc_action_plugin", "error: " + e.getMessage());
		}
	}
}
