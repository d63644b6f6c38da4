/*
 * A Dialog base class that finds views by resource name and lets its window extend into the
 * display cutout on Android P and later. It also swallows the first back press and hides the
 * system bars each time it is shown. show runs hideSystemUi after super.show, so the window's
 * decor view already exists when the flags are set.
 */
package com.wx.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.wx.sdk.utils.PTools;

public class PBaseDialog extends Dialog {
    public Context context;

    public PBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The numeric id comes from PTools.getResId with type "id", so the layout must declare an id
     * with exactly this name. The generic return type is an unchecked cast at the call site.
     */
    public <T extends View> T findViewByIdName(String name) {
        return super.findViewById(PTools.getResId(context, "id", name));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is consumed, so back never closes the dialog.
        // Every other key returns false without reaching Dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        hideSystemUi();
    }

    public final void hideSystemUi() {
        // Hide the status and navigation bars in sticky immersive mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
