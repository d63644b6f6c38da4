/*
 * Sends a form POST through HttpUtils and turns the JSON reply into one callback. The caller's
 * parameters are copied, and device and channel are added when the caller has not set them. The
 * reply's "result" field chooses the path: zero parses "data" into the callback's own type, and
 * any other value parses the whole reply into HttpStatus. Transport failures, non-2xx replies and
 * parse errors all end in onError.
 */
package com.wx.sdk.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.HttpUtils;
import com.wx.common.http.Response;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PHttpCallback;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.ui.manager.ContextHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * SDK layer: replies {"result":0,"data":{..}} become onSuccess(T), others onFailure(HttpStatus);
 * no usable reply is onError. onComplete always comes last.
 */
public class PHttp {

    /**
     * One shared instance serves every reply; Gson objects can be reused across threads.
     */
    public static final Gson GSON = new Gson();

    public static <T> void post(String path, Map<String, String> params, final PHttpCallback<T> cb) {
        // Runs on the caller's thread before any parameters are built or any request is sent.
        cb.onRequestBefore();
        // Copying keeps the caller's map unchanged, and a null map is treated as empty.
        Map<String, String> p = params == null ? new HashMap<>() : new HashMap<>(params);
        Context ctx = ContextHolder.getContext();
        // A caller-supplied device wins; with no context held, the key is simply left out.
        if (ctx != null && !p.containsKey("device")) {
            p.put("device", DeviceUtils.getDeviceId(ctx));
        }
        // The channel default exists only after init has stored initInfo; before that, no channel
        // key is sent.
        if (!p.containsKey("channel") && WXSDK.getInstance().initInfo != null) {
            p.put("channel", WXSDK.getInstance().initInfo.getChannelId());
        }
        // The one-element array lets the anonymous callback read the Request that HttpUtils.post
        // returns, which is assigned only after the callback object exists.
        final Request[] request = new Request[1];
        request[0] = HttpUtils.post(path, p, new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                T data = null;
                HttpStatus status = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        // Throwing here routes a non-2xx status into the same onError path as a
                        // parse failure.
                        throw new IOException("HTTP error: " + response.getBody());
                    }
                    JsonObject reply = JsonParser.parseString(response.getBody()).getAsJsonObject();
                    // A reply without "result", or one that is not a JSON object, throws and
                    // becomes onError. For example, {"result":0,"data":{...}} goes to onSuccess
                    // and {"result":1,...} goes to onFailure.
                    if (reply.get("result").getAsInt() == 0) {
                        data = GSON.fromJson(reply.get("data"), cb.getDataType());
                    } else {
                        status = GSON.fromJson(reply, HttpStatus.class);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Exactly one of the three handlers runs. These calls sit outside the try, so an
                // exception thrown by onSuccess is not turned into onError and onComplete is
                // skipped.
                if (error != null) {
                    cb.onError(request[0], error);
                } else if (status != null) {
                    cb.onFailure(status);
                } else {
                    cb.onSuccess(data);
                }
                cb.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Throwables that are not Exceptions are wrapped, because onError accepts only
                // Exception.
                cb.onError(request[0], e instanceof Exception ? (Exception) e : new Exception(e));
                cb.onComplete();
            }
        });
    }
}
