/*
 * Covers the activity with a plain coloured view, then removes it on the main looper after the
 * delay and calls the callback. The callback runs at once when nothing is shown, so callers can
 * always chain their next step on it.
 */
package com.wx.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen colour view over the activity for `time` ms; time <= 0 shows nothing.
 */
public class SplashHelper {

    public interface DismissCallback {
        void onDismiss();
    }

    public static void show(Activity activity, int time, String color, final DismissCallback callback) {
        if (time <= 0 || activity == null) {
            callback.onDismiss();
            return;
        }
        final View view = new View(activity);
        int c = Color.WHITE;
        try {
            c = Color.parseColor(color);
        } catch (RuntimeException ignored) {
            // empty or malformed colour: white
        }
        view.setBackgroundColor(c);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Checks the parent so an already detached view is skipped; the callback fires either
            // way.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            callback.onDismiss();
        }, time);
    }
}
