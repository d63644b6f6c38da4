/*
 * Obtains device identifiers through the MSA MdidSdkHelper SDK behind a lazily created singleton.
 * setDeviceId loads the native library and the certificate from assets until InitCert succeeds,
 * then starts the SDK with the caller's listener. For the error codes and any unknown code, it
 * calls the listener itself with an empty IdSupplierImpl. For the codes it logs as sync ok and
 * async delay, it does not call the listener. getOAID(supplier) reads the OAID and stores it, and
 * getOAID() returns that stored value later.
 */
package com.wx.baidu;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WXMiitmdid {

    private static final String TAG = "msa_baidu_action";
    private static WXMiitmdid instance;
    // 是否开启 MSA SDK 日志
    public boolean isSDKLogOn = false;
    /**
     * Last OAID read by getOAID(IdSupplier); it starts empty and is never null.
     */
    private String oaid = "";
    // cert文件名：包名.cert.pem
    public String ASSET_FILE_NAME_CERT = "xxxx.cert.pem";

    private WXMiitmdid() {
    }

    public static WXMiitmdid getInstance() {
        if (instance == null) {
            synchronized (WXMiitmdid.class) {
                if (instance == null) {
                    instance = new WXMiitmdid();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so the library load and certificate setup repeat on each call until one InitCert
     * returns true, and are skipped after that.
     */
    private static boolean isCertInit = false;

    public void setDeviceId(Context context, IIdentifierListener listener) {
        // If InitSdk throws an Error, ret stays 0, which matches no known code, so the final
        // branch calls the listener with an empty supplier.
        int ret = 0;

        // 填写 包名.cert.pem 字样，如：com.xxxxx.cert.pem
        ASSET_FILE_NAME_CERT = context.getPackageName() + ".cert.pem";
        Log.e(TAG, "执行 miit InitSdk 2.0.0 " + ASSET_FILE_NAME_CERT);
        if (!isCertInit) {
            String certFromAssets = "";
            Log.w(TAG, "getDeviceIds: cert init ");
            System.loadLibrary("msaoaidsec");

            // If the asset cannot be read, an empty string is passed to InitCert.
            certFromAssets = loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT);
            try {
                // Only Error is caught here; exceptions still propagate to the caller.
                isCertInit = MdidSdkHelper.InitCert(context, certFromAssets);
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }

            // 用于改变sdk接口调用超时时间
            try {
                // Runs only inside the certificate block, so the timeout is no longer set once
                // InitCert has succeeded.
                MdidSdkHelper.setGlobalTimeout(3000L);
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        try {
            // isSDKLogOn is read at this call, so it must be set before setDeviceId to take
            // effect.
            ret = MdidSdkHelper.InitSdk(context, isSDKLogOn, true, false, false, listener);
        } catch (Error e) {
            e.printStackTrace();
        }

        // Supplier handed to the listener on failure codes; getOAID then reads whatever it
        // reports, and a null OAID becomes empty.
        IdSupplierImpl supplier = new IdSupplierImpl();
        if (ret == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            listener.onSupport(supplier);
        } else if (ret == 1008612) {
            Log.w(TAG, "device not supported");
            listener.onSupport(supplier);
        } else if (ret == 1008613) {
            Log.w(TAG, "failed to load config file");
            listener.onSupport(supplier);
        } else if (ret == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            listener.onSupport(supplier);
        } else if (ret == 1008614) {
            // 此处暂时不做处理
            Log.i(TAG, "result delay (async)");
        } else if (ret == 1008615) {
            Log.w(TAG, "sdk call error");
            listener.onSupport(supplier);
        } else if (ret == 1008610){
            // 此处暂时不做处理
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.e(TAG, "getDeviceIds: unknown code: " + ret);
            listener.onSupport(supplier);
        }
    }

    public String getOAID() {
        return oaid;
    }

    /**
     * 获取设备标识符信息，并保存 oaid
     */
    public String getOAID(IdSupplier supplier) {
        // A null supplier returns an empty string and leaves the stored oaid unchanged.
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return "";
        }
        // 检查oaid支持情况
        boolean isSupport = supplier.isSupported();
        boolean isLimit = supplier.isLimited();
        oaid = supplier.getOAID();
        if (oaid == null) {
            oaid = "";
        }
        String msg = "support: " + isSupport + " limit: " + isLimit + " OAID: " + oaid;
        Log.d(TAG, "onSupport: " + msg);
        return oaid;
    }

    /**
     * 读取asset目录的文件到String
     *
     * @param context       上下文
     * @param assetFileName 文件名
     * @return String
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        InputStream in = null;

        try {
            in = context.getAssets().open(assetFileName);
            // The file is decoded with the platform default charset and rejoined with '\n', so
            // '\r\n' endings become '\n' and a non-empty result ends with a newline.
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));

            // create a new StringBuilder object
            StringBuilder builder = new StringBuilder();
            // String variable to hold every line as it is being read
            String line;
            // while there is content on the current line
            while ((line = bf.readLine()) != null) {
                builder.append(line); // add the line to the end of the buffer
                builder.append('\n');
            }
            return builder.toString(); // return a string object from the buffer
        } catch (IOException e) {// 文件读取的异常捕获
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        // Reached only after an IOException, so callers get an empty string instead of an
        // exception.
        return "";
    }

}
