/*
 * Shows the chosen forward targets as a list of avatar-and-name rows. Callers replace the whole
 * list through setData, and each FriendItem carries the group id a message is addressed to, along
 * with what the row shows.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen targets of a forward, each as avatar and name.
 */
public class FriendSelectAdapter extends RecyclerView.Adapter<FriendSelectAdapter.ItemHolder> {

    private Context context;
    /**
     * It starts empty so getItemCount works before the first setData.
     */
    private List<FriendItem> items = new ArrayList<>();

    public FriendSelectAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FriendItem> items) {
        // Null becomes an empty list. A non-null list is kept as given, so later changes by the
        // caller show up at the next notify.
        this.items = items == null ? new ArrayList<FriendItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_avatar_txt, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        FriendItem item = items.get(position);
        // The item's name is passed to loadCircleAvatar as well as the avatar path.
        AppHelper.loadCircleAvatar(context, holder.avatar, item.getAvatar(), item.getName());
        holder.name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A forward target: the conversation's group id the message goes to, its name and avatar.
     */
    public static class FriendItem {
        /**
         * These fields are set only in the constructor and have no setters, so an item does not
         * change after it is made.
         */
        private String groupId;
        private String name;
        private String avatar;

        public FriendItem(String groupId, String name, String avatar) {
            this.groupId = groupId;
            this.name = name;
            this.avatar = avatar;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * Looks up the avatar and name views once per inflated row, so binding does not repeat
     * findViewById.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
