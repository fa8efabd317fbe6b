/*
 * Relative layout that paints a filled circle behind its children. The circle's color comes from
 * the styled color attribute (white by default) with a separate alpha (100 by default), and the
 * setters update the cached RGB parts and redraw.
 */
package com.lc.hx.call.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lc.hx.R;

public class CircleRelativeLayout extends RelativeLayout {
    private int color;

    private int alpha;

    private int[] rgb;

    public CircleRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null);
        // Layouts skip onDraw unless setWillNotDraw(false) is called, so without it the circle
        // would never be painted.
        setWillNotDraw(false);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setWillNotDraw(false);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        setWillNotDraw(false);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleRelativeLayoutLayout);
        color = a.getColor(0, Color.WHITE);
        // Used directly as the paint's 0–255 alpha, so the default of 100 is about 39% opaque.
        alpha = a.getInteger(1, 100);
        updateRgb();
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();

        Paint paint = new Paint();
        paint.setARGB(alpha, rgb[0], rgb[1], rgb[2]);
        paint.setAntiAlias(true);
        // Centre and radius come from the width alone, so a view 200 wide gets radius 100 centred
        // at (100,100) whatever its height.
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        this.color = color;
        updateRgb();
        invalidate();
    }

    public void setAlhpa(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void updateRgb() {
        // Splits the color into RGB and drops its own alpha byte: 0x80FF8040 gives 255, 128 and
        // 64.
        rgb = new int[] {(color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff)};
    }

}
