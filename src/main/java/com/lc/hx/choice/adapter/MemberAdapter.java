/*
 * Lists enterprise members found by a search, on top of the enterprise member adapter. onClick
 * stores the tapped view before passing the tap to the base class. The wrapper built in
 * setOnMemberClickListener reads that stored view, so the listener gets the row along with the
 * position and the member.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.entity.HxOrgMember;

/**
 * Enterprise members found by a search: the keyword is highlighted in each name, and a tap hands
 * the member with its row to the listener.
 */
public class MemberAdapter extends com.lc.hx.enterprise.adapter.MemberAdapter {

    private String keyword;
    private int highlightColor;
    private View clickedView;

    public MemberAdapter(Context context) {
        super(context);
        // Read once here, so the color stays fixed for the adapter's whole life.
        highlightColor = context.getResources().getColor(R.color.norm_one);
    }

    public void setKeyword(String keyword) {
        // Rows that are already bound keep their text until they are bound again.
        this.keyword = keyword;
    }

    public void setOnMemberClickListener(final OnMemberItemClickListener listener) {
        setListener(new MemberListener() {
            @Override
            public void onItemClick(com.lc.hx.enterprise.adapter.MemberAdapter adapter, int position, HxOrgMember member) {
                listener.onMemberItemClick(MemberAdapter.this, clickedView, position, member);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        TextView title = (TextView) holder.itemView.findViewById(R.id.tv_title);
        String name = getMembers().get(position).getNickName();
        // With no title view, an empty name or no keyword, the text that the base class bound
        // stays as it is.
        if (title != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(keyword)) {
            title.setText(AppHelper.highlightText(name, keyword, highlightColor));
        }
    }

    @Override
    public void onClick(View view) {
        // Stored before the base handler runs, so any listener call that the base handler makes
        // sees this row.
        clickedView = view;
        super.onClick(view);
    }

    public interface OnMemberItemClickListener {
        void onMemberItemClick(MemberAdapter adapter, View view, int position, HxOrgMember member);
    }
}
