/*
 * Lazily created singleton using double-checked locking. getOaid forwards each call to
 * WXMiitmdid's singleton, so nothing is cached here.
 */
package com.wx.platform.utils;

import com.wx.baidu.WXMiitmdid;

/**
 * The OAID the project's WXMiitmdid last stored ("" before any).
 */
public class WXMiitmdidUtils {
    public static WXMiitmdidUtils instance;

    public static WXMiitmdidUtils getInstance() {
        if (instance == null) {
            synchronized (WXMiitmdidUtils.class) {
                if (instance == null) {
                    instance = new WXMiitmdidUtils();
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return WXMiitmdid.getInstance().getOAID();
    }
}
