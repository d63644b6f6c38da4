/*
 * Queries an optional media plugin, loaded by name at run time, for its media type, version and a
 * Context-dependent parameter string, and forwards pay events with a WXPayInfo. Each call makes a
 * fresh instance and dispatches through PluginReflector.invoke. Unlike the other adapters' catch
 * blocks, those here log nothing. The getters return "" on any exception, and payEvent simply
 * returns.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;
import com.wx.platform.model.WXPayInfo;

public class MediaPluginAdapter {

    public static MediaPluginAdapter instance;

    /**
     * Double null check with a class lock, so one adapter is created under concurrent first
     * access.
     */
    public static MediaPluginAdapter getInstance() {
        if (instance == null) {
            synchronized (MediaPluginAdapter.class) {
                if (instance == null) {
                    instance = new MediaPluginAdapter();
                }
            }
        }
        return instance;
    }

    public String getMediaType() {
        String mediaType;
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            // String.valueOf maps a null answer to "null". The "" fallback comes only from an
            // exception.
            mediaType = String.valueOf(PluginReflector.invoke(clsName, plugin, "getMediaType", new Class[0], new Object[0]));
        } catch (Exception e) {
            mediaType = "";
        }
        return mediaType;
    }

    public String getSdkVersion() {
        String version;
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            version = String.valueOf(PluginReflector.invoke(clsName, plugin, "getSdkVersion", new Class[0], new Object[0]));
        } catch (Exception e) {
            version = "";
        }
        return version;
    }

    public String getMediaParam(Context context) {
        String mediaParam;
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            // Context.class selects the one-argument getMediaParam, and the caller's context is
            // passed through.
            mediaParam = String.valueOf(PluginReflector.invoke(clsName, plugin, "getMediaParam", new Class[]{Context.class}, context));
        } catch (Exception e) {
            mediaParam = "";
        }
        return mediaParam;
    }

    public void payEvent(String amount, WXPayInfo wxPayInfo) {
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            LogTools.e("wx_action_media", "payEvent");
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            // The types String then WXPayInfo must follow the order of amount and wxPayInfo.
            // Because the catch is empty, the "payEvent" log line above is the only trace that a
            // call was attempted.
            PluginReflector.invoke(clsName, plugin, "payEvent", new Class[]{String.class, WXPayInfo.class}, amount, wxPayInfo);
        } catch (Exception e) {
        }
    }
}
