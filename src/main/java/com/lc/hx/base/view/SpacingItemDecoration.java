/*
 * Adds gaps between RecyclerView items along one axis. Each item gets half the spacing on both
 * sides along that axis, so two neighbours together make the full gap. The first and last items
 * get 0 or the full spacing on their outer side, depending on spacingAtEdges. reverse swaps which
 * side counts as outer, for lists laid out from the end.
 */
package com.lc.hx.base.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private boolean reverse, spacingAtEdges;
    private int spacing, orientation;

    /**
     * Spacing defaults to 0, which gives no offsets at all.
     */
    public SpacingItemDecoration(int orientation) {
        this(orientation, 0);
    }

    public SpacingItemDecoration(int orientation, int spacing) {
        this(orientation, spacing, false);
    }

    public SpacingItemDecoration(int orientation, int spacing, boolean reverse) {
        this(orientation, spacing, reverse, false);
    }

    public SpacingItemDecoration(int orientation, int spacing, boolean reverse, boolean spacingAtEdges) {
        // Only LinearLayout.VERTICAL and HORIZONTAL are accepted; any other value throws
        // IllegalArgumentException at construction.
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        this.spacing = spacing;
        this.reverse = reverse;
        this.spacingAtEdges = spacingAtEdges;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // If the view has no adapter position, -1 matches neither edge test, so the view just gets
        // half spacing on both sides.
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // Integer division rounds down. Spacing 10 gives 5 per side and a 10 gap between items,
        // while spacing 9 gives 4 per side and an 8 gap. The outer edges use the full spacing, or
        // 0.
        int space=spacing/2;
        if (orientation == LinearLayout.HORIZONTAL) {
            outRect.left = space;
            outRect.right = space;
            if (reverse) {
                // In reverse, the first item sits at the far end, so its right side is the outer
                // edge. With a single item, pos is both 0 and count - 1, so both edges are set.
                if (pos == 0) {
                    outRect.right = spacingAtEdges ? spacing : 0;
                }
                if (pos == count - 1) {
                    outRect.left = spacingAtEdges ? spacing : 0;
                }
            } else {
                if (pos == 0) {
                    outRect.left = spacingAtEdges ? spacing : 0;
                }
                if (pos == count - 1) {
                    outRect.right = spacingAtEdges ? spacing : 0;
                }
            }
        } else {
            outRect.top = space;
            outRect.bottom = space;
            // The vertical case follows the same rules, with top and bottom in place of left and
            // right.
            if (reverse) {
                if (pos == 0) {
                    outRect.bottom = spacingAtEdges ? spacing : 0;
                }
                if (pos == count - 1) {
                    outRect.top = spacingAtEdges ? spacing : 0;
                }
            } else {
                if (pos == 0) {
                    outRect.top = spacingAtEdges ? spacing : 0;
                }
                if (pos == count - 1) {
                    outRect.bottom = spacingAtEdges ? spacing : 0;
                }
            }
        }
    }
}
