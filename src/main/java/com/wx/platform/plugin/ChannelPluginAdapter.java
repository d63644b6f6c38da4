/*
 * Reads a channel id from an optional plugin class found by name at run time. A fresh instance is
 * made on each call, and getChannelAid is invoked with the caller's Context; any exception is
 * logged and turns into "".
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class ChannelPluginAdapter {
    public static ChannelPluginAdapter instance;

    /**
     * Creation is guarded by a null check, then by a second check under a class lock, so one
     * instance is built even when threads race.
     */
    public static ChannelPluginAdapter getInstance() {
        if (instance == null) {
            synchronized (ToutiaoPlugin.class) {
                if (instance == null) {
                    instance = new ChannelPluginAdapter();
                }
            }
        }
        return instance;
    }

    public String getChannelAid(Context ctx) {
        String aid;
        try {
            String mPluginClass = "com.wx.channel.WXPlugins";
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // String.valueOf turns a null plugin result into "null". Only an exception leads to
            // the "" fallback.
            aid = String.valueOf(PluginReflector.invoke(mPluginClass, plugin, "getChannelAid", new Class[]{Context.class}, ctx));
        } catch (Exception e) {
            LogTools.e("WXPlugin", "WXPlugin plugin not found ignore error");
            LogTools.e("WXPlugin", "error: " + e.getMessage());
            aid = "";
        }
        return aid;
    }
}
