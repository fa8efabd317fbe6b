/*
 * Lists the members of a live meeting and lets the current user act on them. The list is fetched
 * from CallManager.queryLiveMembers on creation and again whenever the refresh listener's a()
 * fires. Tapping a row builds an ActionDialog whose items depend on the current user's rights and
 * on whose row was tapped, stores the tapped member in selectedUser, and passes the choice to
 * operationListener. That listener turns each item's data code into a CallManager request, a
 * private chat screen or a rename prompt. On success it updates the member in place or removes it
 * from the list, then redraws.
 */
package com.lc.hx.meeting.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.meeting.MeetingChatActivity;
import com.lc.hx.meeting.adapter.MeetingUserAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.sync.CallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间成员
 */
public class LiveRoomFragment extends BaseFragment implements MeetingUserAdapter.UserClickListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    private MeetingUserAdapter adapter;

    /**
     * Set just before a dialog is shown and read when an item is chosen; it keeps the last tapped
     * member afterwards.
     */
    private HxMeetingUser selectedUser;

    /**
     * From the key_meeting argument; its confid goes into every member query and operation.
     */
    private HxMeeting meeting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        ButterKnife.bind(this, view);

        // Set before setupViews because the final loadMembers call reads meeting.getConfid().
        meeting = (HxMeeting) getArguments().getSerializable("key_meeting");
        setupViews();
        return view;
    }

    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        DividerDecoration decoration = new DividerDecoration(context, 1, 66, 0);
        decoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decoration);
        adapter = new MeetingUserAdapter(context, user);
        recyclerView.setAdapter(adapter);
        // Row taps come back to this fragment through onUserClick.
        adapter.setListener(this);

        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(true);
        adapter.setCustomLoadMoreView(new NoMoreFooterView(context));

        // Layout that xrefreshview shows in place of the list, holding the empty-user image and
        // the info text.
        View layout = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmpty = (TextView) layout.findViewById(R.id.tv_empty);
        ImageView ivEmpty = (ImageView) layout.findViewById(R.id.img_empty);
        ivEmpty.setImageResource(R.drawable.cm_ic_user_empty);
        tvEmpty.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(layout);

        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                loadMembers();
            }

            @Override
            public void b(boolean isSilence) {

            }
        });

        loadMembers();
    }

    private void loadMembers(){
        TransferClient.getInstance().getCallManager().queryLiveMembers(meeting.getConfid(), new HttpCallback<List<HxMeetingUser>>(context) {
            @Override
            public void onSuccess(List<HxMeetingUser> result) {
                // Copies the result into a new list for the adapter; a null result gives an empty
                // list, which clears the members shown.
                List<HxMeetingUser> users = new ArrayList<>();
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        users.add(result.get(i));
                    }
                }
                adapter.setUsers(users);
                adapter.notifyDataSetChanged();
                xrefreshview.g();
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // On failure the adapter keeps its previous users.
                xrefreshview.g();
            }
        });
    }

    @Override
    public void onUserClick(final View v, final HxMeetingUser user, int position) {
        ActionDialog.Builder builder = new ActionDialog.Builder(context);
        // The first item carries only the selection prompt text and no data value.
        builder.setItem(new ActionDialog.ActionItem(context.getResources().getString(R.string.cm_select_optional)));
        ActionDialog.ActionItem item = null;

        HxMeetingUser currentUser = TransferClient.getInstance().getCallManager().getSelfUser();
        // When no self user is known, a tap does nothing.
        if (currentUser!=null) {
            // Operators get talk (2) and remove (5) for any member, hand-down (1) when the member
            // canHand, and interact (3) and rename (4) only if they are also presenters. Example:
            // an operator without presenter rights who taps a member whose canHand is false sees
            // only 2 and 5.
            if (currentUser.canOperator()) {
                if (user.canHand()) {
                    item = new ActionDialog.ActionItem();
                    item.icon = R.drawable.mt_ic_handdown;
                    item.title = "";
                    item.data = 1;
                    builder.addItem(item);
                }

                ActionDialog.ActionItem talkItem = new ActionDialog.ActionItem();
                talkItem.icon = R.drawable.mt_ic_talk;
                talkItem.title = "";
                talkItem.data = 2;
                builder.addItem(talkItem);

                if (currentUser.canPresenter()) {
                    ActionDialog.ActionItem interactItem = new ActionDialog.ActionItem();
                    interactItem.icon = R.drawable.mt_ic_interact;
                    interactItem.title = "";
                    interactItem.data = 3;
                    builder.addItem(interactItem);
                }

                if (currentUser.canPresenter()) {
                    ActionDialog.ActionItem renameItem = new ActionDialog.ActionItem();
                    renameItem.icon = R.drawable.mt_ic_rename;
                    renameItem.title = "";
                    renameItem.data = 4;
                    builder.addItem(renameItem);
                }

                ActionDialog.ActionItem removeItem = new ActionDialog.ActionItem();
                removeItem.icon = R.drawable.mt_ic_remove;
                removeItem.title = "";
                removeItem.data = 5;
                builder.addItem(removeItem);

                selectedUser = user;
                builder.setListener(operationListener);
                builder.show();
            } else {
                // Non-operators only get a dialog for their own row, matched by memid; tapping
                // anyone else shows nothing.
                if (currentUser.getMemid().equals(user.getMemid())) {
                    // They get one hand item, code 0 when canHand is true and code 1 otherwise,
                    // plus rename (4).
                    if (user.canHand()) {
                        item = new ActionDialog.ActionItem();
                        item.icon = R.drawable.mt_ic_handup;
                        item.title = "";
                        item.data = 0;
                    } else {
                        item = new ActionDialog.ActionItem();
                        item.icon = R.drawable.mt_ic_handdown;
                        item.title = "";
                        item.data = 1;
                    }
                    builder.addItem(item);

                    ActionDialog.ActionItem renameItem = new ActionDialog.ActionItem();
                    renameItem.icon = R.drawable.mt_ic_rename;
                    renameItem.title = "";
                    renameItem.data = 4;
                    builder.addItem(renameItem);

                    selectedUser = user;
                    builder.setListener(operationListener);
                    builder.show();
                }
            }
        }
    }

    /**
     * Runs the operation picked in either dialog against selectedUser; each item's data code
     * chooses the case.
     */
    private ActionDialog.ActionListener operationListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int position) {
            if (selectedUser != null) {
                // data is unboxed to an int; codes 0 to 5 match the switch, and any other value
                // leads to no action.
                int operation = (int) actionItem.data;
                final CallManager callManager = TransferClient.getInstance().getCallManager();
                // Captured so the callbacks below update the member chosen now, even if another
                // row is tapped before a response arrives.
                final HxMeetingUser target = selectedUser;
                // One request holding the logged-in user's id, the target's memid, the meeting id
                // and memtype 2 is shared by the hand, rename and remove cases; private chat and
                // interact don't use it.
                final ReqMeetingOpt reqMeetingOpt = new ReqMeetingOpt();
                reqMeetingOpt.setUid(user.getId() + "");
                reqMeetingOpt.setMemid(selectedUser.getMemid());
                reqMeetingOpt.setConfid(meeting.getConfid());
                reqMeetingOpt.setMemtype("2");

                switch (operation) {
                    case 0:
                        //举手
                        callManager.raiseMemberHand(reqMeetingOpt, new HttpCallback(context) {
                            @Override
                            public void onSuccess(Object result) {
                                onResult((String) result);
                            }

                            public void onResult(String result) {
                                // The local flag is changed only after the server call succeeds,
                                // and then the list is redrawn.
                                target.setIsraisehand("1");
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:
                        //取消举手
                        reqMeetingOpt.setMemtype("2");
                        callManager.cancelMemberRaiseHand(reqMeetingOpt, new HttpCallback(context) {
                            @Override
                            public void onSuccess(Object result) {
                                onResult((String) result);
                            }

                            public void onResult(String result) {
                                target.setIsraisehand("0");
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 2:
                        //私聊
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_meeting", meeting);
                        bundle.putSerializable("key_user", selectedUser);
                        IntentUtils.startActivityWithBundle(context, MeetingChatActivity.class, bundle);
                        break;
                    case 3:
                        //变成协作
                        callManager.changeMemberToInteract(meeting.getConfid(), meeting.getPassword(), selectedUser.getMemid(), new HttpCallback(context) {
                            @Override
                            public void onSuccess(Object result) {
                                onResult((String) result);
                            }

                            public void onResult(String result) {
                                List<HxMeetingUser> users = adapter.getUsers();
                                if (users != null) {
                                    users.remove(target);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 4:
                        //改名
                        InputDialog.Builder inputBuilder = new InputDialog.Builder(context);
                        // The dialog is prefilled with the current username; the rename request is
                        // sent only when the positive button returns text, which is first set on
                        // the shared request.
                        inputBuilder.setTitle("")
                                .setMessage(selectedUser.getUsername())
                                .setPositiveButton("", new InputDialog.OnInputListener() {
                                    @Override
                                    public void onInput(final DialogInterface dialog, int which, final String content) {
                                        reqMeetingOpt.setUsername(content);
                                        callManager.renameMember(reqMeetingOpt, new HttpCallback(context) {
                                            @Override
                                            public void onSuccess(Object result) {
                                                onResult((String) result);
                                            }

                                            public void onResult(String result) {
                                                // The typed content is applied locally only after
                                                // the rename succeeds.
                                                target.setUsername(content);
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("", null)
                                .show();
                        break;
                    case 5:
                        //移除成员
                        callManager.leaveMember(reqMeetingOpt, new HttpCallback(context) {
                            @Override
                            public void onSuccess(Object result) {
                                onResult((String) result);
                            }

                            public void onResult(String result) {
                                List<HxMeetingUser> users = adapter.getUsers();
                                if (users != null) {
                                    users.remove(target);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        break;
                }
            }
        }
    };
}
