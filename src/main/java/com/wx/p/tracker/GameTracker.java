/*
 * Sends a "tracker_enterServer" event through PlatformDataReporter with the SubmitData that
 * AdManager currently holds. No pairs are given, so the report carries only the event name and
 * that data's public fields.
 */
package com.wx.p.tracker;

import com.wx.data.PlatformDataReporter;
import com.wx.p.ad.AdManager;

/**
 * Reports the tracker's enter-server event with the last submitted role data.
 */
public class GameTracker {
    public static GameTracker instance;

    public static GameTracker getInstance() {
        if (instance == null) {
            synchronized (GameTracker.class) {
                if (instance == null) {
                    instance = new GameTracker();
                }
            }
        }
        return instance;
    }

    public void onEnterServer() {
        PlatformDataReporter.reportEvent("tracker_enterServer", AdManager.getInstance().getSubmitData());
    }
}
