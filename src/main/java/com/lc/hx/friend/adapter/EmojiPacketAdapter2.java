/*
 * Shows a list of emoji packets, each with a cover image, name, artist and a download control
 * whose state comes from the DownloadManager task for that packet. Binding builds the task key
 * from the packet id, looks the task up and shows exactly one of three widgets: the download
 * button, the progress view or the completed label. Click listeners are attached once per holder,
 * pointing at the adapter itself. Each bind stores the row position as a view tag, so onClick can
 * map the tapped view back to a packet and forward it to the registered EmojiPacketClickListener.
 * The packet list can be replaced or appended to, and each change is followed by a full refresh.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.c.a_2;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Extends a_2 rather than RecyclerView.Adapter directly; the overrides below build holders, bind a
 * row from packets and report the row count.
 */
public class EmojiPacketAdapter2 extends a_2 implements View.OnClickListener {

    /**
     * Used only to start the cover image loads.
     */
    private Context context;
    private EmojiPacketClickListener listener;
    /**
     * Null until setPackets or addPackets runs; g() reports 0 rows in that state.
     */
    private List<HxEmojiPacket> packets;

    public EmojiPacketAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder a(View view) {
        return new EmojiPacketViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frd_item_emoji_packet, parent, false);
        EmojiPacketViewHolder holder = new EmojiPacketViewHolder(itemView, true);
        // Listeners are set once here, not at bind time; since a holder is reused for other rows,
        // the position each click acts on comes from the tag written by the latest bind.
        holder.downloadView.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        EmojiPacketViewHolder holder = (EmojiPacketViewHolder) viewHolder;
        // Relies on packets being non-null and position being inside it, which holds while the row
        // count comes from g().
        HxEmojiPacket packet = packets.get(position);
        String avatarUrl = EmojiUtils.absoluteUrl(packet.getPortrait());
        // Loads at override size 500, showing the placeholder until the image arrives and
        // cross-fading it in.
        ImageLoader.with(context).load(avatarUrl)
                .placeholder(R.drawable.cm_image_placeholder)
                .override(500)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.avatar);
        holder.title.setText(packet.getName());
        holder.subtitle.setText(packet.getArtist_name());

        // The packet id is turned into text and then into the key under which DownloadManager
        // keeps this packet's task.
        String key = EmojiUtils.emojiKey("" + packet.getId());
        DownloadEntity entity = DownloadManager.getInstance().getTask(key);

        // A DONE task whose file is gone from disk is treated as if there were no task, so the row
        // offers the download button again instead of claiming completion.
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
                // Skips the division while the file size is unknown or zero. Example: 300 of 1200
                // units gives 300 * 100 / 1200 = 25.
                if (entity.getFileSize() > 0l) {
                    int progress = (int) (entity.getDownloadSize() * 100l / entity.getFileSize());
                    holder.progressView.setProgress(progress);
                } else {
                    holder.progressView.setProgress(0);
                }
            } else if (state == DownloadState.DONE) {
                holder.downloadView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.completeView.setVisibility(View.VISIBLE);
            } else {
                // Any other state falls back to the download button, as does a missing task below.
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.completeView.setVisibility(View.GONE);
            }
        } else {
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
            holder.completeView.setVisibility(View.GONE);
        }

        // Tags are rewritten on every bind because onClick reads the row position from them.
        holder.downloadView.setTag(position);
        holder.itemView.setTag(position);
    }

    @Override
    public int g() {
        return packets == null ? 0 : packets.size();
    }

    public void setListener(EmojiPacketClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, so edits made through it change the rows without a refresh.
     */
    public List<HxEmojiPacket> getPackets() {
        return packets;
    }

    /**
     * Keeps the caller's list reference as the data, then redraws every row.
     */
    public void setPackets(List<HxEmojiPacket> packets) {
        this.packets = packets;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating it first if none was set; a null or empty argument
     * adds nothing and skips the refresh.
     */
    public void addPackets(List<HxEmojiPacket> packets) {
        if (this.packets == null) {
            this.packets = new ArrayList<>();
        }
        if (packets != null && packets.size() > 0) {
            this.packets.addAll(packets);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxEmojiPacket packet = packets.get(position);
        // Only the download button has id tv_download; the other view carrying this listener is
        // the row itself, so anything else is reported as a packet click.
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

    static class EmojiPacketViewHolder extends RecyclerView.ViewHolder {

        CornerImageView avatar;
        TextView title;
        TextView subtitle;
        TextView downloadView;
        TextView completeView;
        ProgressView progressView;

        /**
         * Child views are looked up only when isItem is true; binding reads these fields, so it
         * works only on such holders.
         */
        public EmojiPacketViewHolder(View itemView, boolean isItem) {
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
     * Both callbacks receive the adapter, the row position and the packet at that position.
     */
    public interface EmojiPacketClickListener {
        void onPacketClick(EmojiPacketAdapter2 adapter, int position, HxEmojiPacket packet);

        void onDownloadClick(EmojiPacketAdapter2 adapter, int position, HxEmojiPacket packet);
    }
}
