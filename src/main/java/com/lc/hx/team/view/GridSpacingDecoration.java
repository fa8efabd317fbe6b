/*
 * Gives each RecyclerView grid item equal padding on all four sides, except items whose view
 * contains an rlay_index child, which get no offset at all.
 */
package com.lc.hx.team.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.hx.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        View emptyView = view.findViewById(R.id.rlay_index);
        if(emptyView != null){
            outRect.set(0, 0, 0, 0);
        }else {
            // Each side gets half the spacing, so two neighbours end up one full spacing apart.
            // For example, 10 px gives 5 per side and a 10 px gap, while 7 px rounds down to 3 per
            // side and a 6 px gap.
            int space = spacing / 2;
            outRect.set(space, space, space, space);
        }
    }
}
