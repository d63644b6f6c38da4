/*
 * Gives the same success and failure routing as the encrypted callback, but parses the body as
 * plain JSON. A reply reaches onSuccess only if the response succeeded, the body is non-empty,
 * "result" is 0 and the "data" object has at least one key. Every other path ends in onFailure
 * with either the server's msg or a fixed text.
 */
package com.wx.platform.callback;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class WXHttpCallBack implements HttpCallBack {

    public static final String TAG = "HTTP";

    /**
     * Only logs; neither onSuccess nor onFailure is called for a transport error.
     */
    public void onError(Throwable e) {
        if (e != null) {
            LogTools.e(TAG, "exception: " + e.getMessage());
        }
    }

    public void onComplete(Response response) {
        try {
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(response.getBody())) {
                    JSONObject reply = new JSONObject(response.getBody());
                    JSONObject data = reply.getJSONObject("data");
                    int result = reply.getInt("result");
                    // A nonzero result passes on the server's msg from data; if data lacks
                    // errorcode or msg, getString throws and the catch reports the generic text
                    // instead.
                    if (result == 0) {
                        Map<String, String> map = new HashMap<>();
                        Iterator<String> keys = data.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            map.put(key, data.getString(key));
                        }

                        // An empty data object, e.g. {"result":0,"data":{}}, counts as a failure
                        // rather than an empty success.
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
}
