/*
 * Lists the members of the call passed as "key_mpty". When that call carries its own member list,
 * that list is shown; otherwise the members come from the running call kept by the transfer
 * client's mpty manager.
 */
package com.lc.hx.call;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.call.adapter.MemberListAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMpty;

/**
 * 多方通话的成员列表（通话中的或记录里的）
 */
public class CallMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_acti_list);
        setToolbarTitle(getString(R.string.call_members));
        // The caller must put the call under this key.
        HxMpty mpty = (HxMpty) getIntent().getSerializableExtra("key_mpty");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        MemberListAdapter adapter = new MemberListAdapter(activity);
        // The call screen's call holds no member list: its members are the running call's.
        adapter.setMembers(mpty.getMemlist() != null ? mpty.getMemlist() : TransferClient.getInstance().getMptyManager().getMembers());
        recyclerView.setAdapter(adapter);
    }
}
