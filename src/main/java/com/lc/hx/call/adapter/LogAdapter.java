/*
 * Shows one call record per row in a timeline. Each row says whether the call was outgoing or
 * cancelled, based on hasConnected, and shows the formatted start time and, for connected calls,
 * the length of the call. The list is set with setCalls, and the rows have no click handling.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.entity.HxMpty;

import java.util.Date;
import java.util.List;

/**
 * Desc 通话记录时间轴
 */

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
    private Context context;

    private List<HxMpty> calls;

    public LogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_item_log_time, parent, false);

        return new LogViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        HxMpty call = calls.get(position);

        // 如果有通话，则为呼出，否则为已取消
        if(call.hasConnected()) {
            holder.info.setText("呼出电话");
        }
        else {
            holder.info.setText("已取消电话");
        }

        try {
            // A start time of 0 or less clears both the time and the duration text.
            // Exceptions while formatting are swallowed.
            if(call.getStarttime() > 0) {
                // Times are stored in milliseconds, which is what new Date expects.
                String timeStr = DateUtils.format(new Date(call.getStarttime()), DateUtils.LOG_PATTERN);
                holder.time.setText(timeStr);

                // 如果有通话， 则显示通话时间
                if(call.hasConnected() && call.getEndtime() > 0) {
                    // The difference is converted from milliseconds to whole seconds. For example,
                    // start 1000 and end 66000 give 65 seconds.
                    String durationStr = AppHelper.formatDurationChinese((call.getEndtime() - call.getStarttime()) / 1000);
                    holder.duration.setText(durationStr);
                }
                else {
                    holder.duration.setText("");
                }
            }
            else {
                holder.time.setText("");
                holder.duration.setText("");
            }

        }
        catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return calls == null ? 0 : calls.size();
    }

    static class LogViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView info;
        TextView duration;

        public LogViewHolder(View itemView) {
            super(itemView);

            time = (TextView) itemView.findViewById(R.id.tv_time);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }

    public List<HxMpty> getCalls() {
        return calls;
    }

    public void setCalls(List<HxMpty> calls) {
        this.calls = calls;
    }
}
