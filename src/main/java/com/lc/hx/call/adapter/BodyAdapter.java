/*
 * Lists call records as rows showing participant names, a member-count and repeat-count suffix,
 * colors based on connection state, and a start time. Records are replaced with setMptys or added
 * with appendMptys. The overridden g and a methods delegate to the public count, create and bind
 * methods. Each bind stores the row position as a tag on the row and its info button. onClick and
 * onLongClick read that tag back to fetch the record and route it to OnBodyClickListener as an
 * item, info or long-click event.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.entity.HxMpty;
import com.lc.hx.transfer.entity.HxMptyUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Desc 通话Body列表适配器
 */

public class BodyAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    // 数据
    private List<HxMpty> mptys;
    // 适配器监听
    private OnBodyClickListener clickListener;

    public BodyAdapter(Context context) {
        this.context = context;
    }

    public List<HxMpty> getMptys() {
        return mptys;
    }

    public void setMptys(List<HxMpty> mptys) {
        this.mptys = mptys;
    }

    /**
     * A null argument is ignored. Otherwise the records are added to the end of the current list,
     * and a new list is created first if none exists yet.
     */
    public void appendMptys(List<HxMpty> mptys) {
        if(mptys != null) {
            if(this.mptys == null) {
                this.mptys = new ArrayList<>();
            }

            this.mptys.addAll(mptys);
        }
    }

    @Override
    public int g() {
        return mptys == null ? 0 : mptys.size();
    }

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return createSimpleViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateBodyViewHolder(parent, viewType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((BodyViewHolder) holder, position, isItem);
    }

    /**
     * Holders built here skip the view lookups, so all their fields stay null. Only holders from
     * inflateBodyViewHolder can be passed to bindViewHolder.
     */
    public BodyViewHolder createSimpleViewHolder(View headerFooterView) {
        return new BodyViewHolder(headerFooterView, false);
    }

    public BodyViewHolder inflateBodyViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The whole row and the info button share this adapter as click listener; onClick tells
        // them apart by view id.
        View rootView = LayoutInflater.from(context).inflate(R.layout.call_item_body_list, parent, false);
        BodyViewHolder holder = new BodyViewHolder(rootView, true);

        holder.infoButton.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    public void bindViewHolder(BodyViewHolder holder, int position, boolean isItem) {
        HxMpty mpty = mptys.get(position);

        // INVISIBLE rather than GONE hides the avatar for connected records but keeps its space in
        // the layout.
        holder.avatar.setVisibility(mpty.hasConnected() ? View.INVISIBLE : View.VISIBLE);
        List<HxMptyUser> participants = mpty.getMemlist();
        // A null or empty member list clears name and content, so a reused holder shows no
        // previous row's text.
        if(participants != null && participants.size() > 0) {
            if(participants.size() > 1) {
                // In this branch the list has at least 2 members, so realCount is always 2 and
                // only the first two names are joined.
                int realCount = Math.min(participants.size(), 2);
                StringBuilder nameStr = new StringBuilder();
                List<String> unconnets = new ArrayList<>();
                for(int i = 0; i < realCount; i ++) {
                    HxMptyUser participant = participants.get(i);
                    String name = TextUtils.isEmpty(participant.getUsername())
                            ? participant.getUsertel()
                            : participant.getUsername();

                    nameStr.append(name);
                    // 分隔
                    if(i != realCount - 1) {
                        // Adds a separator between names, but not after the last one.
                        nameStr.append("，");
                    }

                    // 缓存未接通
                    if(!participant.hasConnected()) {
                        // Names of members who did not connect are collected so they can be drawn
                        // in another color below.
                        unconnets.add(name);
                    }
                }
                // 人数超出显示数量
                if(participants.size() > realCount) {
                    // For example, members A, B and C with a repeat count of 3 give "A，B等3人(3)".
                    // The suffix shows the full member count, not the number of hidden members.
                    nameStr.append(String.format("等%d人", participants.size()));
                }
                // 有重复
                if(mpty.getSameCount() > 1) {
                    nameStr.append(String.format("(%d)", mpty.getSameCount()));
                }

                // For a connected call, the text uses norm_eighteen and any unconnected names are
                // highlighted in norm_seven. For an unconnected call, the whole text uses
                // norm_seven.
                if(mpty.hasConnected()) {
                    holder.name.setTextColor(context.getResources().getColor(R.color.norm_eighteen));
                    if(unconnets.size() > 0) {
                        holder.name.setText(AppHelper.highlightTexts(nameStr.toString(), unconnets, context.getResources().getColor(R.color.norm_seven)));
                    }
                    else {
                        holder.name.setText(nameStr.toString());
                    }
                }
                else {
                    holder.name.setText(nameStr.toString());
                    holder.name.setTextColor(context.getResources().getColor(R.color.norm_seven));
                }

                // 内容
                holder.content.setText("多方通话");

            }
            else {
                HxMptyUser participant = participants.get(0);
                // A single member falls back to the phone number for the name, and the phone
                // number is also shown as the content line.
                String name = TextUtils.isEmpty(participant.getUsername())
                        ? participant.getUsertel()
                        : participant.getUsername();

                // 有重复
                if(mpty.getSameCount() > 1) {
                    holder.name.setText(String.format("%s(%d)", name, mpty.getSameCount()));
                }
                else {
                    holder.name.setText(name);
                }
                // 内容
                holder.content.setText(participant.getUsertel());

                if(participant.hasConnected()) {
                    holder.name.setTextColor(context.getResources().getColor(R.color.norm_eighteen));
                }
                else {
                    holder.name.setTextColor(context.getResources().getColor(R.color.norm_seven));
                }
            }
        }
        else {
            holder.name.setText("");
            holder.content.setText("");
        }

        // 时间
        try {
            // A start time of 0 or less clears the time text; an exception while formatting
            // leaves the text from the previous bind in place.
            if(mpty.getStarttime() > 0) {
                Date time = new Date(mpty.getStarttime());
                // 相对时间
                StringBuilder timeStrBuilder = new StringBuilder();
                // Uses the relative text first. When that is empty, the row shows the day period
                // followed by an " hh:mm" time instead.
                timeStrBuilder.append(AppHelper.formatDateRelative(time, DateUtils.RELATIVE_FORMAT));
                if(timeStrBuilder.length() <= 0) {
                    timeStrBuilder.append(AppHelper.getDayPeriod(time));
                    timeStrBuilder.append(String.format(" %s", DateUtils.format(time, "hh:mm")));
                }
                holder.time.setText(timeStrBuilder.toString());
            }
            else {
                holder.time.setText("");
            }
        }
        catch (Exception e) {
        }

        // Both tags must be set because a click can come from either view, and the long click
        // comes from the row.
        holder.infoButton.setTag(position);
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        HxMpty mpty = mptys.get(position);

        // A tap on the info button goes to onInfoClick; any other view registered here counts as a
        // row tap.
        switch (v.getId()) {
            case R.id.img_info:
                if(clickListener != null) {
                    clickListener.onInfoClick(v, position, mpty);
                }
                break;
            default:
                if(clickListener != null) {
                    clickListener.onItemClick(v, position, mpty);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();
        HxMpty mpty = mptys.get(position);

        if(clickListener != null) {
            clickListener.onItemLongClick(v, position, mpty);
        }

        // Returning true consumes the long press.
        return true;
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        CornerImageView avatar;
        TextView name;
        TextView content;
        ImageView infoButton;
        TextView time;

        /**
         * enable is false only for holders built by createSimpleViewHolder.
         */
        public BodyViewHolder(View itemView, boolean enable) {
            super(itemView);

            if(enable) {
                avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
                name = (TextView) itemView.findViewById(R.id.tv_title);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                infoButton = (ImageView) itemView.findViewById(R.id.img_info);
                time = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }

    // 监听器
    public void setClickListener(OnBodyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnBodyClickListener {
        void onItemClick(View v, int position, HxMpty mpty);
        void onInfoClick(View v, int position, HxMpty mpty);
        void onItemLongClick(View v, int position, HxMpty mpty);
    }
}
