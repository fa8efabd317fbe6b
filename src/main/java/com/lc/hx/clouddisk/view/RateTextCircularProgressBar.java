/*
 * Stacks a circular bar that fills the view and a state image centred over it. The bar's maximum
 * is fixed at 100, so setProgress takes a percentage.
 */
package com.lc.hx.clouddisk.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lc.hx.base.view.CircularProgressBar;

/**
 * The progress ring of a transfer row: a circular bar with the state image (play or pause) in its
 * middle, tinted in the row's colour.
 */
public class RateTextCircularProgressBar extends FrameLayout {
    private final CircularProgressBar circularProgressBar;
    private final ImageView stateImage;

    public RateTextCircularProgressBar(Context context) {
        this(context, null);
    }

    public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are built in code rather than inflated, so both exist as soon as either
        // constructor returns.
        circularProgressBar = new CircularProgressBar(context);
        circularProgressBar.setMax(100);
        // Added first, the bar is drawn beneath the image.
        addView(circularProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateImage = new ImageView(context);
        addView(stateImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public CircularProgressBar getCircularProgressBar() {
        return circularProgressBar;
    }

    public void setProgress(int progress) {
        circularProgressBar.setProgress(progress);
    }

    public void setStateImage(int resId) {
        stateImage.setImageResource(resId);
    }

    public void setStateImageColor(int color) {
        // SRC_IN keeps the image's shape and alpha but paints every visible pixel in this one
        // colour.
        stateImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
