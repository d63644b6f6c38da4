/*
 * HashMap of string settings with typed readers built on getString. getInt parses the trimmed text
 * and falls back to 0. getBoolean accepts only "1" or "true" in any letter case.
 */
package com.wx.platform.model;

import java.util.HashMap;

/**
 * The settings read from assets/wx_setting.properties; a missing key reads as "".
 */
public class WXSetting extends HashMap<String, String> {
    public boolean successful = false;

    public String getString(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key) {
        try {
            // Trimming lets " 12 " give 12, while "" or "abc" give 0, so 0 cannot tell a real zero
            // from a bad value.
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // The value is not trimmed, so " 1" or "yes" read as false.
        return "1".equals(getString(key)) || "true".equalsIgnoreCase(getString(key));
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getChannelId() {
        return getString("channel");
    }
}
