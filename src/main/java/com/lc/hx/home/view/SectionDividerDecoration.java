/*
 * Adds one-pixel bottom dividers under ordinary RecyclerView rows, meaning rows without a view
 * with id rlay_index. getItemOffsets and onDraw use the same test: a row gets a divider when it
 * has no rlay_index and the next attached child also has none. As a result, no line sits directly
 * above a header. The line is inset by the dp paddings, except under the last attached child,
 * where it spans the full padded width.
 */
package com.lc.hx.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

public class SectionDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    /**
     * Raw pixels that are not scaled by density.
     */
    private int dividerHeight = 1;
    private int paddingStart;
    private int paddingEnd;

    public SectionDividerDecoration(Context context, int paddingStart) {
        this(context, paddingStart, 0);
    }

    public SectionDividerDecoration(Context context) {
        this(context, 0);
    }

    public SectionDividerDecoration(Context context, int paddingStart, int paddingEnd) {
        // Uses the same theme colour lookup and fallback as the index-header decoration, so both
        // kinds of divider match.
        int dividerColor = context.getTheme().obtainStyledAttributes(new int[]{R.attr.norm_twenty_one}).getColor(0, 0xFFE8E8E8);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        this.paddingStart = DensityUtils.dpToPx(context, paddingStart);
        this.paddingEnd = DensityUtils.dpToPx(context, paddingEnd);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: three attached rows where only the third holds rlay_index. Row 0 gets a bottom
        // inset. Row 1 gets none because its neighbour is a header, and row 2 gets none because it
        // is a header.
        View find = view.findViewById(R.id.rlay_index);
        View next = null;
        boolean hasNextIndex = false;
        final int itemCount = parent.getChildCount();
        int curPosition = parent.indexOfChild(view);
        // Neighbours are found by index among attached children. For the last attached child there
        // is no next child, so hasNextIndex stays false and that row still gets a divider.
        if ((curPosition + 1) < itemCount) {
            next = parent.getChildAt(curPosition + 1);
            hasNextIndex = next.findViewById(R.id.rlay_index) != null;
        }
        if (find == null && !hasNextIndex) {
            // Only the bottom side is inset, which is where onDraw paints the line.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The base ItemDecoration.onDraw draws nothing, so this call adds no output.
        super.onDraw(canvas, parent, state);
        int left = parent.getPaddingLeft() + paddingStart;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingEnd;
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // 是否最后一个分割线
            View next = null;
            View find = child.findViewById(R.id.rlay_index);
            boolean isLastDivider = false;
            // isLastDivider is true when the following row is a header, which suppresses the line
            // that would sit right above that header.
            boolean hasNextView = (i + 1) < count;
            if (hasNextView) {
                next = parent.getChildAt(i + 1).findViewById(R.id.rlay_index);
                isLastDivider = next != null;
            }
            if (find == null && !isLastDivider) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + lp.bottomMargin;
                final int bottom = top + dividerHeight;
                // Widening left and right here cannot affect other rows, because this is the
                // loop's final iteration.
                if (i == (count - 1)) {
                    left = parent.getPaddingLeft();
                    right = parent.getMeasuredWidth() - parent.getPaddingRight();
                }
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
