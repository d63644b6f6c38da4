/*
 * Drives the second half of a payment. pay shows the server's pay methods in a dialog, and the
 * chosen method's paytype goes with the order id to orderPay. orderPay posts "data/orderPay" and
 * turns the reply into the listener's success or failure. Every listener call here passes the
 * order id back.
 */
package com.wx.core.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wx.common.http.HttpUtils;
import com.wx.data.PlatformDataReporter;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.PMDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the player pick a pay method for an order and asks the server to pay it.
 */
public class PayOrderManager {
    public static PayOrderManager instance;

    public static PayOrderManager getInstance() {
        if (instance == null) {
            synchronized (PayOrderManager.class) {
                if (instance == null) {
                    instance = new PayOrderManager();
                }
            }
        }
        return instance;
    }

    /** A dialog listing the methods by name; a tap pays with that method, a cancel fails the order. */
    public void pay(Activity activity, final List<PMDetail> methods, final String orderId, String productName, String price, final WXPayListener callback) {
        String[] names = new String[methods.size()];
        for (int i = 0; i < names.length; i++) {
            // The names keep the list's order, so the tapped index picks the matching PMDetail.
            names[i] = methods.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(productName)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, e.g. 1 for the second name.
                        orderPay(orderId, methods.get(which).getPaytype(), callback);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs on the back key or an outside tap; choosing an item dismisses the
                        // dialog without calling this.
                        callback.onPayFailure("支付取消", orderId);
                    }
                })
                .show();
    }

    public void orderPay(final String orderId, String paytype, final WXPayListener callback) {
        Map<String, String> p = new HashMap<>();
        p.put("order_id", orderId);
        p.put("paytype", paytype);
        HttpUtils.post("data/orderPay", p, new PlatformDataReporter.ReplyCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // Only the string "1" counts as paid; a missing or other value fails with the
                // server's msg, which may be null.
                if ("1".equals(data.get("paid"))) {
                    callback.onPaySuccess(orderId);
                } else {
                    callback.onPayFailure(data.get("msg"), orderId);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Transport errors arrive here as the network message through ReplyCallBack.
                callback.onPayFailure(msg, orderId);
            }
        });
    }
}
