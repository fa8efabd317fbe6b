/*
 * Supplies a fixed palette of 15 pen colours as round ColorView swatches and reports which swatch
 * was tapped. Each bound view carries its position as a tag, and one shared click handler reads
 * the tag back to look up the colour.
 */
package com.lc.hx.friend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lc.common.util.DensityUtils;
import com.lc.hx.friend.view.ColorView;

/**
 * Pen colours of the note screen, one round swatch each. A tap hands the colour to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * The position of a swatch is its index into this array, and getItemCount returns the array's
     * length.
     */
    private static final int[] COLORS = {0xFFFA5C5C, 0xFFFFAA5F, 0xFFFFD179, 0xFFFFE596, 0xFF7BF2C3,
            0xFF51E5AB, 0xFF42D692, 0xFF08A1EF, 0xFF5EC6FB, 0xFFA6DFFC,
            0xFFF9BCD7, 0xFFF49AC1, 0xFFBE9CD2, 0xFF1B1B1B, 0xFFBFBFBF};

    /**
     * It may stay null; taps are then ignored.
     */
    private ColorSelectListener listener;

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ColorView view = new ColorView(parent.getContext());
        // Each swatch fills the row width, and its height is 40 passed through
        // DensityUtils.dip2px.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(parent.getContext(), 40)));
        view.setStroleColor(0xFFE0E0E0);
        view.setOnClickListener(this);
        // An anonymous holder is enough here, because the view itself is the only thing bound.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColorView) holder.itemView).setColor(COLORS[position]);
        // The tag has to be set on every bind, because recycled views move between positions and
        // onClick trusts the tag.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed from the Integer stored in onBindViewHolder.
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onColorSelected(this, position, COLORS[position]);
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(ColorAdapter adapter, int position, int color);
    }
}
