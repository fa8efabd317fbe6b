/*
 * Shows a meeting's waiting room and attendees in a pull-to-refresh list and turns taps on a row
 * into meeting-control requests. loadData fetches both lists off the main thread, orders the
 * attendees, caches them in waitRoomUsers and attendees, and gives the adapter one flat list with
 * header rows. refreshList rebuilds that flat list from the caches without fetching. onItemClick
 * builds an action dialog that depends on the local user's rights and remembers the tapped user in
 * selectedUser. itemClickListener then sends the chosen request and patches the cached users once
 * it succeeds.
 */
package com.lc.hx.meeting.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.meeting.MeetingAttendActivity;
import com.lc.hx.meeting.MeetingChatActivity;
import com.lc.hx.meeting.adapter.AttendeeListAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.sync.CallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the adapter's tap, long-press and accept callbacks. recyclerView and xrefreshview are
 * null until onCreateView binds them.
 */
public class AttendeeFragment extends BaseFragment implements AttendeeListAdapter.OnItemClickListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    private AttendeeListAdapter adapter;
    private HxMeeting meeting;
    /**
     * Holds the user whose action dialog was opened last. It is set just before the dialog shows
     * and read by itemClickListener, so it always refers to the most recent tap that produced a
     * dialog.
     */
    private HxMeetingUser selectedUser;
    private MeetingAttendActivity attendActivity;
    /**
     * Cached waiting-room list from the last fetch. loadData writes it on an io thread, and the
     * main thread reads it in refreshList, in the tab count and in the long-press removal. It is
     * only assigned when the meeting allows a waiting room and the local user is presenter, so
     * otherwise it stays null or keeps an older value.
     */
    List<HxMeetingUser> waitRoomUsers;
    /**
     * Ordered attendee list from the last fetch that returned users. A null or empty fetch leaves
     * the previous value in place.
     */
    private List<HxMeetingUser> attendees;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that carry the meeting under "key_meeting". Without an arguments
        // bundle this line throws, and every later method dereferences meeting.
        meeting = (HxMeeting) getArguments().getSerializable("key_meeting");
        // The cast ties this fragment to MeetingAttendActivity hosts; updateTabTitle and
        // updateOperatorState are called on attendActivity later.
        attendActivity = (MeetingAttendActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root does not take layout params from
        // container.
        View view = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        // Binding has to come before initViews, which uses recyclerView and xrefreshview straight
        // away.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        recyclerView.setHasFixedSize(true);//使RecyclerView保持固定的大小
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 66));
        recyclerView.setLayoutManager(manager);
        adapter = new AttendeeListAdapter(context, true);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        xrefreshview.setPinnedTime(1000);
        // Only pull-to-refresh is switched on. Paging stays off because loadData always fetches
        // the full lists in one go.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoLoadMore(true);
        adapter.setCustomLoadMoreView(new NoMoreFooterView(context));

        // Shown by xrefreshview in place of the list when there are no rows, with a user icon and
        // the cm_empty_info text.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.cm_ic_user_empty);
        textView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);
        // The listener's a callback reloads everything through loadData; its b callback does
        // nothing.
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                loadData();
            }

            @Override
            public void b(boolean isSilence) {

            }
        });

        // When the meeting has no video, rows hide their status icons.
        if (!meeting.canVideo()) {
            adapter.setStatusIconsVisible(false);
        }

        // The first load starts as soon as the views are set up, so no separate call is needed
        // after onCreateView.
        loadData();
    }

    /**
     * Fetches the waiting room and the meeting users, then flattens them into one list for the
     * adapter. Example with 2 waiting users and 3 attendees: [waiting header (2), w1, w2, attendee
     * header (3), a1, a2, a3], and the tab title shows 5.
     */
    public void loadData() {
        // just plus subscribeOn(io) runs the blocking fetches in map off the main thread.
        // observeOn(mainThread) brings the result back, so the adapter, the refresh view and the
        // activity are touched only on the main thread.
        Observable.just(meeting).subscribeOn(Schedulers.io())
                .map(new Function<HxMeeting, List<HxMeetingUser>>() {
                    @Override
                    public List<HxMeetingUser> apply(@NonNull HxMeeting meeting) throws Exception {
                        HxMeetingUser self = TransferClient.getInstance().getCallManager().getSelfUser();
                        List<HxMeetingUser> users = new ArrayList<>();
                        // The waiting-room section is built only when the meeting supports a
                        // waiting room and the local user is presenter.
                        if (meeting.canWaitRoom() && self.canPresenter()) {
                            waitRoomUsers = TransferClient.getInstance().getCallManager().fetchWaitingRoom(meeting.getConfid());
                            if (waitRoomUsers != null && waitRoomUsers.size() > 0) {
                                // Synthetic header row, marked by memid "-1", whose name carries
                                // the waiting-room count; with 2 waiting users it shows the count
                                // 2.
                                HxMeetingUser titleUser = new HxMeetingUser();
                                titleUser.setMemid("-1");
                                titleUser.setUsername(String.format("等候室（%d）", waitRoomUsers.size()));
                                users.add(titleUser);
                                for (HxMeetingUser user : waitRoomUsers) {
                                    // State "5" is set on the fetched objects themselves, so the
                                    // cached waitRoomUsers still carry it when refreshList reuses
                                    // them.
                                    user.setState("5");
                                    users.add(user);
                                }
                            }
                        }
                        List<HxMeetingUser> meetingUserList = TransferClient.getInstance().getCallManager().fetchMeetingUsers(meeting.getConfid());
                        if (meetingUserList != null && meetingUserList.size() > 0) {
                            String selfMemId = TransferClient.getInstance().getCallManager().getSelfUser().getMemid();
                            List<HxMeetingUser> attendeeList = new ArrayList<>();
                            HxMeetingUser operatorUser = null;
                            HxMeetingUser speakerUser = null;
                            HxMeetingUser selfUser = null;
                            // Sorts each user who passes canAttend into one of four groups. The
                            // checks run in order: presenter, then speaker, then self, so a local
                            // user who is presenter lands in the presenter slot. Each single slot
                            // keeps only the last match, and an earlier match it replaces is not
                            // added to the list.
                            for (HxMeetingUser user : meetingUserList) {
                                if (!user.canAttend()) {
                                    continue;
                                }
                                if (user.canPresenter()) {
                                    operatorUser = user;
                                } else if (user.canSpeecher()) {
                                    speakerUser = user;
                                } else if (user.getMemid().equals(selfMemId)) {
                                    selfUser = user;
                                } else {
                                    attendeeList.add(user);
                                }
                            }
                            // Each insert goes to index 0, so doing speaker, then presenter, then
                            // self gives the order self, presenter, speaker, others. Example:
                            // others [a, b] with speaker s, presenter p and self m become [m, p,
                            // s, a, b].
                            if (speakerUser != null) {
                                attendeeList.add(0, speakerUser);
                            }
                            if (operatorUser != null) {
                                attendeeList.add(0, operatorUser);
                            }
                            if (selfUser != null) {
                                attendeeList.add(0, selfUser);
                            }
                            // Replaces the cached attendees from the io thread. refreshList and
                            // the tab count later read this instance.
                            attendees = attendeeList;
                            // An attendee header is added only when a waiting-room section comes
                            // before it. With no waiting users the attendees are listed without a
                            // header.
                            if (users.size() > 0) {
                                HxMeetingUser titleUser = new HxMeetingUser();
                                titleUser.setMemid("-1");
                                titleUser.setUsername(String.format("参会人（%d）", attendees.size()));
                                users.add(titleUser);
                            }
                            users.addAll(attendeeList);
                        }
                        return users;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMeetingUser>>() {
                    @Override
                    public void accept(@NonNull List<HxMeetingUser> users) throws Exception {
                        adapter.setUsers(users);
                        adapter.notifyDataSetChanged();
                        xrefreshview.g();
                        // For meetings without live TV, the tab shows waiting users plus
                        // attendees, and header rows are not counted. Example: 2 waiting and 3
                        // attendees give "参会人(5)". A null list counts as 0.
                        if (!meeting.canLiveTv()) {
                            int count = waitRoomUsers == null ? 0 : waitRoomUsers.size();
                            count += attendees == null ? 0 : attendees.size();
                            attendActivity.updateTabTitle("参会人(" + count + ")");
                        }
                    }
                });
    }

    /**
     * Rebuilds the flat list from waitRoomUsers and attendees only, with no fetch and no
     * re-sorting. Callers change those caches first and then call this, so an edited attendee
     * keeps its current position. It uses the same header and count rules as loadData but leaves
     * the refresh view alone.
     */
    final void refreshList() {
        HxMeetingUser self = TransferClient.getInstance().getCallManager().getSelfUser();
        List<HxMeetingUser> users = new ArrayList<>();
        if (meeting.canWaitRoom() && self.canPresenter()) {
            if (waitRoomUsers != null && waitRoomUsers.size() > 0) {
                HxMeetingUser titleUser = new HxMeetingUser();
                titleUser.setMemid("-1");
                titleUser.setUsername(String.format("等候室（%d）", waitRoomUsers.size()));
                users.add(titleUser);
                // The waiting users already carry their state from loadData, so they are added
                // unchanged.
                users.addAll(waitRoomUsers);
            }
        }
        // An empty attendees list adds neither a header nor rows.
        if (attendees != null && attendees.size() > 0) {
            if (users.size() > 0) {
                HxMeetingUser titleUser = new HxMeetingUser();
                titleUser.setMemid("-1");
                titleUser.setUsername(String.format("参会人（%d）", attendees.size()));
                users.add(titleUser);
            }
            users.addAll(attendees);
        }
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
        if (!meeting.canLiveTv()) {
            int count = waitRoomUsers == null ? 0 : waitRoomUsers.size();
            count += attendees == null ? 0 : attendees.size();
            attendActivity.updateTabTitle("参会人(" + count + ")");
        }
    }

    /**
     * Builds the action menu for a tapped row according to the local user's role and whether the
     * row is their own. Each action item's data field is the code that itemClickListener switches
     * on.
     */
    @Override
    public void onItemClick(View view, final HxMeetingUser user, int position) {
        ActionDialog.Builder builder = new ActionDialog.Builder(context);
        // setItem places the dialog's leading entry, built from cm_select_optional, ahead of the
        // action items added below.
        builder.setItem(new ActionDialog.ActionItem(context.getResources()
                .getString(R.string.cm_select_optional)));

        // Reused as the first action of whichever branch runs. In the operator's branch for
        // another user's row it is added only when that user's hand is up.
        ActionDialog.ActionItem item = new ActionDialog.ActionItem();
        HxMeetingUser self = TransferClient.getInstance().getCallManager().getSelfUser();
        // Without a local user, no dialog is shown.
        if (self != null) {
            if (self.canOperator()) { //操作者
                // On their own row an operator gets only the mute toggle, split-screen (when both
                // the meeting and the user have video) and rename.
                if (self.getMemid().equals(user.getMemid())) {
                    // The icon and title follow canSpeaker. Data 0 leads to listenMember and data
                    // 1 to cancelListenMember, and each then sets islisten to "1" or "0".
                    if (user.canSpeaker()) {
                        item.icon = R.drawable.mt_ic_voice_off;
                        item.title = "开启静音";
                        item.data = 0;
                    } else {
                        item.icon = R.drawable.mt_ic_voice;
                        item.title = "关闭静音";
                        item.data = 1;
                    }
                    builder.addItem(item);
                    if (meeting.canVideo() && user.canVideo()) {
                        ActionDialog.ActionItem video = new ActionDialog.ActionItem();
                        if (user.canDisplay()) {
                            video.icon = R.drawable.mt_ic_leave_split_screen;
                            video.title = "离开分屏";
                            video.data = 11;
                            builder.addItem(video);
                        } else {
                            video.icon = R.drawable.mt_ic_split_screen;
                            video.title = "分屏";
                            video.data = 10;
                            builder.addItem(video);
                        }

                    }
                    ActionDialog.ActionItem rename = new ActionDialog.ActionItem();
                    rename.icon = R.drawable.mt_ic_rename;
                    rename.title = "改名";
                    rename.data = 8;
                    builder.addItem(rename);
                } else {
                    // An operator can lower another user's hand but is not offered raising it.
                    if (user.canHand()) {
                        item.icon = R.drawable.mt_ic_handdown;
                        item.title = "取消举手";
                        item.data = 3;
                        builder.addItem(item);
                    }
                    ActionDialog.ActionItem mute = new ActionDialog.ActionItem();
                    // Same mute toggle as on the operator's own row: data 0 or 1 depending on
                    // canSpeaker.
                    if (user.canSpeaker()) {
                        mute.icon = R.drawable.mt_ic_voice_off;
                        mute.title = "开启静音";
                        mute.data = 0;
                    } else {
                        mute.icon = R.drawable.mt_ic_voice;
                        mute.title = "关闭静音";
                        mute.data = 1;
                    }
                    builder.addItem(mute);
                    if (meeting.canVideo()) {
                        ActionDialog.ActionItem video = new ActionDialog.ActionItem();
                        if (user.canVideo()) {
                            if (user.canDisplay()) {
                                video.icon = R.drawable.mt_ic_leave_split_screen;
                                video.title = "离开分屏";
                                video.data = 11;
                                builder.addItem(video);
                            } else {
                                video.icon = R.drawable.mt_ic_split_screen;
                                video.title = "分屏";
                                video.data = 10;
                                builder.addItem(video);
                            }
                        }
                    }
                    // Chat is offered only when the user has a non-empty userid.
                    if (!TextUtils.isEmpty(user.getUserid())) {
                        ActionDialog.ActionItem chat = new ActionDialog.ActionItem();
                        chat.icon = R.drawable.mt_ic_talk;
                        chat.title = "聊天";
                        chat.data = 7;
                        builder.addItem(chat);
                    }
                    // Making someone host requires the local user to be presenter, not merely an
                    // operator, and is hidden when the target is already presenter.
                    if (self.canPresenter()) {
                        if (!user.canPresenter()) {
                            ActionDialog.ActionItem host = new ActionDialog.ActionItem();
                            host.icon = R.drawable.mt_icon_host;
                            host.title = "设为主持人";
                            host.data = 4;
                            builder.addItem(host);
                        }
                    }
                    // Making someone speaker is open to any operator as long as the target is not
                    // already speaker.
                    if (!user.canSpeecher()) {
                        ActionDialog.ActionItem speaker = new ActionDialog.ActionItem();
                        speaker.icon = R.drawable.mt_icon_speaker;
                        speaker.title = "设为主讲人";
                        speaker.data = 5;
                        builder.addItem(speaker);
                    }
                    // Moving a user to the live room is offered only in meetings that support live
                    // TV.
                    if (meeting.canLiveTv()) {
                        ActionDialog.ActionItem live = new ActionDialog.ActionItem();
                        live.icon = R.drawable.mt_ic_live;
                        live.title = "移至直播室";
                        live.data = 9;
                        builder.addItem(live);
                    }
                    ActionDialog.ActionItem rename = new ActionDialog.ActionItem();
                    rename.icon = R.drawable.mt_ic_rename;
                    rename.title = "改名";
                    rename.data = 8;
                    builder.addItem(rename);
                    // Removing a user also requires the local user to be presenter.
                    if (self.canPresenter()) {
                        ActionDialog.ActionItem remove = new ActionDialog.ActionItem();
                        remove.icon = R.drawable.mt_ic_remove;
                        remove.title = "移除";
                        remove.data = 6;
                        builder.addItem(remove);
                    }
                }
                // selectedUser has to be set before the dialog shows, because itemClickListener
                // reads it to choose the target.
                selectedUser = user;
                builder.setListener(itemClickListener);
                builder.show();
            } else { //非操作者
                // A non-operator gets a menu only on their own row: hand raise or lower, the mute
                // toggle and rename. Tapping anyone else's row shows nothing and leaves
                // selectedUser unchanged.
                if (self.getMemid().equals(user.getMemid())) {
                    if (user.canHand()) {
                        item.icon = R.drawable.mt_ic_handdown;
                        item.title = "取消举手";
                        item.data = 3;
                    } else {
                        item.icon = R.drawable.mt_ic_handup;
                        item.title = "举手";
                        item.data = 2;
                    }
                    builder.addItem(item);
                    ActionDialog.ActionItem mute = new ActionDialog.ActionItem();
                    if (user.canSpeaker()) {
                        mute.icon = R.drawable.mt_ic_voice_off;
                        mute.title = "开启静音";
                        mute.data = 0;
                    } else {
                        mute.icon = R.drawable.mt_ic_voice;
                        mute.title = "关闭静音";
                        mute.data = 1;
                    }
                    builder.addItem(mute);
                    ActionDialog.ActionItem rename = new ActionDialog.ActionItem();
                    rename.icon = R.drawable.mt_ic_rename;
                    rename.title = "改名";
                    rename.data = 8;
                    builder.addItem(rename);
                    selectedUser = user;
                    builder.setListener(itemClickListener);
                    builder.show();
                }
            }
        }
    }

    /**
     * Long press offers a single "删除" entry. It calls addWaitingMember with flag "0" for the row's
     * user. On success it drops that user from the cached waiting list and rebuilds through
     * refreshList, which also updates the tab count; nothing changes while waitRoomUsers is null.
     */
    @Override
    public void onItemLongClick(View view, final HxMeetingUser user, int position) {
        new ListDialog.Builder(context)
                .addItem("删除")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransferClient.getInstance().getCallManager()
                                .addWaitingMember(user.getConfid(), user.getMemid(), "0",
                                        new HttpCallback<String>(context) {
                                            @Override
                                            public void handleResult(String s) {
                                                if (waitRoomUsers != null) {
                                                    waitRoomUsers.remove(user);
                                                    refreshList();
                                                }
                                            }
                                        });
                    }
                }).show();
    }

    /**
     * Accepting calls addWaitingMember with flag "1" and then reloads both lists through loadData
     * instead of patching the caches.
     */
    @Override
    public void onAcceptClick(View view, HxMeetingUser user, int position) {
        TransferClient.getInstance().getCallManager()
                .addWaitingMember(meeting.getConfid(), user.getMemid(), "1",
                        new HttpCallback<String>(context) {
                            @Override
                            public void handleResult(String s) {
                                loadData();
                            }
                        });
    }

    /**
     * Turns the chosen action code into a CallManager request. Each success callback updates the
     * captured user and then either redraws (when only a field changed) or calls refreshList (when
     * list membership or the host changed).
     */
    private ActionDialog.ActionListener itemClickListener = new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            // Guards against a dialog shown before any row tap has set selectedUser.
            if (selectedUser == null) {
                return;
            }
            // item.data holds the code set in onItemClick: 0 to 11, each matched by one case
            // below.
            int menuId = (int) item.data;
            final CallManager manager = TransferClient.getInstance().getCallManager();
            // target captures the tapped user now, so a reply that arrives after another row has
            // been tapped still updates the right user.
            final HxMeetingUser target = selectedUser;
            // The request carries the local user's id, the target's memid, the meeting confid and
            // memtype "1". Case 9 does not use it.
            final ReqMeetingOpt opt = new ReqMeetingOpt();
            opt.setUid(user.getId() + "");
            opt.setMemid(selectedUser.getMemid());
            opt.setConfid(meeting.getConfid());
            opt.setMemtype("1");
            switch (menuId) {
                case 0:
                    //开启静音
                    manager.listenMember(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            target.setIslisten("1");
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 1:
                    //关闭静音
                    manager.cancelListenMember(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            target.setIslisten("0");
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 2:
                    //举手
                    manager.raiseMemberHand(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            // This callback updates the user only while selectedUser and adapter
                            // are non-null, as cases 4, 5, 6, 8 and 9 also do.
                            if (selectedUser != null && adapter != null) {
                                target.setIsraisehand("1");
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case 3:
                    //取消举手
                    opt.setMemtype("1");
                    manager.cancelMemberRaiseHand(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            target.setIsraisehand("0");
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 4:
                    //主持人
                    manager.setConfMasters(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            // Demotes the first presenter found in attendees to identity "3" and
                            // reports that user to the activity. The target then gets identity
                            // "1", and refreshList redraws without moving anyone.
                            if (selectedUser != null && adapter != null) {
                                // 重置原主持人的身份
                                if (attendees != null) {
                                    for (HxMeetingUser user : attendees) {
                                        if (user.canPresenter()) {
                                            user.setIdentity("3");
                                            attendActivity.updateOperatorState(user);
                                            break;
                                        }
                                    }
                                }
                                target.setIdentity("1");
                                refreshList();
                            }
                        }
                    });
                    break;
                case 5:
                    //主讲人
                    manager.setConfSpeakers(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            if (selectedUser != null && adapter != null) {
                                // 重置原主讲人的身份
                                if (attendees != null) {
                                    // Unlike the host case, the loop does not stop at the first
                                    // match: every attendee who canSpeecher is demoted to "3" and
                                    // reported before the target gets identity "2".
                                    for (HxMeetingUser user : attendees) {
                                        if (user.canSpeecher()) {
                                            user.setIdentity("3");
                                            attendActivity.updateOperatorState(user);
                                        }
                                    }
                                }
                                target.setIdentity("2");
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
                    break;
                case 6:
                    //移除
                    manager.leaveMember(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            if (selectedUser != null && adapter != null) {
                                if (attendees != null) {
                                    // Removing the target from attendees before refreshList also
                                    // lowers the attendee header count and the tab title.
                                    attendees.remove(target);
                                }
                                refreshList();
                            }
                        }
                    });
                    break;
                case 7:
                    //聊天
                    Bundle bundle = new Bundle();
                    // The chat screen receives the meeting under "key_meeting" and the tapped user
                    // under "key_user".
                    bundle.putSerializable("key_meeting", meeting);
                    bundle.putSerializable("key_user", selectedUser);
                    IntentUtils.startActivityWithBundle(context, MeetingChatActivity.class, bundle);
                    break;
                case 8:
                    //改名
                    new InputDialog.Builder(context)
                            .setTitle("改名")
                            .setMessage(selectedUser.getUsername())
                            .setPositiveButton("确定", new InputDialog.OnInputListener() {
                                @Override
                                public void onInput(DialogInterface dialog, int which, final String input) {
                                    // opt is the final request built above; its username is filled
                                    // in only when the input is confirmed. The cached user is
                                    // renamed only after the server call succeeds.
                                    opt.setUsername(input);
                                    manager.renameMember(opt, new HttpCallback<String>(context) {
                                        @Override
                                        public void handleResult(String s) {
                                            if (selectedUser != null && adapter != null) {
                                                target.setUsername(input);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", null).show();
                    break;
                case 9:
                    //移至直播室
                    manager.changeMemberToLive(meeting.getConfid(), selectedUser.getMemid(), new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            if (selectedUser != null && adapter != null) {
                                if (attendees != null) {
                                    attendees.remove(target);
                                }
                                refreshList();
                            }
                        }
                    });
                    break;
                case 10:
                    //打开分屏
                    manager.openMemberVideo(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            // The display value set here is what canDisplay reads when onItemClick
                            // next chooses between the split-screen and leave-split-screen items.
                            target.setDisplay("6");
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 11:
                    //关闭分屏
                    manager.closeMemberVideo(opt, new HttpCallback<String>(context) {
                        @Override
                        public void handleResult(String s) {
                            target.setDisplay("0");
                            adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

}
