/*
 * Builds the platform's WXSetting from a properties file in the app's assets, read as UTF-8 so
 * non-ASCII values survive; every value is trimmed.
 */
package com.wx.core.util;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.model.WXSetting;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads assets/wx_setting.properties into a WXSetting.
 */
public class SettingLoader {

    public static final String FILE = "wx_setting.properties";
    public static SettingLoader instance;

    public static SettingLoader getInstance() {
        if (instance == null) {
            synchronized (SettingLoader.class) {
                if (instance == null) {
                    instance = new SettingLoader();
                }
            }
        }
        return instance;
    }

    public WXSetting load(Context context) {
        WXSetting setting = new WXSetting();
        try (Reader in = new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            Properties p = new Properties();
            p.load(in);
            // A key repeated in the file keeps its last value, since Properties.load overwrites.
            for (String key : p.stringPropertyNames()) {
                setting.put(key, p.getProperty(key).trim());
            }
            // Set only after every key was copied; when the file is missing or unreadable, the
            // returned setting is empty and successful is not set here.
            setting.successful = true;
        } catch (Exception e) {
            LogTools.e("SettingLoader", "cannot read " + FILE + ": " + e.getMessage());
        }
        return setting;
    }
}
