/*
 * Drives a selectable list of organisations, where each row can be checked as a whole or opened so
 * the caller can pick some of its members. Whole selections live in selectedOrgs and partial picks
 * in membersByOrg, both keyed by the org id as a string. Selecting an org drops its partial list,
 * and the member setters refuse selected orgs, so these methods keep an org out of both maps. Row
 * clicks toggle selection and refresh, while member-area clicks go only to the listener. Binding
 * reads both maps to set the check mark and the count text.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业联系人列表适配器类
 *
 */
public class OrgSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Shown rows; null counts as an empty list.
     */
    private List<HxOrg> orgs;

    /**
     * Whole-org selection, keyed by "" + org id.
     */
    private Map<String, HxOrg> selectedOrgs = new HashMap<>();
    /**
     * Individually picked members per org, under the same key; empty lists are never stored by
     * setMembers.
     */
    private Map<String, List<HxOrgMember>> membersByOrg = new HashMap<>();

    private OnOrgClickListener listener;

    @Override
    public int getItemCount() {
        return orgs == null ? 0 : orgs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses OrgViewHolder, so this cast holds for any holder this adapter created.
        bindItem((OrgViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public OrgSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sends both the row and its member area to onClick, which tells them apart by view id.
     */
    public OrgViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cho_item_enterprise_select, parent, false);
        OrgViewHolder holder = new OrgViewHolder(itemView);
        holder.itemView.setOnClickListener(this);
        holder.memberLayout.setOnClickListener(this);
        return holder;
    }

    /**
     * First writes the plain total, e.g. "(10)", so a recycled view never keeps an older "(3/10)".
     * A selected org then gets the check mark, the norm_nineteen count colour and a disabled
     * member area. An unselected org with picks is rewritten to picked/total in norm_one.
     */
    public void bindItem(OrgViewHolder holder, int position) {
        HxOrg org = orgs.get(position);
        holder.title.setText(org.getOrgshortname());
        AppHelper.loadCompanyLogo(context, holder.avatar, org.getOrgavatar(), org.getOrgshortname());
        holder.count.setText(String.format("(%d)", org.getMemberCount()));
        String key = "" + org.getId();
        if (selectedOrgs.containsKey(key)) {
            holder.checked.setSelected(true);
            holder.count.setTextColor(context.getResources().getColor(R.color.norm_nineteen));
            holder.memberLayout.setEnabled(false);
        } else {
            holder.checked.setSelected(false);
            holder.memberLayout.setEnabled(true);
            if (membersByOrg.containsKey(key)) {
                List<HxOrgMember> members = membersByOrg.get(key);
                holder.count.setText(String.format("(%d/%d)", members.size(), org.getMemberCount()));
                holder.count.setTextColor(context.getResources().getColor(R.color.norm_one));
            } else {
                holder.count.setTextColor(context.getResources().getColor(R.color.norm_nineteen));
            }
        }

        // onClick reads these tags to find the org, so they are set again on every bind.
        holder.memberLayout.setTag(position);
        holder.itemView.setTag(position);
    }

    static class OrgViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView avatar;
        private TextView title;
        private TextView count;
        private ImageView checked;
        private LinearLayout memberLayout;

        public OrgViewHolder(View itemView) {
            super(itemView);
            avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            count = (TextView) itemView.findViewById(R.id.tv_count);
            checked = (ImageView) itemView.findViewById(R.id.img_checked);
            memberLayout = (LinearLayout) itemView.findViewById(R.id.llay_member);
        }
    }

    public interface OnOrgClickListener {
        void onOrgCheck(View view, HxOrg org, int position, boolean checked);

        void onOrgClick(View view, HxOrg org, int position);
    }

    public void setListener(OnOrgClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and redraws; the selection maps are left untouched.
     */
    public void setOrgs(List<HxOrg> orgs) {
        this.orgs = orgs;
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection but keeps partial picks of orgs not listed. The list must not be
     * null, and nothing is redrawn.
     */
    public void setSelectedOrgs(List<HxOrg> orgs) {
        selectedOrgs.clear();
        for (HxOrg org : orgs) {
            addSelectedOrg(org);
        }
    }

    /**
     * Order follows HashMap iteration and is unspecified.
     */
    public List<HxOrg> getSelectedOrgs() {
        List<HxOrg> items = new ArrayList<>();
        for (Object idObj : selectedOrgs.keySet()) {
            String id = idObj.toString();
            items.add(selectedOrgs.get(id));
        }
        return items;
    }

    /**
     * Ignored for a selected org; a null or empty list clears its picks, and the list is redrawn.
     */
    public void setMembers(String key, List<HxOrgMember> members) {
        if (!isSelectedKey(key)) {
            if ((members != null) && (members.size() > 0)){
                membersByOrg.put(key, members);
            } else {
                membersByOrg.remove(key);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The key comes from the member's orgtopid, so it must equal the id of an org row for the pick
     * to show there. A member whose id is already filed there is not added twice.
     */
    public void addMember(HxOrgMember member) {
        String key = "" + member.getOrgtopid();
        if (!isSelectedKey(key)) {
            List<HxOrgMember> members = membersByOrg.get(key);
            if (members != null) {
                boolean contain = false;
                for (HxOrgMember m : members) {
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
                membersByOrg.put(key, members);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the stored list itself, or null when nothing was picked.
     */
    public List<HxOrgMember> getMembers(String key) {
        return membersByOrg.get(key);
    }

    /**
     * Keeps the first member seen for each utel, so one person picked under two orgs is returned
     * once.
     */
    public List<HxOrgMember> getSelectedMembers() {
        List<HxOrgMember> items = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Object idObj : membersByOrg.keySet()) {
            String id = idObj.toString();
            for (HxOrgMember m : membersByOrg.get(id)) {
                String _id = "" + m.getUtel();
                if (!ids.contains(_id)) {
                    ids.add(_id);
                    items.add(m);
                }
            }
        }
        return items;
    }

    /**
     * Counts raw list sizes, duplicates included: two orgs holding the same utel each add one.
     */
    public int getTotalMemberCount() {
        int count = 0;
        for (Object idObj : membersByOrg.keySet()) {
            String id = idObj.toString();
            count += membersByOrg.get(id).size();
        }
        return count;
    }

    /**
     * The member area only reports; any other tagged view toggles the org, redraws all rows and
     * passes the new state to the listener.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxOrg org = orgs.get(position);
        switch (v.getId()) {
            case R.id.llay_member:
                if (listener != null) {
                    listener.onOrgClick(v, org, position);
                }
                break;
            default:
                boolean checked = toggleOrg(org);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOrgCheck(v, org, position, checked);
                }
                break;
        }
    }

    /**
     * Whole selection supersedes partial picks, so those are dropped; no redraw here.
     */
    public void addSelectedOrg(HxOrg org) {
        selectedOrgs.put("" + org.getId(), org);
        membersByOrg.remove("" + org.getId());
    }

    /**
     * Earlier partial picks are not restored.
     */
    public void removeSelectedOrg(HxOrg org) {
        selectedOrgs.remove("" + org.getId());
    }

    /**
     * Returns true when the org ends up selected.
     */
    public boolean toggleOrg(HxOrg org) {
        String key = "" + org.getId();
        boolean checked;
        if (selectedOrgs.containsKey(key)) {
            removeSelectedOrg(org);
            checked = false;
        } else {
            addSelectedOrg(org);
            checked = true;
        }
        return checked;
    }

    public boolean isOrgSelected(HxOrg org) {
        String key = "" + org.getId();
        return selectedOrgs.containsKey(key);
    }

    public boolean isSelectedKey(String key) {
        return selectedOrgs.containsKey(key);
    }
}
