/*
 * Draws one-pixel horizontal dividers for RecyclerView rows that contain a view with id
 * rlay_index, and leaves other rows at the default offsets. When a row's rlay_index is GONE,
 * getItemOffsets reserves dividerHeight pixels above that row, and onDrawOver paints a line along
 * the row's top edge. That line is inset by the paddings that the constructor converts from dp.
 * onDraw separately paints a full-width line under the last attached child when that child holds
 * rlay_index.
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

public class IndexHeaderDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    /**
     * Holds a pixel value converted once in the constructor, and only onDrawOver applies it; the
     * line drawn by onDraw ignores both paddings.
     */
    private int paddingStart;
    private int paddingEnd;
    /**
     * This is a raw pixel count that is not converted from dp, so the line is one physical pixel
     * thick on every screen density.
     */
    private int dividerHeight = 1;

    /**
     * Both shorter constructors chain into the three-argument one, with the missing paddings taken
     * as 0 dp.
     */
    public IndexHeaderDecoration(Context context, int paddingStart) {
        this(context, paddingStart, 0);
    }

    public IndexHeaderDecoration(Context context) {
        this(context, 0);
    }

    public IndexHeaderDecoration(Context context, int paddingStart, int paddingEnd) {
        // Reads the colour from the theme attribute norm_twenty_one, and falls back to 0xFFE8E8E8
        // when the theme gives no colour for it.
        int dividerColor = context.getTheme().obtainStyledAttributes(new int[]{R.attr.norm_twenty_one}).getColor(0, 0xFFE8E8E8);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        // The paddings are passed in dp and stored in pixels, so the drawing code works only in
        // pixels.
        this.paddingStart = DensityUtils.dpToPx(context, paddingStart);
        this.paddingEnd = DensityUtils.dpToPx(context, paddingEnd);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row counts as a header when it or one of its descendants has id rlay_index; rows
        // without one take the else branch.
        View rlay_index = view.findViewById(R.id.rlay_index);
        if (rlay_index != null) {
            if (rlay_index.getVisibility() == View.GONE) {
                // Only a header whose rlay_index is GONE gets the one-pixel top inset; onDrawOver
                // tests the same condition, so the line and the reserved space go together.
                outRect.set(0, dividerHeight, 0, 0);
            }
            final int itemCount = parent.getChildCount();
            int curPosition = parent.indexOfChild(view);
            if ((curPosition - 1) == itemCount) {
                outRect.bottom = dividerHeight;
            }
        } else {
            // The default ItemDecoration offset is zero on every side.
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children draw, so this line lies beneath item content and spans
        // the padded width without paddingStart or paddingEnd.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        // Takes the last attached child, not the last adapter item; on an empty list this is null
        // and nothing is drawn.
        View child = parent.getChildAt(parent.getChildCount() - 1);
        if (child != null) {
            View find = child.findViewById(R.id.rlay_index);
            if (find != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int left = parent.getPaddingLeft() + paddingStart;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingEnd;
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            View find = child.findViewById(R.id.rlay_index);
            // Draws after the children, so the line is painted over row content on every attached
            // header whose rlay_index is GONE.
            if (find != null && find.getVisibility() == View.GONE) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The one-pixel line starts at the child's top plus its top margin.
                final int top = child.getTop() + params.topMargin;
                final int bottom = top + dividerHeight;
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
