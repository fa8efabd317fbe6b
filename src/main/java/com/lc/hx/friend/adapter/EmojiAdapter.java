/*
 * Shows rows of emoji thumbnails and turns taps on them into callbacks on an EmojiClickListener.
 * Each inflated row gets this adapter as its click, long-click and touch listener. bindHolder
 * stores the row's position in the view tag, and the handlers read it back to find the emoji in
 * the emojis list. In selection mode a tap adds the emoji to selectedEmojis or removes it, and
 * that row is redrawn with a check icon and mask. Outside selection mode, taps, long presses and
 * finger-up events go to the listener instead.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andview.refreshview.c.a_2;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.transfer.entity.HxEmoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends a_2 implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private Context context;
    private List<HxEmoji> emojis;
    private boolean selectionMode;
    /**
     * Uses contains and remove, so membership relies on HxEmoji equality. setSelectionMode empties
     * it on every mode change.
     */
    private List<HxEmoji> selectedEmojis = new ArrayList<>();
    private EmojiClickListener listener;

    public EmojiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return newHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindHolder((EmojiHolder) holder, position, isItem);
    }

    /**
     * Wraps an existing view without looking up child views, so avatar, mask and checkedIcon stay
     * null. Only holders from inflateHolder have them set.
     */
    public EmojiHolder newHolder(View itemView) {
        return new EmojiHolder(itemView, false);
    }

    /**
     * Only holders built here get the adapter as their listeners. The handlers depend on the
     * position tag that bindHolder writes later.
     */
    public EmojiHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frd_item_emoji_multi, parent, false);
        EmojiHolder holder = new EmojiHolder(view, true);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        holder.itemView.setOnTouchListener(this);
        return holder;
    }

    public void bindHolder(EmojiHolder holder, int position, boolean isItem) {
        HxEmoji emoji = emojis.get(position);

        String absolutePath = EmojiUtils.getThumbnailPath(emoji);
        // The thumbnail is requested at an override size of 500 and fades in with a cross-fade.
        ImageLoader.with(context).load(absolutePath).override(500).transition(DrawableTransitionOptions.withCrossFade()).into(holder.avatar);

        // Every branch sets both the check icon and the mask, because a recycled holder otherwise
        // keeps the state of the emoji it showed before.
        if (selectionMode) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
            if (selectedEmojis.contains(emoji)) {
                holder.checkedIcon.setSelected(true);
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setSelected(false);
                holder.mask.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.checkedIcon.setVisibility(View.INVISIBLE);
            holder.mask.setVisibility(View.INVISIBLE);
        }

        // The handlers use this tag as the index into emojis. It reflects the row last bound into
        // this view.
        holder.itemView.setTag(position);
    }

    @Override
    public int g() {
        // Reports zero rows while no emoji list has been set.
        return emojis == null ? 0 : emojis.size();
    }

    public List<HxEmoji> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<HxEmoji> emojis) {
        this.emojis = emojis;
    }

    public List<HxEmoji> getSelectedEmojis() {
        return selectedEmojis;
    }

    public void setSelectedEmojis(List<HxEmoji> selectedEmojis) {
        // Stores the given list itself. Later toggles and clearSelectedEmojis change the caller's
        // list, and no redraw is triggered here.
        this.selectedEmojis = selectedEmojis;
    }

    public void clearSelectedEmojis() {
        this.selectedEmojis.clear();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Clears the selection on both entering and leaving the mode. Nothing is redrawn here, so the
     * caller must refresh the list.
     */
    public void setSelectionMode(boolean selectionMode) {
        clearSelectedEmojis();
        this.selectionMode = selectionMode;
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView mask;
        ImageView checkedIcon;

        public EmojiHolder(View itemView, boolean bindViews) {
            super(itemView);
            if (bindViews) {
                avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
                mask = (ImageView) itemView.findViewById(R.id.img_mask);
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            }
        }
    }

    public void setListener(EmojiClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击：选择模式下切换选中状态，否则通知点击
     */
    @Override
    public void onClick(View v) {

        // Reads the position written by bindHolder. For example, a tap on the row bound at
        // position 2 looks up emojis.get(2).
        int position = (int) v.getTag();
        HxEmoji emoji = emojis.get(position);

        if (selectionMode) {

            if (selectedEmojis.contains(emoji)) {
                selectedEmojis.remove(emoji);
                if (listener != null) {
                    listener.onEmojiChecked(this, position, emoji, false);
                }
            } else {
                selectedEmojis.add(emoji);
                if (listener != null) {
                    listener.onEmojiChecked(this, position, emoji, true);
                }
            }
            // Only the tapped row is redrawn, because its check icon and mask are the only views
            // that change.
            this.notifyItemChanged(position);
        } else {
            if (listener != null) {
                listener.onEmojiClick(this, position, emoji);
            }
        }
    }

    /**
     * 长按事件
     */
    @Override
    public boolean onLongClick(View v) {

        int position = (int) v.getTag();
        HxEmoji emoji = emojis.get(position);

        if (!selectionMode) {

            if (listener != null) {
                listener.onEmojiLongPress(v, position, emoji);
            }
        }

        return false;
    }

    /**
     * 手指抬起或触摸取消时触发触摸监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Reacts to both finger-up and cancel, so the listener hears the end of a press even when
        // the gesture is cancelled. Returning false leaves the event to the click and long-click
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            if (!selectionMode) {
                int position = (int) v.getTag();
                HxEmoji emoji = emojis.get(position);
                if (listener != null) {
                    listener.onEmojiTouch(v, position, emoji);
                }
            }
        }

        return false;
    }

    /**
     * onEmojiClick, onEmojiLongPress and onEmojiTouch fire only outside selection mode, and
     * onEmojiChecked fires only inside it. select is true when the emoji has just been added to
     * the selection.
     */
    public interface EmojiClickListener {

        public void onEmojiLongPress(View view, int index, HxEmoji emoji);

        public void onEmojiClick(EmojiAdapter adapter, int index, HxEmoji emoji);

        public void onEmojiChecked(EmojiAdapter adapter, int index, HxEmoji emoji, boolean select);

        public void onEmojiTouch(View view, int index, HxEmoji emoji);
    }
}
