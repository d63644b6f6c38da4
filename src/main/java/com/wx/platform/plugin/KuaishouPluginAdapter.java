/*
 * Relays game-role, payment, initialisation and Activity lifecycle events to an optional plugin
 * class that is loaded by name at run time. Each method resolves the class, creates a new instance
 * with its no-argument constructor, and calls the named method through PluginReflector.invoke with
 * an explicit parameter type list. Some inputs are normalised before dispatch: a level string
 * becomes an int and an empty role becomes "". Every method catches Exception and logs it under
 * one tag. getSdkVersion returns "" on failure, and init alone adds a toast.
 */
package com.wx.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class KuaishouPluginAdapter {

    public static KuaishouPluginAdapter instance;

    /**
     * Null check, then a second check under the class lock, so racing first callers share one
     * adapter.
     */
    public static KuaishouPluginAdapter getInstance() {
        if (instance == null) {
            synchronized (KuaishouPluginAdapter.class) {
                if (instance == null) {
                    instance = new KuaishouPluginAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * Converts the level text to an int before dispatch. "12" gives 12, while null, "abc", " 5"
     * (parseInt does not trim) and "2147483648" (beyond int range) all leave 0.
     */
    public void onGameUpgradeRole(String level) {
        int levelInt = 0;
        if (level != null) {
            try {
                levelInt = Integer.parseInt(level);
            } catch (Exception e) {
                // not a number: level stays 0
            }
        }

        try {
            LogTools.e("kuaishou_action_plugin", "onGameUpgradeRole... levelInt ===> " + levelInt);
            String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // Integer.TYPE is int.class, so the plugin method must take a primitive int. levelInt
            // is autoboxed into the Object array.
            PluginReflector.invoke(mPluginClass, plugin, "onGameUpgradeRole", new Class[]{Integer.TYPE}, new Object[]{levelInt});
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
    }

    public void onRegister() {
        try {
            LogTools.e("kuaishou_action_plugin", "onRegister...");
            String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // Selects the zero-parameter onRegister with no arguments.
            PluginReflector.invoke(mPluginClass, plugin, "onRegister", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }

    }

    public void init(Context ctx, String appId, String appName, String oaid) {
        try {
            LogTools.e("kuaishou_action_plugin", "init...");
            // The four types must stay aligned with ctx, appId, appName, oaid passed below. Three
            // adjacent Strings would still match if they were reordered.
            Class[] paramsType = new Class[]{Context.class, String.class, String.class, String.class};
            String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // Four arguments follow the type array, with ctx first.
            PluginReflector.invoke(mPluginClass, plugin, "init", paramsType, ctx, appId, appName, oaid);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            // A toast needs a Context, so a null ctx gets only the log lines.
            if (ctx != null) {
                Toast.makeText(ctx, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onPay(String amount) {
        try {
            LogTools.e("kuaishou_action_plugin", "onPay...");
            String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // amount goes through as given, null or non-numeric text included.
            PluginReflector.invoke(mPluginClass, plugin, "onPay", new Class[]{String.class}, new Object[]{amount});
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
    }

    public void onResume(Activity activity) {
        try {
            LogTools.e("kuaishou_action_plugin", "onResume...");
            String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // The plugin's onResume must take an Activity parameter, because Activity.class is the
            // declared type.
            PluginReflector.invoke(mPluginClass, plugin, "onResume", new Class[]{Activity.class}, new Object[]{activity});
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
    }

    public void onGameCreateRole(String role) {
        try {
            LogTools.e("kuaishou_action_plugin", "onGameCreateRole...");
            String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // TextUtils.isEmpty is true for both null and "", so the plugin receives "" rather
            // than null for a missing role.
            PluginReflector.invoke(mPluginClass, plugin, "onGameCreateRole", new Class[]{String.class}, new Object[]{TextUtils.isEmpty(role) ? "" : role});
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }

    }

    public String getSdkVersion() {
        String version;
        String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
        try {
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // The result gets the "kuaishou_v" prefix, so "3.2" gives "kuaishou_v3.2" and null
            // gives "kuaishou_vnull". An exception returns "".
            version = "kuaishou_v" + PluginReflector.invoke(mPluginClass, plugin, "getSdkVersion", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "plugin not found ignore error: getSdkVersion");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            version = "";
        }
        return version;
    }

    public void onPause(Activity activity) {
        try {
            LogTools.e("kuaishou_action_plugin", "onPause...");
            String mPluginClass = "com.wx.kuaishou.WXKuaishouSdk";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // Mirrors onResume, passing the Activity to the plugin's onPause.
            PluginReflector.invoke(mPluginClass, plugin, "onPause", new Class[]{Activity.class}, new Object[]{activity});
        } catch (Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
        }
    }
}
