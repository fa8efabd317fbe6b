/*
 * Plays the enter transition for an image viewer: the view starts at a thumbnail's on-screen
 * bounds and grows to full screen width at its resting place, while the parent's background fades
 * from transparent to dark grey. Callers pass the thumbnail's left, top, width and height to
 * playEnterAnimation. That method derives start offsets and scales from the screen size, an
 * optional status bar height and a fixed 4dp nudge. When the 250 ms animation ends, the registered
 * EndCallback decides whether the view hides again.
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
 * 放大移动动画
 * 仅执行动画效果不作处理
 */
public class TransBigImageView extends ImageView {

    /**
     * When true (the default), getStatusBarHeight returns 0, so the start of the vertical offset
     * gets no status bar correction.
     */
    private boolean expandStatusBar = true;
    private Context context;

    private float thumbWidth, thumbHeight;
    private float pivotX, pivotY;


    /**
     * Consulted only when the enter animation ends; the view hides only if a callback is set and
     * its isFinished returns true.
     */
    private EndCallback endCallback;

    public TransBigImageView(Context context) {
        super(context);
        this.context = context;
        // The view stays hidden until playEnterAnimation makes it visible.
        setVisibility(View.INVISIBLE);
    }

    public TransBigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setVisibility(View.INVISIBLE);
    }

    public TransBigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setVisibility(View.INVISIBLE);
    }

    /**
     * 放大移动动画
     */
    public void playEnterAnimation(final int left, final int top, final float width, final float height) {
        this.setVisibility(View.VISIBLE);
        float realWidth = getScreenWidth();  //真实的图片宽度
        // The image's height once scaled to fill the screen width, keeping its aspect ratio; for
        // example, a 270x180 thumbnail on a 1080-wide screen gives 180 * 1080 / 270 = 720.
        float realHeight = height * realWidth / width; //真实的图片高度



        // A fixed 4dp of pixels, rounded up by half a pixel; at density 2 it is 8.5 px and is
        // subtracted from the starting translationY.
        float dip_2f = getResources().getDisplayMetrics().density * 4.0f + 0.5f;
        AnimatorSet as = new AnimatorSet();
        // Animates the parent's backgroundColor from fully transparent to #202020; the
        // ArgbEvaluator blends each colour channel, where plain int interpolation would pass
        // through unrelated colours.
        ObjectAnimator oaBackground = ObjectAnimator.ofInt(this.getParent(), "backgroundColor", 0, Color.parseColor("#202020"));
        oaBackground.setEvaluator(new ArgbEvaluator());
        // Each start value puts the view's centre on the thumbnail's centre. For example, with
        // left 100, width 270 and a 1080 screen, translationX starts at 100 - (1080 - 270) / 2 =
        // -305 and scaleX starts at 270 / 1080 = 0.25. All values then run to 0 and 1.
        as.playTogether(
                ObjectAnimator.ofFloat(this, "translationX", left - (getScreenWidth() - width) / 2f, 0),
                ObjectAnimator.ofFloat(this, "translationY", top - (getScreenHeight() - height) / 2f - getStatusBarHeight() / 3f - dip_2f, 0),
                ObjectAnimator.ofFloat(this, "scaleX", width / getScreenWidth(), 1.0f),
                ObjectAnimator.ofFloat(this, "scaleY", height / realHeight, 1.0f),
                oaBackground
        );
        as.setDuration(250);
        as.start();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endCallback != null && endCallback.isFinished()) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * 渐渐消失
     */
    private void fadeOut() {
        ObjectAnimator oaFadeout = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(100);
        oaFadeout.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        oaFadeout.start();

    }


    public boolean getExpandStatusBar() {
        return expandStatusBar;
    }

    public void setExpandStatusBar(boolean expandStatusBar) {
        this.expandStatusBar = expandStatusBar;
    }

    /**
     * 大图放大移动动画播放完毕的回调接口
     */
    public void setOnTransEnd(EndCallback endCallback) {
        this.endCallback = endCallback;
    }


    public interface EndCallback {
        boolean isFinished();
    }


    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int resId = 0, sbar = 0;
        // The lookup runs only when expandStatusBar is false; sbar is assigned last, so any
        // reflection or resource failure leaves it at 0 and returns 0.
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
        // Returns the default display's width in pixels, which serves both as the full-size image
        // width and as the base of the starting scaleX.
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
