/*
 * Pixel conversion, plus a device id passed through from DeviceUtils2.
 */
package com.wx.sdk.utils;

import android.content.Context;

import com.wx.p.util.DeviceUtils2;

public class DeviceUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils2.getDeviceId(context);
    }
}
