/*
 * Resolves a device OAID string from two sources. A non-empty value from WXMiitmdidUtils wins.
 * Otherwise the plugin instance stored by setDeviceId is asked through getOAID. setDeviceId must
 * complete without throwing first, because until then the static deviceIdSet flag is false and
 * getOaid answers "0". The instance lives on the singleton, while the flag is static.
 */
package com.wx.platform.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;
import com.wx.platform.utils.WXMiitmdidUtils;

public class MiitPluginAdapter {
    public static MiitPluginAdapter instance;
    /**
     * Created by setDeviceId and reused by getOaid, unlike the other adapters' per-call instances.
     * It stays null until setDeviceId gets past newInstance.
     */
    public Object plugin;
    /**
     * Becomes true only after the reflective setDeviceId call returns without throwing, and
     * nothing here resets it.
     */
    public static boolean deviceIdSet = false;

    public static MiitPluginAdapter getInstance() {
        if (instance == null) {
            synchronized (MiitPluginAdapter.class) {
                if (instance == null) {
                    instance = new MiitPluginAdapter();
                }
            }
        }
        return instance;
    }

    public String getOaid() {

        // an OAID already known to the utils takes precedence over the plugin
        WXMiitmdidUtils util = WXMiitmdidUtils.getInstance();
        String miitOaid = util.getOaid();
        if (!TextUtils.isEmpty(miitOaid)) {
            LogTools.e("miit_action_plugin", "miit_mdid_oaid_utils:" + miitOaid);
            return miitOaid;
        }

        // "0" is the fallback used both when the plugin is not ready and when the getOAID call
        // throws.
        String oaid = "0";
        if (!deviceIdSet || plugin == null) {
            LogTools.e("miit_action_plugin", "miit_mdid_oaid:" + oaid);
            return oaid;
        }

        try {
            String mPluginClass = "com.wx.miit.WXMiitmdid";
            // Only a type array is passed, with no argument values, matching the zero-parameter
            // getOAID. On an exception oaid keeps "0", and a null result becomes "null".
            oaid = String.valueOf(PluginReflector.invoke(mPluginClass, this.plugin, "getOAID", new Class[0]));
        } catch (Exception e) {
            LogTools.e("miit_action_plugin", "miit_mdid plugin not found ignore error");
            LogTools.e("miit_action_plugin", "error: " + e.getMessage());
        }
        LogTools.e("miit_action_plugin", "miit_mdid_oaid:" + oaid);

        return oaid;
    }

    public void setDeviceId(Context context) {
        try {
            LogTools.e("miit_action_plugin", "miit_mdid setDeviceId");

            String mPluginClass = "com.wx.miit.WXMiitmdid";
            Class pluginClass = Class.forName(mPluginClass);
            // plugin is assigned before the call. If setDeviceId then throws, plugin is non-null
            // but deviceIdSet stays false, and getOaid still returns "0".
            plugin = pluginClass.newInstance();
            PluginReflector.invoke(mPluginClass, plugin, "setDeviceId", new Class[]{Context.class}, context);
            // Reached only when the call above did not throw, which is the condition getOaid
            // checks before trusting plugin.
            deviceIdSet = true;
        } catch (Exception e) {
            LogTools.e("miit_action_plugin", "miit_mdid plugin not found ignore error");
            LogTools.e("miit_action_plugin", "error: " + e.getMessage());
        }

    }
}
