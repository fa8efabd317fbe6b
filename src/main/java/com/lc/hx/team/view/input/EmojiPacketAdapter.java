/*
 * RecyclerView adapter for the row of emoji packet icons, with a single selected packet tracked by
 * id. Binding draws local icons for ids -2 and -1 and loads a portrait URL for every other id. The
 * icon gets a selected state where the id matches. The adapter is also the click listener of every
 * item. The click reads the position from the item's tag, updates the selection and forwards a
 * change to the OnPacketClickListener. Selection can also be changed in code by position or by id,
 * with or without notifying the listener.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.friend.util.EmojiUrls;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.util.List;

public class EmojiPacketAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private List<HxEmojiPacket> packets;
    private OnPacketClickListener listener;
    private Context context;
    /**
     * Matched against packet ids to find the selected item. It starts at -2, the id that
     * onBindViewHolder draws with the default emoji icon.
     */
    private long selectedId = -2L;

    public EmojiPacketAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cht_item_emoji_menu, parent, false);
        PacketViewHolder vh = new PacketViewHolder(v);
        // One shared click listener is used for all items. The clicked position comes from the tag
        // set in onBindViewHolder.
        vh.itemView.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PacketViewHolder packetViewHolder = (PacketViewHolder)holder;
        HxEmojiPacket packet = packets.get(position);
        // -2：默认表情，-1：收藏表情
        if(packet.getId() == -2L){
            packetViewHolder.icon.setImageResource(R.drawable.cht_ic_emoji_normal);
        }else if(packet.getId() == -1L){
            packetViewHolder.icon.setImageResource(R.drawable.cht_ic_emoji_star);
        }else{
            final String url = EmojiUrls.getPortraitUrl(packet.getPortrait());
            ImageLoader.with(context).load(url).placeholder(R.drawable.cm_image_placeholder).override(500).transition(DrawableTransitionOptions.withCrossFade()).into(packetViewHolder.icon);
        }
        // The selected flag drives the icon's selected drawable state.
        packetViewHolder.icon.setSelected(selectedId == packet.getId());
        // The tag is refreshed on every bind, so a recycled item reports its current position.
        packetViewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return packets == null ? 0 : packets.size();
    }

    public void setPackets(List<HxEmojiPacket> packets) {
        this.packets = packets;
        notifyDataSetChanged();
    }

    public List<HxEmojiPacket> getPackets() {
        return packets;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when the list is null or no packet matches, so a caller cannot tell "not found"
     * from the first item.
     */
    public int getSelectedPosition(){
        if(packets != null){
            for (int i = 0; i < packets.size(); i++) {
                if(packets.get(i).getId() == selectedId){
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Changes the selection without calling the listener. Out-of-range positions are ignored.
     */
    public void selectPosition(int position){
        if(position >= 0 && position < getItemCount()){
            HxEmojiPacket selectedPacket = packets.get(position);
            if(selectedPacket.getId() != selectedId){
                this.selectedId = selectedPacket.getId();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike selectPosition, this calls the listener even when the packet is already selected.
     */
    public void selectAndNotify(int position){
        if(position >= 0 && position < getItemCount()){
            HxEmojiPacket selectedPacket = packets.get(position);
            if(selectedPacket.getId() != selectedId){
                this.selectedId = selectedPacket.getId();
                notifyDataSetChanged();
            }
            if(listener != null){
                listener.onPacketClick(this, position, selectedPacket);
            }
        }
    }

    /**
     * Returns the index of the first packet with this id, or -1 when none matches. In that case
     * neither the selection nor the listener is touched.
     */
    public int selectById(long id){
        for (int i = 0; i < getItemCount(); i++) {
            final HxEmojiPacket packet = packets.get(i);
            if(packet.getId() == id){
                if(selectedId != id){
                    this.selectedId = id;
                    notifyDataSetChanged();
                }
                if(listener != null){
                    listener.onPacketClick(this, i, packet);
                }
                return i;
            }
        }

        return -1;
    }

    public void setListener(OnPacketClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int)v.getTag();
        HxEmojiPacket selectedPacket = packets.get(position);
        // The listener fires only when the selection actually changes. The redraw below runs on
        // every click.
        if(selectedId != selectedPacket.getId()){
            this.selectedId = selectedPacket.getId();

            if(listener != null){
                listener.onPacketClick(this, position, selectedPacket);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnPacketClickListener{
        void onPacketClick(EmojiPacketAdapter emojiPacketAdapter, int position, HxEmojiPacket packet);
    }

    static class PacketViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        public PacketViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_menu);
        }
    }
}
