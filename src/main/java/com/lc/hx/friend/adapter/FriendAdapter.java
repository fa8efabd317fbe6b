/*
 * Adds tap and long-press reporting to the lettered friend list of FriendIndexAdapter. Each
 * content row stores its adapter position as a tag, and the click handlers use that tag to look up
 * the friend and pass it to the listener.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.transfer.entity.HxFriend;

/**
 * Friend list with letter headers whose rows answer a tap and a long press.
 */
public class FriendAdapter extends FriendIndexAdapter implements View.OnClickListener, View.OnLongClickListener {

    private ItemListener listener;

    public FriendAdapter(Context context) {
        super(context);
    }

    public FriendAdapter(Context context, boolean hideIndex) {
        super(context, hideIndex);
    }

    @Override
    public IndexHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Listeners are attached when the superclass has built the holder, whether or not isItem
        // is set.
        IndexHolder holder = super.inflateHolder(parent, viewType, isItem);
        holder.contentLayout.setOnClickListener(this);
        holder.contentLayout.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void bindHolder(IndexHolder holder, int position, boolean isItem) {
        super.bindHolder(holder, position, isItem);
        // The tag holds the position that onClick and onLongClick use to index friends; it is
        // refreshed on every bind because views are recycled.
        holder.contentLayout.setTag(position);
    }

    public void setOnFriendClickListener(ItemListener listener) {
        this.listener = listener;
    }

    public int getFriendCount() {
        return g();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            // With no listener set, the tap is ignored.
            listener.onFriendClick(v, friends.get(position), position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onFriendLongClick(v, friends.get(position), position);
        }
        // It returns true even without a listener, so a long press is always consumed and never
        // also fires onClick.
        return true;
    }

    public interface ItemListener {
        void onFriendClick(View view, HxFriend friend, int position);

        void onFriendLongClick(View view, HxFriend friend, int position);
    }
}
