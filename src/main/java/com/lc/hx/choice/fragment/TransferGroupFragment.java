/*
 * This fragment shows a selectable list of groups and hands the selection to its activity as
 * conversations. A background task merges local and synced groups under header entries, passes the
 * list through the activity's filter, and gives the result to the adapter. Each selection change
 * calls the activity's refresh. The activity reads the selection through getCount and
 * getConversations and can preselect a group with setSelection. The activity is cast to
 * GroupFilter in onCreate, and that cast must succeed before onCreateView starts the load that
 * uses it.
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
import com.lc.hx.choice.callback.ConversationSelectionSource;
import com.lc.hx.choice.callback.GroupFilter;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.team.adapter.GroupSelectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.sync.GroupSyncManager;

import java.util.ArrayList;
import java.util.List;

public class TransferGroupFragment extends BaseFragment implements ConversationSelectionSource {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    private GroupSelectAdapter adapter;

    private GroupSyncManager groupDataManager;
    /**
     * This is the hosting activity. The cast in onCreate throws ClassCastException if the activity
     * does not implement GroupFilter.
     */
    private GroupFilter host;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (GroupFilter) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        // This must come before setupViews, which reads recyclerView and recyclerLayout as soon as
        // it starts.
        ButterKnife.bind(this, view);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        // This is assigned before loadGroups, because the background task reads it.
        groupDataManager = TransferClient.getInstance().getGroupSyncManager();
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 94));
        recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);

        adapter = new GroupSelectAdapter(context);
        recyclerView.setAdapter(adapter);
        // Every selection change, on or off, notifies the activity through host.refresh().
        adapter.setSelectListener(new GroupSelectAdapter.GroupSelectListener() {
            @Override
            public void onSelected(View view, HxGroup group, int position, boolean selected) {
                host.refresh();
            }
        });
        loadGroups();
    }

    private void loadGroups() {
        final String companyGroupName = getString(R.string.hm_company_group);
        final String openGroupName = getString(R.string.hm_open_group);
        new AsyncTask<Void, Void, List<HxGroup>>() {
            @Override
            protected List<HxGroup> doInBackground(Void... params) {
                // Runs on a background thread, so host.filterGroups runs off the main thread; header
                // names are read before the task starts.
                List<HxGroup> groups = groupDataManager.getAllGroups();
                List<HxGroup> localGroups = groupDataManager.getLocalGroups();

                List<HxGroup> transferGroups = new ArrayList<>();

                // Entries with id -1 act as section headers in the list
                if (null != localGroups && localGroups.size() > 0) {
                    // For example, two local groups and three synced groups give seven entries:
                    // header, two local groups, header, three synced groups. A null or empty list
                    // adds neither a header nor any entries.
                    HxGroup entity = new HxGroup();
                    entity.setId(-1L);
                    entity.setGname(companyGroupName);
                    transferGroups.add(entity);
                    transferGroups.addAll(localGroups);
                }
                if (null != groups && groups.size() > 0) {
                    HxGroup entity = new HxGroup();
                    entity.setId(-1L);
                    entity.setGname(openGroupName);
                    transferGroups.add(entity);
                    transferGroups.addAll(groups);
                }
                // The list given to the filter still contains the header entries. Whatever the
                // filter returns is what the adapter shows.
                return host.filterGroups(transferGroups);
            }

            @Override
            protected void onPostExecute(List<HxGroup> groups) {
                // The result is only applied if the adapter exists when the task finishes on the
                // main thread.
                if (null != adapter) {
                    adapter.setGroups(groups);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public int getCount() {
        // This is 0 until onCreateView has created the adapter.
        return adapter == null ? 0 : adapter.getSelectedCount();
    }

    @Override
    public List<HxConversation> getConversations() {
        // The result stays null, not an empty list, if there is no adapter or the adapter reports
        // no selection list. An empty selection gives an empty list.
        List<HxConversation> transferDatas = null;
        if (null != adapter) {
            List<HxGroup> selects = adapter.getSelectedGroups();
            if (null != selects) {
                transferDatas = new ArrayList<>();
                for (HxGroup group : selects) {
                    HxConversation conversation = new HxConversation();
                    // The numeric id and type become strings by concatenation, so id 42 is stored
                    // as "42".
                    conversation.setGroupId(group.getId() + "");
                    conversation.setName(group.getGname());
                    conversation.setType(group.getGtype() + "");
                    conversation.setAvatar(group.getGavatar());
                    conversation.setMemberCount(group.getMemberCount());
                    transferDatas.add(conversation);
                }
            }
        }
        return transferDatas;
    }

    @Override
    public void setSelection(Object object) {
        // An object that is not an HxGroup throws ClassCastException here, but null passes the
        // cast. The selection is dropped without effect if the view has not been created yet.
        HxGroup group = (HxGroup) object;
        if (null != adapter) {
            adapter.select(group);
            adapter.notifyDataSetChanged();
        }

    }
}
