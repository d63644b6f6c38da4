/*
 * Collects device, screen, OS and app properties and derives persistent device identifiers. Four
 * values are cached in the device_id.xml preferences: the Android ID, a MAC address, a device code
 * and a device id. The device code is produced by Md5Util.md5 from the OAID, the Android ID or a
 * random UUID. The device id is the IMEI, or else a UUID built from the MAC plus Android ID, the
 * Wi-Fi MAC or the serial. Once stored, a value is returned from the cache, so a random fallback
 * stays the same until app data is cleared. Most lookups catch their exceptions and return an
 * empty string instead of throwing.
 */
package com.wx.p.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.wx.common.tools.NetworkTypeTools;
import com.wx.platform.plugin.MiitPluginAdapter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 获取设备信息工具类
 */
public class DeviceUtils2 {

    public static String getAnid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String anid = preferences.getString("device_anid", "");
        // A cached value is used only if it passes the same tests as a fresh one: non-empty, not
        // equal to the fixed literal, and not made only of zeros.
        if (!TextUtils.isEmpty(anid) && !"9774d56d682e549c".equals(anid) && !Pattern.compile("^0+$").matcher(anid).find()) {
            return anid;
        }
        anid = "";
        try {
            // A fresh value comes from Settings.System under "android_id". Only a value that
            // passes the tests is stored. Otherwise "" is returned and the read is tried again on
            // the next call.
            anid = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception unused) {
        }
        if (!TextUtils.isEmpty(anid) && !"9774d56d682e549c".equals(anid) && !Pattern.compile("^0+$").matcher(anid).find()) {
            preferences.edit().putString("device_anid", anid).commit();
            return anid;
        }
        return "";
    }

    public static String getDeviceCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String deviceCode = preferences.getString("p_device_code", "");
        if (!TextUtils.isEmpty(deviceCode)) {
            Log.i("DeviceUtils", "device_code 已存在:" + deviceCode);
            return deviceCode;
        }
        // 原oaid获取出现0，这里增加判断
        String deviceCodeTemp = "";
        String oaid = MiitPluginAdapter.getInstance().getOaid();

        // The OAID is used unless it equals the all-zero UUID text or "0", and the second test
        // calls getOaid again. A null OAID also falls through to the Android ID.
        if (!"00000000-0000-0000-0000-000000000000".equals(oaid) && !"0".equals(MiitPluginAdapter.getInstance().getOaid())) {
            deviceCodeTemp = oaid;
        }
        if (TextUtils.isEmpty(deviceCodeTemp)) {
            deviceCodeTemp = getAnid(context);
        }
        if (TextUtils.isEmpty(deviceCodeTemp)) {
            // The random UUID is hashed like the other sources and stays stable only because the
            // result is cached below.
            deviceCodeTemp = UUID.randomUUID().toString();
        }
        deviceCode = Md5Util.md5(deviceCodeTemp);
        preferences.edit().putString("p_device_code", deviceCode).commit();
        return deviceCode;
    }

    /**
     * 获取设备唯一标识
     * 依次尝试IMEI、MAC+ANDROID_ID、WIFI MAC、序列号，以第一个有效值生成设备唯一标识
     * 以上均为空或无效时，用随机UUID作为设备唯一标识
     */
    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id_new", "");
        if (!TextUtils.isEmpty(deviceId)) {
            Log.i("DeviceUtils", "device_id 已存在:" + deviceId);
            return deviceId;
        }
        String deviceIdTemp = "";
        // A non-empty IMEI is stored as is, unlike the other sources, which become UUIDs.
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            deviceIdTemp = imei;
        } else {
            // The MAC and the Android ID are joined before the comparison. For example, "aa:bb"
            // plus "123" gives "aa:bb123", so the fixed MAC strings only match when the Android ID
            // part is empty.
            String mac = getMac(context) + getAnid(context);
            if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac) || "00:00:00:00:00:00".equals(mac)) {
                mac = getWifiMac(context);
                if (TextUtils.isEmpty(mac)) {
                    mac = getSerial();
                }
            }
            if (TextUtils.isEmpty(mac)) {
                deviceIdTemp = UUID.randomUUID().toString();
            } else {
                // nameUUIDFromBytes gives a name-based UUID, so the same source string always
                // yields the same id.
                deviceIdTemp = UUID.nameUUIDFromBytes(mac.getBytes(StandardCharsets.UTF_8)).toString();
            }
        }
        deviceId = deviceIdTemp;
        // commit writes synchronously before returning.
        preferences.edit().putString("device_id_new", deviceId).commit();
        return deviceIdTemp;
    }

    /**
     * 获取IMEI
     */
    public static String getImei(final Context context) {
        String deviceId = "";
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                int sdkInt = Build.VERSION.SDK_INT;
                // The IMEI is only requested up to API 28. On later versions, or when the call
                // throws, for example for a missing phone permission, deviceId stays empty.
                if (sdkInt <= Build.VERSION_CODES.P) {
                    deviceId = telephonyManager.getDeviceId();
                }
            } catch (final Exception e) {
                //异常返回“”
            }
        }
        // Returns the value unless it is made only of zeros, in which case "" is returned. An
        // empty value also returns here.
        if (TextUtils.isEmpty(deviceId) || !Pattern.compile("^0+$").matcher(deviceId).find()) {
            return deviceId;
        }
        return "";
    }

    /**
     * 获取mac地址
     */
    public static String getMac(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String mac = preferences.getString("device_mac", "");
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        String strMac = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                // Only the first interface named wlan0 or eth0 is used. If it has no hardware
                // address, "" is returned at once, nothing is cached and the other name is not
                // tried.
                if ("wlan0".equals(ni.getName()) || "eth0".equals(ni.getName())) {
                    byte[] hardwareAddress = ni.getHardwareAddress();
                    if (hardwareAddress == null || hardwareAddress.length == 0) {
                        return "";
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        // Each byte becomes two uppercase hex digits and a colon. The trailing
                        // colon is removed and the result is lowercased, so bytes 0A 1B give
                        // "0a:1b".
                        stringBuilder.append(String.format("%02X:", b));
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    strMac = stringBuilder.toString().toLowerCase(Locale.getDefault());
                    // apply writes asynchronously, unlike the commit calls in the other caching
                    // methods.
                    preferences.edit().putString("device_mac", strMac).apply();
                    return strMac;
                }
            }
        } catch (Exception e) {
        }
        return strMac;

    }

    /**
     * 获取WIFI mac地址
     */
    public static String getWifiMac(Context context) {
        // Any failure, including a null manager or null connection info, is caught and gives "".
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac) && !"00:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 获取网络状态
     */
    public static String getNetworkType(Context context) {
        return NetworkTypeTools.getNetworkState(context);
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        // Returns width x height of the default display, for example "1080x2340".
        try {
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            //noinspection deprecation
            return display.getWidth() + "x" + display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取应用版本
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOsName() {
        return "Android";
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSdkVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    public static String getModel() {
        String model = Build.MODEL;
        try {
            // URL encoding turns spaces into '+', so "Pixel 7" becomes "Pixel+7". "unknown" is
            // returned only if UTF-8 is unsupported.
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "unknown";
        }
        return model;
    }

    /**
     * 获取设备唯一序列号
     *
     * @return 序列号
     */
    @SuppressLint({"MissingPermission", "UnknownNullness"})
    public static String getSerial() {
        String serial = "";
        // Below API 26 the static field is read. From API 26 the getSerial method is called
        // through reflection, and any failure, such as a missing permission, leaves serial empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                serial = (String) get.invoke(c);
            } catch (Exception ignored) {
            }
        }
        // The literals "unknow" and "unknown" are both normalized to "".
        if (TextUtils.isEmpty(serial) || "unknow".equals(serial) || "unknown".equals(serial)) {
            serial = "";
        }
        return serial;
    }

}
