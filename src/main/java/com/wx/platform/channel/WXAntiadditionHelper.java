/*
 * Gates play time through two requests. getChannelSwitchIdCard stores a switch in isChecked and
 * sets isInit. getChannelIdQuery sends the user's real-name query, whose callback stores the reply
 * in mChannelIdQuery and calls startTimer. When the countdown finishes, onFinish shows the stored
 * message on mActivity. getInstance hands out one lazily built shared instance, whose public
 * fields are changed from network callbacks, the timer and the UI.
 */
package com.wx.platform.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wx.platform.callback.ChannelIdQueryListener;
import com.wx.service.timer.ChannelCountDownTimer;
import com.wx.service.timer.CountDownListener;
import com.wx.service.request.ChannelRequests;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ChannelIdQuery;
import com.wx.sdk.model.ChannelSwitchIdCardBean;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import okhttp3.Request;

public class WXAntiadditionHelper implements CountDownListener {
    public static final String TAG = "WXAntiadditionHelper";
    public static WXAntiadditionHelper sInstance = null;

    /** 实名信息查询 */
    public ChannelIdQuery mChannelIdQuery;
    public static final String MSG_NET_ERROR = "网络连接失败,请检查网络";
    public static final String MSG_AUTH_FAIL = "由于您实名信息异常,请点击确认退出游戏";
    public static final String MSG_NOT_ADULT = "由于您未满18周岁,无法进入游戏,请点击确认退出游戏";

    public ChannelCountDownTimer timer;

    public Activity mActivity;
    public boolean isChecked = false;
    public boolean isInit = false;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static WXAntiadditionHelper getInstance() {
        if (sInstance == null) {
            synchronized (WXAntiadditionHelper.class) {
                if (sInstance == null) {
                    sInstance = new WXAntiadditionHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends the switch request on every call, whereas login sends it only while isInit is false.
     */
    public void init(final Activity activity) {
        LogUtils.e(TAG, "init...");
        getChannelSwitchIdCard();
    }

    public void login(final Activity activity) {
        // isInit stays false after an error or failure, so each later login repeats the switch
        // request until one succeeds with a non-null reply.
        if (!isInit) {
            LogUtils.e(TAG, "login...");
            getChannelSwitchIdCard();
        }
    }

    private void getChannelSwitchIdCard() {
        ChannelRequests.getChannelSwitchIdCard(new PCallBack<ChannelSwitchIdCardBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(ChannelSwitchIdCardBean response) {
                if (response != null) {
                    isInit = true;
                    isChecked = response.isS();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "onError...");
                isInit = false;
            }

            @Override
            public void onFailure(HttpStatus httpStatus) {
                LogUtils.d(TAG, "onFailure...");
                isInit = false;
            }
        });
    }

    public void getChannelIdQuery(final Activity activity, final ChannelIdQueryListener listener) {
        // Kept so onFinish, which the timer calls with no activity argument, has an activity to
        // show the message on.
        mActivity = activity;
        ChannelRequests.queryChannelId(new ChannelIdQueryCallBack(this, listener, activity));
    }

    /**
     * 在主线程展示提示信息，点击确认时回调 clickListener
     */
    public void showMessageUi(final Activity activity, String msg, final PAlertManager.onClickListener clickListener) {
        // Nothing is shown when activity or clickListener is null; the message is posted to the
        // main looper so this can be called from network threads.
        if (activity != null && clickListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PAlertManager.showMessageOK(activity, msg, clickListener);
                }
            });
        }
    }

    @Override
    public void onTick(int second) {
    }

    @Override
    public void onFinish() {
        // Drops the reference to the finished timer before showing the message.
        stopTimer();
        if (mChannelIdQuery != null) {
            showMessageUi(mActivity, mChannelIdQuery.getMsg());
        }
    }

    /**
     * 开启防沉迷倒计时
     */
    public void startTimer() {
        Log.i("wx_WXAntiadditionHelper", "开启防沉迷倒计时");
        if (mChannelIdQuery == null) {
            return;
        }
        Log.i("wx_WXAntiadditionHelper", "剩余游玩时间: " + mChannelIdQuery.getLtime());
        // A countdown still running from an earlier query is replaced, not left to finish.
        stopTimer();
        // getLtime() is scaled by 1000 to pair with the 1000L step, so an ltime of 90 gives a
        // first argument of 90000.
        timer = new ChannelCountDownTimer(mChannelIdQuery.getLtime() * 1000, 1000L);
        timer.setCountDownListener(this);
        timer.start();
    }

    /** Stops the countdown of the user who is playing now. */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void showMessageUi(final Activity activity, String msg) {
        if (activity != null) {
            // With no activity to show the message on, the process is killed outright instead of
            // the message being skipped.
            new Handler(Looper.getMainLooper()).post(new MessageUiRunnable(this, activity, msg));
        } else {
            // 杀死当前进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
