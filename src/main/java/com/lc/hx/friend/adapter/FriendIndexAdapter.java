/*
 * Shows friends in a one-line list with circular avatars and an optional letter header above each
 * run of rows that share a first letter. A row shows the header only when its first letter differs
 * from the previous friend's, so the friends must already be grouped by letter to get one header
 * per letter. When a keyword is set, nicknames go through AppHelper.highlightText with the keyword
 * and the highlight color. indexOfLetter finds the first row for a letter.
 * FriendMultiSelectAdapter and FriendSingleSelectAdapter extend this class by overriding its
 * holder methods.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.c.a_2;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxFriend;

import java.util.ArrayList;
import java.util.List;

public class FriendIndexAdapter extends a_2 {

    private Context context;

    protected List<HxFriend> friends = new ArrayList<>();

    /**
     * A null or empty keyword turns highlighting off. setKeyword does not redraw, so callers must
     * refresh after changing it.
     */
    private String keyword;

    /**
     * Fixed at construction. When true, every row hides its header.
     */
    private boolean hideIndex;
    /**
     * Header text shown in place of the "☆" first letter.
     */
    private String starLabel;
    private int highlightColor;

    public FriendIndexAdapter(Context context) {
        this(context, false);
    }

    public FriendIndexAdapter(Context context, boolean hideIndex) {
        this.context = context;
        this.starLabel = context.getString(R.string.frd_star_friend);
        this.hideIndex = hideIndex;
        // The color is read once here and reused for every highlighted nickname.
        highlightColor = context.getResources().getColor(R.color.norm_one);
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
        bindHolder((IndexHolder) holder, position, isItem);
    }

    /**
     * Wraps an existing view without looking up child views, so every view field stays null.
     */
    public IndexHolder newHolder(View itemView) {
        return new IndexHolder(itemView, false);
    }

    public IndexHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_index_one_line, parent, false);

        return new IndexHolder(view, true);
    }

    public void bindHolder(IndexHolder holder, int position, boolean isItem) {
        HxFriend friend = friends.get(position);

        if (!hideIndex) {
            HxFriend befor = null;
            // For example, friends with letters A, A, B show headers on positions 0 and 2 only.
            // Position 0 always gets one because it has no previous friend.
            if (position > 0) {
                befor = friends.get(position - 1);
            }

            String firstLetter = friend.getFirstLetter();
            if (befor != null) {
                if (TextUtils.equals(befor.getFirstLetter(), firstLetter)) {
                    holder.indexLayout.setVisibility(View.GONE);
                } else {
                    holder.indexLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.indexLayout.setVisibility(View.VISIBLE);
            }

            // A null first letter clears a recycled view's earlier header text.
            if (firstLetter != null) {
                if ("☆".equals(firstLetter)) {
                    holder.indexText.setText(starLabel);
                } else {
                    // The header shows the letter in upper case.
                    holder.indexText.setText(firstLetter.toUpperCase());
                }
            } else {
                holder.indexText.setText("");
            }
        } else {
            holder.indexLayout.setVisibility(View.GONE);
        }

        // Highlighting needs both a non-empty nickname and a non-empty keyword. Otherwise the
        // plain nickname, possibly null, is set.
        if (!TextUtils.isEmpty(friend.getNickName()) && !TextUtils.isEmpty(keyword)) {
            holder.titleText.setText(AppHelper.highlightText(friend.getNickName(), keyword, highlightColor));
        } else {
            holder.titleText.setText(friend.getNickName());
        }

        AppHelper.loadCircleAvatar(context, holder.avatar, friend.getAvatar(), AppHelper.passThrough(friend.getNickName()));
    }

    @Override
    public int g() {
        return friends == null ? 0 : friends.size();
    }

    /**
     * Scans the list in order and returns the first match, or -1 when no friend has that letter.
     * Matching is exact and case-sensitive, unlike the upper-cased header text.
     */
    public int indexOfLetter(String letter) {
        int index = -1;
        for (int i = 0; i < g(); i++) {

            HxFriend friend = friends.get(i);
            if (TextUtils.equals(friend.getFirstLetter(), letter)) {
                return i;
            }
        }
        return index;
    }

    public List<HxFriend> getFriends() {
        return friends;
    }

    /**
     * Keeps the caller's list and does not redraw.
     */
    public void setFriends(List<HxFriend> friends) {
        this.friends = friends;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    static class IndexHolder extends RecyclerView.ViewHolder {

        public RelativeLayout indexLayout;
        public TextView indexText;

        public LinearLayout contentLayout;
        public CircleImageView avatar;
        public TextView titleText;


        public IndexHolder(View itemView, boolean bindViews) {
            super(itemView);

            if (bindViews) {
                indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
                indexText = (TextView) itemView.findViewById(R.id.tv_index);
                avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
                titleText = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
