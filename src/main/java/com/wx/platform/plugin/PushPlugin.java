/*
 * Forwards push setup calls to a push plugin class that is found by name at run time and invoked
 * through PluginReflector, logging and swallowing any exception instead of passing it on. init
 * must be called first: it sets the shared initialized flag only when its plugin call completes,
 * and create and addAlias return without doing anything while that flag is false. Each call loads
 * the class and builds a new object with its no-argument constructor, so no plugin object is kept
 * between calls.
 */
package com.wx.platform.plugin;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.reflect.PluginReflector;

public class PushPlugin {

    public static PushPlugin instance;
    /**
     * Static, so shared by all callers; stays false until init succeeds and goes back to false if
     * a later init throws.
     */
    public static boolean initialized;

    /**
     * 获取instance
     */
    public static PushPlugin getInstance() {
        if (instance == null) {
            synchronized (PushPlugin.class) {
                if (instance == null) {
                    instance = new PushPlugin();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String pushSecret) {
        try {
            LogTools.e("push_action_plugin", "push onCreate");
            // args holds the parameter types and values the arguments at the same index, here
            // Context then String.
            Class[] args = new Class[2];
            Object[] values = new Object[2];
            args[0] = Context.class;
            args[1] = String.class;
            values[0] = context;
            values[1] = pushSecret;
            Class<?> clazz = Class.forName("com.wx.upush.WXPush");
            PluginReflector.invoke("com.wx.upush.WXPush", clazz.newInstance(),
                    "initApplication", args, values);
            // Reached only when loading, constructing and invoking all finished without an
            // exception.
            initialized = true;
        } catch (Exception e) {
            LogTools.e("push_action_plugin", "push plugin not found ignore error");
            LogTools.e("push_action_plugin", "error: " + e.getMessage());
            initialized = false;
        }
    }

    public void create(Context context) {
        // Without a successful init this call is skipped silently, with no log line.
        if (initialized) {
            try {
                LogTools.e("push_action_plugin", "push onCreate");
                Class[] args = new Class[1];
                Object[] values = new Object[1];
                args[0] = Context.class;
                values[0] = context;
                Class<?> clazz = Class.forName("com.wx.upush.WXPush");
                PluginReflector.invoke("com.wx.upush.WXPush", clazz.newInstance(),
                        "onCreate", args, values);
            } catch (Exception e) {
                LogTools.e("push_action_plugin", "push plugin not found ignore error");
                LogTools.e("push_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public void addAlias(Context context, String alias, String aliasType) {
        if (initialized) {
            try {
                LogTools.e("push_action_plugin", "push addAlias");
                Class[] args = new Class[3];
                Object[] values = new Object[3];
                args[0] = Context.class;
                args[1] = String.class;
                args[2] = String.class;
                values[0] = context;
                values[1] = alias;
                values[2] = aliasType;
                Class<?> clazz = Class.forName("com.wx.upush.WXPush");
                PluginReflector.invoke("com.wx.upush.WXPush", clazz.newInstance(),
                        "addAlias", args, values);
            } catch (Exception e) {
                LogTools.e("push_action_plugin", "push plugin not found ignore error");
                LogTools.e("push_action_plugin", "error: " + e.getMessage());
            }
        }
    }
}
