/*
 * Forwards app events and lifecycle calls to an optional plugin class that is loaded by name at
 * run time, so the host builds and runs whether or not the plugin is packaged. Each method loads
 * the class, creates a fresh instance with its no-argument constructor and passes the method name,
 * parameter types and arguments to PluginReflector.invoke. No plugin instance is kept between
 * calls, so the plugin cannot rely on state held by an earlier wrapper call. Every method catches
 * Exception and logs under one tag. The getters fall back to "", and initApplication is the only
 * method here that also shows a toast.
 */
package com.wx.platform.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class BaiduPluginAdapter {
    public static BaiduPluginAdapter instance;

    /**
     * The outer null test avoids locking after the first creation, and the inner test under the
     * class lock keeps two racing threads from both constructing an adapter.
     */
    public static BaiduPluginAdapter getInstance() {
        if (instance == null) {
            synchronized (BaiduPluginAdapter.class) {
                if (instance == null) {
                    instance = new BaiduPluginAdapter();
                }
            }
        }
        return instance;
    }

    public String getSdkVersion() {
        String version;
        String mPluginClass = "com.wx.baidu.WXBaidu";
        try {
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // The plugin's result is appended to the "baidu_v" prefix, so "9.1" gives "baidu_v9.1"
            // and a null return gives "baidu_vnull". On any exception the prefix is dropped and ""
            // is returned.
            version = "baidu_v" + PluginReflector.invoke(mPluginClass, plugin, "getSdkVersion", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error: getSdkVersion");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            version = "";
        }
        return version;
    }

    public void onRegisterEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRegisterEvent");
            Class pluginClass = Class.forName("com.wx.baidu.WXBaidu");
            Object plugin = pluginClass.newInstance();
            // The empty Class array selects the zero-parameter onRegisterEvent, and the empty
            // Object array supplies no arguments.
            PluginReflector.invoke("com.wx.baidu.WXBaidu", plugin, "onRegisterEvent", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    public void onRoleEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRoleEVent");
            Class pluginClass = Class.forName("com.wx.baidu.WXBaidu");
            Object plugin = pluginClass.newInstance();
            // The plugin method is looked up by the string onRoleEVent exactly as written, capital
            // V included, and not by this wrapper's own name.
            PluginReflector.invoke("com.wx.baidu.WXBaidu", plugin, "onRoleEVent", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    public void onUpgradeEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onUpgradeEvent");
            Class pluginClass = Class.forName("com.wx.baidu.WXBaidu");
            Object plugin = pluginClass.newInstance();
            PluginReflector.invoke("com.wx.baidu.WXBaidu", plugin, "onUpgradeEvent", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    public void initApplication(Application application, String appid, String secret) {
        // Logged before the try, so this line appears even when the plugin class is absent.
        LogTools.e("baidu_action_plugin", "baidu initApplication");
        try {
            // These types line up by position with application, appid and secret in the call
            // below. Reordering the two Strings would still match by type.
            Class[] para = new Class[]{Application.class, String.class, String.class};
            PluginReflector.invoke("com.wx.baidu.WXBaidu", Class.forName("com.wx.baidu.WXBaidu").newInstance(), "initApplication", para, application, appid , secret);
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            // The toast needs a Context, so a null application gets only the two log lines.
            if (application != null) {
                Toast.makeText(application, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getBaiduVid(Context context) {
        String vid;
        try {
            String mPluginClass = "com.wx.baidu.WXBaidu";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // Context.class selects the one-argument getBaiduVid. A null return becomes "null"
            // through String.valueOf, while an exception becomes "".
            vid = String.valueOf(PluginReflector.invoke(mPluginClass, plugin, "getBaiduVid", new Class[]{Context.class}, context));
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error: getBaiduVid");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            vid = "";
        }
        return vid;
    }

    public void onPayEvent(String amount) {
        try {
            LogTools.e("baidu_action_plugin", "baidu onPayEvent");
            Class pluginClass = Class.forName("com.wx.baidu.WXBaidu");
            Object plugin = pluginClass.newInstance();

            String mPluginClass = "com.wx.baidu.WXBaidu";
            // amount is forwarded unchanged, null included, and is not checked or parsed here.
            PluginReflector.invoke(mPluginClass, plugin, "onPayEvent", new Class[]{String.class}, new Object[]{amount});
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRequestPermissionsResult");
            Class pluginClass = Class.forName("com.wx.baidu.WXBaidu");
            Object plugin = pluginClass.newInstance();
            String mPluginClass = "com.wx.baidu.WXBaidu";

            // requestCode is boxed with Integer.valueOf so it fits the Object array. int.class in
            // the type list is what selects a primitive int parameter on the plugin side.
            PluginReflector.invoke(mPluginClass, plugin, "onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class}, new Object[]{Integer.valueOf(requestCode), permissions, grantResults});

        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }
    }

    public void initPrivate(Activity activity) {
        try {
            LogTools.e("baidu_action_plugin", "baidu initPrivate");
            String mPluginClass = "com.wx.baidu.WXBaidu";

            Class pluginClass = Class.forName("com.wx.baidu.WXBaidu");
            Object plugin = pluginClass.newInstance();

            // activity is passed straight through, so the plugin receives whatever Activity the
            // caller holds, null included.
            PluginReflector.invoke(mPluginClass, plugin, "initPrivate", new Class[]{Activity.class}, new Object[]{activity});
        } catch (Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
        }

    }


}
