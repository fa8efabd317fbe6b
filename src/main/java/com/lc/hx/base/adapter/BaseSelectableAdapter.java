/*
 * Selectable list adapter that extends a_2 from com.andview.refreshview. It keeps an item list, a
 * listener and a selection list, with helpers to append or insert items. Bound positions are
 * shifted by f(), so subclasses receive indexes into items through onBindItem, the one abstract
 * method. setItems also clears the selection, so selections from a previous list do not carry
 * over.
 */
package com.lc.hx.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器 ViewHolder
 * 选择功能可不使用
 */
public abstract class BaseSelectableAdapter<T, VH extends RecyclerView.ViewHolder> extends com.andview.refreshview.c.a_2<VH> {

    protected Context context;                                  //上下文对象
    protected LayoutInflater inflater;                          //布局加载器
    protected List<T> items;                                    //数据列表
    protected ItemListener listener;                            //Item事件监听器

    private boolean selectionMode = false;                      //选择模式
    private List<T> selectedItems = new ArrayList<>();          //选择的条目

    public BaseSelectableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public BaseSelectableAdapter(Context ctx) {
        this(ctx, null);
    }

    /**
     * 获取数据对象列表
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 设置数据对象列表
     */
    public void setItems(List<T> items) {
        this.selectedItems.clear();
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addItems(List<T> items) {
        // A null list is replaced by a new ArrayList first. The elements are copied in, and the
        // passed list is not stored.
        if (this.items == null)
            this.items = new ArrayList<>();

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置添加数据
     */
    public void addItem(int pos, T item) {
        if (this.items == null)
            this.items = new ArrayList<>();

        // pos must lie between 0 and the current size inclusive, or List.add throws
        // IndexOutOfBoundsException.
        this.items.add(pos, item);
        notifyDataSetChanged();
    }

    @Override
    public int g() {
        // Returns the size of items, or 0 when the list is null.
        return items == null ? 0 : items.size();
    }

    /**
     * 将Item置为选中/取消选中
     * 在Selection模式下
     */
    protected void toggleSelection(T item) {
        // Ignored outside selection mode. Inside it, an item already present is removed and any
        // other item is added.
        if (selectionMode) {
            if (selectedItems.contains(item))
                selectedItems.remove(item);
            else
                selectedItems.add(item);

            notifyDataSetChanged();
        }
    }

    protected void selectSingle(T item) {
        selectedItems.clear();
        selectedItems.add(item);

        notifyDataSetChanged();
    }

    /**
     * 设置selection模式
     */
    public void setSelectionMode(boolean mode) {
        // Turning selection mode on or off clears the selection.
        this.selectionMode = mode;
        clearSelection();
    }

    /**
     * 是否selection模式
     */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * 全选
     */
    public void selectAll() {
        selectedItems.clear();
        // Copies every current item into the selection, replacing what was there.
        selectedItems.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * 清除所有已选择
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(List<T> selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public static interface ItemListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        final int headerCount = f();
        // Rows where b(position) or a(position) holds return without binding. Other rows are
        // shifted down by f(): with f() returning 2, adapter position 5 becomes item index 3.
        if (b(position) || a(position)) {
            return;
        }
        position = position - headerCount;
        // The isItem argument is always true from this path.
        onBindItem(holder, position, payloads, true);
    }

    public final void removeItemAt(int position) {
        // Converts an item index to an adapter position by adding f(), then only notifies. items
        // is not changed here.
        notifyItemRemoved(position + f());
    }

    public final void refreshItem(int pos) {
        // Rebinds one item with no payload. pos is an item index and is offset in notifyItemAt.
        notifyItemAt(pos, null);
    }

    public final void notifyItemAt(int position, Object payload) {
        // The payload is passed on, so it can reach onBindItem in its payloads list.
        notifyItemChanged(position + f(), payload);
    }

    public abstract void onBindItem(VH holder, int position, List<Object> payloads, boolean isItem);
}
