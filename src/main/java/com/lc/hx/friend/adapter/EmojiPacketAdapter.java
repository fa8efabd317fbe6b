/*
 * Lists emoji packets as rows, each with a rounded cover image and the packet name, and passes
 * taps and long presses to a PacketClickListener. EmojiUtils makes the cover URLs absolute before
 * they are loaded, and a placeholder shows until the image arrives. bindHolder writes each row's
 * position into the view tag, and onClick and onLongClick read it back to find the packet.
 * setPackets and removePacket both redraw the whole list after changing the data.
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
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.util.List;

public class EmojiPacketAdapter extends a_2 implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private List<HxEmojiPacket> packets;
    private PacketClickListener listener;

    public EmojiPacketAdapter(Context context) {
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
        bindHolder((PacketHolder) holder, position, isItem);
    }

    /**
     * Wraps an existing view without looking up child views, so avatar and titleText stay null.
     */
    public PacketHolder newHolder(View itemView) {
        return new PacketHolder(itemView, false);
    }

    /**
     * Click and long-click listeners are attached only to holders built here.
     */
    public PacketHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_img_one_line_corner, parent, false);
        PacketHolder holder = new PacketHolder(view, true);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
        return holder;
    }

    public void bindHolder(PacketHolder holder, int position, boolean isItem) {
        HxEmojiPacket packet = packets.get(position);
        String absolutePortrait = EmojiUtils.absoluteUrl(packet.getPortrait());
        // The cover is requested at an override size of 500, with a placeholder drawable and a
        // cross-fade.
        ImageLoader.with(context).load(absolutePortrait).placeholder(R.drawable.cm_image_placeholder)
                .override(500).transition(DrawableTransitionOptions.withCrossFade()).into(holder.avatar);
        holder.titleText.setText(packet.getName());
        // onClick and onLongClick read this tag as the index into packets.
        holder.itemView.setTag(position);
    }

    @Override
    public int g() {
        return packets == null ? 0 : packets.size();
    }

    /**
     * Keeps the caller's list, so removePacket later removes from that same list.
     */
    public void setPackets(List<HxEmojiPacket> packets) {
        this.packets = packets;
        notifyDataSetChanged();
    }

    public List<HxEmojiPacket> getPackets() {
        return packets;
    }

    /**
     * Same value as g: zero while no packet list is set.
     */
    public int getPacketCount() {
        return g();
    }

    /**
     * index must lie between 0 and size minus 1 of the current list. A full refresh rebinds every
     * remaining row with its new position. For example, after removing index 1 of 3, the former
     * third row gets tag 1.
     */
    public void removePacket(int index) {
        packets.remove(index);
        notifyDataSetChanged();
    }

    public void setListener(PacketClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxEmojiPacket packet = packets.get(position);
        if (listener != null) {
            listener.onPacketClick(this, position, packet);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        HxEmojiPacket packet = packets.get(position);
        if (listener != null) {
            listener.onPacketLongClick(this, position, packet);
        }
        // Returns true to consume the long press, so Android does not also report a click when the
        // finger lifts.
        return true;
    }

    static class PacketHolder extends RecyclerView.ViewHolder {
        CornerImageView avatar;
        TextView titleText;

        public PacketHolder(View itemView, boolean bindViews) {
            super(itemView);
            if (bindViews) {
                avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
                titleText = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

    public interface PacketClickListener {
        public void onPacketClick(EmojiPacketAdapter adapter, int position, HxEmojiPacket packet);

        public void onPacketLongClick(EmojiPacketAdapter adapter, int position, HxEmojiPacket packet);
    }
}
