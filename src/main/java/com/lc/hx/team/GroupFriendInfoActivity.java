/*
 * Shows settings for one chat, passed in as an HxGroup, together with the friend found under the
 * same id. onCreate resolves the group and calls setupViews. setupViews loads the friend's avatar
 * and name, sets the no-disturb and stick-top switches from the group, and wires taps to onClick.
 * Each switch sends its change to the setting manager, updates the group only on success and rolls
 * the switch back on error. onClick opens the search, album, video and file record pages with the
 * group, opens the friend detail page, or shows confirm dialogs that clear the history or delete
 * the friend and then post a GroupChangeEvent.
 */
package com.lc.hx.team;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.team.record.ChatFileRecordActivity;
import com.lc.hx.team.record.ChatImageRecordActivity;
import com.lc.hx.team.record.ChatSearchActivity;
import com.lc.hx.team.record.ChatVideoRecordActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxSetting;

import java.util.List;

public class GroupFriendInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 群组参数
     */
    public static final String KEY_GROUP = "key_group";

    @Bind(R.id.img_group)
    CircleImageView imgGroup;
    @Bind(R.id.llay_search)
    LinearLayout llaySearch;
    @Bind(R.id.llay_album)
    LinearLayout llayAlbum;
    @Bind(R.id.llay_file)
    LinearLayout llayFile;
    @Bind(R.id.switch_nodisturb)
    SwitchButton switchNodisturb;
    @Bind(R.id.switch_top)
    SwitchButton switchTop;
    @Bind(R.id.llay_chat_clear)
    LinearLayout llayChatClear;
    @Bind(R.id.btn_quit)
    TextView btnQuit;
    @Bind(R.id.llay_video)
    LinearLayout llayVideo;

    /**
     * 群组信息
     */
    private HxGroup group;
    /**
     * 好友详情
     */
    private HxFriend friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_group_friend_info);
        ButterKnife.bind(this);
        //传值
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold an HxGroup, because reading its id on the next lookup throws if
            // it is absent.
            group = (HxGroup) intent.getSerializableExtra(KEY_GROUP);
            // The passed group is used only for its id, and the group sync manager's copy replaces
            // it, so the switch states come from that copy. If getGroup returns null, setupViews
            // wires nothing.
            group = TransferClient.getInstance().getGroupSyncManager().getGroup(group.getId() + "");
        }
        // Runs even without an intent, in which case group stays null.
        setupViews();
    }

    /**
     * 页面初始化
     */
    private void setupViews() {
        if (group != null) {
            // The switches are not in this list, since they use their own change listeners set
            // below.
            IntentUtils.setClickListeners(this, imgGroup, llaySearch, llayAlbum, llayVideo, llayFile, llayChatClear, btnQuit);
            // The friend is looked up with the group id as its receipt. When none is found, the
            // avatar and title keep their defaults and the avatar tap does nothing.
            friend = TransferClient.getInstance().getFriendService().getFriendByReceipt(group.getId() + "");
            if (friend != null) {
                AppHelper.loadCircleAvatar(activity, imgGroup, friend.getAvatar(), AppHelper.passThrough(friend.getNickName()));
                setToolbarTitle(friend.getNickName());
            }
            // No disturb is the inverse of canRemind, so a group that can remind shows the switch
            // off. Both states are set before any listener is attached, so this start-up state
            // sends nothing to the server.
            switchNodisturb.setCheckedImmediatelyNoEvent(group.canRemind() ? false : true);
            switchTop.setCheckedImmediatelyNoEvent(group.canStickTop());
            switchNodisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // The switch already shows the new value when this runs. The request carries
                    // that value, and the local group follows only after the server accepts it.
                    TransferClient.getInstance().getSettingManager().setNoDisturb(group.getId() + "", isChecked, new HttpCallback<List<HxSetting>>(activity) {
                        @Override
                        public void onSuccess(List<HxSetting> result) {
                            // Stored as 1 when no disturb is on and 0 when it is off.
                            group.setUnremind(isChecked ? 1 : 0);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            super.onError(errorCode, message);
                            // Puts the switch back to its state before the tap.
                            switchNodisturb.setCheckedImmediatelyNoEvent(!isChecked);
                        }
                    });
                }
            });
            // Follows the same pattern as no disturb: the stick-top flag is sent, saved as 1 or 0
            // on success and undone on error.
            switchTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    TransferClient.getInstance().getSettingManager().setStickTop(group.getId() + "", isChecked, new HttpCallback<List<HxSetting>>(activity) {
                        @Override
                        public void onSuccess(List<HxSetting> result) {
                            group.setStickTop(isChecked ? 1 : 0);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            super.onError(errorCode, message);
                            switchTop.setCheckedImmediatelyNoEvent(!isChecked);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the click listeners set in setupViews from these six views.
        IntentUtils.setClickListeners(null, llaySearch, llayAlbum, llayVideo, llayFile, llayChatClear, btnQuit);
    }

    @Override
    public void onClick(View v) {
        // The four record pages each receive the same group under KEY_GROUP.
        switch (v.getId()) {
            case R.id.llay_search:
                Bundle searchBundle = new Bundle();
                searchBundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatSearchActivity.class, searchBundle);
                break;
            case R.id.llay_video:
                Bundle videoBundle = new Bundle();
                videoBundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatVideoRecordActivity.class, videoBundle);
                break;
            case R.id.llay_album:
                Bundle imageBundle = new Bundle();
                imageBundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatImageRecordActivity.class, imageBundle);
                break;
            case R.id.img_group:
                // Without a friend the avatar tap does nothing. Otherwise the detail page gets the
                // friend under key_friend.
                if (friend != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_friend", friend);
                    IntentUtils.startActivityWithBundle(activity, FriendDetailActivity.class, bundle);
                }
                break;
            case R.id.llay_file:
                Bundle fileBundle = new Bundle();
                fileBundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatFileRecordActivity.class, fileBundle);
                break;
            case R.id.llay_chat_clear:
                // Nothing is cleared until the positive button is pressed, and the negative button
                // has no listener.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("是否要删除聊天记录？")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // subscribeOn moves the work to an io thread. With no observeOn,
                                // the consumer also runs there, so it touches only storage and the
                                // event bus, not views.
                                Observable.just(group)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                clearChatRecord((HxGroup) o);
                                            }

                                            // Deletes the stored messages for the group id, then
                                            // posts a GroupChangeEvent with code 0 and that id for
                                            // other subscribers.
                                            public void clearChatRecord(HxGroup group) throws Exception {
                                                TransferClient.getInstance().getMessageManager().clearMessages(group.getId() + "", true);
                                                // Reads the id from the activity's field, which is
                                                // the same object the Observable emitted.
                                                RxBus.getDefault().post(new GroupChangeEvent(0, GroupFriendInfoActivity.this.group.getId() + ""));
                                            }
                                        });

                            }
                        })
                        .show();
                break;
            case R.id.btn_quit:
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("确定要删除好友关系吗")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With a friend, the deletion goes through the friend service, and
                                // the page closes only on success.
                                if (friend != null) {
                                    TransferClient.getInstance().getFriendService().deleteFriend(friend, new HttpCallback(activity) {
                                        @Override
                                        public void onSuccess(Object result) {
                                            onSucceed((String) result);
                                        }

                                        public void onSucceed(String result) {
                                            IntentUtils.showToast(GroupFriendInfoActivity.this.activity, GroupFriendInfoActivity.this.getString(R.string.frd_delete_friend_succeed));
                                            // Code 6 announces the removal before this page
                                            // finishes.
                                            RxBus.getDefault().post(new GroupChangeEvent(6));
                                            GroupFriendInfoActivity.this.finish();
                                        }
                                    });

                                } else {
                                    // Without a friend there is nothing to delete on the server,
                                    // so the same event is posted and the page closes at once.
                                    RxBus.getDefault().post(new GroupChangeEvent(6));
                                    finish();
                                }
                            }
                        })
                        .show();
                break;
        }
    }
}
