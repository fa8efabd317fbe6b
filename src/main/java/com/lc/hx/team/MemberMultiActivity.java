/*
 * Removes the members picked in the SelectMemberActivity base from the group. getMembers supplies
 * the list. onComplete shows a confirmation with the count, and only the positive button calls
 * removeMembers. That sends the same list to the group sync manager and closes the screen once the
 * call succeeds.
 */
package com.lc.hx.team;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.transfer.TransferClient;

/**
 * The admin removes members from the group: the picked members are taken out after a
 * confirmation.
 */
public class MemberMultiActivity extends SelectMemberActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("删除群成员");
    }

    @Override
    public void onComplete(View view) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(String.format("确定要删除选中的%d位群成员吗？", getMembers().size()))
                .setNegativeButton("否", null)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeMembers();
                    }
                })
                .show();
    }

    private void removeMembers() {
        // On failure only a toast appears and the screen stays open, so the user can confirm
        // again.
        TransferClient.getInstance().getGroupSyncManager().removeMembers(getMembers(), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                IntentUtils.showToast(activity, "删除成功");
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                IntentUtils.showToast(activity, "删除失败");
            }
        });
    }
}
