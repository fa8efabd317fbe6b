/*
 * Shows a chat group's details, meaning its name, avatar, member count, a preview grid of members
 * and the no-disturb and stick-top switches, and opens the group's related screens. The group
 * comes in through the intent. Each onResume replaces it with the copy held by the group sync
 * manager and reloads the member preview on an io thread, then applies both on the main thread.
 * While the screen is resumed it is registered as a DataListener, and sync callbacks for this
 * group trigger the same reloads. Whether the current user is the group admin decides what is
 * shown: the manage row, the edit icon, the avatar click and an extra delete cell in the grid.
 */
package com.lc.hx.team;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lc.hx.qrcode.GroupQcodeActivity;
import com.lc.hx.team.adapter.MemberAvatarAdapter;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.team.record.ChatBblRecordActivity;
import com.lc.hx.team.record.ChatFileRecordActivity;
import com.lc.hx.team.record.ChatImageRecordActivity;
import com.lc.hx.team.record.ChatSearchActivity;
import com.lc.hx.team.record.ChatVideoRecordActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.sync.DataListener;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoActivity extends BaseActivity
        implements View.OnClickListener, DataListener {

    /**
     * Extra key under which the HxGroup arrives in the intent, and under which this screen passes
     * the group on to every screen it opens.
     */
    public static final String KEY_GROUP ="key_group";

    @Bind(R.id.img_group)
    CircleImageView imgGroup;
    @Bind(R.id.llay_search)
    LinearLayout llaySearch;
    @Bind(R.id.llay_album)
    LinearLayout llayAlbum;
    @Bind(R.id.llay_file)
    LinearLayout llayFile;
    @Bind(R.id.llay_notify)
    LinearLayout llayNotify;
    @Bind(R.id.tv_group_num)
    TextView tvGroupNum;
    @Bind(R.id.rlay_member)
    RelativeLayout rlayMember;
    @Bind(R.id.rlv_member)
    RecyclerView rlvMember;
    @Bind(R.id.rlay_qrcode)
    RelativeLayout rlayQrcode;
    @Bind(R.id.rlay_manage)
    RelativeLayout rlayManage;
    @Bind(R.id.switch_nodisturb)
    SwitchButton switchNodisturb;
    @Bind(R.id.switch_top)
    SwitchButton switchTop;
    @Bind(R.id.llay_chat_clear)
    LinearLayout llayChatClear;
    @Bind(R.id.btn_quit)
    TextView btnQuit;
    @Bind(R.id.img_group_modify)
    ImageView imgGroupModify;
    @Bind(R.id.llay_video)
    LinearLayout llayVideo;
    @Bind(R.id.tv_group_name)
    TextView tvGroupName;

    /**
     * Current view of the group. It starts as the intent's copy and is replaced by each
     * loadGroupInfo result; the switch callbacks update its flags in place.
     */
    private HxGroup group;
    private MemberAvatarAdapter memberAdapter;
    /**
     * Collects the loadGroupInfo and loadMembers subscriptions so onDestroy can cancel any that
     * are still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_group_info);
        // Binding has to happen before initListeners, which uses the bound views straight away.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if(intent != null){
            group = (HxGroup)intent.getSerializableExtra(KEY_GROUP);
        }
        initListeners();
    }

    private void initListeners() {
        // Six columns match the six cells loadMembers produces, so the preview fills exactly one
        // row.
        GridLayoutManager manager = new GridLayoutManager(activity, 6);
        rlvMember.setLayoutManager(manager);
        memberAdapter = new MemberAvatarAdapter(activity);
        rlvMember.setAdapter(memberAdapter);
        // Routes all these views to onClick below. The member grid and the two switches get
        // listeners of their own.
        IntentUtils.setClickListeners(this,
                imgGroup, llaySearch, llayAlbum,
                llayVideo, llayFile, llayNotify,
                rlayMember, rlayQrcode, rlayManage,
                llayChatClear, btnQuit
        );
        memberAdapter.setListener(new MemberAvatarAdapter.MemberActionListener() {
            @Override
            public void onMemberClick(HxMember member, int pos) {
                MessageOpener.openMemberDetail(activity, member);
            }

            @Override
            public void onAddClick() {
                // Fetches the user ids of current members so the add screen can leave them out;
                // when the lookup yields null, the extra is simply not set.
                List<String> excludeList = TransferClient.getInstance().getGroupSyncManager().getMemberUserIds("" + group.getId());
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                if(excludeList != null){
                    bundle.putSerializable("key_exclude_userid", (ArrayList)excludeList);
                }
                IntentUtils.startActivityWithBundle(activity, MemberAddActivity.class, bundle);
            }

            @Override
            public void onDeleteClick() {
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                // Only the current user is excluded from the multi-select screen, so the admin
                // cannot pick themselves.
                List<String> excludeList =new ArrayList<String>();
                excludeList.add("" + user.getId());
                bundle.putSerializable("key_exclude_userid", (ArrayList)excludeList);
                IntentUtils.startActivityWithBundle(activity, MemberMultiActivity.class, bundle);
            }
        });

        switchNodisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
                // Sends the new no-disturb state to the server. The local group only changes once
                // the server accepts it.
                TransferClient.getInstance().getSettingManager()
                        .setNoDisturb("" + group.getId(), isChecked, new HttpCallback<List<HxSetting>>(activity) {
                            @Override
                            public void onSuccess(List<HxSetting> pageBean) {
                                // Keeps the local unremind flag in step with the switch, so a
                                // later loadGroupInfo before the next sync shows the same state (1
                                // means no-disturb is on).
                                group.setUnremind(isChecked ? 1 : 0);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                // On failure the switch is put back to its previous state, so the
                                // UI keeps matching the server.
                                switchNodisturb.setCheckedImmediatelyNoEvent(!isChecked);
                            }
                        });
            }
        });
        switchTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Same round trip as the no-disturb switch, but for pinning the group to the top.
                TransferClient.getInstance().getSettingManager()
                        .setStickTop("" + group.getId(), isChecked, new HttpCallback<List<HxSetting>>(activity) {
                            @Override
                            public void onSuccess(List<HxSetting> pageBean) {
                                group.setStickTop(isChecked ? 1 : 0);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                // Reverts the switch after a failed request, as in the no-disturb
                                // handler.
                                switchTop.setCheckedImmediatelyNoEvent(!isChecked);
                            }
                        });
            }
        });
    }

    /**
     * Re-reads the group from the sync manager by id on an io thread, then refreshes the header,
     * the switches and the admin-only controls on the main thread.
     */
    private void loadGroupInfo(){
        disposables.add(Observable
                .just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        HxGroup group = (HxGroup) o;
                        // Prefers the synced copy because it carries changes made on other
                        // screens. When the id is not found, the current object is passed through
                        // unchanged.
                        HxGroup find = TransferClient.getInstance().getGroupSyncManager().getGroup("" + group.getId());
                        if(find != null){
                            return find;
                        }
                        return group;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        HxGroup mgroup = (HxGroup) o;
                        if(mgroup != null){
                            group = mgroup;
                        }
                        tvGroupName.setText(group.getGname());
                        // Example: a group with 12 members gets a title with (12) and a count text
                        // of 12 followed by the person unit.
                        setToolbarTitle(String.format("群信息(%d)", group.getMemberCount()));
                        tvGroupNum.setText(String.format("%d人", group.getMemberCount()));
                        // The adapter is told the admin's id, not the viewing user's, despite the
                        // method name.
                        memberAdapter.setCurrentUserId("" + group.getGadmin());
                        AppHelper.loadCircleAvatarWithDefault(activity, imgGroup, group.getGavatar(),
                                group.getGname(), R.drawable.cm_ic_group_default);
                        // The no-disturb switch is on exactly when the group cannot remind, so it
                        // shows the inverse of canRemind.
                        switchNodisturb.setCheckedImmediatelyNoEvent(!group.canRemind());
                        switchTop.setCheckedImmediatelyNoEvent(group.canStickTop());
                        updateManageVisibility();
                    }
                }));
    }

    private void updateManageVisibility(){
        // The comparison is on ids, and the same check decides the extra delete cell in
        // loadMembers.
        boolean manageable = user.getId() == group.getGadmin();
        int visibility = manageable ? View.VISIBLE : View.GONE;
        rlayManage.setVisibility(visibility);
        imgGroupModify.setVisibility(visibility);
        // Disabling the avatar stops non-admins from reaching ModifyGroupActivity through the
        // img_group click.
        imgGroup.setEnabled(manageable);
    }

    /**
     * Fetches a capped member preview on an io thread, then appends the add and delete placeholder
     * cells and hands the list to the adapter.
     */
    private void loadMembers(){
        disposables.add(Observable
                .just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        HxGroup group = (HxGroup) o;
                        // the admin needs one more slot for the delete entry
                        int maxNum = (user.getId() == GroupInfoActivity.this.group.getGadmin()) ? 4 : 5;
                        List<HxMember> members = TransferClient.getInstance().getGroupSyncManager().getMembers(group.getId(), maxNum);
                        if(members == null){
                            // A null result becomes an empty list, so the placeholder cells still
                            // appear and a group with no cached members shows just add, or add and
                            // delete.
                            members = new ArrayList<>();
                        }
                        return members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        List<HxMember> members = (List<HxMember>) o;
                        if(members != null){
                            HxMember tmp = new HxMember();
                            // Negative user ids mark placeholder cells rather than real members;
                            // -1 is the add cell.
                            tmp.setUserid(-1L);  // 增加
                            members.add(tmp);
                            // The admin check is made again on the main thread, so the delete cell
                            // appears only for the admin, matching the smaller cap above.
                            if(user.getId() == group.getGadmin()){
                                tmp = new HxMember();
                                tmp.setUserid(-2L);  // 删除
                                members.add(tmp);
                            }
                        }
                        memberAdapter.setMembers(members);
                        memberAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // the member grid stays as it was when the members cannot be fetched
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for sync callbacks only while the screen is in front, and reloads both
        // sections so that changes made on screens opened from here are shown on return.
        TransferClient.getInstance().getGroupSyncManager().addDataListener(this);
        loadGroupInfo();
        loadMembers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters, so onMembers and onGroups never run while the activity is paused.
        TransferClient.getInstance().getGroupSyncManager().removeDataListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending loads so their main-thread steps do not touch views after the activity
        // is destroyed.
        disposables.dispose();
        // Passing null removes the click listeners set in initListeners, so the views no longer
        // refer back to this activity.
        IntentUtils.setClickListeners(null,
                imgGroup, llaySearch, llayAlbum,
                llayVideo, llayFile, llayNotify,
                rlayMember, rlayQrcode, rlayManage,
                llayChatClear, btnQuit
        );
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        // Every row passes the current group under KEY_GROUP to its target screen. The two
        // destructive actions ask for confirmation first.
        switch (v.getId()){
            case R.id.img_group:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ModifyGroupActivity.class, bundle);
                break;
            case R.id.llay_search:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatSearchActivity.class, bundle);
                break;
            case R.id.llay_album:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatImageRecordActivity.class, bundle);
                break;
            case R.id.llay_video:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatVideoRecordActivity.class, bundle);
                break;
            case R.id.llay_file:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatFileRecordActivity.class, bundle);
                break;
            case R.id.llay_notify:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ChatBblRecordActivity.class, bundle);
                break;
            case R.id.rlay_member:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, MemberActivity.class, bundle);
                break;
            case R.id.rlay_qrcode:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, GroupQcodeActivity.class, bundle);
                break;
            case R.id.rlay_manage:
                bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                IntentUtils.startActivityWithBundle(activity, ManageGroupActivity.class, bundle);
                break;
            case R.id.llay_chat_clear:{
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("是否要删除群组聊天记录？")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local chat history is cleared on an io thread, outside the
                                // activity's disposables.
                                Observable.just(group)
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                clearGroupChat((HxGroup) o);
                                            }

                                            public void clearGroupChat(HxGroup group) throws Exception {
                                                // Clears the stored messages for this group id. The
                                                // boolean argument's meaning is defined by the
                                                // message manager.
                                                TransferClient.getInstance().getMessageManager().clearChat("" + group.getId(), true);
                                                // Event type 0 tells subscribers that this group's
                                                // chat was cleared.
                                                RxBus.getDefault().post(new GroupChangeEvent(0, "" + GroupInfoActivity.this.group.getId()));
                                            }
                                        });
                            }
                        })
                        .show();
            }
                break;
            case R.id.btn_quit:{
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("是否要退出该群，将同时删除该群的聊天记录？")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaving a group needs the current user's member record, because
                                // removeMember takes the member id, not the user id. When no
                                // record is found, the confirm button does nothing.
                                HxMember youMember = TransferClient.getInstance().getGroupSyncManager().getMember("" + group.getId(), "" + user.getId());
                                if(youMember != null){
                                    TransferClient.getInstance().getGroupSyncManager()
                                            .removeMember(group.getId(), "" + youMember.getId(), new HttpCallback(activity) {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    onQuitDone((String)o);
                                                }

                                                public void onQuitDone(String mmsg){
                                                    // Event type 1 tells subscribers that the user left
                                                    // this group. The screen then closes, since the
                                                    // group no longer applies.
                                                    RxBus.getDefault().post(new GroupChangeEvent(1, "" + group.getId()));
                                                    finish();
                                                }
                                            });
                                }
                            }
                        })
                        .show();
            }
                break;
        }
    }

    @Override
    public void onMembers(List<HxMember> members) {
        if(members != null){
            for(HxMember member : members){
                if(member.getGroupid() == group.getId()){
                    loadGroupInfo();
                    loadMembers();
                    break;
                }
            }
        }
    }

    @Override
    public void onGroups(List<HxGroup> groups) {
        if(groups != null){
            for(HxGroup mgroup : groups){
                if(mgroup.getId() == group.getId()){
                    loadGroupInfo();
                    break;
                }
            }
        }
    }

    @Override
    public void onNotifies(List<HxNotify> notifies) {
    }
}
