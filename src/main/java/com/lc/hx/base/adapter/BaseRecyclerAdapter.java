/*
 * Generic RecyclerView adapter base that holds a data list, an optional item listener and a
 * selection list for subclasses to drive. A null data list counts as zero rows. Every change to
 * the items or the selection calls notifyDataSetChanged, so all rows rebind. Selected entries are
 * items rather than positions, and contains and remove match them by equals.
 */
package com.lc.hx.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器 ViewHolder
 * 选择功能可不使用
 */
public class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;                                  //上下文对象
    protected LayoutInflater inflater;                          //布局加载器
    protected List<T> items;                                    //数据列表
    protected ItemEventListener listener;                       //Item事件监听器

    private boolean selectionMode = false;                      //选择模式
    private List<T> selectedItems = new ArrayList<>();          //选择的条目

    protected BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    protected BaseRecyclerAdapter(Context context) {
        this(context, null);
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
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Returns null, so a subclass has to override this to supply holders.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * The base implementation forwards to the two-argument onBindViewHolder, which is empty here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * 将Item置为选中/取消选中
     * 在Selection模式下
     */
    protected void toggleSelection(T item) {
        // Outside selection mode the call is ignored and nothing redraws. Example: with A
        // selected, toggling A removes it and toggling B adds it.
        if (selectionMode) {
            if (selectedItems.contains(item))
                selectedItems.remove(item);
            else
                selectedItems.add(item);

            notifyDataSetChanged();
        }
    }

    /**
     * Works in any mode and replaces the whole selection with this one item.
     */
    protected void selectSingle(T item) {
        selectedItems.clear();
        selectedItems.add(item);

        notifyDataSetChanged();
    }

    /**
     * 设置selection模式
     */
    public void setSelectionMode(boolean mode) {
        // Switching the mode either way drops the current selection.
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
        // Copies the current items into the selection, replacing whatever was there.
        selectedItems.clear();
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
        // Keeps the caller's list object itself, so both sides see later changes to it.
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    public static interface ItemEventListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }
}
