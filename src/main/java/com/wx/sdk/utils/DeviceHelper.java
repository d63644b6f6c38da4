/*
 * Gathers device facts from DeviceUtils2 and Build into one JSON object and returns it as a
 * string.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.os.Build;

import com.wx.p.util.DeviceUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHelper {

    public static String getDeviceInfoJsonString(Context context) {
        JSONObject o = new JSONObject();
        // The keys are fixed, and each value comes straight from its source with no fallback.
        try {
            o.put("deviceId", DeviceUtils2.getDeviceId(context));
            o.put("model", Build.MODEL);
            o.put("brand", Build.BRAND);
            o.put("os", DeviceUtils2.getOsName());
            o.put("osVersion", DeviceUtils2.getOsVersion());
            o.put("sdkVersion", DeviceUtils2.getSdkVersion());
            o.put("network", DeviceUtils2.getNetworkType(context));
            o.put("resolution", DeviceUtils2.getScreenResolution(context));
            o.put("appVersion", DeviceUtils2.getAppVersion(context));
        } catch (JSONException e) {
            LogUtils.e("DeviceHelper", e.getMessage());
        }
        return o.toString();
    }
}
