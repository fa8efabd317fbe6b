/*
 * Shows call participants as a row of avatar-and-name cells, capped at maxVisible cells. When the
 * list holds more users than that, the last visible cell becomes a "more" cell instead of a user.
 * setUsers stores the list and works out hasMore, and both onBindViewHolder and onClick rely on
 * that flag, so the list should be replaced through setUsers. Each bind tags the item view with
 * its position, and onClick reads that tag to send either a user or a "more" event to the
 * listener.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.call.view.CircleStateView;
import com.lc.hx.transfer.entity.HxMptyUser;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> implements View.OnClickListener{
    private Context context;
    private List<HxMptyUser> users;
    /**
     * Caps the visible cell count. For example, with 7 users getItemCount returns 5: positions 0
     * to 3 show users and position 4 is the "more" cell.
     */
    private int maxVisible = 5;
    private boolean hasMore;
    // 适配器监听
    private OnAvatarClickListener clickListener;

    public AvatarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_item_avatar_state, parent, false);
        AvatarViewHolder viewHolder = new AvatarViewHolder(rootView);
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        // A cell is the "more" cell only when it is in the last visible slot and hasMore is set.
        // With exactly 5 users, position 4 still shows users.get(4).
        if(position == maxVisible - 1 && hasMore) {
            holder.avatar.setImageResource(R.drawable.call_ic_more);
            holder.name.setText("更多");
        }
        else {
            HxMptyUser participant = users.get(position);
            holder.avatar.setMptyUser(participant);
            // Uses the phone number when the username is empty.
            holder.name.setText(TextUtils.isEmpty(participant.getUsername())? participant.getUsertel() : participant.getUsername());
        }

        // The tag is rewritten on every bind, so a recycled view reports its current position to
        // onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, the full size up to maxVisible, and maxVisible beyond that.
        if(users == null || users.size() <= maxVisible) return users == null ? 0 : users.size();
        return maxVisible;
    }

    public List<HxMptyUser> getUsers() {
        return users;
    }

    public void setUsers(List<HxMptyUser> users) {
        this.users = users;

        // The flag is true only when the list holds strictly more users than maxVisible.
        if(users != null && users.size() > maxVisible) {
            hasMore = true;
        }
        else {
            hasMore = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag written in onBindViewHolder, and the "more" cell is
        // picked by the same rule used there.
        int position = (Integer)v.getTag();

        if(position == maxVisible - 1 && hasMore) {
            if(clickListener != null) {
                clickListener.onCallAvatarMoreClick(v);
            }
        }
        else {
            HxMptyUser participant = users.get(position);

            if(clickListener != null) {
                clickListener.onItemClick(v, position, participant);
            }
        }
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        CircleStateView avatar;
        TextView name;

        public AvatarViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleStateView) itemView.findViewById(R.id.img_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    // 监听器
    public void setClickListener(OnAvatarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives either a tapped user with its position, or a tap on the "more" cell.
     */
    public interface OnAvatarClickListener {
        void onItemClick(View v, int position, HxMptyUser participant);
        void onCallAvatarMoreClick(View v);
    }

}
