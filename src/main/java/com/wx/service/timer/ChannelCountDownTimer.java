/*
 * Adapts CountDownTimer ticks to whole seconds for a CountDownListener.
 */
package com.wx.service.timer;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that reports the seconds left to its listener.
 */
public class ChannelCountDownTimer extends CountDownTimer {
    /**
     * Can be set or replaced after start; ticks that arrive while it is null are dropped.
     */
    public CountDownListener listener;

    public ChannelCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            // Integer division floors, so 4,999 ms left is reported as 4 seconds.
            listener.onTick((int) (millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
