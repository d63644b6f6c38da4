/*
 * Bridges registration, resume, purchase and initialisation events, plus version and channel-id
 * queries, to an optional plugin class resolved by name at run time. Each call builds a new
 * instance through the no-argument constructor and dispatches through PluginReflector.invoke with
 * explicit parameter types. Every method catches Exception and logs under one tag, so a missing
 * plugin never reaches the caller. Getters return "" on failure, and initApplication also shows a
 * toast when it has a Context.
 */
package com.wx.platform.plugin;

import android.content.Context;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class GdtPluginAdapter {
    public static GdtPluginAdapter instance;

    /**
     * Double null check around a class lock, so concurrent first calls still construct one
     * adapter.
     */
    public static GdtPluginAdapter getInstance() {
        if (instance == null) {
            synchronized (GdtPluginAdapter.class) {
                if (instance == null) {
                    instance = new GdtPluginAdapter();
                }
            }
        }
        return instance;
    }

    public String getSdkVersion() {
        String version;
        String mPluginClass = "com.wx.gdt.WXGdtSdk";
        try {
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // Prefixes the plugin's answer with "gdt_v", so "4.5" gives "gdt_v4.5" and null gives
            // "gdt_vnull". A failure returns "" with no prefix.
            version = "gdt_v" + PluginReflector.invoke(mPluginClass, plugin, "getSdkVersion", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "plugin not found ignore error: getSdkVersion");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            version = "";
        }
        return version;
    }

    public void onRegister() {
        try {
            LogTools.e("gdt_action_plugin", "gdt register");
            Class pluginClass = Class.forName("com.wx.gdt.WXGdtSdk");
            Object plugin = pluginClass.newInstance();
            String mPluginClass = "com.wx.gdt.WXGdtSdk";
            // The zero-parameter onRegister is selected, with no arguments passed.
            PluginReflector.invoke(mPluginClass, plugin, "onRegister", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }
    }

    public void onResume() {
        try {
            LogTools.e("gdt_action_plugin", "gdt resume");
            Class pluginClass = Class.forName("com.wx.gdt.WXGdtSdk");
            Object plugin = pluginClass.newInstance();
            String mPluginClass = "com.wx.gdt.WXGdtSdk";
            // The zero-parameter onResume is selected, so no Activity reaches the plugin from this
            // wrapper.
            PluginReflector.invoke(mPluginClass, plugin, "onResume", new Class[0], new Object[0]);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }

    }

    public void initApplication(Context ctx, String userId, String appSecretKey) {
        try {
            LogTools.e("gdt_action_plugin", "gdt onCreate");
            Class pluginClass = Class.forName("com.wx.gdt.WXGdtSdk");
            Object plugin = pluginClass.newInstance();
            Class[] para = new Class[]{Context.class, String.class, String.class};
            String mPluginClass = "com.wx.gdt.WXGdtSdk";
            // The types (Context, String, String) are matched by ctx, userId, appSecretKey in this
            // order. Swapping userId and appSecretKey would still match the types.
            PluginReflector.invoke(mPluginClass, plugin, "initApplication", para, ctx, userId, appSecretKey);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            // Toast.makeText needs a Context, so a null ctx gets the two log lines but no toast.
            if (ctx != null) {
                Toast.makeText(ctx, "plugin exception", Toast.LENGTH_LONG).show();
            }
        }

    }

    public String getChannelAid(Context ctx) {
        String aid;
        // Logged before the try, so it appears even when class loading fails.
        LogTools.e("gdt_action_plugin", "gdt getChannelAid...");
        try {
            Class pluginClass = Class.forName("com.wx.gdt.WXGdtSdk");
            Object plugin = pluginClass.newInstance();
            String mPluginClass = "com.wx.gdt.WXGdtSdk";
            // Context.class picks the one-argument getChannelAid. A null return becomes "null",
            // and only an exception gives "".
            aid = String.valueOf(PluginReflector.invoke(mPluginClass, plugin, "getChannelAid", new Class[]{Context.class}, ctx));
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            aid = "";
        }

        return aid;
    }

    public void onPurchase(String amount) {
        try {
            LogTools.e("gdt_action_plugin", "gdt puchase");
            Class pluginClass = Class.forName("com.wx.gdt.WXGdtSdk");
            Object plugin = pluginClass.newInstance();
            String mPluginClass = "com.wx.gdt.WXGdtSdk";
            // amount is forwarded as given, including null.
            PluginReflector.invoke(mPluginClass, plugin, "onPurchase", new Class[]{String.class}, amount);
        } catch (Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
        }

    }
}
