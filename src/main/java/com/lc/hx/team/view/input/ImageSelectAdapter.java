/*
 * Shows a grid of media items, each with a thumbnail, a video duration badge and a numbered
 * selection marker, and tracks up to nine picks in the order they were made. One click listener on
 * every row toggles the item whose position was stored as a tag during binding, renumbers the
 * picks from 1 and redraws the whole list. When a new item list arrives, earlier picks are carried
 * over by file path, so a selection survives a reload. The registered IndexListener hears the new
 * selection count after each change.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.util.IntentUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.loader.MediaLoader;
import com.lc.hx.media.util.MediaTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ImageViewHolder> implements
        View.OnClickListener, MediaLoader.LoadListener {

    /**
     * Null until setItems runs; getItemCount treats null as an empty list.
     */
    private List<MediaItem> items;
    final
    private MediaLoader loader;
    private Context context;
    /**
     * Holds the picks in click order, and each item's selectNumber is its index here plus one.
     */
    private List<MediaItem> selectedItems = new ArrayList<MediaItem>();
    private IndexListener listener;

    public ImageSelectAdapter(Context context) {
        this.context = context;
        loader = new MediaLoader(context, MediaTypeUtils.getQueryConfig(), false, 10000L, 0L);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cht_item_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(v);

        // The adapter handles every click itself and finds the row through the position tag set in
        // onBindViewHolder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        MediaItem item = items.get(position);

        // Cancels any load still pending for a recycled view, so an earlier image cannot land on
        // this row.
        ImageLoader.with(context).clear(holder.imageView);
        holder.imageView.setRatio(item.getWidth(), item.getHeight());
        // Glide skips disk caching for this thumbnail and decodes it at 500 pixels, since override
        // with one argument sets both width and height.
        ImageLoader.with(context).load(item.getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(500)
                .into(holder.imageView);

        // media type 2 is a video: show its duration
        if (MediaTypeUtils.getMediaType(item.getMimeType()) == MediaTypeUtils.TYPE_VIDEO) {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(AppHelper.formatDurationHms(item.getDuration()));
        } else {
            holder.durationText.setVisibility(View.GONE);
        }

        // List.contains decides this, so MediaItem equality determines whether the row shows as
        // picked.
        if (selectedItems.contains(item)) {
            holder.imageView.setMask(true);
            holder.selectText.setSelected(true);
            holder.selectText.setText(String.format("%d", item.getSelectNumber()));
        } else {
            holder.selectText.setText("");
            holder.selectText.setSelected(false);
            holder.imageView.setMask(false);
        }

        // onClick reads this position tag, and the item itself is stored under the R.id.anifile
        // key.
        holder.itemView.setTag(position);
        holder.selectLayout.setTag(position);
        holder.itemView.setTag(R.id.anifile, item);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void setItems(List<MediaItem> items) {
        this.items = items;
        // Maps each earlier pick to the item in the new list with the same path, keeps the pick
        // order and drops picks whose path is gone; a null list clears them all. Example: picks at
        // paths p1 then p2 and a new list holding only p2 leave one pick, numbered 1, and the
        // listener hears 1. With no earlier picks the listener is not called.
        if (selectedItems.size() > 0) {
            List<MediaItem> list = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    MediaItem mediaItem = selectedItems.get(i);
                    for (int j = 0; j < items.size(); j++) {
                        MediaItem item = items.get(j);
                        if (mediaItem.getPath().equals(item.getPath())) {
                            list.add(item);
                            break;
                        }
                    }
                }
            }
            selectedItems = list;
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).setSelectNumber(i + 1);
            }
            if (listener != null) {
                listener.onIndexChanged(selectedItems.size());
            }
        }
        notifyDataSetChanged();
    }

    public void startLoading() {
        loader.load(38, this);
    }

    @Override
    public void onClick(View v) {
        final int position = (Integer) v.getTag();
        final MediaItem item = items.get(position);
        if (!selectedItems.contains(item)) {
            // A tenth pick is refused with a toast and nothing changes.
            if (selectedItems.size() >= 9) {
                IntentUtils.showToast(context, "一次最多选择9张图片");
                return;
            }
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        // Renumbers after an add or a remove. Removing the second of three picks turns 1,2,3 into
        // 1,2 for the two that remain, so the whole list is refreshed because other rows' numbers
        // shift.
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedItems.get(i).setSelectNumber(i + 1);
        }
        notifyDataSetChanged();

        if (listener != null) {
            listener.onIndexChanged(selectedItems.size());
        }
    }

    public void clearSelection() {
        // Items keep their old selectNumber, which does not show, because binding displays it only
        // for items in selectedItems.
        selectedItems.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onIndexChanged(selectedItems.size());
        }
    }

    /**
     * Matches by path, removes only the first match and renumbers the rest; the listener hears the
     * count even when no path matched.
     */
    public void removeItemById(String filePath) {
        int index = -1;
        for (int i = 0; i < selectedItems.size(); i++) {
            MediaItem item = selectedItems.get(i);
            if (item.getPath().equals(filePath)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            MediaItem item = selectedItems.remove(index);
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedItems.get(i).setSelectNumber(i + 1);
            }
            notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onIndexChanged(selectedItems.size());
        }
    }

    /**
     * Returns the live list, not a copy. setItems replaces it with a new list, so a reference kept
     * across a reload no longer tracks the selection.
     */
    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        RatioImageView imageView;
        TextView selectText;
        RelativeLayout selectLayout;
        TextView durationText;

        public ImageViewHolder(View v) {
            super(v);
            imageView = (RatioImageView) v.findViewById(R.id.img_picture);
            selectText = (TextView) v.findViewById(R.id.tv_select);
            selectLayout = (RelativeLayout) v.findViewById(R.id.rlay_select);
            durationText = (TextView) v.findViewById(R.id.tv_duration);
        }
    }
}
