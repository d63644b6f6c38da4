package com.wx.data;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.HttpUtils;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;
import com.wx.p.ad.AdManager;
import com.wx.p.util.DeviceUtils2;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXEncryptHttpCallBack;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.platform.callback.WXModifyAdCallback;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.ui.manager.ContextHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's data requests ("data/*"): orders, ad checks and event reports.
 */
public class PlatformDataReporter {
    public static final String TAG = "wx_data";
    public static final String NET_ERROR = "网络连接失败,请检查网络";
    /**
     * Counted down by every failed uploadAdOrder attempt, across all orders, because it is static.
     */
    public static int checkAdOrderRetryCount = 3;

    /** A reply callback whose transport error reaches onFailure as the network message. */
    public abstract static class ReplyCallBack extends WXHttpCallBack {
        @Override
        public void onError(Throwable e) {
            // super.onError runs first; then the failure path gets one fixed message, whatever the
            // throwable was.
            super.onError(e);
            onFailure(NET_ERROR);
        }
    }

    public static void createOrder(String channelId, String channelName, WXPayInfo payInfo, final WXOrderCallBackListener listener) {
        // map drops null values, so e.g. a missing role id or ext is simply absent from the form.
        Map<String, String> p = map("channel_id", channelId, "channel_name", channelName, "order", payInfo.getOrderId(),
                "price", String.valueOf(payInfo.getPrice()), "product_id", payInfo.getProductId(),
                "product_name", payInfo.getProductName(), "role_id", payInfo.getRoleId(),
                "server_id", payInfo.getServerId(), "ext", payInfo.getExtraInfo());
        HttpUtils.post("data/createOrder", p, new ReplyCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                String methods = data.get("pay_methods");
                // An empty or missing pay_methods gives a null list, not an empty one.
                List<PMDetail> list = TextUtils.isEmpty(methods) ? null
                        : new Gson().<List<PMDetail>>fromJson(methods, new TypeToken<List<PMDetail>>() {}.getType());
                listener.orderSuccess(list, data.get("order_id"));
            }

            @Override
            public void onFailure(String msg) {
                listener.orderFailure(msg);
            }

        });
    }

    public static void judgeAndUpload(Activity activity, String type, String uid, String rid, String ext, float money, final WXModifyAdCallback callback) {
        // The same millisecond timestamp is sent as t and set as the callback's suffix before the
        // post.
        String t = String.valueOf(System.currentTimeMillis());
        WXEncryptHttpCallBack cb = new WXEncryptHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                String types = data.get("types");
                String value = data.get("value");
                // isUpload must be "1". Types "a,b" become {"a","b"}, empty types give an empty
                // array, and a missing value reads as 0.
                callback.onSuccess("1".equals(data.get("isUpload")), TextUtils.isEmpty(types) ? new String[0] : types.split(","),
                        Long.valueOf(TextUtils.isEmpty(value) ? "0" : value));
            }

            @Override
            public void onFailure(String msg) {
                callback.onError();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors and failure replies both end in the same no-argument onError.
                callback.onError();
            }
        };
        cb.setSuffix(t);
        HttpUtils.post("data/judge", map("type", type, "uid", uid, "rid", rid, "ext", ext, "money", String.valueOf(money), "t", t), cb);
    }

    /** The raw reply goes to onSuccess; a failed upload is sent again while checkAdOrderRetryCount lasts. */
    public static void uploadAdOrder(final String channelId, final String orderId, final String amount, final WXCommonListener<String> listener) {
        HttpUtils.post("data/uploadAdOrder", map("channel_id", channelId, "order_id", orderId, "amount", amount), new HttpCallBack() {
            @Override
            public void onComplete(Response response) {
                // A successful status with an empty body is treated like a failed one and retried.
                if (response.isSuccessful() && !TextUtils.isEmpty(response.getBody())) {
                    listener.onSuccess(response.getBody());
                } else {
                    retry("网络请求异常");
                }
            }

            @Override
            public void onError(Throwable e) {
                retry(NET_ERROR);
            }

            private void retry(String msg) {
                LogTools.e(TAG, "uploadAdOrder failed, retries left " + checkAdOrderRetryCount);
                // Post-decrement: starting at 3, the checks at 3, 2 and 1 pass, so three retries
                // follow the first attempt. The check at 0 reports failure and leaves the count at
                // -1.
                if (checkAdOrderRetryCount-- > 0) {
                    // The retry is a fresh post with the same values and listener, so a later
                    // success still reaches onSuccess.
                    uploadAdOrder(channelId, orderId, amount, listener);
                } else {
                    listener.onFailure(msg);
                }
            }
        });
    }

    public static void querySwitchFlag(final WXCommonListener<Boolean> listener) {
        // Sent with no fields; only a flag of "1" gives true.
        HttpUtils.post("data/switchFlag", new HashMap<String, String>(), new ReplyCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                listener.onSuccess("1".equals(data.get("flag")));
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }

        });
    }

    public static void reportFinishLaunch(Activity activity) {
        report("launch", null, null, "device", DeviceUtils2.getDeviceId(activity));
    }

    public static void registerUser(String id, String name) {
        report("register", null, null, "uid", id, "name", name);
    }

    public static void reportClientPaySuccess(String order) {
        report("clientPaySuccess", null, null, "order", order);
    }

    public static void reportUserPay(SubmitData data, WXPayInfo payInfo, String order, String amount) {
        report("userPay", data, payInfo, "order", order, "amount", amount);
    }

    public static void reportUserPayMedia(SubmitData data, WXPayInfo payInfo, String ext, String amount) {
        // media appends the ad platform fields after ext and amount, so they travel in the same
        // pair list.
        report("userPayMedia", data, payInfo, media("ext", ext, "amount", amount));
    }

    public static void reportActivateReportingMedia() {
        report("activateMedia", null, null, media());
    }

    public static void registerReportingMedia(String channelId, String channelName, SubmitData data) {
        report("registerMedia", data, null, media("channel_id", channelId, "channel_name", channelName));
    }

    public static void postAdv(String adName, AdvData data) {
        report("adv", data, null, "ad_name", adName);
    }

    public static void postAdShow(String adName, AdvData data) {
        report("adShow", data, null, "ad_name", adName);
    }

    /** For LifecycleHelper and GameTracker: an event with the role data and name/value pairs. */
    public static void reportEvent(String event, SubmitData data, String... fields) {
        report(event, data, null, fields);
    }

    /** Sends one "data/report": the event, the public fields of the non-null models, then the pairs. */
    private static void report(final String event, Object model1, Object model2, String... fields) {
        // Explicit pairs go in first and win over model fields of the same name. event is set
        // after them, so a pair named event is overwritten.
        Map<String, String> p = map(fields);
        p.put("event", event);
        for (Object model : new Object[]{model1, model2}) {
            if (model == null) continue;
            for (Field f : model.getClass().getFields()) {
                try {
                    Object v = f.get(model);
                    // Only non-null public fields are taken, turned into text with String.valueOf.
                    // model1 is read first, so it wins over model2 on a shared name.
                    if (v != null && !p.containsKey(f.getName())) p.put(f.getName(), String.valueOf(v));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        // The outcome is only logged; nothing reaches the caller.
        HttpUtils.post("data/report", p, new WXHttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LogTools.i(TAG, "report " + event + " ok");
            }

            @Override
            public void onFailure(String msg) {
                LogTools.e(TAG, "report " + event + " failed: " + msg);
            }
        });
    }

    /** The pairs plus the ad platform's type, versions and media parameters, which the media reports carry. */
    private static String[] media(String... pairs) {
        AdManager ad = AdManager.getInstance();
        List<String> p = new ArrayList<>(Arrays.asList(pairs));
        Collections.addAll(p, "ad_type", ad.getAdTypeName(), "ad_version", ad.getAdVersion(), "ad_sdk", ad.getAdSdkId(),
                "media_params", ad.getMediaParams(ContextHolder.getContext()));
        return p.toArray(new String[0]);
    }

    /** Name/value pairs as a map; null values are left out. */
    private static Map<String, String> map(String... kv) {
        Map<String, String> p = new HashMap<>();
        // i + 1 < length stops before an unpaired trailing key, so {"a","1","b"} gives {a=1} only.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // A later duplicate key overwrites an earlier one.
            if (kv[i + 1] != null) p.put(kv[i], kv[i + 1]);
        }
        return p;
    }
}
