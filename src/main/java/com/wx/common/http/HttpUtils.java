/*
 * Gives the platform layer one path for network calls. post first makes sure SdkConfig has a base
 * address: when none is stored it fetches one through DomainUrlTask from the domain_url setting
 * and stores it trimmed, then send builds a form POST to base/path and enqueues it on the shared
 * client. Build failures, transport failures and body-read failures all end in cb.onError, while
 * any reply that was read, 2xx or not, ends in onComplete; both go through the MAIN handler.
 */
package com.wx.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wx.data.DomainCallback;
import com.wx.data.DomainUrlTask;
import com.wx.platform.control.WXControlCenter;
import com.wx.support.config.SdkConfig;
import com.wx.ui.manager.ContextHolder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Form POSTs to the API base address over OkHttp; every answer comes back on the main thread.
 */
public class HttpUtils {

    /**
     * Shared so all requests reuse one client and its connection pool.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Loads the domain file first while the base address is still unknown; returns the request
     * when it went out at once, else null.
     */
    public static Request post(final String path, final Map<String, String> params, final HttpCallBack cb) {
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getBaseUrl())) {
            return send(path, params, cb);
        }
        new DomainUrlTask().start(ContextHolder.getContext(),
                WXControlCenter.getInstance().getWxSetting().getString("domain_url"), new DomainCallback() {
                    @Override
                    public void onSuccess(String text) {
                        SdkConfig.getInstance().setBaseUrl(text.trim());
                        send(path, params, cb);
                    }

                    @Override
                    public void onError() {
                        // When the download fails, send never runs and the caller only gets this
                        // IOException.
                        cb.onError(new IOException("domain_url unavailable"));
                    }
                });
        return null;
    }

    /**
     * POSTs params to base/path; returns the request, or null when no request could be built
     * (cb.onError is then posted).
     */
    public static Request send(String path, Map<String, String> params, final HttpCallBack cb) {
        final Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are sent as empty strings instead of being handed to the builder.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            request = new Request.Builder().url(SdkConfig.getInstance().getBaseUrl() + "/" + path).post(form.build()).build();
        } catch (final IllegalArgumentException e) {
            MAIN.post(() -> cb.onError(e));
            return null;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> cb.onError(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // try-with-resources closes the response whether or not reading the body succeeds.
                try (okhttp3.Response r = response) {
                    final boolean ok = r.isSuccessful();
                    // The body is read here on OkHttp's thread; a non-2xx reply still reaches
                    // onComplete with ok set to false.
                    final String body = r.body() == null ? "" : r.body().string();
                    MAIN.post(() -> cb.onComplete(new Response(ok, body)));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
        return request;
    }
}
