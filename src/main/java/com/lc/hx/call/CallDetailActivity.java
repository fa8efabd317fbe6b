/*
 * Shows one call from the log. It loads every call with the same pcode from the transfer manager
 * into the log list, and puts the members of the first loaded call, read from the call log store,
 * into the member list. The redial button copies the passed call's members into fresh objects and
 * starts a new call with them.
 */
package com.lc.hx.call;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.call.adapter.LogAdapter;
import com.lc.hx.call.adapter.MemberListAdapter;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.db.dao.CallLogRepository;
import com.lc.hx.transfer.TransferManager;
import com.lc.hx.transfer.entity.HxMpty;
import com.lc.hx.transfer.entity.HxMptyUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话详情：同一批成员的各次通话的时间和时长（最新在前）、成员在最近一次的接听，可以重拨
 */
public class CallDetailActivity extends BaseActivity implements View.OnClickListener {
    private HxMpty mpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_acti_detail);
        setToolbarTitle(getString(R.string.call_detail));
        // The caller must pass the call under "key_mpty"; both lists and the redial depend on it.
        mpty = (HxMpty) getIntent().getSerializableExtra("key_mpty");

        RecyclerView logView = (RecyclerView) findViewById(R.id.recycler_log);
        logView.setLayoutManager(new LinearLayoutManager(activity));
        LogAdapter logAdapter = new LogAdapter(activity);
        // Calls that share this pcode form this screen's history, not just the one call that was
        // passed in.
        List<HxMpty> calls = TransferManager.getInstance().getMptyManager().loadMptys(mpty.getPcode());
        logAdapter.setCalls(calls);
        logView.setAdapter(logAdapter);

        RecyclerView memberView = (RecyclerView) findViewById(R.id.recycler_view);
        memberView.setLayoutManager(new LinearLayoutManager(activity));
        MemberListAdapter memberAdapter = new MemberListAdapter(activity);
        // Member rows come from the stored call phones of the first loaded call, looked up by its
        // id, not from mpty's own member list.
        memberAdapter.setMembers(new CallLogRepository().getCallPhones(calls.get(0).getId()));
        memberView.setAdapter(memberAdapter);

        findViewById(R.id.tv_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A redial starts from copies of the members, without the last call's answers.
        List<HxMptyUser> list = new ArrayList<>();
        for (HxMptyUser user : mpty.getMemlist()) {
            HxMptyUser copy = new HxMptyUser();
            copy.setUserid(user.getUserid());
            copy.setUsername(user.getUsername());
            copy.setUsertel(user.getUsertel());
            list.add(copy);
        }
        // An empty member list starts no call.
        if (!list.isEmpty()) {
            CallLauncher.startCallWithMembersFromActivity(activity, list);
        }
    }
}
