/*
 * Replays pending analytics events onto analytics SDK instances. a(pendingEvent) sends an event at
 * once to every instance reached through allInstances, flushing each, and then appends it to a
 * static list. a(instance) later replays every stored event onto one instance in insertion order.
 * b decides per instance whether and how an event applies, based on its e, f and a fields.
 */
package cn.thinkingdata.analytics.h.r;

import android.text.TextUtils;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.h.k_2;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    /**
     * Shared across all callers; this class only appends to it.
     */
    private final static List<a_2> a = new ArrayList<>();

    /**
     * Each stored event is passed through the same filter as a live event, and flush runs once
     * after the whole list.
     */
    public static void a(final ThinkingAnalyticsSDK instance) {
        for (a_2 event : a) {
            b(event, instance);
        }
        instance.flush();
    }

    public static void a(a_2 pendingEvent) {
        if (pendingEvent == null) {
            return;
        }

        ThinkingAnalyticsSDK.allInstances(new ThinkingAnalyticsSDK.n_2() {
            @Override
            public void a(ThinkingAnalyticsSDK analytics) {
                b_2.b(pendingEvent, analytics);
                analytics.flush();
            }
        });

        // The event is stored after it is dispatched, so later calls to a(instance) replay it; a
        // null event returns early and is never stored.
        b_2.a.add(pendingEvent);
    }

    // e == 1: instances with auto push enabled; e >= 2: instances whose token matches d (or any if d is empty)
    private static void b(a_2 pendingEvent, ThinkingAnalyticsSDK instance) {
        // An e of 0 or below matches neither branch, so the event is ignored.
        if (pendingEvent.e == 1) {
            if (instance.mConfig.mEnableAutoPush) {
                if (pendingEvent.a == k_2.TRACK) {
                    // f selects the track call: 0 goes to autoTrack and 2 to trackWithDebugOnly;
                    // any other value sends nothing.
                    if (pendingEvent.f == 0) {
                        instance.autoTrack(pendingEvent.b, pendingEvent.c);
                    } else if (pendingEvent.f == 2) {
                        instance.trackWithDebugOnly(pendingEvent.b, pendingEvent.c);
                    }
                } else if (pendingEvent.a == k_2.USER_SET) {
                    instance.user_set(pendingEvent.c);
                }
            }
        } else if (pendingEvent.e >= 2) {
            // Unlike the e == 1 branch, this one does not check mEnableAutoPush.
            if (TextUtils.isEmpty(pendingEvent.d) || TextUtils.equals(instance.mConfig.mToken, pendingEvent.d)) {
                if (pendingEvent.a == k_2.TRACK) {
                    if (pendingEvent.f == 0) {
                        instance.autoTrack(pendingEvent.b, pendingEvent.c);
                    } else if (pendingEvent.f == 2) {
                        instance.trackWithDebugOnly(pendingEvent.b, pendingEvent.c);
                    }
                } else if (pendingEvent.a == k_2.USER_SET) {
                    instance.user_set(pendingEvent.c);
                }
            }
        }
    }
}
