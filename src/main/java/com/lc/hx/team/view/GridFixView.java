/*
 * Lays children out as a grid of equal cells. setAdapter adds one child per adapter item, and
 * setColum changes the column count and requests a new layout. onLayout divides the view's own
 * width by the columns and its height by the rows, then places children row by row. Children that
 * have no measured size yet are measured to exactly the cell size during layout, and every child
 * is forced into its cell bounds.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 网格布局, 一行显示多列的布局
 */
public class GridFixView extends ViewGroup {
    /**
     * 显示几列
     */
    private int columns = 4;

    public GridFixView(Context context) {
        super(context);
    }

    public GridFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridFixView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            int height = b - t;// 布局高度
            int width = r - l;// 布局宽度
            // Integer division, so any leftover pixels stay empty at the right edge.
            int cellWidth = width / columns;
            // 显示几行
            int rows = getChildCount() / columns;
            // Rounds the row count up: 10 children in 4 columns give 2 rows, 4*2=8 < 10, so 3
            // rows, and the last row holds two cells.
            if (columns * rows < getChildCount()) {
                rows++;
            }
            // rows is at least 1 because childCount > 0, so this division always has a non-zero
            // divisor.
            int cellHeight = height / rows;
            // 显示子view
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    int index = columns * i + j;
                    // Ends the whole layout at the first empty cell of a partial last row.
                    if (index >= getChildCount()) {
                        return;
                    }
                    View cellView = getChildAt(index);
                    int cellLeft = j * cellWidth;
                    int cellTop = cellHeight * i;
                    // 一个view的大小layout中没有设置, 需要设置一下
                    if (cellView.getMeasuredWidth() == 0
                            || cellView.getMeasuredHeight() == 0) {
                        // EXACTLY specs give the child the cell size; children already measured
                        // keep their own measured size, but the layout call below still stretches
                        // them to the cell.
                        int widthSpec = MeasureSpec.makeMeasureSpec(cellWidth,
                                MeasureSpec.EXACTLY);
                        int heightSpec = MeasureSpec.makeMeasureSpec(
                                cellHeight, MeasureSpec.EXACTLY);
                        cellView.measure(widthSpec, heightSpec);
                    }
                    cellView.layout(cellLeft, cellTop, cellLeft + cellWidth,
                            cellTop + cellHeight);
                }
            }
        }

    }

    /**
     * 设置显示列数
     */
    public void setColum(int colums) {
        // Zero and negative counts are ignored, so the column count used as a divisor in onLayout
        // stays positive.
        if (colums > 0) {
            this.columns = colums;
            requestLayout();
        }
    }

    public int getColum() {
        return columns;
    }

    public void setAdapter(BaseAdapter adapter) {
        // 获取每一项的View，并添加到容器中
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing null as convertView asks the adapter for a new view for each position.
                View view = adapter.getView(i, null, this);
                addView(view);
            }
            requestLayout();
        }

    }
}
