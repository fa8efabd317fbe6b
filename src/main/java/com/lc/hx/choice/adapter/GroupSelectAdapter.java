/*
 * Extends the group list adapter so each group row can be checked as a whole or opened so the
 * caller can pick some of its members. Two maps keyed by the group id as a string hold the state:
 * selectedGroups for whole groups and membersByGroup for partial picks. Selecting a group drops
 * its partial list, and the member setters refuse selected groups, so these methods keep a group
 * out of both maps. A row click toggles the whole group and refreshes; a click on the member area
 * is only passed on to the listener, and the caller reports picked members back through setMembers
 * or addMember.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.holder.IndexViewHolder;
import com.lc.hx.team.adapter.GroupAdapter;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组选择列表适配器类
 *
 */
public class GroupSelectAdapter extends GroupAdapter {

    /**
     * Whole-group selection, keyed by "" + group id with the group itself as the value.
     */
    private Map<String, HxGroup> selectedGroups = new HashMap<>();
    /**
     * Individually picked members per group, under the same string key; setMembers never stores an
     * empty list.
     */
    private Map<String, List<HxMember>> membersByGroup = new HashMap<>();

    /**
     * May stay null; onClick checks it before each call.
     */
    private OnGroupClickListener listener;

    public GroupSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Creates the holder for a row. Group rows route both the row and its member area to this
     * adapter's onClick, which tells them apart by view id.
     */
    @Override
    public BaseViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        BaseViewHolder holder;
        // view type 0 is the index (classify) row
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_classify, parent, false);
            holder = new IndexViewHolder(itemView, true);
        } else {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cho_item_group_select, parent, false);
            // Always built with isItem true, so the holder looks up the check mark and member area
            // that the bind and click code use.
            GroupViewHolder groupHolder = new GroupViewHolder(itemView, true);
            groupHolder.itemView.setOnClickListener(this);
            groupHolder.memberLayout.setOnClickListener(this);
            holder = groupHolder;
        }
        return holder;
    }

    static class GroupViewHolder extends GroupAdapter.GroupViewHolder {
        private ImageView checked;
        private LinearLayout memberLayout;

        public GroupViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);

            // With isItem false, checked and memberLayout stay null.
            if (isItem) {
                checked = (ImageView) itemView.findViewById(R.id.img_checked);
                memberLayout = (LinearLayout) itemView.findViewById(R.id.llay_member);
            }
        }
    }

    /**
     * Runs the superclass bind first, then draws the selection state. A selected group gets the
     * check mark, the norm_nineteen count colour and a disabled member area, so its members can't
     * be opened. An unselected group with picks shows picked/total, e.g. 3 picked of 10 gives
     * "(3/10)" in norm_one. Only that branch rewrites the count text; the other branches change
     * only its colour.
     */
    @Override
    public void a(BaseViewHolder holder, int position, boolean isItem) {
        super.a(holder, position, isItem);

        HxGroup group = groups.get(position);
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;

            // Must match the "" + id form used for every map key, or lookups miss.
            String key = "" + group.getId();
            if (selectedGroups.containsKey(key)) {
                groupHolder.checked.setSelected(true);
                groupHolder.countView.setTextColor(context.getResources().getColor(R.color.norm_nineteen));
                groupHolder.memberLayout.setEnabled(false);
            } else {
                groupHolder.checked.setSelected(false);
                groupHolder.memberLayout.setEnabled(true);
                if (membersByGroup.containsKey(key)) {
                    List<HxMember> members = membersByGroup.get(key);
                    groupHolder.countView.setText(String.format("(%d/%d)", members.size(), group.getMemberCount()));
                    groupHolder.countView.setTextColor(context.getResources().getColor(R.color.norm_one));
                } else {
                    groupHolder.countView.setTextColor(context.getResources().getColor(R.color.norm_nineteen));
                }
            }

            // onClick reads these tags back to find the group, so they must be refreshed on each
            // bind as views are recycled.
            groupHolder.memberLayout.setTag(position);
            groupHolder.itemView.setTag(position);
        } else if (holder instanceof IndexViewHolder) {
            IndexViewHolder indexHolder = (IndexViewHolder) holder;

            indexHolder.indexView.setText(group.getGname());
        }
    }

    public interface OnGroupClickListener {
        void onGroupCheck(View view, HxGroup group, int position, boolean checked);

        void onGroupClick(View view, HxGroup group, int position);
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole selection but keeps partial picks of groups not in the list. The list
     * must not be null, and the view is not refreshed here.
     */
    public void setSelectedGroups(List<HxGroup> groups) {
        selectedGroups.clear();
        for (HxGroup group : groups) {
            addSelectedGroup(group);
        }
    }

    /**
     * Order follows HashMap iteration, so it is unspecified.
     */
    public List<HxGroup> getSelectedGroups() {
        List<HxGroup> items = new ArrayList<>();
        for (Object idObj : selectedGroups.keySet()) {
            String id = idObj.toString();
            items.add(selectedGroups.get(id));
        }
        return items;
    }

    /**
     * Ignored for a selected group. A null or empty list clears that group's picks; anything else
     * replaces them, and the list is then refreshed.
     */
    public void setMembers(String key, List<HxMember> members) {
        if (!isSelectedKey(key)) {
            if ((members != null) && (members.size() > 0)){
                membersByGroup.put(key, members);
            } else {
                membersByGroup.remove(key);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Files the member under "" + its group id, adding it only if no member with the same id is
     * already there.
     */
    public void addMember(HxMember member) {
        String key = "" + member.getGroupid();
        if (!isSelectedKey(key)) {
            List<HxMember> members = membersByGroup.get(key);
            if (members != null) {
                boolean contain = false;
                for (HxMember m : members) {
                    if (m.getId() == member.getId()) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    members.add(member);
                }
            } else {
                members = new ArrayList<>();
                members.add(member);
                membersByGroup.put(key, members);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the stored list itself, or null if the group has no picks.
     */
    public List<HxMember> getMembers(String key) {
        return membersByGroup.get(key);
    }

    /**
     * Gathers picks from all groups, keeping only the first member seen for each userid, so
     * someone picked in two groups appears once.
     */
    public List<HxMember> getSelectedMembers() {
        List<HxMember> items = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Object idObj : membersByGroup.keySet()) {
            String id = idObj.toString();
            for (HxMember m : membersByGroup.get(id)) {
                String _id = "" + m.getUserid();
                if (!ids.contains(_id)) {
                    ids.add(_id);
                    items.add(m);
                }
            }
        }
        return items;
    }

    /**
     * Sums list sizes without removing duplicates: picks [u1, u2] in one group and [u2] in another
     * give 3, while getSelectedMembers returns 2.
     */
    public int getTotalMemberCount() {
        int count = 0;
        for (Object idObj : membersByGroup.keySet()) {
            String id = idObj.toString();
            count += membersByGroup.get(id).size();
        }
        return count;
    }

    /**
     * The member area only reports the click. Any other tagged view toggles the group, redraws
     * every row and then tells the listener the new state.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxGroup group = groups.get(position);
        switch (v.getId()) {
            case R.id.llay_member:
                if (listener != null) {
                    listener.onGroupClick(v, group, position);
                }
                break;
            default:
                boolean checked = toggleGroup(group);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onGroupCheck(v, group, position, checked);
                }
                break;
        }
    }

    /**
     * Discards the group's partial picks, since the whole group now counts; no refresh here.
     */
    public void addSelectedGroup(HxGroup group) {
        selectedGroups.put("" + group.getId(), group);
        membersByGroup.remove("" + group.getId());
    }

    /**
     * The group's earlier partial picks are not restored.
     */
    public void removeSelectedGroup(HxGroup group) {
        selectedGroups.remove("" + group.getId());
    }

    /**
     * Returns the state after the toggle: true means the group is now selected.
     */
    public boolean toggleGroup(HxGroup group) {
        String key = "" + group.getId();
        boolean checked;
        if (selectedGroups.containsKey(key)) {
            removeSelectedGroup(group);
            checked = false;
        } else {
            addSelectedGroup(group);
            checked = true;
        }
        return checked;
    }

    public boolean isGroupSelected(HxGroup group) {
        String key = "" + group.getId();
        return selectedGroups.containsKey(key);
    }

    public boolean isSelectedKey(String key) {
        return selectedGroups.containsKey(key);
    }
}
