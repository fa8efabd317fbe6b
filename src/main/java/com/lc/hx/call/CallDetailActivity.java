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
import com.lc.hx.transfer.entity.HxMpty;

import java.util.Collections;

/**
 * 通话详情：这次通话的时间和时长、成员，可以重拨
 */
public class CallDetailActivity extends BaseActivity implements View.OnClickListener {
    private HxMpty mpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_acti_detail);
        setToolbarTitle(getString(R.string.call_detail));
        mpty = (HxMpty) getIntent().getSerializableExtra("key_mpty");

        RecyclerView logView = (RecyclerView) findViewById(R.id.recycler_log);
        logView.setLayoutManager(new LinearLayoutManager(activity));
        LogAdapter logAdapter = new LogAdapter(activity);
        logAdapter.setCalls(Collections.singletonList(mpty));
        logView.setAdapter(logAdapter);

        RecyclerView memberView = (RecyclerView) findViewById(R.id.recycler_view);
        memberView.setLayoutManager(new LinearLayoutManager(activity));
        MemberListAdapter memberAdapter = new MemberListAdapter(activity);
        memberAdapter.setMembers(mpty.getMemlist());
        memberView.setAdapter(memberAdapter);

        findViewById(R.id.tv_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mpty.getMemlist() != null && !mpty.getMemlist().isEmpty()) {
            CallLauncher.startCallWithMembersFromActivity(activity, mpty.getMemlist());
        }
    }
}
