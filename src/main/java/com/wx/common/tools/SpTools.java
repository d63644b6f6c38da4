/*
 * Keeps one lazily created SpTools whose sp handle comes from the application context, so it does
 * not hold on to an activity. sp is null until init is called, and a later init reopens the same
 * preferences file.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform layer's saved values; init opens them.
 */
public class SpTools {

    public static SpTools instance;
    public SharedPreferences sp;

    public static SpTools getInstance() {
        if (instance == null) {
            synchronized (SpTools.class) {
                if (instance == null) {
                    instance = new SpTools();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("wx_platform_sp", Context.MODE_PRIVATE);
    }
}
