package com.lc.hx.choice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.choice.adapter.MemberListAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the members of a group ("key_group") by name, leaving out "key_exclude_userid", and
 * hands the tapped member back as "key_member".
 */
public class GroupMemberSearchActivity extends BaseSearchActivity {

    private HxGroup group;
    private List<String> excludeUserIds;
    private MemberListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler);
        group = (HxGroup) getIntent().getSerializableExtra("key_group");
        excludeUserIds = (List<String>) getIntent().getSerializableExtra("key_exclude_userid");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MemberListAdapter(activity);
        adapter.setOnMemberClickListener(new MemberListAdapter.OnMemberClickListener() {
            @Override
            public void onItemClick(MemberListAdapter adapter, View itemView, int position, HxMember member) {
                Intent data = new Intent();
                data.putExtra("key_member", member);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSearch(String keyword) {
        List<HxMember> found = new ArrayList<>();
        List<HxMember> members = TransferClient.getInstance().getGroupSyncManager().getMembersByName(group.getId(), keyword);
        if (members != null) {
            for (HxMember member : members) {
                if (excludeUserIds == null || !excludeUserIds.contains("" + member.getUserid())) {
                    found.add(member);
                }
            }
        }
        adapter.setKeyword(keyword);
        adapter.setMembers(found);
        adapter.notifyDataSetChanged();
        if (found.isEmpty()) {
            IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));
        }
    }
}
