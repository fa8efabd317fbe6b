package com.lc.hx.friend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxUser;

/**
 * More settings of a friend ("key_user"): note and labels, contact details, recommending the
 * friend to others, and deleting the friend, which closes the friend's profile (FriendEvent(1)).
 */
public class MoreSetPersonActivity extends BaseActivity implements View.OnClickListener {

    private HxUser friendUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_set_person);
        setToolbarTitle("");
        friendUser = (HxUser) getIntent().getSerializableExtra("key_user");
        IntentUtils.setClickListeners(this, findViewById(R.id.tv_note), findViewById(R.id.tv_relation),
                findViewById(R.id.tv_share), findViewById(R.id.tv_delete));
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_user", friendUser);
        switch (v.getId()) {
            case R.id.tv_note:
                IntentUtils.startActivityWithBundle(activity, EditNoteLabelActivity.class, bundle);
                break;
            case R.id.tv_relation:
                IntentUtils.startActivityWithBundle(activity, EditRelationActivity.class, bundle);
                break;
            case R.id.tv_share:
                bundle.putString("key_shareid", "0");
                IntentUtils.startActivityWithBundle(activity, ShareChooseActivity.class, bundle);
                break;
            case R.id.tv_delete:
                new AlertDialog.Builder(activity)
                        .setMessage(getString(R.string.frd_delete_confirm))
                        .setNegativeButton(getString(R.string.cho_cancel), null)
                        .setPositiveButton(getString(R.string.frd_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFriend();
                            }
                        }).show();
                break;
        }
    }

    private void deleteFriend() {
        HxFriend friend = TransferClient.getInstance().getFriendService().getFriend(friendUser.getId() + "");
        if (friend == null) {
            finish();
            return;
        }
        TransferClient.getInstance().getFriendService().deleteFriend(friend, new HttpCallback<String>(activity) {
            @Override
            public void onSuccess(String result) {
                IntentUtils.showToast(activity, getString(R.string.frd_delete_friend_succeed));
                RxBus.getDefault().post(new FriendEvent(1));
                finish();
            }
        });
    }
}
