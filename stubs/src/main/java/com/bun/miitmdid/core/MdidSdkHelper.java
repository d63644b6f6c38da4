// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper): no identifier service here,
// so InitSdk reports "sync ok" and hands the listener an unsupported-device supplier at once.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {
    public static final int RESULT_OK_SYNC = 1008610;
    public static long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        return !TextUtils.isEmpty(cert);
    }

    public static void setGlobalTimeout(long millis) {
        globalTimeout = millis;
    }

    public static int InitSdk(Context context, boolean logOn, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID, IIdentifierListener listener) {
        if (listener != null) listener.onSupport(new IdSupplierImpl());
        return RESULT_OK_SYNC;
    }
}
