/*
 * Receives the result of the order-creation request that WXControlCenter.pay starts. Every result
 * first re-enables payment and closes the center's shared loading dialog. A failure shows a
 * message dialog. A success checks the returned order id against the center's payInfo, then does
 * one of three things: finishes on the UI thread, hands the payment-method list to
 * PayOrderManager, or reports failure to the game's pay listener.
 */
package com.wx.platform.control;

import android.app.Activity;

import com.wx.core.pay.PayOrderManager;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.PMDetail;
import com.wx.sdk.utils.PAlertManager;

import java.util.List;

public class PayOrderListener implements WXOrderCallBackListener {
    /**
     * Shared center whose isCanClickP flag, loadingAlert dialog and payInfo this listener reads
     * and resets.
     */
    public final WXControlCenter controlCenter;

    public final Activity activity;

    public final WXPayListener payCallback;

    public PayOrderListener(WXControlCenter center, Activity activity, WXPayListener listener) {
        this.controlCenter = center;
        this.activity = activity;
        this.payCallback = listener;
    }

    /**
     * Posts PayOrderUiRunnable to the activity's UI thread; used when there is no list of payment
     * methods for PayOrderManager to work through.
     */
    public void finishPayOnUi() {
        controlCenter.runOnUiThread(activity, new PayOrderUiRunnable(this));
    }

    @Override
    public void orderFailure(String message) {
        // Clearing this flag on both failure and success is what lets the next WXControlCenter.pay
        // call through.
        controlCenter.isCanClickP = true;
        if (controlCenter.loadingAlert != null) {
            controlCenter.loadingAlert.dissmissLoadingView();
        }
        PAlertManager.showMessageOK(activity, message, new PayOrderFailureListener(this, message));
    }

    @Override
    public void orderSuccess(List<PMDetail> detailList, String orderId) {
        controlCenter.isCanClickP = true;
        if (controlCenter.loadingAlert != null) {
            controlCenter.loadingAlert.dissmissLoadingView();
        }
        // A mismatch only counts when both ids are non-null. For example, a returned "A2" against
        // a stored "A1" fails and reports "A2", while a null returned id passes on.
        if (orderId != null && controlCenter.payInfo.getOrderId() != null && !orderId.equals(controlCenter.payInfo.getOrderId())) {
            payCallback.onPayFailure("创建订单失败，请重试", orderId);
            return;
        }
        // A null or empty list skips to the else branch and finishes on the UI thread, the same as
        // the single type-"6" entry case.
        if (detailList != null && detailList.size() > 0) {
            // 只有一种支付方式且类型为6时直接处理
            if (detailList.size() == 1 && "6".equals(detailList.get(0).getPaytype())) {
                finishPayOnUi();
                return;
            }
            // 配置有效时才发起支付，否则告知支付失败
            if (controlCenter.getWxSetting().isSuccessful()) {
                //支付
                PayOrderManager.getInstance().pay(activity, detailList, controlCenter.payInfo.getOrderId(),
                        controlCenter.payInfo.getProductName(), controlCenter.payInfo.getPrice() + "", new PayOrderResultCallback(this));
            } else {
                // Reached when the config does not report success, including the empty WXSetting
                // that getWxSetting returns when none was loaded.
                payCallback.onPayFailure("支付失败", controlCenter.payInfo.getOrderId());
            }
        } else {
            finishPayOnUi();
        }
    }

}
