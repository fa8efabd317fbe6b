/*
 * RelativeLayout that takes its width from the parent and forces its height to match a stored
 * aspect ratio, 576:704 by default. setAspectRatio replaces the ratio and requests a new layout
 * only when the ratio changes.
 */
package com.lc.hx.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VideoLayout extends RelativeLayout {

    private long aspectWidth = 576;
    private long aspectHeight = 704;

    public VideoLayout(Context context) {
        super(context);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Used as an absolute pixel height when aspectWidth is zero or negative.
        int heightSize = (int) aspectHeight;

        if (aspectWidth > 0) {
            // Multiplying in long before dividing keeps precision. For example, width 1080 at
            // 576:704 gives 1080 * 704 / 576 = 1320.
            heightSize = (int) (aspectHeight * widthSize / aspectWidth);
        }

        // Both specs are EXACTLY, so the parent's height constraint is ignored and children are
        // measured against the computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }


    public void setAspectRatio(long width, long height) {
        if (aspectWidth != width || aspectHeight != height) {
            aspectWidth = width;
            aspectHeight = height;

            requestLayout();
        }
    }
}
