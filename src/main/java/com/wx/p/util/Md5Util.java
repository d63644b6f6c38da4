/*
 * Gives the platform layer MD5 hashing by delegating to WXMD5Utils.
 */
package com.wx.p.util;

import com.wx.sdk.utils.WXMD5Utils;

public class Md5Util {

    public static String md5(String text) {
        return WXMD5Utils.MD5(text);
    }
}
