/*
 * Drives a list of users with a check mark per row, keeping the selection in a map keyed by each
 * user's utel. A row click toggles that user, redraws all rows and reports the new state to the
 * listener. The caller fills the list with setUsers and can preload or read back the selection.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表适配器类
 *
 */
public class UserSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Shown rows; null counts as an empty list.
     */
    private List<HxUser> users;

    /**
     * Keyed by utel, so two HxUser objects with the same utel share one check state.
     */
    private Map<String, HxUser> selectedUsers = new HashMap<>();

    private OnUserClickListener listener;

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UserViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public UserSelectAdapter(Context context) {
        this.context = context;
    }

    public UserViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_img_one_line_select, parent, false);
        UserViewHolder holder = new UserViewHolder(itemView);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * The title falls back from userdesc to username to utel, e.g. empty userdesc and username
     * "Li" shows "Li"; if both are empty the utel is shown. The same title is also passed to the
     * avatar loader.
     */
    public void bindItem(UserViewHolder holder, int position) {
        HxUser user = users.get(position);
        String title;
        if (!TextUtils.isEmpty(user.getUserdesc())) {
            title = user.getUserdesc();
        } else {
            title = user.getUsername();
        }
        if (TextUtils.isEmpty(title)) {
            title = user.getUtel();
        }
        AppHelper.loadCircleAvatar(context, holder.avatar, user.getAvatar(), title);
        holder.title.setText(title);

        boolean selected = selectedUsers.containsKey(user.getUtel());
        holder.checked.setSelected(selected);

        // onClick reads this tag back to find the user.
        holder.itemView.setTag(position);
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView title;
        private ImageView checked;

        public UserViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            checked = (ImageView) itemView.findViewById(R.id.img_checked);
        }
    }

    public interface OnUserClickListener {
        void onUserCheck(View view, HxUser user, int position, boolean checked);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public List<HxUser> getUsers() {
        return users;
    }

    /**
     * Does not redraw; the caller must refresh the list after setting it.
     */
    public void setUsers(List<HxUser> users) {
        this.users = users;
    }

    /**
     * Clears the selection first; a null list just leaves it empty. Nothing is redrawn.
     */
    public void setSelectedUsers(List<HxUser> users) {
        selectedUsers.clear();
        if (users != null) {
            for (HxUser user : users) {
                addSelectedUser(user);
            }
        }
    }

    /**
     * Order follows HashMap iteration and is unspecified.
     */
    public List<HxUser> getSelectedUsers() {
        List<HxUser> items = new ArrayList<>();
        for (Object idObj : selectedUsers.keySet()) {
            String id = (String) idObj;
            items.add(selectedUsers.get(id));
        }
        return items;
    }

    public int getSelectedCount() {
        return selectedUsers.size();
    }

    /**
     * Whole rows are the only click target; the toggle runs before the redraw so the redraw shows
     * the new state.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxUser user = users.get(position);
        boolean checked = toggleUser(user);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onUserCheck(v, user, position, checked);
        }
    }

    public void addSelectedUser(HxUser user) {
        selectedUsers.put(user.getUtel(), user);
    }

    public void removeSelectedUser(HxUser user) {
        selectedUsers.remove(user.getUtel());
    }

    /**
     * Returns true when the user ends up selected.
     */
    public boolean toggleUser(HxUser user) {
        String key = user.getUtel();
        boolean checked;
        if (selectedUsers.containsKey(key)) {
            removeSelectedUser(user);
            checked = false;
        } else {
            addSelectedUser(user);
            checked = true;
        }
        return checked;
    }

    public boolean isUserSelected(HxUser user) {
        String key = user.getUtel();
        return selectedUsers.containsKey(key);
    }
}
