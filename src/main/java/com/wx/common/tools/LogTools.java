package com.wx.common.tools;

import com.wx.sdk.utils.LogUtils;

/**
 * The platform layer's log: the SDK's LogUtils under the platform's name.
 */
public class LogTools {

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
