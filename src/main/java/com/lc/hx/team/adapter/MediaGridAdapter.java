/*
 * Drives a media picker grid that mixes header rows with image or video cells and supports
 * numbered multi-selection. Each entry in items flagged as a header becomes a text row showing its
 * path; every other entry becomes a picture cell loaded through ImageLoader, with GIFs loaded as
 * animated. The selected list holds picked items in pick order, and each picked item carries a
 * 1-based select number. toggleSelection adds or removes an entry, renumbers the rest, runs a
 * scale animation and tells the SelectionListener. setItems and setCheckable clear the selection.
 * Taps on a cell go to onItemClick, and taps on its check area toggle selection.
 */
package com.lc.hx.team.adapter;

import android.animation.AnimatorSet;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.AnimUtils;
import com.lc.hx.media.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener {
    private List<MediaItem> items = new ArrayList<>();
    /**
     * Holds picked items in the order they were picked; after each change, an entry's select
     * number is its index plus one.
     */
    private List<MediaItem> selected = new ArrayList<>();

    private boolean checkable;
    /**
     * Defaults to 9. A value of 1 switches toggleSelection to single-choice mode, where a new pick
     * replaces the old one.
     */
    private int maxSelect = 9;
    private SelectionListener listener;

    private static final int ANIM_DURATION = 450;
    /**
     * Loaded once in the constructor and reused to pop the check mark when a click ticks it.
     */
    private Animation selectAnimation;

    public MediaGridAdapter(Context context) {
        this.context = context;
        selectAnimation = AnimUtils.loadAnimation(context, R.anim.modal_in);
    }

    private Context context;

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return createBaseViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int holderType, boolean isItem) {
        return createMediaViewHolder(parent, holderType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((BaseViewHolder) holder, position, isItem);
    }

    public BaseViewHolder createBaseViewHolder(View itemView) {
        return new BaseViewHolder(itemView, false);
    }

    // 0 = header row, 1 = media cell
    @Override
    public int c(int position) {
        // Only positions inside items are classified here; any other position is passed to the
        // superclass's c.
        if (position >= 0 && position < g()) {
            return items.get(position).isHeader() ? 0 : 1;
        } else {
            return super.c(position);
        }
    }

    public BaseViewHolder createMediaViewHolder(ViewGroup parent, int holderType, boolean isItem) {
        // Type 0 gets the header layout with no click listeners. Any other type gets a grid cell
        // whose whole view and check area both report to onClick, which tells them apart by view
        // id.
        if (holderType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_classify, parent, false);
            return new IndexViewHolder(itemView, true);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_image_grid, parent, false);
            MediaGridViewHolder viewHolder = new MediaGridViewHolder(itemView, true);
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.checkArea.setOnClickListener(this);
            return viewHolder;
        }
    }

    public void bindViewHolder(BaseViewHolder viewHolder, int position, boolean isItem) {
        MediaItem item = items.get(position);
        // Uses the same type test as c, so each holder is cast to the class that
        // createMediaViewHolder built for that type.
        if (c(position) == 0) {
            IndexViewHolder holder = (IndexViewHolder) viewHolder;
            holder.indexText.setText(item.getPath());
        } else {
            MediaGridViewHolder holder = (MediaGridViewHolder) viewHolder;
            // Clears any pending image load on the recycled picture view before starting a new one
            // for this item.
            ImageLoader.with(context).clear(holder.picture);
            // Records the bound position on the item so renumberSelection can refresh that row
            // later.
            item.position = position;
            String imagePath = item.getPath();
            holder.checkArea.setVisibility(checkable ? View.VISIBLE : View.GONE);
            // A selected cell shows its pick number, for example "2" for the second item picked;
            // any other cell shows an empty mark.
            if (isSelected(item)) {
                holder.checkMark.setText(item.getSelectNumber() + "");
            } else {
                holder.checkMark.setText("");
            }

            // The duration view is visible only when the path is classed as video, but its text is
            // set in both cases.
            if (MediaTypeUtils.getMediaType(imagePath) == MediaTypeUtils.TYPE_VIDEO) {
                holder.duration.setVisibility(View.VISIBLE);
            } else {
                holder.duration.setVisibility(View.GONE);
            }
            holder.duration.setText(TimeUtils.formatDuration(item.getDuration()));
            if (MediaTypeUtils.isGif(imagePath)) {
                // GIFs load as animated with the DATA disk cache strategy; other images are sized
                // with override(500).
                ImageLoader.with(context).asGif().load(item.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.cm_image_placeholder).into(holder.picture);
            } else {
                ImageLoader.with(context).load(item.getPath())
                        .override(500).placeholder(R.drawable.cm_image_placeholder).into(holder.picture);
            }
            // Restores tint and scale without animation, so a recycled cell matches its selection
            // state at once; 1.12 matches the end value of animateScaleUp.
            updateCheckState(holder, isSelected(item), false);
            float scale = isSelected(item) ? 1.12f : 1.0f;
            holder.picture.setScaleX(scale);
            holder.picture.setScaleY(scale);

            // Both clickable views carry the position as a plain tag and the holder under the
            // layout id key; the item view also carries the item under R.id.anifile.
            holder.checkArea.setTag(position);
            holder.checkArea.setTag(R.layout.cm_item_image_grid, holder);
            holder.itemView.setTag(position);
            holder.itemView.setTag(R.layout.cm_item_image_grid, holder);
            holder.itemView.setTag(R.id.anifile, item);
        }
    }


    /**
     * Replacing items drops any selection, and in checkable mode the listener is told the
     * selection is now empty.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
        selected.clear();
        if (checkable && listener != null) {
            listener.onSelectionChanged(this, selected);
        }
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaItem> getSelectedItems() {
        return selected;
    }

    /**
     * Switching mode clears the selection but, unlike setItems, does not call the listener.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        selected.clear();
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }


    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int g() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Both click sources were tagged with their position in bindViewHolder.
        int position = (Integer) v.getTag();
        MediaItem item = items.get(position);
        // The check area has the id ll_check; any other view using this listener is the cell's
        // item view.
        if (v.getId() == R.id.ll_check) {
            MediaGridViewHolder holder = (MediaGridViewHolder) v.getTag(R.layout.cm_item_image_grid);
            toggleSelection(holder, item);
        } else {
            if (listener != null) listener.onItemClick(this, v, position, item);
        }
    }

    private boolean isSelected(MediaItem item) {
        // Relies on List.contains, so matching follows MediaItem's equals.
        return selected.contains(item);
    }

    private void toggleSelection(MediaGridViewHolder holder, MediaItem item) {
        boolean isSelected = isSelected(item);
        // Single-choice mode clears the list first. Tapping the picked item leaves nothing picked,
        // and tapping another item makes it the only pick, numbered 1. The whole grid is refreshed
        // because the previous pick's cell also changes.
        if (maxSelect == 1) {
            selected.clear();
            if (isSelected) {
                animateScaleDown(holder.picture);
            } else {
                selected.add(item);
                item.setSelectNumber(selected.size());
                animateScaleUp(holder.picture);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectionChanged(this, selected);
            }
        } else {
            // At the cap, adding is refused with a toast that states maxSelect, but deselecting
            // still works. For example, with maxSelect 9 and 9 items picked, tapping an unpicked
            // item returns here.
            if (selected.size() >= maxSelect && !isSelected) {
                StringBuilder builder = new StringBuilder();
                builder.append("你最多可以选择").append(maxSelect).append("项");
                IntentUtils.showToast(context, builder.toString());
                return;
            }
            if (isSelected) {
                selected.remove(item);
                animateScaleDown(holder.picture);
                // Removing an item leaves a gap in the numbers, so the remaining items are
                // renumbered.
                renumberSelection();
            } else {
                selected.add(item);
                item.setSelectNumber(selected.size());
                animateScaleUp(holder.picture);
            }
            notifyItemChanged(holder.getAdapterPosition());
            // Applies the new state with animation on, which starts the check-mark animation only
            // when the item becomes picked.
            updateCheckState(holder, !isSelected, true);
            if (listener != null) {
                listener.onSelectionChanged(this, selected);
            }
        }
    }

    // Reassigns the 1-based order numbers after an item was deselected
    private void renumberSelection() {
        int size = selected.size();
        for (int i = 0; i < size; i++) {
            MediaItem item = selected.get(i);
            item.setSelectNumber(i + 1);
            // For example, with picks A=1, B=2 and C=3, removing B gives A=1 and C=2; each row is
            // refreshed through the position saved during binding.
            notifyItemChanged(item.position);
        }
    }

    private void updateCheckState(MediaGridViewHolder holder, boolean selected, boolean animate) {
        // The selected tint has a higher alpha than the unselected one, so picked pictures look
        // darker.
        holder.checkMark.setSelected(selected);
        if (selected) {
            if (animate && selectAnimation != null) {
                holder.checkMark.startAnimation(selectAnimation);
            }
            holder.picture.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.picture.setColorFilter(0x20000000, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void animateScaleUp(ImageView image) {
        AnimatorSet scaleUp = new AnimatorSet();
        // Grows the picture from 1.0 to 1.12 over ANIM_DURATION milliseconds, matching the static
        // scale set when a selected cell is bound.
        scaleUp.playTogether(ObjectAnimator.ofFloat(image, "scaleX", 1.0f, 1.12f),
                ObjectAnimator.ofFloat(image, "scaleY", 1.0f, 1.12f));
        scaleUp.setDuration(ANIM_DURATION);
        scaleUp.start();
    }

    private void animateScaleDown(ImageView image) {
        AnimatorSet scaleDown = new AnimatorSet();
        // Reverses animateScaleUp, from 1.12 back to 1.0.
        scaleDown.playTogether(ObjectAnimator.ofFloat(image, "scaleX", 1.12f, 1.0f),
                ObjectAnimator.ofFloat(image, "scaleY", 1.12f, 1.0f));
        scaleDown.setDuration(ANIM_DURATION);
        scaleDown.start();
    }

    static class IndexViewHolder extends BaseViewHolder {

        TextView indexText;

        public IndexViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Views are looked up only when isItem is true, which createMediaViewHolder always
            // passes.
            if (isItem) {
                indexText = (TextView) itemView.findViewById(R.id.tv_index);
            }
        }
    }

    static class MediaGridViewHolder extends BaseViewHolder {

        ImageView picture;
        TextView checkMark;
        LinearLayout checkArea;
        TextView duration;

        public MediaGridViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                picture = (ImageView) itemView.findViewById(R.id.iv_picture);
                checkMark = (TextView) itemView.findViewById(R.id.tv_check);
                checkArea = (LinearLayout) itemView.findViewById(R.id.ll_check);
                duration = (TextView) itemView.findViewById(R.id.tv_duration);
            }
        }
    }

    /**
     * onItemClick fires for taps on a cell outside its check area. onSelectionChanged receives the
     * adapter's own selected list, not a copy.
     */
    public interface SelectionListener {

        void onItemClick(MediaGridAdapter adapter, View view, int position, MediaItem item);

        void onSelectionChanged(MediaGridAdapter adapter, List<MediaItem> items);
    }

}
