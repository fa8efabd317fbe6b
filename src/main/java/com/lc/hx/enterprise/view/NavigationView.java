/*
 * Shows ContentInfo entries as a path in one horizontally scrolling row and treats headInfoList as
 * a stack. push appends an entry and scrolls to it, pop removes the last one but never the first,
 * and tapping an entry drops every entry after it. Each of these reports the new current entry and
 * its index to NavigationListener, and the push and pop variants can skip that report.
 * setHeadInfoList and resetTo replace the whole path, but only resetTo reports.
 */
package com.lc.hx.enterprise.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.view.CustomSGLayoutManager;
import com.lc.hx.base.view.navigation.adapter.NavHeadAdapter;
import com.lc.hx.base.view.navigation.entity.ContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航控件封装
 */
public class NavigationView extends RecyclerView {

    private List<ContentInfo> headInfoList = new ArrayList<>();
    private NavHeadAdapter adapter;
    private NavigationListener navigationListener;

    public NavigationView(Context context) {
        super(context);
        initView();
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        adapter = new NavHeadAdapter(getContext(), headInfoList);
        // Span count 1 with horizontal orientation lays the entries out as a single row that
        // scrolls sideways.
        CustomSGLayoutManager layoutManager = new CustomSGLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setScale(1.0);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        adapter.setListener(new BaseRecyclerAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View v, final int position) {
                int size = headInfoList.size();
                //位置是包含0的
                if (size > 1) {
                    for (int i = size; i > position + 1; i--) {
                        headInfoList.remove(i - 1);
                    }
                    adapter.notifyDataSetChanged();
                    if(navigationListener!=null){
                        // Called after truncation, so the reported entry is the new last entry.
                        navigationListener.onNavigated(NavigationView.this, position, headInfoList.get(position));
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }


    /**
     * 设置整体监听
     */
    public void setOnNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public interface NavigationListener {
        void onNavigated(NavigationView view, int index, ContentInfo info);
    }

    /**
     * Returns the live list; edits need refresh to show.
     */
    public List<ContentInfo> getHeadInfoList() {
        return headInfoList;
    }

    public void setHeadInfoList(List<ContentInfo> infoList) {
        // Replaces the path without calling the listener, and passing the list from
        // getHeadInfoList back in empties it.
        this.headInfoList.clear();
        headInfoList.addAll(infoList);
        adapter.notifyDataSetChanged();
        smoothScrollToPosition(infoList.size() - 1);
    }

    /**
     * The pushed entry becomes index 0, and push reports it to the listener.
     */
    public void resetTo(ContentInfo info) {
        this.headInfoList.clear();
        push(info);
    }

    /**
     * 刷新
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加到最后面
     */
    public void push(ContentInfo info) {
        pushAndNotify(info, true);
    }

    /**
     * With notify false the entry is still appended and scrolled to, only the callback is skipped.
     */
    public void pushAndNotify(ContentInfo info, boolean notify) {
        headInfoList.add(info);
        // The adapter is told about the change before scrolling, so the new last position exists
        // when the scroll starts: with 2 entries already present the new entry is index 2.
        adapter.notifyDataSetChanged();
        int index = headInfoList.size() - 1;
        smoothScrollToPosition(index);
        if (notify) {
            if (null != navigationListener) {
                navigationListener.onNavigated(this, index, info);
            }
        }
    }

    /**
     * 返回数据
     */
    public ContentInfo pop() {
        return popAndNotify(true);
    }

    /**
     * Returns the entry that becomes current, not the removed one: with 3 entries, index 2 is
     * removed and entry 1 is returned, scrolled to and reported. With one entry or none it returns
     * null and reports nothing.
     */
    public ContentInfo popAndNotify(boolean notify) {
        ContentInfo info = null;
        if (headInfoList.size() > 1) {
            {
                int index = headInfoList.size() - 1;
                headInfoList.remove(index);
                adapter.notifyDataSetChanged();
                info = headInfoList.get(index - 1);
                smoothScrollToPosition(index - 1);
                if (notify) {
                    if (null != navigationListener) {
                        navigationListener.onNavigated(this, index - 1, info);
                    }
                }
            }
        }
        return info;
    }
}
