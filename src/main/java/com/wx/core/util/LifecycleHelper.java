/*
 * Keeps a pause-aware foreground clock from onResume and onPause calls. Role events sent through
 * PlatformDataReporter carry its reading in whole seconds, while device reports carry the device
 * code and info JSON instead. The clock methods are synchronized because they share
 * foregroundMillis and resumedAt.
 */
package com.wx.core.util;

import android.content.Context;
import android.os.SystemClock;

import com.wx.common.tools.LogTools;
import com.wx.data.PlatformDataReporter;
import com.wx.p.util.DeviceUtils2;
import com.wx.platform.model.SubmitData;
import com.wx.sdk.utils.DeviceHelper;
import com.wx.ui.manager.ContextHolder;

/**
 * Counts the seconds the game spends in the foreground (between onResume and onPause) and reports
 * device and role events with it.
 */
public class LifecycleHelper {
    public static LifecycleHelper instance;
    /** Foreground milliseconds summed over finished resume-pause spans. */
    public long foregroundMillis = 0;
    /** elapsedRealtime of the last onResume; -1 while paused. */
    public long resumedAt = -1;

    public static LifecycleHelper getInstance() {
        if (instance == null) {
            synchronized (LifecycleHelper.class) {
                if (instance == null) {
                    instance = new LifecycleHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void onResume() {
        if (resumedAt < 0) {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes. A
            // second onResume without a pause keeps the earlier start.
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onPause() {
        if (resumedAt >= 0) {
            // e.g. resumed at 10000 and paused at 25500 adds 15500 ms.
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }

    /** Starts the count again from zero (a running span restarts now). */
    public synchronized void reset() {
        foregroundMillis = 0;
        if (resumedAt >= 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized long getForegroundSeconds() {
        // A running span counts up to now without being closed. E.g. 15500 ms stored plus 4700 ms
        // running gives 20200 ms, reported as 20 s because the division truncates.
        long ms = foregroundMillis + (resumedAt >= 0 ? SystemClock.elapsedRealtime() - resumedAt : 0);
        return ms / 1000;
    }

    public void reportDeviceInfo() {
        Context ctx = ContextHolder.getContext();
        if (ctx == null) {
            LogTools.e(PlatformDataReporter.TAG, "reportDeviceInfo: no context");
            return;
        }
        PlatformDataReporter.reportEvent("device", null, "device_code", DeviceUtils2.getDeviceCode(ctx),
                "info", DeviceHelper.getDeviceInfoJsonString(ctx));
    }

    public void onCreateRole(SubmitData data) {
        reportRole("createRole", data);
    }

    public void onEnterServer(SubmitData data) {
        reportRole("enterServer", data);
    }

    public void onLevelUp(SubmitData data) {
        reportRole("levelUp", data);
    }

    private void reportRole(String event, SubmitData data) {
        // Only role events carry seconds, and sending them does not reset the clock.
        PlatformDataReporter.reportEvent(event, data, "seconds", String.valueOf(getForegroundSeconds()));
    }
}
