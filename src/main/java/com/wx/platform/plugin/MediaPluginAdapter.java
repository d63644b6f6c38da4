package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;
import com.wx.platform.model.WXPayInfo;

/**
 * Unlike the other adapters, failures here are swallowed without any log. The getters return ""
 * and payEvent does nothing.
 */
public class MediaPluginAdapter {

    public static MediaPluginAdapter instance;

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
        String obj;
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            // String.valueOf turns a null result into "null", so only a thrown failure gives "".
            obj = String.valueOf(PluginReflector.invoke(clsName, plugin, "getMediaType", new Class[0], new Object[0]));
        } catch (Exception e) {
            obj = "";
        }
        return obj;
    }

    public String getSdkVersion() {
        String obj;
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            obj = String.valueOf(PluginReflector.invoke(clsName, plugin, "getSdkVersion", new Class[0], new Object[0]));
        } catch (Exception e) {
            obj = "";
        }
        return obj;
    }

    public String getMediaParam(Context context) {
        String obj;
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            // The context is the single vararg and must line up with the one Context parameter
            // type.
            obj = String.valueOf(PluginReflector.invoke(clsName, plugin, "getMediaParam", new Class[]{Context.class}, context));
        } catch (Exception e) {
            obj = "";
        }
        return obj;
    }

    public void payEvent(String orderId, WXPayInfo wxPayInfo) {
        String clsName = "com.wx.custommedia.WXMedia";
        try {
            LogTools.e("wx_action_media", "payEvent");
            Class pluginClass = Class.forName(clsName);
            Object plugin = pluginClass.newInstance();
            // The types are (String, WXPayInfo) in this order. The WXPayInfo passed is this
            // platform's model class.
            PluginReflector.invoke(clsName, plugin, "payEvent", new Class[]{String.class, WXPayInfo.class}, orderId, wxPayInfo);
        } catch (Exception e) {
        }
    }
}
