/*
 * Lets the user pick whole groups or single group members, and reports the picks to the host
 * activity through UserSelectionSource. onCreate takes the host as a GroupFilter. The view setup
 * binds the views, builds the list and loads groups in an AsyncTask. The list has a local section
 * and then an open section, each led by a header entry, and is passed through the host's
 * filterGroups. Tapping a group opens a member screen seeded with the members already picked. Its
 * result is stored back under the group id as text, and each check or accepted result calls the
 * host's refresh.
 */
package com.lc.hx.choice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.choice.GroupMemberActivity;
import com.lc.hx.choice.adapter.GroupSelectAdapter;
import com.lc.hx.choice.callback.GroupFilter;
import com.lc.hx.choice.callback.UserSelectionSource;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.sync.GroupSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选群组选择页
 */
public class TabMultiGroupFragment extends BaseFragment implements UserSelectionSource {

    /**
     * Matches the group member screen's result to this fragment in onActivityResult.
     */
    private static final int ENTERPRISE_GROUP_REQUEST_CODE = 100;
    /**
     * Assigned in initViews and read later on the background thread by fetchGroups.
     */
    private GroupSyncManager groupData;
    private GroupSelectAdapter groupAdapter;
    private GroupFilter groupHost;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host does not implement GroupFilter. Clicks, results
        // and the group fetch all call it.
        groupHost = (GroupFilter) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Must be assigned before loadGroups below, since the background fetch reads it.
        groupData = TransferClient.getInstance().getGroupSyncManager();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 94));
        recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);

        groupAdapter = new GroupSelectAdapter(context);
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.setListener(new GroupSelectAdapter.OnGroupClickListener() {

            @Override
            public void onGroupCheck(View v, HxGroup group, int position, boolean checked) {
                // A check only asks the host to recount; it does not open the member screen.
                groupHost.refresh();
            }

            @Override
            public void onGroupClick(View v, HxGroup group, int position) {
                Bundle data = new Bundle();
                data.putSerializable("key_group", group);
                // Picks are keyed by the group id as text, and the list is sent only when the
                // adapter already holds picks for that group.
                List<HxMember> groupMembers = groupAdapter.getMembers("" + group.getId());
                if(groupMembers != null) {
                    data.putSerializable("key_member_list", (ArrayList<HxMember>) groupMembers);
                }

                IntentUtils.startActivityForResultFromFragmentWithBundle(TabMultiGroupFragment.this,
                        GroupMemberActivity.class, data, ENTERPRISE_GROUP_REQUEST_CODE);
            }
        });

        loadGroups();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the selection unchanged.
        if (requestCode == ENTERPRISE_GROUP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            HxGroup group = (HxGroup) data.getSerializableExtra("key_group");
            List<HxMember> groupMembers = (List<HxMember>) data.getSerializableExtra("key_member_list");
            if (group != null) {
                // Uses the same text key as onGroupClick, so the returned picks replace the ones
                // that were sent.
                groupAdapter.setMembers("" + group.getId(), groupMembers);
            }

            groupHost.refresh();
        }
    }

    private void loadGroups() {
        // The section titles are read here, before the task starts, and captured as finals for use
        // on the background thread.
        final String localGroupName = getString(R.string.hm_company_group);
        final String openGroupName = getString(R.string.hm_open_group);
        new AsyncTask<Void, Void, List<HxGroup>>(){

            @Override
            protected List<HxGroup> doInBackground(Void... params) {
                return fetchGroups();
            }

            @Override
            protected void onPostExecute(List<HxGroup> groups) {
                showGroups(groups);
            }

            // Builds one flat list with each section led by its header. For example, 2 local
            // groups and no open groups give [local header, g1, g2], and empty or null sections
            // get no header.
            protected List<HxGroup> fetchGroups() {
                List<HxGroup> openGroups = groupData.getAllGroups();
                List<HxGroup> localGroups = groupData.getLocalGroups();
                List<HxGroup> data = new ArrayList<>();
                if (localGroups != null && localGroups.size() > 0) {
                    HxGroup localHeader = new HxGroup();
                    // Header entries are new groups with id -1 and only a name set, placed in the
                    // same list as the real groups.
                    localHeader.setId(-1L);
                    localHeader.setGname(localGroupName);
                    data.add(localHeader);
                    data.addAll(localGroups);
                }
                if (openGroups != null && openGroups.size() > 0) {
                    HxGroup openHeader = new HxGroup();
                    openHeader.setId(-1L);
                    openHeader.setGname(openGroupName);
                    data.add(openHeader);

                    data.addAll(openGroups);
                }

               // Runs on the background thread, and the host filter receives the header entries
               // along with the groups.
               return groupHost.filterGroups(data);
            }

            protected void showGroups(List<HxGroup> datas) {
                // The adapter is checked before use; it is set in initViews before the task
                // starts.
                if(groupAdapter != null) {
                    groupAdapter.setGroups(datas);
                    groupAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public int getCount() {
        // Sums the memberCount of each selected group, then adds the adapter's own total for
        // individually picked members. For example, groups of 8 and 4 plus 2 single picks give 14.
        // Before the view exists the result is 0.
        int memberCount = 0;
        if(groupAdapter != null) {
            List<HxGroup> groups = groupAdapter.getSelectedGroups();
            if(groups != null) {
                for(HxGroup group : groups) {
                    memberCount += group.getMemberCount();
                }
            }
            memberCount += groupAdapter.getTotalMemberCount();
        }

        return memberCount;
    }

    @Override
    public List<HxUser> getUsers() {
        if(groupAdapter == null) {
            return null;
        }

        List<HxGroup> groups = groupAdapter.getSelectedGroups();
        // Holds the user ids already emitted so that a person reached twice appears only once;
        // lookups scan the list.
        List<String> setUser = new ArrayList<>();
        List<HxUser> listUser = new ArrayList<>();
        if(groups != null) {
            for(HxGroup group : groups) {
                // Members come from the group sync manager, not the adapter. The loop requires a
                // non-null list.
                List<HxMember> groupMembers = TransferClient.getInstance().getGroupSyncManager().getGroupMembers(group.getId());
                // 筛选到list
                for(HxMember groupMember : groupMembers) {
                    // Members are matched by user id; the first occurrence wins and later ones are
                    // skipped.
                    String key = "" + groupMember.getUserid();
                    if(setUser.contains(key)) {
                        continue;
                    }
                    setUser.add(key);

                    HxUser user = new HxUser();
                    user.setId(groupMember.getUserid());
                    user.setUsername(groupMember.getUsername());
                    user.setUserdesc(groupMember.getNickName());
                    user.setAvatar(groupMember.getAvatar());
                    user.setUtel(groupMember.getUtel());
                    user.setFirstLetter(groupMember.getFirstLetter());
                    if (!TextUtils.isEmpty(groupMember.getNickName())) {
                        user.setSpellword(PinyinHelper.getInstance().getSpelling(groupMember.getNickName()));
                    }
                    listUser.add(user);
                }
            }
        }

        // 筛选到list
        List<HxMember> selectedMembers = groupAdapter.getSelectedMembers();
        // This list is iterated without a null check, so the adapter must return a list.
        for(HxMember groupMember : selectedMembers) {
            // Uses the same user-id key as above, so a member already added through a whole group
            // is not repeated.
            String fuid = "" + groupMember.getUserid();
            if(setUser.contains(fuid)) {
                continue;
            }
            setUser.add(fuid);

            HxUser user = new HxUser();
            user.setId(groupMember.getUserid());
            user.setUsername(groupMember.getUsername());
            user.setUserdesc(groupMember.getNickName());
            user.setAvatar(groupMember.getAvatar());
            user.setUtel(groupMember.getUtel());
            user.setFirstLetter(groupMember.getFirstLetter());
            if (!TextUtils.isEmpty(groupMember.getNickName())) {
                user.setSpellword(PinyinHelper.getInstance().getSpelling(groupMember.getNickName()));
            }
            listUser.add(user);
        }
        // Members of fully selected groups come first, then individually picked members.
        return listUser;
    }

    @Override
    public void setSelection(Object item) {
        // The item must be an HxMember or the cast throws. Before the view exists the pick is
        // dropped, and the host is not refreshed here.
        HxMember member = (HxMember) item;
        if(groupAdapter != null) {
            groupAdapter.addMember(member);
        }
    }
}
