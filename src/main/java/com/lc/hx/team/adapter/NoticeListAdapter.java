/*
 * Lists group notices in two sections, "本周" and "历史". Each notice's update time is compared with a
 * week-start date taken once at construction. The a overloads hand off to createHolder,
 * inflateViewHolder and bindViewHolder, and g returns the row count. bindViewHolder shows a
 * section header where the bucket changes from the previous row, builds a relative-date subtitle
 * with an optional attachment count, and stores the position on the content layout. Click and
 * long-click read that position back to call the listener. setNotices and appendNotices replace or
 * extend the list and refresh at once.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.c.a_2;
import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.entity.HxGroupNotice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeListAdapter extends a_2 implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private List<HxGroupNotice> notices;
    /**
     * Taken once in the constructor, so an adapter kept past the week boundary still splits
     * notices on the old date.
     */
    private Date weekStart;
    private OnNoticeActionListener clickListener;

    @Override
    public RecyclerView.ViewHolder a(View view) {
        return createHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateViewHolder(parent, viewType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindViewHolder((NoticeViewHolder) holder, position, isItem);
    }

    public NoticeListAdapter(Context context) {
        this.context = context;
        this.weekStart = DateUtils.getWeekStart();
    }

    public NoticeListAdapter.NoticeViewHolder createHolder(View itemView) {
        // With isItem false, every view field stays null, so this holder cannot go through
        // bindViewHolder.
        return new NoticeListAdapter.NoticeViewHolder(itemView, false);
    }

    public NoticeListAdapter.NoticeViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_index_two_line_corner, parent, false);
        // The isItem argument is ignored, and the holder always looks up its views.
        NoticeListAdapter.NoticeViewHolder holder = new NoticeListAdapter.NoticeViewHolder(view, true);
        // Both listeners sit on contentLayout, which is also where bindViewHolder puts the
        // position tag they read.
        holder.contentLayout.setOnClickListener(this);
        holder.contentLayout.setOnLongClickListener(this);

        return holder;
    }

    public void bindViewHolder(NoticeListAdapter.NoticeViewHolder holder, int position, boolean isItem) {
        // Any exception while binding, such as a bad date string, is swallowed. The row then hides
        // its header and clears its subtitle, and the position tag is still set below.
        try {
            HxGroupNotice notice = notices.get(position);
            holder.avatar.setImageResource(R.drawable.tm_ic_notice);
            holder.title.setText(notice.getTitle());
            Date date = DateUtils.parseDate(notice.getUtime(), DateUtils.DEFAULT_DATE_PATTERN);
            // Uses >=, so a notice stamped exactly at the week start counts as this week. Anything
            // earlier goes to "历史".
            boolean isThisWeek = date.getTime() >= weekStart.getTime();
            String tag = isThisWeek ? "本周" : "历史";

            // section header only where this-week/history differs from the previous item
            if (position == 0) {
                holder.indexLayout.setVisibility(View.VISIBLE);
                holder.indexView.setText(tag);

            } else {
                // For example, buckets this-week, this-week, history at positions 0, 1 and 2 show
                // headers on 0 and 2 only.
                Date lastDate = DateUtils.parseDate(notices.get(position - 1).getUtime(), DateUtils.DEFAULT_DATE_PATTERN);
                boolean checkLast = lastDate.getTime() >= weekStart.getTime();
                if (isThisWeek != checkLast) {
                    holder.indexLayout.setVisibility(View.VISIBLE);
                    holder.indexView.setText(tag);

                } else {
                    holder.indexLayout.setVisibility(View.GONE);
                }
            }

            // If relative formatting throws, the subtitle stays empty, but the attachment count
            // below is still shown.
            String subTitle = "";
            try {
                StringBuilder dateBuilder = new StringBuilder();
                dateBuilder.append(AppHelper.formatDateRelative(date, DateUtils.DISPLAY_DATE_PATTERN));
                if (dateBuilder.length() > 0) {
                    subTitle = dateBuilder.toString();
                } else {
                    // An empty relative-date result is shown as "今天".
                    subTitle = "今天";
                }
            } catch (Exception e) {
            }

            if (notice.size() > 0) {
                // For example, size 2 with subtitle "今天" gives "2个附件 今天".
                subTitle = String.format("%d个附件 %s", notice.size(), subTitle);
                holder.subTitle.setText(subTitle);

            } else {
                holder.subTitle.setText(subTitle);
            }

        } catch (Exception e) {
            holder.indexLayout.setVisibility(View.GONE);
            holder.subTitle.setText("");
        }

        // Kept outside the try, so click handling still finds the row even when binding failed.
        holder.contentLayout.setTag(position);
    }

    @Override
    public int g() {
        // Returns 0 while no list has been set.
        return notices == null ? 0 : notices.size();
    }

    public void setNotices(List<HxGroupNotice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    public List<HxGroupNotice> getNotices() {
        return notices;
    }

    public void appendNotices(List<HxGroupNotice> notices) {
        // Creates a list only when none exists. Otherwise it adds into the list object passed to
        // setNotices.
        if (this.notices == null) {
            this.notices = new ArrayList<>();
        }
        this.notices.addAll(notices);
        notifyDataSetChanged();
    }

    public void setClickListener(NoticeListAdapter.OnNoticeActionListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        HxGroupNotice notice = notices.get(position);

        if (clickListener != null) {
            clickListener.onNoticeClick(NoticeListAdapter.this, view, position, notice);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = (int) view.getTag();
        HxGroupNotice notice = notices.get(position);

        if (clickListener != null) {
            clickListener.onNoticeLongClick(NoticeListAdapter.this, view, position, notice);
        }

        // Returning true consumes the long press, so no click event follows it.
        return true;
    }

    /**
     * All fields stay null when isItem is false.
     */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout indexLayout;
        LinearLayout contentLayout;
        TextView indexView;
        CornerImageView avatar;
        TextView title;
        TextView subTitle;

        public NoticeViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
                indexView = (TextView) itemView.findViewById(R.id.tv_index);
                avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            }
        }
    }

    public interface OnNoticeActionListener {
        void onNoticeClick(NoticeListAdapter adapter, View view, int position, HxGroupNotice notice);
        void onNoticeLongClick(NoticeListAdapter adapter, View view, int position, HxGroupNotice notice);
    }
}
