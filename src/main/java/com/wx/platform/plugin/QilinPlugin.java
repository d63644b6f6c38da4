/*
 * Relays game lifecycle and account events to a separately packaged SDK class, loaded by name and
 * invoked through PluginReflector. There is no initialized flag, so every method tries its call
 * each time whether or not init worked. Each call constructs a new SDK object with its no-argument
 * constructor and catches any exception, logging it. On failure, init also shows a toast, and
 * getSdkVersion returns an empty string.
 */
package com.wx.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class QilinPlugin {

	/**
	 * Lazily created by getInstance; public and not final, so any caller can read or overwrite it.
	 */
	public static QilinPlugin instance;

	/**
	 * 获取instance
	 */
	public static QilinPlugin getInstance() {
		// The outer check avoids locking once the object exists; the inner one stops a thread that
		// waited on the lock from building a second object.
		if (instance == null) {
			synchronized (QilinPlugin.class) {
				if (instance == null) {
					instance = new QilinPlugin();
				}
			}
		}
		return instance;
	}

	public void reportLevelUp(String level) {
		// Stays 0 when level is null; for example "12" becomes 12.
		int levelInt = 0;
		try {
			if (level != null) {
				levelInt = Integer.parseInt(level);
			}
		} catch (Exception e) {
			// a level that is not a number is reported as 0
		}
		try {
			LogTools.e("iqiyi_qilin_action_plugin", "onGameUpgradeRole... levelInt ===> " + levelInt);
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			// The declared type is the primitive int.class while values holds the boxed Integer;
			// both must agree with the onGameUpgradeRole signature.
			args[0] = int.class;
			values[0] = levelInt;
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			PluginReflector.invoke("com.wx.qilin.WXQilinSdk", clazz.newInstance(),
					"onGameUpgradeRole", args, values);
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
			return;
		}
	}

	public void register() {
		try {
			LogTools.e("iqiyi_qilin_action_plugin", "onRegister...");
			// Empty type and value arrays describe a call with no arguments.
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			PluginReflector.invoke("com.wx.qilin.WXQilinSdk", clazz.newInstance(),
					"onRegister", args, values);
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
			return;
		}
	}

	public void init(Context context, String gameId, String oaid) {
		try {
			LogTools.e("iqiyi_qilin_action_plugin", "init...");
			Class[] args = new Class[3];
			Object[] values = new Object[3];
			args[0] = Context.class;
			args[1] = String.class;
			args[2] = String.class;
			values[0] = context;
			values[1] = gameId;
			values[2] = oaid;
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			PluginReflector.invoke("com.wx.qilin.WXQilinSdk", clazz.newInstance(),
					"init", args, values);
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
			// Only init adds a visible toast on failure, and only when a context is available to
			// show it.
			if (context != null) {
				Toast.makeText(context, "plugin exception", Toast.LENGTH_LONG).show();
			}
			return;
		}
	}


	public void pay(String amount) {
		try {
			LogTools.e("iqiyi_qilin_action_plugin", "onPay...");
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = String.class;
			// amount is passed on as given, with no null check or parsing.
			values[0] = amount;
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			PluginReflector.invoke("com.wx.qilin.WXQilinSdk", clazz.newInstance(),
					"onPay", args, values);
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
			return;
		}
	}

	public void resume(Activity activity) {
		try {
			LogTools.e("iqiyi_qilin_action_plugin", "onResume...");
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = Activity.class;
			values[0] = activity;
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			PluginReflector.invoke("com.wx.qilin.WXQilinSdk", clazz.newInstance(),
					"onResume", args, values);
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
			return;
		}
	}

	public void createRole(String role) {

		try {
			LogTools.e("iqiyi_qilin_action_plugin", "onGameCreateRole...");
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = String.class;
			// A null or empty role is sent as an empty string, so the SDK never receives null
			// here.
			values[0] = TextUtils.isEmpty(role) ? "" : role;
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			PluginReflector.invoke("com.wx.qilin.WXQilinSdk", clazz.newInstance(),
					"onGameCreateRole", args, values);
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
			return;
		}
	}

	public String getSdkVersion() {
		try {
			Class[] args = new Class[0];
			Object[] values = new Object[0];
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			Object version = PluginReflector.invoke("com.wx.qilin.WXQilinSdk",
					clazz.newInstance(),
					"getSdkVersion", args, values);
			// Prefixes the returned value; for example a result of 2.0 gives iqiyi_v2.0, while a
			// null result would give iqiyi_vnull through string concatenation.
			return "iqiyi_v" + version;
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "plugin not found ignore error: getSdkVersion");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
			// An empty string means the SDK class or its version call could not be reached.
			return "";
		}
	}


	public void destroy(Activity activity) {
		try {
			LogTools.e("iqiyi_qilin_action_plugin", "onDestroy...");
			Class[] args = new Class[1];
			Object[] values = new Object[1];
			args[0] = Activity.class;
			values[0] = activity;
			Class<?> clazz = Class.forName("com.wx.qilin.WXQilinSdk");
			PluginReflector.invoke("com.wx.qilin.WXQilinSdk", clazz.newInstance(), "onDestroy",
					args, values);
		} catch (Exception e) {
			LogTools.e("iqiyi_qilin_action_plugin", "kuaishou sdk not found ignore error");
			LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
		}
	}

}
