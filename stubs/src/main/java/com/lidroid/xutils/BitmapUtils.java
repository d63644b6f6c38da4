// Stand-in for xUtils 2 (not served by any registry): loads an image URL off the main thread
// and reports the bitmap (or the failure) on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    /**
     * Has no memory or disk cache, unlike xUtils, which caches loaded bitmaps: each call starts a
     * new thread and downloads the URL again.
     */
    public <T extends View> void display(final T container, final String url, final BitmapLoadCallBack<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.w("BitmapUtils", "load failed: " + url + " " + e);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onLoadCompleted(container, url, result, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callback.onLoadFailed(container, url, null);
                        }
                    }
                });
            }
        }).start();
    }
}
