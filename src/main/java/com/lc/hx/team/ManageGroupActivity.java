/*
 * Lets the group admin change two settings of a group passed as a serialized extra. The switch and
 * the transfer flow both build a ReqGroupModify and send it through modify, which names the group
 * by its id. After a successful switch change, the group field is replaced by the server's copy.
 * Transferring picks a member in MemberSingleActivity and confirms in a dialog. It then sends the
 * new admin id, posts a change event and closes the screen.
 */
package com.lc.hx.team;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.request.group.ReqGroupModify;

/**
 * The admin's settings of the group under KEY_GROUP: whether joining needs the admin's
 * confirmation, and handing the admin role to another member.
 */
public class ManageGroupActivity extends BaseActivity {
    public static final String KEY_GROUP = "key_group";
    /**
     * Request code checked in onActivityResult to tell the member picker's answer apart from other
     * results.
     */
    private static final int REQUEST_NEW_ADMIN = 1;

    private HxGroup group;
    private SwitchButton switchAdminCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_manage_group);
        setToolbarTitle("群管理");
        group = (HxGroup) getIntent().getSerializableExtra(KEY_GROUP);

        switchAdminCheck = (SwitchButton) findViewById(R.id.switch_admin_check);
        // Set without an event and before the listener is attached, so showing the stored value
        // sends no request.
        switchAdminCheck.setCheckedImmediatelyNoEvent(group.canAdminCheck());
        switchAdminCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                ReqGroupModify req = new ReqGroupModify();
                // The flag goes to the server as the letter Y or N.
                req.setGadmincheck(isChecked ? "Y" : "N");
                modify(req, new HttpCallback2<HxGroup>() {
                    @Override
                    public void onSuccess(HxGroup data) {
                        // Keeps the server's group, so a later picker launch or transfer uses the
                        // current settings.
                        group = data;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The switch goes back so it keeps matching the saved setting.
                        switchAdminCheck.setCheckedImmediatelyNoEvent(!isChecked);
                        IntentUtils.showToast(activity, "设置失败");
                    }
                });
            }
        });
        findViewById(R.id.rlay_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The picker gets the current group field, which includes any successful switch
                // change.
                bundle.putSerializable(MemberSingleActivity.KEY_GROUP, group);
                IntentUtils.startActivityForResultWithBundle(activity, MemberSingleActivity.class, bundle, REQUEST_NEW_ADMIN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_ADMIN && resultCode == RESULT_OK) {
            final HxMember member = (HxMember) data.getSerializableExtra(MemberSingleActivity.KEY_MEMBER);
            // Nothing is asked when the picker returned no member or when the member's user id
            // equals the group's current admin id.
            if (member == null || member.getUserid() == group.getGadmin()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(String.format("确定将群主转让给%s吗？", member.getNickName()))
                    .setNegativeButton("否", null)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The transfer is sent only after the positive button is pressed; the
                            // negative button just closes the dialog.
                            transferAdmin(member);
                        }
                    })
                    .show();
        }
    }

    private void transferAdmin(HxMember member) {
        ReqGroupModify req = new ReqGroupModify();
        req.setGadmin(member.getUserid());
        modify(req, new HttpCallback2<HxGroup>() {
            @Override
            public void onSuccess(HxGroup data) {
                // Type 10 hands the group with its new admin to the open chat.
                RxBus.getDefault().post(new GroupChangeEvent(10, data));
                IntentUtils.showToast(activity, "转让成功");
                // The screen closes only on success; on failure it stays open, so the transfer can
                // be tried again.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                IntentUtils.showToast(activity, "转让失败");
            }
        });
    }

    private void modify(ReqGroupModify req, HttpCallback2<HxGroup> callback) {
        // The id becomes a string by concatenation, e.g. id 7 becomes "7".
        TransferClient.getInstance().getGroupSyncManager().modifyGroup(group.getId() + "", req, callback);
    }
}
