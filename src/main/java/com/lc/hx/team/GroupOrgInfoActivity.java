/*
 * Shows a group's info screen: name, avatar, member count, a grid of member avatars, and switches
 * for do-not-disturb and pinning. onCreate reads the group passed in the intent, wires the views
 * and listeners, then starts two RxJava loads. Each load reads the group sync manager on an io
 * thread and updates the views on the main thread. Both subscriptions sit in one
 * CompositeDisposable that onDestroy disposes. The group field is shared state: the loaded local
 * copy replaces it, the switch callbacks update its flags, and every navigation click passes it in
 * a Bundle to the next screen.
 */
package com.lc.hx.team;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.qrcode.OrgQcodeActivity;
import com.lc.hx.team.adapter.MemberAvatarAdapter;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.team.record.ChatBblRecordActivity;
import com.lc.hx.team.record.ChatFileRecordActivity;
import com.lc.hx.team.record.ChatImageRecordActivity;
import com.lc.hx.team.record.ChatSearchActivity;
import com.lc.hx.team.record.ChatVideoRecordActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxSetting;

import java.util.ArrayList;
import java.util.List;

public class GroupOrgInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the incoming group. The bundles built below use the literal
     * "key_group", which has the same value.
     */
    public static final String KEY_GROUP = "key_group";
    /**
     * These fields are package-private so that ButterKnife's binder can assign them when
     * ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.img_group)
    CircleImageView imgGroup;
    @Bind(R.id.tv_group_name)
    TextView tvGroupName;
    @Bind(R.id.llay_search)
    LinearLayout llaySearch;
    @Bind(R.id.llay_album)
    LinearLayout llayAlbum;
    @Bind(R.id.llay_video)
    LinearLayout llayVideo;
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
    @Bind(R.id.switch_nodisturb)
    SwitchButton switchNodisturb;
    @Bind(R.id.switch_top)
    SwitchButton switchTop;

    /**
     * Created in setupViews. loadMembers writes into it, so setupViews has to run first.
     */
    private MemberAvatarAdapter memberAdapter;
    /**
     * Must be supplied by the caller under KEY_GROUP, because later steps call group.getId() on it
     * without a null check.
     */
    private HxGroup group;
    /**
     * Holds both load subscriptions, so one dispose call in onDestroy cancels whichever is still
     * pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_group_org_info);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            group = (HxGroup) intent.getSerializableExtra(KEY_GROUP);
        }

        setupViews();
        loadGroupInfo();
        loadMembers();
    }

    private void setupViews() {
        // The grid has 6 columns, the same number loadMembers passes when it fetches members.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 6);
        rlvMember.setLayoutManager(layoutManager);
        memberAdapter = new MemberAvatarAdapter(activity);
        rlvMember.setAdapter(memberAdapter);

        // Routes clicks on these views to onClick below, which tells them apart by view id.
        IntentUtils.setClickListeners(this,
                imgGroup,
                llaySearch,
                llayAlbum,
                llayVideo,
                llayFile,
                llayNotify,
                rlayMember,
                rlayQrcode);


        // 成员点击、添加、删除
        memberAdapter.setListener(new MemberAvatarAdapter.MemberActionListener() {
            @Override
            public void onMemberClick(HxMember member, int position) {
                MessageOpener.openMemberDetail(activity, member);
            }

            @Override
            public void onAddClick() {
                List<String> usedUserIds = TransferClient.getInstance().getGroupSyncManager().getMemberIds("" + group.getId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                if (usedUserIds != null) {
                    bundle.putSerializable("key_exclude_userid", (ArrayList<String>) usedUserIds);
                }
                IntentUtils.startActivityWithBundle(activity, MemberAddActivity.class, bundle);
            }

            @Override
            public void onDeleteClick() {
                // 删除成员
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                List<String> exUserIds = new ArrayList<>();
                exUserIds.add("" + user.getId());
                bundle.putSerializable("key_exclude_userid", (ArrayList<String>) exUserIds);
                IntentUtils.startActivityWithBundle(activity, MemberMultiActivity.class, bundle);
            }
        });

        // 免打扰
        switchNodisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                TransferClient.getInstance().getSettingManager().setNoDisturb(
                        "" + group.getId(), isChecked,
                        new HttpCallback<List<HxSetting>>(activity) {

                            @Override
                            public void onSuccess(List<HxSetting> settings) {
                                group.setUnremind(isChecked ? 1 : 0);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                                // Uses the no-event setter so the rollback does not fire this
                                // listener again and send a second request.
                                switchNodisturb.setCheckedImmediatelyNoEvent(!isChecked);
                            }
                        });
            }
        });

        // 置顶
        switchTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                TransferClient.getInstance().getSettingManager().setStickTop(
                        "" + group.getId(), isChecked,
                        new HttpCallback<List<HxSetting>>(activity) {

                            @Override
                            public void onSuccess(List<HxSetting> settings) {
                                group.setStickTop(isChecked ? 1 : 0);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                super.onFailure(code, msg);
                                switchTop.setCheckedImmediatelyNoEvent(!isChecked);
                            }
                        });
            }
        });
    }

    private void loadGroupInfo() {
        // Observable.just captures group as it is now, so this must run after onCreate has read
        // the intent.
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        // Shadows the field. This is the value passed to Observable.just above.
                        HxGroup group = (HxGroup) o;
                        HxGroup localGroup = TransferClient.getInstance().getGroupSyncManager().getGroup("" + group.getId());
                        // Falls back to the passed-in group, because RxJava 2 does not allow map
                        // to return null.
                        return localGroup != null ? localGroup : group;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        HxGroup gp = (HxGroup) o;
                        // 显示群组信息
                        if (gp != null) {
                            // Replacing the field means later clicks and switch callbacks work on
                            // the fuller local copy.
                            group = gp;
                        }
                        tvGroupName.setText(group.getGname());
                        // With a member count of 12, the title becomes "群信息(12)" and the count
                        // label becomes "12人". The %d format requires getMemberCount to return an
                        // integer type.
                        setToolbarTitle(String.format("群信息(%d)", group.getMemberCount()));
                        tvGroupNum.setText(String.format("%d人", group.getMemberCount()));
                        // Gives the adapter the group's gadmin value, turned into a string.
                        memberAdapter.setCurrentUserId("" + group.getGadmin());

                        // The group name is passed along with the avatar URL, and the default
                        // drawable is the fallback image.
                        AppHelper.loadCircleAvatarWithDefault(activity, imgGroup, group.getGavatar(),
                                group.getGname(), R.drawable.cm_ic_company_default);
                        // 设置开关状态
                        switchNodisturb.setCheckedImmediatelyNoEvent(!group.canRemind());
                        switchTop.setCheckedImmediatelyNoEvent(group.canStickTop());
                    }
                }));
    }


    private void loadMembers() {
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        HxGroup group = (HxGroup) o;
                        // Requests members for the group id with a count of 6, matching the grid's
                        // column count.
                        List<HxMember> members = TransferClient.getInstance().getGroupSyncManager().getMembers(group.getId(), 6);
                        // A null result becomes an empty list, because map must not emit null and
                        // the adapter always needs a list.
                        return members == null ? new ArrayList<HxMember>() : members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        List<HxMember> members = (List<HxMember>) o;
                        // 显示群成员列表
                        memberAdapter.setMembers(members);
                        // The adapter is notified explicitly after its data is replaced, so the
                        // grid redraws with the new members.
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
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any load still running, so its consumer never touches views after the
        // activity is destroyed.
        disposables.dispose();
        IntentUtils.setClickListeners(null,
                llaySearch,
                llayAlbum,
                llayVideo,
                llayFile,
                llayNotify,
                rlayMember,
                rlayQrcode);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids with no case here, such as img_group, do nothing on click.
        switch (v.getId()) {

            case R.id.llay_search: { // 查找聊天内容

                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityWithBundle(activity, ChatSearchActivity.class, bundle);
                break;
            }
            case R.id.rlay_member: { // 全部成员

                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityWithBundle(activity, MemberActivity.class, bundle);
                break;
            }
            case R.id.rlay_qrcode: { // 群二维码

                // The org is looked up by the group's id. If no org is found, the click does
                // nothing.
                HxOrg org = TransferClient.getInstance().getOrgManager().getOrg("" + group.getId());
                if (org != null) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_org", org);
                    IntentUtils.startActivityWithBundle(activity, OrgQcodeActivity.class, bundle);
                }
                break;
            }
            case R.id.llay_video: { // 浏览视频

                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityWithBundle(activity, ChatVideoRecordActivity.class, bundle);
                break;
            }
            case R.id.llay_album: { // 浏览相册

                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityWithBundle(activity, ChatImageRecordActivity.class, bundle);
                break;
            }
            case R.id.llay_file: { // 聊天文件

                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityWithBundle(activity, ChatFileRecordActivity.class, bundle);
                break;
            }
            case R.id.llay_notify: { // 群公告

                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityWithBundle(activity, ChatBblRecordActivity.class, bundle);
                break;
            }
        }
    }
}
