/*
 * A LinearLayoutManager whose smoothScrollToPosition runs at a fixed time per pixel, with a
 * default and a faster speed. Each smooth scroll creates a new LinearSmoothScroller that reads the
 * shared speedFactor field, so a speed setter must be called before starting the scroll it should
 * affect.
 */
package com.lc.hx.preview.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SpeedLayoutManger extends LinearLayoutManager {

    /**
     * Kept only so the speed setters can read the display density.
     */
    private Context context;
    /**
     * The density-scaled factor, which calculateSpeedPerPixel divides back by density.
     */
    private float speedFactor;

    public SpeedLayoutManger(Context context) {
        super(context);
        this.context = context;
        setDefaultSpeed();
    }

    public SpeedLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
        setDefaultSpeed();
    }

    /**
     * Every call builds a fresh scroller targeting position and hands it to startSmoothScroll. Any
     * exception thrown along the way is swallowed, and then no scroll takes place.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        try {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.
                    getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Direction toward the target comes from LinearLayoutManager itself, which
                    // respects orientation and reverseLayout.
                    return SpeedLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Multiplying by density in the setters and dividing here cancels out, so the
                    // result is a flat 0.10 ms per pixel by default or 0.03 ms in fast mode. A
                    // 1000 px scroll then takes about 100 ms or 30 ms on any screen.
                    return speedFactor / displayMetrics.density;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        } catch (Exception e) {

        }
    }

    /**
     * 设置默认滑动速度
     */
    public void setDefaultSpeed() {
        // density times 0.10, giving 0.10 ms per pixel once calculateSpeedPerPixel divides by
        // density.
        speedFactor = context.getResources().getDisplayMetrics().density * 0.10f;
    }

    /**
     * 设置较快的滑动速度
     */
    public void setFastSpeed() {
        // density times 0.03, roughly three times faster than the default.
        speedFactor = context.getResources().getDisplayMetrics().density * 0.03f;
    }

}
