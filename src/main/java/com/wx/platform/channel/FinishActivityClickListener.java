/*
 * OK handler that ends the game: it finishes the activity held by the given MessageUiRunnable, or
 * kills the current process when that field is null.
 */
package com.wx.platform.channel;

import android.app.Activity;

import com.wx.sdk.utils.PAlertManager;

public class FinishActivityClickListener implements PAlertManager.onClickListener {

    private final MessageUiRunnable runnable;

    public FinishActivityClickListener(MessageUiRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick() {
        Activity activity = runnable.activity;
        if (activity != null) {
            activity.finish();
        } else {
            // 杀死当前进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
