/*
 * Spaces grid items with column gaps and row gaps but no outer margin. Each column gap is split
 * between the two neighbouring cells so that all cells keep equal width. The column comes from
 * position % spanCount, so each item is treated as one span wide, with rows filled left to right.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.util.DensityUtils;

/**
 * 网格间距：列间距与行间距可不同，四周不留
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    /** 列与行间距均为 spacingDp */
    public GridSpacingItemDecoration(Context context, int spanCount, int spacingDp) {
        this(context, spanCount, spacingDp, 0, 0);
    }

    /**
     * @param spacingDp         无单独间距时的间距(dp)
     * @param horizontalSpacing 列间距(px)，0 时用 spacingDp
     * @param verticalSpacing   行间距(px)，0 时用 spacingDp
     */
    public GridSpacingItemDecoration(Context context, int spanCount, int spacingDp, int horizontalSpacing, int verticalSpacing) {
        int spacing = DensityUtils.dp2px(context, spacingDp);
        this.spanCount = spanCount;
        // Only the fallback spacingDp is converted from dp; the explicit spacings are used as
        // pixels. Zero or a negative value selects the fallback.
        this.horizontalSpacing = horizontalSpacing > 0 ? horizontalSpacing : spacing;
        this.verticalSpacing = verticalSpacing > 0 ? verticalSpacing : spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position keeps the offsets it was passed.
        if (position < 0) return;
        int column = position % spanCount;
        // Example with spanCount 3 and spacing 30: column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, and column 2 gets 20 and 0. Every inner gap is therefore 30 and both
        // outer edges are 0.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // The first row gets no top offset, and every later row gets the full row gap above it.
        if (position >= spanCount) outRect.top = verticalSpacing;
    }
}
