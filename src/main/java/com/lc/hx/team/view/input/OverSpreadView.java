/*
 * ViewGroup that lays its children out in a fixed grid of column by row equal cells, filled row by
 * row in child order. When layoutEnd is true, the last child is kept out of the flow and pinned to
 * the bottom-right cell. Children are given exact cell sizes at layout time if they have not been
 * measured yet. setAdapter fills the group by adding one view per adapter item.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class OverSpreadView extends ViewGroup {
    // 列数
    private int column = 7;
    // 行数
    private int row = 3;
    /**
     * When true, the last child is excluded from the row-by-row fill and placed in the
     * bottom-right cell.
     */
    private boolean layoutEnd = true;

    public OverSpreadView(Context context) {
        super(context);
    }

    public OverSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // With layoutEnd on, the final child is held back. With 21 children, indices 0..19 flow
        // and index 20 is pinned.
        if (layoutEnd) {
            count--;
        }
        int generalWidth = r - l;
        int generalHeight = b - t;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Integer division sets each cell's size. For a width of 700 px with no padding and 7
        // columns, each cell is 100 px wide, and child 9 goes to row 1, column 2, left 200.
        // Leftover pixels from the division stay unused.
        int columnWidth = (generalWidth - paddingLeft - paddingRight) / column;
        int rowHeight = (generalHeight - paddingTop - paddingBottom) / row;
        int curRow;
        int curColumn;
        int curLeft;
        int curTop;
        View itemView;
        for (int i = 0; i < count; i++) {
            curRow = i / column;
            curColumn = i % column;
            itemView = getChildAt(i);
            curLeft = paddingLeft + curColumn * columnWidth;
            curTop = paddingTop + curRow * rowHeight;
            // measure
            if (itemView.getMeasuredWidth() == 0 || itemView.getMeasuredHeight() == 0) {
                itemView.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            }
            itemView.layout(curLeft, curTop, curLeft + columnWidth, curTop + rowHeight);
        }

        // 最后一个子 View 固定放在右下角
        if (layoutEnd && count >= 0) {
            itemView = getChildAt(count);
            curLeft = paddingLeft + (column - 1) * columnWidth;
            curTop = paddingTop + (row - 1) * rowHeight;
            // measure
            if (itemView.getMeasuredWidth() == 0 || itemView.getMeasuredHeight() == 0) {
                itemView.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            }
            itemView.layout(curLeft, curTop, curLeft + columnWidth, curTop + rowHeight);
        }
    }

    /**
     * Appends one new view per item on each call, with no convertView. Calling it again adds the
     * views again after the existing children.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
    }

    public int getColumn() {
        return column;
    }

    /**
     * Changes to the column or row count take effect on the next layout pass, because no relayout
     * is requested.
     */
    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public boolean isLayoutEnd() {
        return layoutEnd;
    }

    public void setLayoutEnd(boolean layoutEnd) {
        this.layoutEnd = layoutEnd;
    }
}
