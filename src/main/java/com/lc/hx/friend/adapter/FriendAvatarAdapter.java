/*
 * Shows chosen friends as a row of circular avatars in reverse order, so the friend added last
 * appears at adapter position 0. toggleFriend adds or removes a friend by fuserid. takeSelected
 * works in two steps: the first call masks position 0, and the next call removes the masked friend
 * and returns it. selectedPosition holds display positions while friends keeps insertion order, so
 * bindHolder and takeSelected convert between the two.
 */
package com.lc.hx.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxFriend;

import java.util.ArrayList;
import java.util.List;

public class FriendAvatarAdapter extends RecyclerView.Adapter {
    private Context context;
    protected List<HxFriend> friends = new ArrayList<>();
    /**
     * -1 means no avatar is masked. Any other value is a display position, not an index into
     * friends.
     */
    private int selectedPosition = -1;

    public FriendAvatarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AvatarHolder) holder, position);
    }

    public AvatarHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frd_item_friend_avatar, parent, false);

        return new AvatarHolder(view);
    }

    public void bindHolder(AvatarHolder holder, int position) {

        // The mask test uses the display position before it is reversed, which matches how
        // selectedPosition is stored.
        holder.mask.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

        // For example, with 4 friends, display position 0 maps to friends index 3, the most
        // recently added.
        position = this.getItemCount() - position - 1;
        HxFriend friend = friends.get(position);

        AppHelper.loadCircleAvatar(context, holder.avatar, friend.getAvatar(), AppHelper.passThrough(friend.getNickName()));
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    public void setFriends(List<HxFriend> friends) {
        this.friends = friends;
    }

    public List<HxFriend> getFriends() {
        return friends;
    }

    /**
     * 切换选择好友状态
     *
     * @param friend 目标好友
     * @return 目标好友是否已选定
     */
    public boolean toggleFriend(HxFriend friend) {

        // Friends are matched by fuserid rather than as objects. Any mask is dropped first,
        // because an add or remove shifts display positions and the old value could point at
        // another friend. Nothing is notified here, so the caller must refresh the view.
        int selectPosition = -1;

        selectedPosition = -1;

        for (int i = 0; i < this.getItemCount(); i++) {

            HxFriend current = friends.get(i);
            if (current.getFuserid() == friend.getFuserid()) {
                selectPosition = i;
                break;
            }
        }

        if (selectPosition >= 0) {
            friends.remove(selectPosition);
        } else {
            friends.add(friend);
        }

        return selectPosition < 0;
    }

    public HxFriend takeSelected() {

        if (this.getItemCount() > 0) {

            // A valid mask means a previous call already chose the avatar. It is converted to a
            // list index: masked position 0 of 3 removes friends index 2.
            if (selectedPosition >= 0 && selectedPosition < this.getItemCount()) {
                int target = this.getItemCount() - selectedPosition - 1;
                HxFriend friend = friends.remove(target);
                selectedPosition = -1;
                this.notifyDataSetChanged();
                return friend;
            } else {
                // With no valid mask, the newest avatar is masked and null is returned, so a
                // friend is removed only on a later call.
                selectedPosition = 0;
                notifyItemChanged(selectedPosition);
            }
        }

        return null;
    }

    /**
     * Redraws only the previously masked row. Values outside the list range are left unchanged.
     */
    public void clearSelection() {
        if (selectedPosition >= 0 && selectedPosition < this.getItemCount()) {
            int lastIndex = selectedPosition;
            selectedPosition = -1;
            notifyItemChanged(lastIndex);
        }
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public ImageView mask;

        public AvatarHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            mask = (ImageView) itemView.findViewById(R.id.img_mask);
        }
    }
}
