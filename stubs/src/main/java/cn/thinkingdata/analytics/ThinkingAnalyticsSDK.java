// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.analytics.ThinkingAnalyticsSDK):
// instances register themselves and record what they are asked to track, set and flush.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ThinkingAnalyticsSDK {
    public interface n_2 {
        void a(ThinkingAnalyticsSDK instance);
    }

    public static class Config {
        public boolean mEnableAutoPush;
        public String mToken;
    }

    private static final List<ThinkingAnalyticsSDK> instances = new ArrayList<>();

    public final Config mConfig = new Config();
    /** "autoTrack:<event>" or "trackWithDebugOnly:<event>", and the properties at the same index. */
    public final List<String> tracked = new ArrayList<>();
    public final List<JSONObject> trackedProps = new ArrayList<>();
    public final List<JSONObject> userSets = new ArrayList<>();
    public int flushCount;

    public ThinkingAnalyticsSDK(String token, boolean enableAutoPush) {
        mConfig.mToken = token;
        mConfig.mEnableAutoPush = enableAutoPush;
        synchronized (instances) {
            instances.add(this);
        }
    }

    public static void allInstances(n_2 callback) {
        List<ThinkingAnalyticsSDK> copy;
        synchronized (instances) {
            copy = new ArrayList<>(instances);
        }
        for (ThinkingAnalyticsSDK instance : copy) callback.a(instance);
    }

    public synchronized void autoTrack(String event, JSONObject properties) {
        tracked.add("autoTrack:" + event);
        trackedProps.add(properties);
    }

    public synchronized void trackWithDebugOnly(String event, JSONObject properties) {
        tracked.add("trackWithDebugOnly:" + event);
        trackedProps.add(properties);
    }

    public synchronized void user_set(JSONObject properties) {
        userSets.add(properties);
    }

    public synchronized void flush() {
        // Only counts the calls, unlike the ThinkingData SDK, whose flush uploads the queued
        // events to its receiver server; nothing is sent here.
        flushCount++;
    }
}
