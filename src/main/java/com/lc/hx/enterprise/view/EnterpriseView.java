/*
 * Shows ContentInfo items through one DepartmentGridAdapter, while the caller picks a three-column
 * grid or a vertical list with useGridLayout or useLinearLayout. Until one of them runs, the
 * RecyclerView has no layout manager and lays out no items. Each switch swaps the layout manager
 * and removes the other mode's decoration before adding its own. Data is refilled in place through
 * setContentInfoList, and item clicks go to the adapter's listener.
 */
package com.lc.hx.enterprise.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lc.common.util.DensityUtils;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.GridSpacingItemDecoration;
import com.lc.hx.base.view.navigation.entity.ContentInfo;
import com.lc.hx.enterprise.adapter.DepartmentGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门展示控件
 *
 */
public class EnterpriseView extends RecyclerView {

    private List<ContentInfo> contentInfoList = new ArrayList<>();
    private DepartmentGridAdapter adapter;
    /**
     * Both decorations are created lazily and kept, so a later switch removes the same instance
     * that was added earlier.
     */
    private GridSpacingItemDecoration gridDecoration;
    private DividerDecoration linearDecoration;

    public EnterpriseView(Context context) {
        super(context);
        initView();
    }

    public EnterpriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EnterpriseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // A single adapter serves both modes, so switching layout keeps the current data and click
        // listener.
        adapter = new DepartmentGridAdapter(getContext(), contentInfoList);
        setAdapter(adapter);
    }

    public void useGridLayout() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        setLayoutManager(layoutManager);
        // Removing the list divider first stops list dividers and grid spacing from applying at
        // the same time.
        if (linearDecoration != null) {
            removeItemDecoration(linearDecoration);
        }
        if (gridDecoration == null) {
            gridDecoration = new GridSpacingItemDecoration(getContext(), 3, 1, DensityUtils.dpToPx(getContext(), 30.0F), DensityUtils.dpToPx(getContext(), 30.0F));
        }
        addItemDecoration(gridDecoration);
    }

    public void useLinearLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        if (gridDecoration != null) {
            removeItemDecoration(gridDecoration);
        }
        if (linearDecoration == null) {
            linearDecoration = new DividerDecoration(getContext(), LinearLayoutManager.VERTICAL);
        }
        addItemDecoration(linearDecoration);
    }

    public void setContentInfoList(List<ContentInfo> list) {
        // Clears before adding, so passing the list from getContentInfoList back in leaves it
        // empty.
        contentInfoList.clear();
        contentInfoList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list; edits show only after the adapter is notified.
     */
    public List<ContentInfo> getContentInfoList(){
        return contentInfoList;
    }

    public void setDepartmentListener(DepartmentGridAdapter.OnGridItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

}
