package com.lc.hx.call.adapter;

import android.content.Context;
import android.view.View;

import com.lc.hx.transfer.entity.HxMpty;

import java.util.List;

/**
 * 通话记录列表：通话 Body 列表，点一行看详情，点行上的按钮重拨，长按删除
 */
public class CallLogAdapter extends BodyAdapter implements BodyAdapter.OnBodyClickListener {
    private OnItemActionListener actionListener;

    public CallLogAdapter(Context context) {
        super(context);
        setClickListener(this);
    }

    public void setOnItemActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setLoadMoreView(View loadMoreView) {
        setCustomLoadMoreView(loadMoreView);
    }

    public List<HxMpty> getData() {
        return getMptys();
    }

    public void setData(List<HxMpty> data) {
        setMptys(data);
    }

    public void addData(List<HxMpty> data) {
        appendMptys(data);
    }

    @Override
    public void onItemClick(View v, int position, HxMpty mpty) {
        if (actionListener != null) {
            actionListener.onItemClick(v, position, mpty);
        }
    }

    @Override
    public void onInfoClick(View v, int position, HxMpty mpty) {
        if (actionListener != null) {
            actionListener.onRecallClick(v, position, mpty);
        }
    }

    @Override
    public void onItemLongClick(View v, int position, HxMpty mpty) {
        if (actionListener != null) {
            actionListener.onDeleteClick(v, position, mpty);
        }
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position, HxMpty mpty);

        void onRecallClick(View view, int position, HxMpty mpty);

        void onDeleteClick(View view, int position, HxMpty mpty);
    }
}
