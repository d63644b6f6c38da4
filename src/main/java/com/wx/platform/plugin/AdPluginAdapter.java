/*
 * Reports the version of an optional ad plugin that is looked up by class name at run time, so the
 * host needs no compile-time dependency on it. A new instance is made through its no-argument
 * constructor, and its getSdkVersion is called through PluginReflector; any failure is logged and
 * becomes an empty string.
 */
package com.wx.platform.plugin;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class AdPluginAdapter {
    public static AdPluginAdapter instance;

    /**
     * The outer null test skips locking once the instance exists, and the inner test under the
     * class lock stops two racing threads from both constructing one.
     */
    public static AdPluginAdapter getInstance() {
        if (instance == null) {
            synchronized (AdPluginAdapter.class) {
                if (instance == null) {
                    instance = new AdPluginAdapter();
                }
            }
        }
        return instance;
    }

    public String getSdkVersion() {
        String version;
        String mPluginClass = "com.wx.ad.WxAdPlugin";
        try {
            // Class.forName throws ClassNotFoundException when the plugin is not packaged, and the
            // catch below turns that into "".
            Class pluginClass = Class.forName(mPluginClass);
            Object plugin = pluginClass.newInstance();
            // String.valueOf turns a null result into the text "null", not "", so only an
            // exception yields the empty string.
            version = String.valueOf(PluginReflector.invoke(mPluginClass, plugin, "getSdkVersion", new Class[0], new Object[0]));
        } catch (Exception e) {
            LogTools.e("WXAdPlatformPlugin", "plugin not found ignore error: getSdkVersion");
            LogTools.e("WXAdPlatformPlugin", "error: " + e.getMessage());
            version = "";
        }
        return version;
    }
}
