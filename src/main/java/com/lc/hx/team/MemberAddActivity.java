/*
 * Offers the user's friends, minus the excluded user ids, as candidates for a group, and adds the
 * checked ones. onCreate reads the group and the exclude list under SelectMemberActivity's extra
 * keys and wires up the multi-select adapter and the complete button. It then loads the friends
 * off the main thread and turns each one into an HxMember of that group. Every check change
 * recounts the selection, which sets the counter text and whether the button is enabled. The
 * button sends all selected members in one addMembers call.
 */
package com.lc.hx.team;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.team.adapter.MemberMultiSelectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Adds friends to the group under KEY_GROUP. Friends whose user ids are in the exclude list (the
 * current members) are not offered.
 */
public class MemberAddActivity extends BaseActivity {

    private HxGroup group;
    private List<String> excludeUserIds;
    private MemberMultiSelectAdapter adapter;
    private TextView tvCount;
    private TextView btnComplete;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_select_person);
        setToolbarTitle("添加群成员");
        group = (HxGroup) getIntent().getSerializableExtra(SelectMemberActivity.EXTRA_GROUP);
        // The exclude list holds user ids as strings; when it is absent, no friend is filtered
        // out.
        excludeUserIds = (List<String>) getIntent().getSerializableExtra(SelectMemberActivity.EXTRA_EXCLUDE_USER_IDS);

        XRefreshView refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MemberMultiSelectAdapter(activity);
        adapter.setCheckedListener(new MemberMultiSelectAdapter.OnMemberCheckedListener() {
            @Override
            public void onMemberChecked(View view, HxMember member, int position, boolean checked) {
                // The count is read back from the adapter rather than tracked here, so the counter
                // follows the adapter's own selection.
                updateSelection();
            }
        });
        recyclerView.setAdapter(adapter);

        tvCount = (TextView) findViewById(R.id.tv_count);
        btnComplete = (TextView) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMembers();
            }
        });
        // Runs before any friend has loaded, so the counter starts at 0 and the button starts
        // disabled.
        updateSelection();
        loadFriends();
    }

    private void loadFriends() {
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMember>>() {
                    @Override
                    public List<HxMember> apply(@NonNull HxGroup group) throws Exception {
                        List<HxMember> candidates = new ArrayList<>();
                        List<HxFriend> friends = TransferClient.getInstance().getFriendService().getAllFriends();
                        // A null friend list gives an empty candidate list.
                        if (friends != null) {
                            for (HxFriend friend : friends) {
                                // Friend ids are numbers and the list holds strings, so the id is
                                // concatenated first; e.g. fuserid 42 is skipped when the list
                                // contains "42".
                                if (excludeUserIds != null && excludeUserIds.contains("" + friend.getFuserid())) {
                                    continue;
                                }
                                HxMember member = new HxMember();
                                // The group id is stored on each candidate because addMembers
                                // below receives only the member list, not the group.
                                member.setGroupid(group.getId());
                                member.setUserid(friend.getFuserid());
                                member.setUsername(friend.getNickName());
                                member.setUtel(friend.getUtel());
                                member.setAvatar(friend.getAvatar());
                                member.setFirstLetter(friend.getFirstLetter());
                                candidates.add(member);
                            }
                        }
                        return candidates;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMember>>() {
                    @Override
                    public void accept(@NonNull List<HxMember> members) throws Exception {
                        adapter.setMembers(members);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    private void updateSelection() {
        int count = adapter.getSelectedMembers().size();
        // The selected state lets the counter's look change once at least one member is checked.
        tvCount.setSelected(count > 0);
        tvCount.setText(String.format("已选择：%d人", count));
        btnComplete.setEnabled(count > 0);
    }

    private void addMembers() {
        // The button is enabled only while at least one member is checked, so a tap always sends a
        // non-empty selection.
        TransferClient.getInstance().getGroupSyncManager().addMembers(adapter.getSelectedMembers(), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                IntentUtils.showToast(activity, "添加成功");
                // Closes only after success; on failure the selection stays, so the add can be
                // tried again.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                IntentUtils.showToast(activity, "添加失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing the friend load keeps its result from reaching the adapter after the screen is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }
}
