/*
 * Shows a scanned group's member count and lets the user join it. The group id, inviter id and
 * count arrive as string extras. Tapping the join button sends a join request tagged with the
 * QR-code action. On success, openGroup fetches the full group, opens its chat and closes this
 * screen.
 */
package com.lc.hx.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;

/**
 * 扫到一个自己不在其中的群：显示人数，加入后打开群聊
 */
public class GroupQrResultActivity extends BaseActivity implements View.OnClickListener {

    TextView tvName;
    TextView tvInfo;
    TextView btnAdd;

    /**
     * Read once in onCreate and reused by both server calls: the join request and the group fetch.
     */
    private String groupId;
    private String inviterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_result);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        setToolbarTitle(getString(R.string.qr_group_result));
        groupId = getIntent().getStringExtra("key_groupid");
        inviterId = getIntent().getStringExtra("key_userid");
        tvName.setText(R.string.qr_group_chat);
        // The count is shown exactly as received in the extra; it is not refreshed from the
        // server.
        tvInfo.setText(getString(R.string.qr_group_count, getIntent().getStringExtra("key_groupcount")));
        btnAdd.setText(R.string.qr_join_group);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Disabled so repeated taps cannot send several join requests while one is in flight; only
        // a failed join enables it again.
        btnAdd.setEnabled(false);
        TransferClient.getInstance().getGroupSyncManager().joinGroupByScan(groupId, String.valueOf(user.getId()),
                inviterId, FriendQrResultActivity.ACTION_FROM_QRCODE, new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        openGroup();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        btnAdd.setEnabled(true);
                        IntentUtils.showToast(activity, msg);
                    }
                });
    }

    private void openGroup() {
        // The group is fetched again after joining because the chat screen is started with a full
        // HxGroup object, not just its id.
        TransferClient.getInstance().getGroupSyncManager().fetchGroup(groupId, new HttpCallback2<HxGroup>() {
            @Override
            public void onSuccess(HxGroup hxGroup) {
                // A null group opens no chat, but this screen still finishes.
                if (hxGroup != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_group", hxGroup);
                    IntentUtils.startActivityWithBundle(activity, ChatGroupActivity.class, bundle);
                }
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                IntentUtils.showToast(activity, msg);
            }
        });
    }
}
