/*
 * Turns an HTTP response whose body is AES-encrypted JSON into either a string map or a failure
 * message for subclasses. onComplete decrypts the body with a key made from MD5 of mSuffix, parses
 * it and ends in exactly one of onSuccess or onFailure. Transport errors reach onError, which only
 * logs. The suffix is shared state, so setSuffix has to run before the response is handled.
 */
package com.wx.platform.callback;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;
import com.wx.sdk.utils.AESUtils;
import com.wx.sdk.utils.WXMD5Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class WXEncryptHttpCallBack implements HttpCallBack {
    public static final String TAG = "HTTP";
    /**
     * Key material for decryption, read when onComplete runs rather than when the request is sent.
     */
    public String mSuffix = "";

    public WXEncryptHttpCallBack() {
    }

    public void onError(Throwable e) {
        if (e != null) {
            LogTools.e(TAG, "exception: " + e.getMessage());
        }
    }

    public void onComplete(Response response) {
        try {
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(response.getBody())) {
                    // A failed decryption, or output that is not JSON, throws and lands in the
                    // catch below with the generic failure text.
                    String decrypted = AESUtils.decryptData(response.getBody(), WXMD5Utils.MD5(this.mSuffix));
                    JSONObject reply = new JSONObject(decrypted);
                    // "data" is read before "result", so a reply without a data object fails
                    // through the catch even when result is nonzero.
                    JSONObject data = reply.getJSONObject("data");
                    int result = reply.getInt("result");
                    if (result == 0) {
                        Map<String, String> map = new HashMap<>();
                        Iterator<String> keys = data.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Values of any JSON type are kept as strings, e.g.
                            // {"result":0,"data":{"uid":12}} yields uid mapped to "12".
                            map.put(key, data.getString(key));
                        }

                        if (map.size() > 0) {
                            this.onSuccess(map);
                        } else {
                            this.onFailure("数据解析异常");
                        }
                    } else {
                        LogTools.e(TAG, "Request errorcode :" + data.getString("errorcode"));
                        LogTools.e(TAG, "Request msg :" + data.getString("msg"));
                        this.onFailure(data.getString("msg"));
                    }
                } else {
                    this.onFailure("读取数据异常");
                    LogTools.e(TAG, "Request msg : 读取数据异常,数据为空");
                }
            } else {
                this.onFailure("网络请求异常");
                LogTools.e(TAG, "Request msg : 数据解析异常");
            }
        } catch (Exception e) {
            this.onFailure("未知异常");
            LogTools.e(TAG, "Request msg : 未知异常");
            LogTools.e(TAG, "Request msg : 未知异常," + e.getMessage());
            e.printStackTrace();
        }

    }

    public abstract void onSuccess(Map<String, String> data);

    public abstract void onFailure(String msg);

    public void setSuffix(String suffix) {
        this.mSuffix = suffix;
    }
}
