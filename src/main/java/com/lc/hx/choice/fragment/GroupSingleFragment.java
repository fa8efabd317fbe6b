/*
 * Lists groups for picking one, split into a company section and an open section. onCreate takes
 * the host activity as the GroupFilter, so the activity must implement it. initViews sets up the
 * list and starts a background load that fetches local and all groups from the sync manager. It
 * puts a header entry in front of each non-empty section and passes the combined list through the
 * activity's filter before the adapter shows it. getSelected turns the chosen group into a new
 * HxConversation, while setSelected accepts only HxGroup objects.
 */
package com.lc.hx.choice.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.choice.callback.ConversationSelector;
import com.lc.hx.choice.callback.GroupFilter;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.team.adapter.SingleGroupSelectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.sync.GroupSyncManager;

import java.util.ArrayList;
import java.util.List;

public class GroupSingleFragment extends BaseFragment implements ConversationSelector{
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    private SingleGroupSelectAdapter adapter;
    private GroupSyncManager groupManager;
    private GroupFilter filter;

    public GroupSingleFragment(){
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A host activity that does not implement GroupFilter makes this cast throw
        // ClassCastException.
        this.filter = ((GroupFilter)getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root.
        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        // Fetched before loadGroups, whose background task reads it.
        groupManager = TransferClient.getInstance().getGroupSyncManager();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 94));
        recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);
        adapter = new SingleGroupSelectAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SingleGroupSelectAdapter.SingleGroupSelectListener() {
            @Override
            public void onSingleSelect(View v, HxGroup group, int pos, boolean isSelected) {
                // Every selection change, either way, calls the activity's refresh; the callback's
                // arguments are not used.
                filter.refresh();
            }
        });
        loadGroups();
    }

    private void loadGroups(){
        // Section titles are read on the main thread before the task starts, so the background
        // work only uses the captured strings.
        final String companyGroupName = getString(R.string.hm_company_group);
        final String openGroupName = getString(R.string.hm_open_group);
        new AsyncTask<Void, Void, List<HxGroup>>() {
            @Override
            protected List<HxGroup> doInBackground(Void... params) {
                // Open groups are fetched first but listed second. Example: 2 local and 3 all
                // groups give 7 entries: company header, 2 local, open header, 3 all.
                List<HxGroup> openGroups = groupManager.getAllGroups();
                List<HxGroup> companyGroups = groupManager.getLocalGroups();
                List<HxGroup> groups = new ArrayList<>();
                // A null or empty section is left out whole, header included; each header is a new
                // HxGroup with id -1 and the section title as its name.
                if(companyGroups != null && companyGroups.size() > 0){
                    HxGroup companyGroup = new HxGroup();
                    companyGroup.setId(-1L);
                    companyGroup.setGname(companyGroupName);
                    groups.add(companyGroup);
                    groups.addAll(companyGroups);
                }
                if(openGroups != null && openGroups.size() > 0){
                    HxGroup openGroup = new HxGroup();
                    openGroup.setId(-1L);
                    openGroup.setGname(openGroupName);
                    groups.add(openGroup);
                    groups.addAll(openGroups);
                }
                // The activity's filter runs on the background thread and sees header entries as
                // well as real groups.
                return filter.filterGroups(groups);
            }

            @Override
            protected void onPostExecute(List<HxGroup> groups) {
                showGroups(groups);
            }

            private void showGroups(List<HxGroup> data){
                // Skips the update when no adapter exists.
                if(adapter != null){
                    adapter.setGroups(data);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Builds a new HxConversation on each call, or returns null when nothing is chosen. The id and
     * type are the group's id and gtype turned into text, and the name, avatar and member count
     * are copied over.
     */
    @Override
    public HxConversation getSelected() {
        HxConversation conversation = null;
        HxGroup selected = adapter.getSelectedGroup();
        if(selected != null) {
            conversation = new HxConversation();
            conversation.setGroupId("" + selected.getId());
            conversation.setName(selected.getGname());
            conversation.setType("" + selected.getGtype());
            conversation.setAvatar(selected.getGavatar());
            conversation.setMemberCount(selected.getMemberCount());
        }
        return conversation;
    }

    /**
     * Only HxGroup objects are applied; other non-null objects are ignored, and null clears the
     * selection and notifies only if one existed.
     */
    @Override
    public void setSelected(Object conversation) {
        if(conversation != null) {
            if(conversation instanceof HxGroup){
                adapter.setSelectedGroup((HxGroup) conversation);
                adapter.notifyDataSetChanged();
            }
        } else {
            if(adapter.getSelectedGroup() != null) {
                adapter.setSelectedGroup((HxGroup) null);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
