/*
 * Lists members in one-line rows with an avatar, a name that can highlight a search keyword, and
 * an optional letter header. A row shows its header only when its first letter differs from the
 * previous row's, and hideIndex turns headers off entirely. Clicks and long clicks read the
 * position from the row tag and go to a MemberClickListener. findPositionByLetter lets callers
 * jump to the first row of a given letter.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.List;

public class MemberIndexAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Resolved once from R.color.norm_one in the constructor and used to color keyword matches.
     */
    private int highlightColor;
    private Context context;

    protected List<HxMember> members = new ArrayList<>();
    private MemberClickListener listener;
    private String highlightKeyword;
    /**
     * Fixed at construction; when true, every header is hidden and the letter text is never set.
     */
    private boolean hideIndex = false;


    public MemberIndexAdapter(Context context) {
        this(context, false);
    }

    public MemberIndexAdapter(Context context, boolean hideIndex) {
        this.context = context;
        this.hideIndex = hideIndex;
        this.highlightColor = context.getResources().getColor(R.color.norm_one);
    }

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return createBaseViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int holderType, boolean isItem) {
        return createViewHolder(parent, holderType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((BaseViewHolder) holder, position, isItem);
    }

    public BaseViewHolder createBaseViewHolder(View itemView) {
        return new BaseViewHolder(itemView, false);
    }

    public BaseViewHolder createViewHolder(ViewGroup parent, int holderType, boolean isItem) {
        // Every holder type gets the same one-line layout, so holderType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_index_one_line, parent, false);
        // One adapter instance handles clicks and long clicks for all rows; the row is recovered
        // from the tag set at the end of bindViewHolder.
        MemberIndexViewHolder viewHolder = new MemberIndexViewHolder(itemView, true);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setOnLongClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(BaseViewHolder viewHolder, int position, boolean isItem) {
        MemberIndexViewHolder holder = (MemberIndexViewHolder)viewHolder;
        HxMember member = members.get(position);
        if (!hideIndex) {
            // The letter header is shown only on the first member of each letter group
            HxMember previousMember = null;
            // Row 0 has no previous member, so it always shows its header.
            if (position > 0) {
                previousMember = members.get(position - 1);
            }

            // Members must be sorted so each letter group is contiguous, or a letter's header
            // appears more than once. The letters are compared null-safely.
            String letter = member.getFirstLetter();
            if (previousMember != null) {
                // For example, a previous "b" and current "b" hide the header, while a previous
                // "a" and current "b" show it. Two null letters count as equal.
                if (TextUtils.equals(previousMember.getFirstLetter(), letter)) {
                    holder.indexLayout.setVisibility(View.GONE);
                } else {
                    holder.indexLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.indexLayout.setVisibility(View.VISIBLE);
            }
            if (letter != null) {
                // Shown upper-cased, so "b" displays as "B".
                holder.indexLetter.setText(letter.toUpperCase());
            }
        } else {
            holder.indexLayout.setVisibility(View.GONE);
        }
        // Highlighting runs only when both the name and the keyword are non-empty; otherwise the
        // plain name, possibly null, is set.
        if (TextUtils.isEmpty(member.getNickName()) || TextUtils.isEmpty(highlightKeyword)) {
            holder.nameText.setText(member.getNickName());
        } else {
            holder.nameText.setText(AppHelper.highlightText(member.getNickName(), highlightKeyword, highlightColor));
        }
        AppHelper.loadCircleAvatar(context, holder.avatar, member.getAvatar(),
                AppHelper.passThrough(member.getNickName()));
        holder.itemView.setTag(position);
    }

    @Override
    public int g() {
        return members == null ? 0 : members.size();
    }

    public List<HxMember> getMembers() {
        return members;
    }

    public void setMembers(List<HxMember> members) {
        this.members = members;
    }

    /**
     * Takes effect on the next bind, since no notify call is made here.
     */
    public void setHighlightKeyword(String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }

    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        HxMember member = members.get(position);
        if (listener != null) {
            listener.onItemClick(v, member, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();
        HxMember member = members.get(position);
        if (listener != null) {
            return listener.onItemLongClick(v, member, position);
        }
        return false;
    }

    /**
     * Returns the first index whose letter equals the given one exactly, or -1 if none matches.
     * The match is case-sensitive, unlike the upper-cased header.
     */
    public int findPositionByLetter(String letter) {
        // Scans from the top, so with sorted members it finds the row that carries that letter's
        // header. For example, letters a, a, b, c and "b" give 2, while "B" gives -1.
        for (int i = 0; i < g(); i++) {
            HxMember member = members.get(i);
            if (TextUtils.equals(member.getFirstLetter(), letter)) {
                return i;
            }
        }
        return -1;
    }

    public interface MemberClickListener {

        /**
         * Receives the row view, the member and its position for a plain tap.
         */
        void onItemClick(View view, HxMember user, int position);

        boolean onItemLongClick(View view, HxMember user, int position);
    }

    static class MemberIndexViewHolder extends BaseViewHolder {
        public CircleImageView avatar;
        public RelativeLayout indexLayout;
        public LinearLayout contentLayout;
        public TextView nameText;
        public TextView indexLetter;

        public MemberIndexViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Views are looked up only when isItem is true, which createViewHolder always passes.
            if (isItem) {
                indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
                indexLetter = (TextView) itemView.findViewById(R.id.tv_index);
                avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
                nameText = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

}
