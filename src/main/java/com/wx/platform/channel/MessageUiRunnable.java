/*
 * Runnable that shows a one-button message over the stored activity and hands the button a
 * FinishActivityClickListener built from this runnable. Through that runnable, the click handler
 * can reach the helper and the activity kept in these fields.
 */
package com.wx.platform.channel;

import android.app.Activity;

import com.wx.sdk.utils.PAlertManager;

/**
 * Shows an anti-addiction message; OK finishes the activity.
 */
public class MessageUiRunnable implements Runnable {
    public final WXAntiadditionHelper helper;
    public Activity activity;
    public final String msg;

    public MessageUiRunnable(WXAntiadditionHelper helper, Activity activity, String msg) {
        this.helper = helper;
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        PAlertManager.showMessageOK(activity, msg, new FinishActivityClickListener(this));
    }
}
