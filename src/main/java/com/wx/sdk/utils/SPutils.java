/*
 * A thin wrapper over one private SharedPreferences file.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small saved values (buoy position, tourist uid).
 */
public class SPutils {

    public SharedPreferences sp;

    public SPutils(Context context) {
        // The file name and private mode are fixed, so every wrapper reads and writes the same
        // store.
        sp = context.getSharedPreferences("wx_sdk_sp", Context.MODE_PRIVATE);
    }

    public static SPutils getUtils(Context context) {
        // Creates a new wrapper on each call; Android hands back the same SharedPreferences object
        // for a given name within a process.
        return new SPutils(context);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but later reads see the new value at once.
        sp.edit().putString(key, value).apply();
    }
}
