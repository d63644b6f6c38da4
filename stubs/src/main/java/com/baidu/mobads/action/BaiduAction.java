// Stand-in for the Baidu ad-conversion SDK (com.baidu.mobads.action.BaiduAction): records the
// settings and every logged action so a run can read them.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    public static boolean clipEnabled;
    public static boolean miitDisabled;
    public static int appId;
    public static String secret;
    public static String oaid;
    public static int privacyStatus;
    /** Logged action types, and their params (null when none) at the same index. */
    public static final List<String> actions = new ArrayList<>();
    public static final List<JSONObject> actionParams = new ArrayList<>();

    public static void enableClip(boolean enable) {
        clipEnabled = enable;
    }

    public static void disenableMiit(boolean disable) {
        miitDisabled = disable;
    }

    public static void init(Context ctx, int id, String secretKey) {
        appId = id;
        secret = secretKey;
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String type) {
        logAction(type, null);
    }

    public static synchronized void logAction(String type, JSONObject params) {
        Log.i("BaiduAction", type + " " + params);
        actions.add(type);
        actionParams.add(params);
    }
}
