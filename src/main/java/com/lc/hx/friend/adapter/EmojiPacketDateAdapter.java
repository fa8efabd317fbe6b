/*
 * Binds emoji packet rows like the plain packet list, but fills the subtitle from each packet's
 * creation time rather than the artist. For each row it loads the cover, looks up the
 * DownloadManager task keyed by the packet id and shows the download button, progress view or
 * completed label to match that task. Listeners are attached to the adapter once per holder. Each
 * bind stores the row position as a tag, which onClick reads to pass the packet to
 * EmojiPacketDateClickListener. Unlike the plain list, data is only replaced through setPackets,
 * with no append.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.c.a_2;
import com.lc.common.util.DateUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.friend.view.ProgressView;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Emoji packet list whose subtitle shows the packet's creation time.
 */

public class EmojiPacketDateAdapter extends a_2 implements View.OnClickListener {

    /**
     * Used only to start the cover image loads.
     */
    private Context context;
    private EmojiPacketDateClickListener listener;
    /**
     * Null until setPackets runs; g() then reports 0 rows.
     */
    private List<HxEmojiPacket> packets;

    public EmojiPacketDateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder a(View view) {
        // A holder from a caller-supplied view gets isItem false, so its widget fields stay null.
        return new EmojiPacketDateViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frd_item_emoji_packet, parent, false);
        EmojiPacketDateViewHolder holder = new EmojiPacketDateViewHolder(itemView, true);
        // Listeners are attached once per holder; the row each click refers to comes from the tag
        // refreshed at every bind.
        holder.downloadView.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        EmojiPacketDateViewHolder holder = (EmojiPacketDateViewHolder) viewHolder;
        // Relies on packets being non-null and position being in range, which holds while the row
        // count comes from g().
        HxEmojiPacket packet = packets.get(position);
        String avatarUrl = EmojiUtils.absoluteUrl(packet.getPortrait());
        // Cover loads at override size 500 with a placeholder and a cross-fade.
        ImageLoader.with(context).load(avatarUrl)
                .placeholder(R.drawable.cm_image_placeholder)
                .override(500)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.avatar);
        holder.title.setText(packet.getName());
        // The time is read in DEFAULT_PATTERN and shown in DISPLAY_PATTERN. An empty time, or one
        // that fails to parse, leaves the subtitle empty, and the exception is swallowed.
        holder.subtitle.setText("");
        // The subtitle was cleared just before this block because holders are reused; otherwise a
        // row with no usable time would keep an earlier row's date.
        try {
            String time = packet.getCreateTime();
            if (!TextUtils.isEmpty(time)) {
                Date date = DateUtils.parse(time, DateUtils.DEFAULT_PATTERN);
                String timeText = DateUtils.format(date, DateUtils.DISPLAY_PATTERN);
                holder.subtitle.setText(timeText);
            }
        } catch (Exception e) {
        }

        // Task key built from the packet id as text, the same way the download state is looked up
        // for every row.
        String key = EmojiUtils.emojiKey("" + packet.getId());
        DownloadEntity entity = DownloadManager.getInstance().getTask(key);

        // A DONE task whose file no longer exists is dropped, so the row shows the download button
        // again instead of the completed label.
        if (entity != null && entity.getState() == DownloadState.DONE) {
            File file = new File(entity.getSavePath(), entity.getFileName());
            if (!file.exists()) {
                entity = null;
            }
        }

        if (entity != null) {
            DownloadState state = entity.getState();
            // Queued and running tasks both show the progress view.
            if (state == DownloadState.DOWNLOADING || state == DownloadState.QUEUE) {
                holder.downloadView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.completeView.setVisibility(View.GONE);
                // Avoids dividing by an unknown size. Example: 450 of 900 units gives 450 * 100 /
                // 900 = 50.
                if (entity.getFileSize() > 0) {
                    int progress = (int) (entity.getDownloadSize() * 100 / entity.getFileSize());
                    holder.progressView.setProgress(progress);
                } else {
                    holder.progressView.setProgress(0);
                }
            } else if (state == DownloadState.DONE) {
                holder.downloadView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.completeView.setVisibility(View.VISIBLE);
            } else {
                // Any other state shows the download button, as does the case with no task.
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.completeView.setVisibility(View.GONE);
            }
        } else {
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
            holder.completeView.setVisibility(View.GONE);
        }

        // onClick reads the row position back from these tags, so they must be set on each bind.
        holder.downloadView.setTag(position);
        holder.itemView.setTag(position);
    }

    @Override
    public int g() {
        return packets == null ? 0 : packets.size();
    }

    public List<HxEmojiPacket> getPackets() {
        // Returns the adapter's own list, not a copy.
        return packets;
    }

    /**
     * Stores the caller's list reference and redraws every row.
     */
    public void setPackets(List<HxEmojiPacket> packets) {
        this.packets = packets;
        notifyDataSetChanged();
    }

    public void setListener(EmojiPacketDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxEmojiPacket packet = packets.get(position);
        // Only the download button carries id tv_download; the other view with this listener is
        // the row itself, reported as a packet click.
        if (v.getId() == R.id.tv_download) {
            if (listener != null) {
                listener.onDownloadClick(this, position, packet);
            }
        } else {
            if (listener != null) {
                listener.onPacketClick(this, position, packet);
            }
        }
    }

    static class EmojiPacketDateViewHolder extends RecyclerView.ViewHolder {

        CornerImageView avatar;
        TextView title;
        TextView subtitle;
        TextView downloadView;
        TextView completeView;
        ProgressView progressView;

        /**
         * Child views are looked up only when isItem is true, and binding needs them.
         */
        public EmojiPacketDateViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
                downloadView = (TextView) itemView.findViewById(R.id.tv_download);
                completeView = (TextView) itemView.findViewById(R.id.tv_complete);
                progressView = (ProgressView) itemView.findViewById(R.id.progress_view);
            }
        }
    }

    /**
     * Callbacks receive the adapter, the row position and the packet there.
     */
    public interface EmojiPacketDateClickListener {
        void onPacketClick(EmojiPacketDateAdapter adapter, int position, HxEmojiPacket packet);

        void onDownloadClick(EmojiPacketDateAdapter adapter, int position, HxEmojiPacket packet);
    }
}
