/*
 * Draws one-pixel gray lines between the items of a linear RecyclerView, below each item in
 * vertical mode or to the right of each item in horizontal mode, with optional insets at both ends
 * of the line. getItemOffsets reserves exactly the pixel row or column that onDraw later paints
 * into. Both methods use hasDividerAfter and the drawFirst check, so the reserved space and the
 * drawing agree. By default the last item has no line after it and the first has none before it.
 * The two setters turn these lines on, and changes show at the next layout and draw.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.util.DensityUtils;

/**
 * 列表分割线：1px 浅灰线，可左右留白(dp)；默认不画最后一项之后与第一项之前的线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint();
    private final int orientation;
    private final int startInset;
    private final int endInset;
    /**
     * Line thickness in pixels. Both the offsets and the drawn rectangles use it, so they stay
     * matched.
     */
    private final int size = 1;
    private boolean drawLast;
    private boolean drawFirst;

    public DividerDecoration(Context context, int orientation) {
        this(context, orientation, 0, 0);
    }

    /**
     * @param orientation LinearLayoutManager.VERTICAL(1) / HORIZONTAL(0)
     * @param startInsetDp 线起点留白(dp)
     * @param endInsetDp   线终点留白(dp)
     */
    public DividerDecoration(Context context, int orientation, int startInsetDp, int endInsetDp) {
        this.orientation = orientation;
        this.startInset = DensityUtils.dp2px(context, startInsetDp);
        this.endInset = DensityUtils.dp2px(context, endInsetDp);
        paint.setColor(DIVIDER_COLOR);
    }

    /** 最后一项之后也画线 */
    public void setDrawLastDivider(boolean draw) {
        drawLast = draw;
    }

    /** 第一项之前也画线 */
    public void setDrawFirst(boolean draw) {
        drawFirst = draw;
    }

    /**
     * A line follows every item with a valid adapter position except the last, unless drawLast is
     * set. Position -1 (a view no longer in the adapter) gets no line. Example: with count 5,
     * positions 0 to 3 get lines, and position 4 gets one only with drawLast.
     */
    private boolean hasDividerAfter(int position, int count) {
        return position >= 0 && (position < count - 1 || drawLast);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // getItemCount counts adapter items, not only visible children, so the last-item test
        // holds even when the end of the list is off screen.
        int count = state.getItemCount();
        boolean after = hasDividerAfter(position, count);
        // The extra leading line applies only to position 0, and only when drawFirst is set.
        boolean before = drawFirst && position == 0;
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before ? size : 0, 0, after ? size : 0);
        } else {
            outRect.set(before ? size : 0, 0, after ? size : 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line spans the parent width minus padding and both insets. Example: width
                // 1080, no padding, 16dp insets at density 3 gives a line from 48 to 1032.
                int left = parent.getPaddingLeft() + startInset;
                int right = parent.getWidth() - parent.getPaddingRight() - endInset;
                if (drawFirst && position == 0) {
                    // Painted into the pixel that getItemOffsets reserved above the first item.
                    c.drawRect(left, child.getTop() - size, right, child.getTop(), paint);
                }
                if (hasDividerAfter(position, count)) {
                    // Painted just below the child's bounds, in the pixel row reserved by the
                    // bottom offset.
                    c.drawRect(left, child.getBottom(), right, child.getBottom() + size, paint);
                }
            } else {
                int top = parent.getPaddingTop() + startInset;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - endInset;
                if (drawFirst && position == 0) {
                    // Horizontal mode mirrors the vertical case: the line sits left of the first
                    // item and right of the others.
                    c.drawRect(child.getLeft() - size, top, child.getLeft(), bottom, paint);
                }
                if (hasDividerAfter(position, count)) {
                    c.drawRect(child.getRight(), top, child.getRight() + size, bottom, paint);
                }
            }
        }
    }
}
