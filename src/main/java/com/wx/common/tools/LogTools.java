package com.wx.common.tools;

import android.util.Log;

/**
 * The platform layer's log; WXSDK.setDebugMode switches it.
 */
public class LogTools {
    public static boolean debug = true;

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
