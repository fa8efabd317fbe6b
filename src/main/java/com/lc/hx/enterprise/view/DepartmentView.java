/*
 * Shows ContentInfo items in a fixed three-column grid through a DepartmentGridAdapter that
 * initView builds once over this view's own list. Callers change the data through
 * setContentInfoList, which refills that same list in place and notifies the adapter, and item
 * clicks are passed on to the adapter's listener.
 */
package com.lc.hx.enterprise.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lc.common.util.DensityUtils;
import com.lc.hx.base.view.GridSpacingItemDecoration;
import com.lc.hx.base.view.navigation.entity.ContentInfo;
import com.lc.hx.enterprise.adapter.DepartmentGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门展示控件
 *
 */
public class DepartmentView extends RecyclerView {

    /**
     * Passed to the adapter in initView, so it is refilled in place rather than replaced, keeping
     * the view and the adapter on the same list.
     */
    private List<ContentInfo> contentInfoList = new ArrayList<>();
    private DepartmentGridAdapter adapter;

    public DepartmentView(Context context) {
        super(context);
        initView();
    }

    public DepartmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DepartmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        setLayoutManager(layoutManager);
        // Decoration built with the same column count 3 as the layout manager, plus two 30dp
        // values converted to pixels for the current screen density.
        addItemDecoration(new GridSpacingItemDecoration(getContext(), 3, 1, DensityUtils.dpToPx(getContext(), 30.0F), DensityUtils.dpToPx(getContext(), 30.0F)));
        adapter = new DepartmentGridAdapter(getContext(), contentInfoList);
        setAdapter(adapter);
    }

    public void setContentInfoList(List<ContentInfo> list) {
        // Clearing first means that passing the list from getContentInfoList back in empties it
        // and adds nothing, and a null argument makes addAll throw.
        contentInfoList.clear();
        contentInfoList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it only appear after the adapter
     * is notified.
     */
    public List<ContentInfo> getContentInfoList(){
        return contentInfoList;
    }

    public void setDepartmentListener(DepartmentGridAdapter.OnGridItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

}
