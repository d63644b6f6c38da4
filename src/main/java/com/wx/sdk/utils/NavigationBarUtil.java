/*
 * Hides the navigation bar in sticky immersive mode.
 */
package com.wx.sdk.utils;

import android.view.View;
import android.view.Window;

public class NavigationBarUtil {

    public static void hideNavigationBar(Window window) {
        // Replaces every current system-UI flag on the decor view rather than adding to them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
