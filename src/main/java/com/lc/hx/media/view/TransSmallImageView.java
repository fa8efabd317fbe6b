/*
 * Plays the exit transition that mirrors the enter one: the full-screen view shrinks and moves
 * back onto a thumbnail's on-screen bounds, while the parent's background fades from black to
 * transparent. playExitAnimation first checks isRapidClick, a class-wide 500 ms throttle, and does
 * nothing for a call that comes too soon. The end values come from the same formula as the enter
 * offsets. When the 250 ms animation ends, a registered ExitCallback is notified and the view is
 * hidden.
 */
package com.lc.hx.media.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;

/**
 * 缩小移动动画
 * 仅执行动画效果不作处理
 */
public class TransSmallImageView extends ImageView {
    private boolean expandStatusBar = true;
    private ExitCallback exitCallback;
    private Context context;
    /**
     * Static, so the throttle window is shared by every instance: an exit on one view blocks exits
     * on all others for 500 ms.
     */
    private static long lastClickTime;
    private static long currentClickTime;

    public TransSmallImageView(Context context) {
        super(context);
        this.context = context;
        hide();
    }

    public TransSmallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        hide();
    }

    public TransSmallImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        hide();
    }

    private void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * 缩小移动动画
     *
     * @param left   控件最左边到屏幕的距离
     * @param top    控件最上边到屏幕的距离
     * @param width  控件的宽度
     * @param height 控件的高度
     */
    public void playExitAnimation(final int left, final int top, final float width, final float height) {
        // A call rejected by the throttle does nothing at all, not even making the view visible.
        if (!isRapidClick()) {
            this.setVisibility(View.VISIBLE);
            float realWidth = getScreenWidth();
            float realHeight = height * realWidth / width;
            float dip_2f = getResources().getDisplayMetrics().density * 4.0f + 0.5f;
            AnimatorSet as = new AnimatorSet();
            // Fades from opaque black to transparent; ArgbEvaluator interpolates per channel so
            // the fade passes only through darker shades of black.
            ObjectAnimator oaBackground = ObjectAnimator.ofInt(this.getParent(), "backgroundColor", Color.parseColor("#000000"), 0);
            oaBackground.setEvaluator(new ArgbEvaluator());
            // End values put the view's centre on the thumbnail. For example, with top 400, height
            // 180, a 1920 screen and no status bar correction at density 2, translationY ends at
            // 400 - (1920 - 180) / 2 - 0 - 8.5 = -478.5.
            as.playTogether(
                    ObjectAnimator.ofFloat(this, "translationX", 0, left - (getScreenWidth() - width) / 2f),
                    ObjectAnimator.ofFloat(this, "translationY", 0, top - (getScreenHeight() - height) / 2f - getStatusBarHeight() / 3f - dip_2f),
                    ObjectAnimator.ofFloat(this, "scaleX", 1.0f, width / getScreenWidth()),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.0f, height / realHeight),
                    oaBackground
            );
            as.setDuration(250);
            as.start();
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Without a callback the view is left visible after shrinking, since the hide
                    // call sits inside this check.
                    if (exitCallback != null) {
                        exitCallback.onExit();
                        setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public boolean getExpandStatusBar() {
        return expandStatusBar;
    }

    public void setExpandStatusBar(boolean expandStatusBar) {
        this.expandStatusBar = expandStatusBar;
    }

    /**
     * 图片移动动画播放结束接口
     */
    public void setExitEnd(ExitCallback exitCallback) {
        this.exitCallback = exitCallback;

    }

    /**
     * A call returns true if it comes less than 500 ms after the last accepted call. A rejected
     * call does not move lastClickTime, so calls at 0, 300 and 600 ms accept the first and the
     * third. The first call ever is accepted because lastClickTime starts at 0.
     */
    private static synchronized boolean isRapidClick() {
        currentClickTime = System.currentTimeMillis();
        int timeSpace = 500;
        if ((currentClickTime - lastClickTime) < timeSpace) {
            return true;
        } else {
            lastClickTime = currentClickTime;
            return false;
        }
    }

    /**
     * 缩小移动动画播放结束的接口
     */
    public interface ExitCallback {
        void onExit();
    }

    public int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resId = 0, sbar = 0;
        // Reads the status bar height by reflection only when expandStatusBar is false; otherwise,
        // or on any failure, the result is 0.
        if (!expandStatusBar) {
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                resId = Integer.parseInt(field.get(obj).toString());
                sbar = context.getResources().getDimensionPixelSize(resId);

            } catch (Exception e1) {
                return sbar;
            }
        }
        return sbar;
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {
        // Returns the default display's width in pixels, used as the full-size width and as the
        // divisor for the final scaleX.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

}
