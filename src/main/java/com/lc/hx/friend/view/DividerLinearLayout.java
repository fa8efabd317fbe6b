/*
 * A LinearLayout that paints a 1px horizontal line at the top edge of each visible child except
 * child 0, from a configurable left inset to the right edge. setWillNotDraw(false) is set at
 * construction. The lines are drawn after the children, so they appear over them.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lc.common.util.DensityUtils;

/**
 * Describe : 添加分割线的LinearLayout
 *
 */
public class DividerLinearLayout extends LinearLayout {

    private Paint dividerPaint;

    /**
     * Left x coordinate, in pixels, where each divider starts.
     */
    private int dividerPaddingLeft;

    public DividerLinearLayout(Context context) {
        super(context);
        initDivider();
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDivider();
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDivider();
    }

    private void initDivider(){
        // The inset starts at 0px; setDividerPaddingLeft replaces it with a pixel value.
        dividerPaddingLeft = DensityUtils.dpToPx(getContext(), 0);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);
        // 设置分割线的颜色
        dividerPaint.setColor(0xffe8e8e8);
        // 分割线所需要的属性
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        /*
         * 当有两条以上item时才添加分割线，只在可见的item上方绘制
         */
        if (getChildCount() > 1) {
            // Uses each child's real top, so rows may differ in height. Hidden or gone children
            // get no line, and the first child never gets one.
            int left = dividerPaddingLeft;
            for (int i = 1; i < getChildCount(); i++) {
                if (getChildAt(i).getVisibility() == VISIBLE) {
                    int top = getChildAt(i).getTop();
                    canvas.drawRect(left, top, getWidth(), top + 1, dividerPaint);
                }
            }
        }
    }

    /**
     * Does not call invalidate, so the new inset shows only on the next redraw of the layout.
     */
    public void setDividerPaddingLeft(int dividerPaddingLeft) {
        this.dividerPaddingLeft = dividerPaddingLeft;
    }
}
