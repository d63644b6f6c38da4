/*
 * Handles the reply to the real-name query sent by WXAntiadditionHelper.getChannelIdQuery. A
 * non-null reply is stored on the helper. If its status is set and its remaining time is positive,
 * the listener hears that login may go ahead and the helper's countdown starts; otherwise the
 * server's message is shown. A null reply, an error or a failure shows the network-error prompt,
 * and OK on it repeats the query with the same activity and listener.
 */
package com.wx.platform.channel;

import android.app.Activity;

import com.wx.platform.callback.ChannelIdQueryListener;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ChannelIdQuery;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.PAlertManager;
import okhttp3.Request;

public class ChannelIdQueryCallBack extends PCallBack<ChannelIdQuery> {

    private final WXAntiadditionHelper helper;
    private final ChannelIdQueryListener listener;
    private final Activity activity;

    public ChannelIdQueryCallBack(WXAntiadditionHelper helper, ChannelIdQueryListener listener, Activity activity) {
        this.helper = helper;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ChannelIdQuery response) {
        if (response != null) {
            // Stored before the checks so the helper's timer and onFinish can later read the
            // remaining time and message.
            helper.mChannelIdQuery = response;
            if (helper.mChannelIdQuery.isStatus() && helper.mChannelIdQuery.getLtime() > 0) {
                if (listener != null) {
                    listener.onCanLoginCallback();
                }
                helper.startTimer();
            } else {
                // Uses the two-argument showMessageUi, which kills the process when activity is
                // null.
                helper.showMessageUi(activity, response.getMsg());
            }
        } else {
            helper.showMessageUi(activity, WXAntiadditionHelper.MSG_NET_ERROR, new NullQueryClickListener(this));
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        helper.showMessageUi(activity, WXAntiadditionHelper.MSG_NET_ERROR, new ErrorClickListener(this));
    }

    @Override
    public void onFailure(HttpStatus httpStatus) {
        helper.showMessageUi(activity, WXAntiadditionHelper.MSG_NET_ERROR, new FailureClickListener(this));
    }

    /** OK on the message: asks again. */
    static class NullQueryClickListener implements PAlertManager.onClickListener {
        private final ChannelIdQueryCallBack cb;

        NullQueryClickListener(ChannelIdQueryCallBack cb) {
            this.cb = cb;
        }

        @Override
        public void onClick() {
            cb.helper.getChannelIdQuery(cb.activity, cb.listener);
        }
    }

    /**
     * Inherits onClick unchanged, so an error retries the query just as a null reply does.
     */
    static class ErrorClickListener extends NullQueryClickListener {
        ErrorClickListener(ChannelIdQueryCallBack cb) {
            super(cb);
        }
    }

    static class FailureClickListener extends NullQueryClickListener {
        FailureClickListener(ChannelIdQueryCallBack cb) {
            super(cb);
        }
    }
}
