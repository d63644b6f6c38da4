package com.wx.platform;

import android.app.Application;

import com.wx.p.ad.AdManager;
import com.wx.platform.control.WXControlCenter;
import com.wx.ui.manager.ContextHolder;

/**
 * The program's start: settings, channel and ads are ready before the first activity.
 */
public class WXApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.init(this);
        WXControlCenter.getInstance().initConfig(this);
        WXControlCenter.getInstance().init();
        AdManager.getInstance().init(this);
    }
}
