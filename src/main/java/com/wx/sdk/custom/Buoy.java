/*
 * A draggable floating button, drawn as an image in its own window through WindowManager. init
 * reads the saved position and the screen width and starts a fade timer; attach and detach add and
 * remove the view and track the attached flag. While the finger moves, the window follows it; on
 * release the button snaps to the left or right edge and its position is saved, or a click is
 * reported through the callback if the finger barely moved. init must run before attach and before
 * any touch, because onTouchEvent uses layoutParams and fadeTimer.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wx.support.config.SdkConfig;
import com.wx.sdk.callback.FloastCallBack;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

public class Buoy extends ImageView {
    public WindowManager windowManager;          //windo管理器
    public WindowManager.LayoutParams layoutParams;    //窗体的布局样式
    public int rawX;                            // 当前按下的点的X轴坐标
    public int rawY;

    public Context context;
    public int edgeMargin = 10;                // 悬浮球边缘与屏幕边缘最小边距
    public int alpha = 255;                    // 悬浮窗透明度，按下时重置为255
    public int screenWidth;                   //屏幕宽度
    public int touchOffsetX, touchOffsetY;        // ACTION_DOWN时的偏移
    public boolean attached = false;           //判断悬浮球是否已经被attch到屏幕中
    public int moveCount = 0;                     //判断移动多少次

    public FloastCallBack callBack;

    public FadeTimer fadeTimer;    // 透明度改变定时器

    public Buoy(Context context) {
        super(context);
        this.context = context;
    }

    public void setConText(Context c){
        this.context = c;
    }

    /**
     * Does nothing until init has set layoutParams and windowManager. attached becomes true even
     * when addView throws, and later attach calls then skip adding.
     */
    public void attach() {
        if (layoutParams == null || windowManager == null) {
            return;
        }

        if (!attached) {
            try {
                windowManager.addView(this, layoutParams);
            }catch (Exception e){
                e.printStackTrace();
            }
            attached = true;
        }

    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * 销毁控件
     */
    public void destroy() {
        // detach runs before windowManager is cleared, because it needs windowManager to remove
        // the view.
        detach();
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
        fadeTimer = null;
        windowManager = null;
        layoutParams = null;
        context = null;
    }

    /**
     * 用于将悬浮球从屏幕上移除
     */
    public void detach() {
        if (windowManager == null) {
            return;
        }

        if (!attached) {
            return;
        }

        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        attached = false;
    }


    /**
     * 初始化布局参数，设置显示位置
     */
    public Buoy init() {
        // context must be non-null here. destroy clears it, so calling init after destroy needs
        // setConText first.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = PTools.getLayoutParams();
        setBackgroundColor(Color.TRANSPARENT);
        /**
         * 设置边缘距离
         */
        setMaskPx(SdkConfig.getInstance().getMaskPx());
        /**
         * 读取显示位置
         */
        layoutParams.x = Integer.parseInt(SPutils.getUtils(context).getString("x","0"));
        // Restores the x and y that a drag release saved; the stored strings are parsed as ints,
        // defaulting to 0 and 200 on first run.
        layoutParams.y = Integer.parseInt(SPutils.getUtils(context).getString("y","200"));
        //测量整个屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        Rect outRect = new Rect();
        getWindowVisibleDisplayFrame(outRect);
        /**
         * 设置停留时间
         */
        fadeTimer = new FadeTimer(3 * 1000, 200);
        fadeTimer.start();
        return this;
    }

    public class FadeTimer extends CountDownTimer {
        public FadeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // alpha is not clamped; it continues from whatever the last tick left, and only
            // ACTION_DOWN resets it to 255.
            alpha -= 10;
            Buoy.this.setImageAlpha(alpha);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 计算位置并移动
     */
    public final void updatePosition() {
        // When the window top is above edgeMargin, y is pinned to edgeMargin and only x follows
        // the finger. Otherwise the window's top-left follows the finger, minus the point where it
        // was grabbed. For example, a raw point (500, 800) grabbed at offset (20, 30) puts the
        // window at (480, 770).
        if (layoutParams.y < edgeMargin) {
            layoutParams.y = edgeMargin;
            layoutParams.x = rawX - touchOffsetX;
        } else {
            layoutParams.x = rawX - touchOffsetX;
            layoutParams.y = rawY - touchOffsetY;
        }

        Log.i("wx_wx", "wmParams.x ===> " + layoutParams.x);
        Log.i("wx_wx", "wmParams.y ===> " + layoutParams.y);

        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                alpha = 255;
                moveCount = 0;
                // Stops the fade and makes the button fully opaque while it is held. moveCount
                // restarts so the up event can tell a drag from a tap.
                fadeTimer.cancel();
                this.setImageAlpha(alpha);
                // 获取相对悬浮窗的坐标，即以此View左上角为原点
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                // Moves apply only while the window top is at or below edgeMargin. A window
                // restored above that margin does not follow the finger until the release calls
                // updatePosition.
                if (layoutParams.y >= edgeMargin) {
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
            	fadeTimer.start();
                // 若x位于屏幕一半的右侧，则设为右边
                if ((rawX - touchOffsetX) <= (screenWidth / 2)) {
                    rawX = touchOffsetX;
                } else {
                    rawX = touchOffsetX + screenWidth;
                }

                // More than 5 move events count as a drag: the snapped position is applied and
                // saved under "x" and "y" for init to restore. Five or fewer count as a tap, which
                // fires the callback without moving the window.
                if(moveCount > 5) {
                    updatePosition();
                    SPutils.getUtils(context).putString("x",""+layoutParams.x);
                    SPutils.getUtils(context).putString("y",""+layoutParams.y);
                    touchOffsetY = 0;
                    touchOffsetX = 0;
                }else{
                    notifyClick();
                }
                break;
        }

        // Returning true consumes every touch, so the ImageView's own click handling never runs
        // and clicks arrive only through notifyClick.
        return true;
    }

    /**
     * Sets the pixel margin used by updatePosition and by the move check; init takes this value
     * from SdkConfig.
     */
    public void setMaskPx(int px){
        this.edgeMargin = px;
    }

    /*
     * 根据资源名称获取图片
     */
    public Buoy setImageByName(String name){
        // The drawable is resolved by name through PTools.getResId, so name must match a drawable
        // resource.
        this.setImageResource(PTools.getResId(context, "drawable", name));
        return this;
    }

    /**
     * 对外通知事件
     */
    public void notifyClick(){
        if (callBack!=null){
            callBack.onClick();
        }
    }

    /**
     * 回调接口
     * @param callBack
     */
    public Buoy setCallBack(FloastCallBack callBack){
        this.callBack = callBack;
        return this;
    }
}
