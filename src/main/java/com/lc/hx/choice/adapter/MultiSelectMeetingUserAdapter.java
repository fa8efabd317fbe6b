/*
 * Extends MeetingUserAdapter with multi-selection: rows are inflated from a layout with a check
 * icon, and a map keyed by each user's usertel records which users are picked. Binding runs the
 * base binding first, then sets the check icon from the map and tags the selectable layout with
 * the position. A click toggles that user in the map, redraws the whole list and reports the new
 * state to the selection listener. replaceSelection, select, deselect and the getters let a caller
 * seed or read the selection outside of clicks.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选好友
 *
 */
public class MultiSelectMeetingUserAdapter extends MeetingUserAdapter {

    /**
     * Selection is keyed by usertel, so two users with the same number count as one, and a later
     * select replaces the stored user. Because HashMap accepts a null key, all users without a
     * number share a single entry.
     */
    private Map<String, HxMeetingUser> selectedUsers = new HashMap<>();
    private OnSelectionChangeListener listener;

    public MultiSelectMeetingUserAdapter(Context context) {
        super(context);
    }

    public MultiSelectMeetingUserAdapter(Context context, boolean hide) {
        super(context, hide);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateSelectViewHolder(parent, viewType);
    }

    public MeetingUserViewHolder inflateSelectViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cm_item_index_one_line_select, viewGroup, false);
        MultiSelectViewHolder holder = new MultiSelectViewHolder(itemView);
        // Clicks come from the selectable layout; the base contentLayout gets no listener on this
        // path.
        holder.multiContentLayout.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindViewHolder(MeetingUserViewHolder holder, int position, boolean isItem) {
        super.bindViewHolder(holder, position, isItem);

        // The cast succeeds only for holders created by inflateSelectViewHolder.
        MultiSelectViewHolder multiSelectViewHolder = (MultiSelectViewHolder) holder;

        HxMeetingUser user = users.get(position);
        String key = user.getUsertel();
        multiSelectViewHolder.checkedIcon.setSelected(selectedUsers.containsKey(key));

        // The tag lets onClick map the clicked layout back to a position.
        multiSelectViewHolder.multiContentLayout.setTag(position);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxMeetingUser user = users.get(position);
        boolean selected = toggleSelection(user);

        // Every row is redrawn rather than just the clicked one, so the check icons match the map
        // before the listener runs.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(this, v, user, position, selected);
        }
    }

    /**
     * This overload takes a selection listener and is separate from the base setter of the same
     * name, whose click listener this class's onClick does not call.
     */
    public void setOnMeetingUserClickListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void replaceSelection(List<HxMeetingUser> users) {
        // Clearing first makes this a full replacement; a null list leaves nothing selected.
        selectedUsers.clear();
        if (users != null) {
            for (HxMeetingUser user : users) {
                select(user);
            }
        }
    }

    public List<HxMeetingUser> getSelectedUsers() {
        List<HxMeetingUser> selected = new ArrayList<>();
        // The result follows HashMap iteration order, not the order of the user list.
        for (Object key : selectedUsers.keySet()) {
            selected.add(selectedUsers.get(key));
        }
        return selected;
    }

    /**
     * 获取没选择的项
     */
    public List<HxMeetingUser> getUnselectedUsers() {
        List<HxMeetingUser> unselectedUsers = new ArrayList<>();
        // Unselected users keep list order; a null list gives an empty result.
        if (users != null) {
            for (HxMeetingUser user : users) {
                String key = user.getUsertel();
                if (!selectedUsers.containsKey(key)) {
                    unselectedUsers.add(user);
                }
            }
        }
        return unselectedUsers;
    }

    public int getSelectedCount() {
        return selectedUsers.size();
    }

    public void select(HxMeetingUser user) {
        String key = user.getUsertel();
        selectedUsers.put(key, user);
    }

    public void deselect(HxMeetingUser user) {
        String key = user.getUsertel();
        selectedUsers.remove(key);
    }

    /**
     * Returns the new state: true when the user was just added, false when removed. Example: two
     * toggles of an unselected user give true, then false.
     */
    public boolean toggleSelection(HxMeetingUser user) {
        boolean selected;

        String key = user.getUsertel();
        if (selectedUsers.containsKey(key)) {
            deselect(user);
            selected = false;
        } else {
            select(user);
            selected = true;
        }
        return selected;
    }

    public boolean isSelected(HxMeetingUser user) {
        String key = user.getUsertel();
        return selectedUsers.containsKey(key);
    }

    static class MultiSelectViewHolder extends MeetingUserViewHolder {

        private ImageView checkedIcon;
        private RelativeLayout multiContentLayout;

        public MultiSelectViewHolder(View itemView) {
            super(itemView);

            checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            multiContentLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_content_muti);
        }
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(MultiSelectMeetingUserAdapter adapter, View itemView, HxMeetingUser user, int position, boolean selected);
    }
}
