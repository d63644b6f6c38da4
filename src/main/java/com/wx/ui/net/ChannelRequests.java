/*
 * Maps each account action to a POST path with named params. post builds the params with
 * WXSDK.params and sends them through PHttp.post. Replies go to the caller's callback, typed by
 * what the action returns. sendSms is the only wrapper with its own callback, which adds a failure
 * hook. encodeParams turns a Bundle into a form string.
 */
package com.wx.ui.net;

import android.net.Uri;
import android.os.Bundle;

import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PHttpCallback;
import com.wx.sdk.http.PHttp;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;

import java.util.Map;

import okhttp3.Request;

/**
 * The account requests of the pages (the paths and params below are the ones the stand-in
 * server's answer() serves).
 */
public class ChannelRequests {

    /**
     * "k=v&k2=v2", URL-encoded.
     */
    public static String encodeParams(Bundle data) {
        // Pairs follow the Bundle's keySet order, which is not fixed.
        StringBuilder sb = new StringBuilder();
        for (String key : data.keySet()) {
            // '&' goes only between pairs, never before the first.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values pass through Uri.encode; values go through String.valueOf, so a null
            // value becomes "null". For example, a="x y" and n=3 give "a=x%20y&n=3", in either
            // order.
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(data.get(key))));
        }
        return sb.toString();
    }

    /**
     * Posts path with params given as key, value, key, value…
     */
    public static <T> void post(String path, PHttpCallback<T> callBack, String... keyValues) {
        // keyValues must come in pairs, key first, then value.
        PHttp.post(path, WXSDK.params(keyValues), callBack);
    }

    public static void suggestAccount(PCallBack<ServerData> callBack) {
        // Sends no params.
        post("user/suggest", callBack);
    }

    public static void register(String account, String password, PCallBack<ServerData> callBack) {
        post("user/register", callBack, "account", account, "password", password);
    }

    public static void login(String account, String password, PCallBack<ServerData> callBack) {
        post("user/login", callBack, "account", account, "password", password);
    }

    public static void mobileLogin(String mobile, String code, PCallBack<ServerData> callBack) {
        post("user/mobileLogin", callBack, "mobile", mobile, "code", code);
    }

    public static void sessionLogin(String account, String password, String uid, String sessionid, PCallBack<ServerData> callBack) {
        post("user/sessionLogin", callBack, "account", account, "password", password, "uid", uid, "sessionid", sessionid);
    }

    public static void touristLogin(PCallBack<ServerData> callBack) {
        post("user/tourist", callBack);
    }

    public static void wxLogin(String code, PCallBack<ServerData> callBack) {
        post("user/wxLogin", callBack, "code", code);
    }

    public static void mobileOf(String account, PCallBack<ServerData> callBack) {
        post("user/mobileOf", callBack, "account", account);
    }

    public static void resetPassword(String account, String mobile, String password, String code, PCallBack<ServerData> callBack) {
        post("user/resetPassword", callBack, "account", account, "mobile", mobile, "password", password, "code", code);
    }

    /**
     * The caller picks the path, so mobile and rebate binding share this request.
     */
    public static void bindMobile(String path, String account, String password, String mobile, String code, PCallBack<Message> callBack) {
        post(path, callBack, "account", account, "password", password, "mobile", mobile, "code", code);
    }

    public static void realName(String uid, String sessionid, String name, String idcard, PCallBack<ServerData> callBack) {
        post("user/realName", callBack, "uid", uid, "sessionid", sessionid, "name", name, "idcard", idcard);
    }

    /**
     * The reply is read as a map of strings; checkCaptcha uses its "pass" and "cid".
     */
    public static void captcha(String uid, PCallBack<Map<String, String>> callBack) {
        post("user/captcha", callBack, "uid", uid);
    }

    /**
     * Sends an SMS code; a failed send (server error or no reply) runs onFailed after the usual
     * message.
     */
    public static void sendSms(String mobile, String type, final Runnable onFailed) {
        // Success needs no further action here.
        post("user/sms", new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
            }

            @Override
            public void onFailure(HttpStatus status) {
                // super runs first so the usual failure message shows before onFailed; onFailed
                // must be non-null.
                super.onFailure(status);
                onFailed.run();
            }

            @Override
            public void onError(Request request, Exception e) {
                // Same order as onFailure, for a request that gets no reply.
                super.onError(request, e);
                onFailed.run();
            }
        }, "mobile", mobile, "type", type);
    }
}
