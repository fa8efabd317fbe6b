/*
 * Shows a list of notes as thumbnail rows in a RecyclerView and keeps one row selected. Each row
 * loads a background image and draws the note's saved shapes on top. The adapter handles every
 * row's clicks and finds the row's position from the view tag set during binding. Tapping an
 * unselected row selects it. Tapping the selected row asks SelectionListener whether to remove it;
 * the selection is then clamped, and onSelected or onEmpty reports the result.
 */
package com.lc.hx.svg.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class NoteImageAdapter extends RecyclerView.Adapter<NoteImageAdapter.ItemViewHolder> implements View.OnClickListener {
    private List<NoteItem> items;
    private Context context;
    private SelectionListener listener;
    /**
     * Index into items of the selected row. It starts at 0 and is not range-checked when set
     * directly, so getSelectedItem checks the bounds itself.
     */
    private int selectedIndex;
    private boolean showDelete = true;
    private boolean showNumber = false;

    public NoteImageAdapter(Context context) {
        this(context, null);
    }

    public NoteImageAdapter(Context context, List<NoteItem> items) {
        this(context, items, false);
    }

    public NoteImageAdapter(Context context, List<NoteItem> items, boolean showNumber) {
        this.context = context;
        this.items = items;
        this.showNumber = showNumber;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is wired once here: the adapter itself handles row clicks, and the graph
        // view is set to OptMode.NONE and disabled before any note is bound to it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.svg_item_image, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.itemView.setOnClickListener(this);
        holder.graphView.setOptMode(NoteGraphView.OptMode.NONE);
        holder.graphView.setEnabled(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        NoteItem item = items.get(position);
        // With no URL, the image is fetched by a key of the form id-type-s, which AppHelper turns
        // into a download URL; e.g. id "a1" and type 1 give "a1-1-s". Both paths request size 500,
        // and only a direct URL fades in.
        if (TextUtils.isEmpty(item.getUrl())) {
            String url = item.getId() + "-" + item.getType() + "-s";
            if (TextUtils.isEmpty(item.getUrl())) {
                url = AppHelper.buildFileDownloadUrl(url);
            } else {
                url = item.getUrl();
            }
            ImageLoader.with(context).load(url).override(500)
                    .into(holder.graphView);
        } else {
            ImageLoader.with(context).load(item.getUrl()).override(500)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.graphView);
        }
        // Each ShapeData keeps its shape type value in its color field, and the shape data itself
        // becomes the shape's attrs.
        if (item.getPages() != null && item.getPages().size() > 0) {
            // Shapes are rebuilt from the pages on every bind rather than cached on the holder. A
            // note with no pages passes null to setNotes.
            List<com.lc.hx.svg.view.notes.NoteItem> shapes = new ArrayList<>();
            for (ShapeData page : item.getPages()) {
                ShapeConfig.ShapeType type = ShapeConfig.ShapeType.fromValue(page.getColor());
                com.lc.hx.svg.view.notes.NoteItem shape = ShapeConfig.createShape(type);
                shape.setAttrs(page);
                shapes.add(shape);
            }
            holder.graphView.setNotes(shapes, true);
        } else {
            holder.graphView.setNotes((List<com.lc.hx.svg.view.notes.NoteItem>) null, true);
        }
        // Numbers are 1-based, so position 0 shows "1". The delete overlay appears only on the
        // selected row. Hidden icons and numbers use INVISIBLE, so the row keeps their space.
        holder.numberText.setText("" + (position + 1));
        holder.deleteLayout.setVisibility((selectedIndex == position) ? View.VISIBLE : View.GONE);
        holder.deleteImage.setVisibility(showDelete ? View.VISIBLE : View.INVISIBLE);
        holder.numberText.setVisibility(showNumber ? View.VISIBLE : View.INVISIBLE);
        // onClick unboxes this tag as the item index, so it must be set again on every bind as
        // positions shift.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the list and resets the selection to the first row, without calling the listener or
     * notifying the RecyclerView.
     */
    public void setItems(List<NoteItem> items) {
        this.selectedIndex = 0;
        this.items = items;
    }

    public List<NoteItem> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Appends the item, creating the list on first use, and selects it; e.g. adding to a list of 3
     * selects index 3.
     */
    public void addItem(NoteItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        selectedIndex = items.size() - 1;
        if (null != listener) {
            listener.onSelected(this, selectedIndex, item);//选中最新添加
        }
    }

    /**
     * Out-of-range indexes are ignored. The selected index keeps its number rather than shifting,
     * so it then points at the item that moved into that slot, clamped to the last index; e.g.
     * with 3 items and index 2 selected, removing 2 selects 1. This method never asks
     * onRemoveRequested.
     */
    public void removeItem(int index) {
        if (index < 0 || index >= getItemCount()) {
            return;
        }
        items.remove(index);
        if (items.size() > 0) {
            if (selectedIndex >= items.size()) {
                selectedIndex = items.size() - 1;
            }
            NoteItem selectedItem = items.get(selectedIndex);
            if (null != listener) {
                listener.onSelected(this, selectedIndex, selectedItem);//重新选中,如果最后一个笔记被删除，会切换到前一个
            }
        } else {
            selectedIndex = 0;
            if (null != listener) {
                listener.onEmpty(this);//回调最后一个笔记被删除
            }
        }
        notifyDataSetChanged();
    }

    public NoteItem getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            return items.get(selectedIndex);
        }
        return null;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public void onClick(View view) {
        int index = (int) view.getTag();
        NoteItem item = items.get(index);
        if (selectedIndex == index) {
            // Without a listener, removal goes ahead. A listener that returns false cancels it,
            // and the method returns before refreshing the list.
            boolean canRemove = null != listener ? listener.onRemoveRequested(this, index, item) : true;
            if (canRemove) {
                items.remove(index);
                if (items.size() > 0) {
                    if (selectedIndex >= items.size()) {
                        selectedIndex = items.size() - 1;
                    }
                    NoteItem selectedItem = items.get(selectedIndex);
                    if (null != listener) {
                        listener.onSelected(this, selectedIndex, selectedItem);//重新选中,如果最后一个笔记被删除，会切换到前一个
                    }
                } else {
                    selectedIndex = 0;
                    if (null != listener) {
                        listener.onEmpty(this);//回调最后一个笔记被删除
                    }
                }
            } else {
                return;
            }
        } else {
            selectedIndex = index;
            if (null != listener) {
                listener.onSelected(this, selectedIndex, item);
            }
        }
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        NoteGraphView graphView;
        View deleteLayout;
        ImageView deleteImage;
        TextView numberText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            graphView = (NoteGraphView) itemView.findViewById(R.id.iv_picture);
            deleteLayout = itemView.findViewById(R.id.llay_delete);
            deleteImage = (ImageView) itemView.findViewById(R.id.img_delete);
            numberText = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Callbacks for selection changes: addItem, removeItem and taps report onSelected or onEmpty,
     * while onRemoveRequested is asked only when the selected row is tapped.
     */
    public interface SelectionListener {
        /**
         * 当前选择的图片列表为空时
         */
        void onEmpty(NoteImageAdapter noteImageAdapter);

        /**
         * 当切换选择的图片时
         *
         * @param index 新选择图片的索引
         */
        void onSelected(NoteImageAdapter noteImageAdapter, int index, NoteItem item);

        /**
         * 是否需要删除当前图片
         *
         * @param index 当前图片的索引
         */
        boolean onRemoveRequested(NoteImageAdapter noteImageAdapter, int index, NoteItem item);
    }
}
