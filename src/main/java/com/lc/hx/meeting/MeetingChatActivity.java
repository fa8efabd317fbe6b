/*
 * Shows the text chat of a running meeting as a list ordered oldest first, where pulling down
 * prepends an older page and messages pushed by the call manager are appended at the bottom.
 * onCreate reads the meeting and any preselected recipient from the intent, settles the recipient
 * with initSelectPerson, sets up the list, loads the first page and registers the activity as a
 * call listener; onDestroy unregisters it. Sending builds a message locally, shows it at once, and
 * hands it to the call manager only after its text has passed the sensitive-word filter on a
 * background thread. The sid of each sent message is recorded so that an incoming message with the
 * same sid is not added a second time. The one messages list is shared by loading, sending,
 * receiving and the inner adapter, which picks a row layout by whether the current user is the
 * sender.
 */
package com.lc.hx.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.lc.common.util.ActivityUtils;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.LoadingHeaderView;
import com.lc.hx.meeting.view.ChatInputView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxSipMsg;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.util.MessageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

public class MeetingChatActivity extends BaseActivity implements ChatInputView.OnChatInputListener, CallListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xRefreshView;

    @Bind(R.id.chat_input_view)
    ChatInputView chatInputView;

    private ChatAdapter adapter;
    /**
     * Kept oldest first: index 0 is the oldest loaded message, and its gmid is the paging anchor
     * used by loadMessages.
     */
    private List<HxMessage> messages = new ArrayList<>();
    /**
     * Page size asked for on each history request; a page shorter than this turns pull-to-refresh
     * off.
     */
    public static final int PAGE_SIZE = 30;
    private HxMeeting meeting;
    private HxMeetingUser selectedUser;
    /**
     * Sids of messages sent from this screen, kept for the life of the activity and checked in
     * onMessages.
     */
    private List<String> sentIds = new ArrayList<>();

    public static final String KEY_MEETING = "key_meeting";
    public static final String KEY_USER = "key_user";

    private static final int REQUEST_CODE_SELECT_PERSON = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_meeting_chat);
        ButterKnife.bind(this);
        setToolbarTitle("");

        // The extras may be missing, in which case meeting stays null and onSendMessage returns
        // without sending.
        Intent intent = getIntent();
        if (intent != null) {
            meeting = (HxMeeting) intent.getSerializableExtra(KEY_MEETING);
            selectedUser = (HxMeetingUser) intent.getSerializableExtra(KEY_USER);
        }

        // Must run after ButterKnife.bind because it writes to chatInputView, and after the intent
        // is read so that a preselected recipient is kept when chat is open.
        initSelectPerson();

        initViews();

        // Registered last, once the views and adapter exist, because the listener callbacks update
        // them.
        TransferClient.getInstance().getCallManager().registerListener(this);
    }

    /**
     * Uses the meeting and user held by the call manager, not the intent's meeting. When chat is
     * open or the user can operate, the current recipient is kept, or defaults to "-1" with an
     * empty name; otherwise it is replaced by "-2" whatever was chosen before. Because && binds
     * tighter than ||, the test reads as (meeting present and chat allowed) or (user present and
     * operator).
     */
    private void initSelectPerson() {
        HxMeeting meeting = TransferClient.getInstance().getCallManager().getMeeting();
        HxMeetingUser user = TransferClient.getInstance().getCallManager().getMeetingUser();
        if (meeting != null && meeting.canChat()
                || user != null && user.canOperator()) {
            if (selectedUser == null) {
                selectedUser = new HxMeetingUser();
                selectedUser.setUserid("-1");
                selectedUser.setUsername("");
            }
        } else {
            selectedUser = new HxMeetingUser();
            selectedUser.setUserid("-2");
            selectedUser.setUsername("主持人\\主讲人");
        }
        chatInputView.setSelectPerson(selectedUser.getUsername());
    }

    private void initViews() {
        chatInputView.setVisiableBottom(true);

        // Vertical linear layout, so adapter position 0, the oldest message, is at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAdapter();
        recyclerView.setAdapter(adapter);


        // Pull-up loading is off; only the pull-down header is used, and it loads older history.
        xRefreshView.setPinnedTime(0);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveHeadWhenDisablePullRefresh(false);
        xRefreshView.setMoveFootWhenDisablePullLoadMore(false);
        xRefreshView.setCustomHeaderView(new LoadingHeaderView(activity));

        // The header can be dragged at most 50 dp.
        xRefreshView.setHeadMoveLargestDistence(DensityUtils.dip2px(activity, 50.0F));
        xRefreshView.setPinnedContent(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages();
            }
        });

        chatInputView.setOnChatInputListener(this);

        // First load: messages is still empty, so the request uses gmid 0.
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransferClient.getInstance().getCallManager().unregisterListener(this);
    }

    /**
     * 加载历史消息
     */
    private void loadMessages() {
        // With an empty list the anchor is 0; otherwise it is the gmid of the oldest loaded
        // message, e.g. 120 if the first row has gmid 120.
        int gmid = 0;
        if (messages.size() > 0) {
            gmid = messages.get(0).getGmid();
        }
        TransferClient.getInstance().getCallManager().loadHistoryMessages(meeting.getConfid(),
                gmid, PAGE_SIZE, new HttpCallback2<HxSipMsg>() {
                    @Override
                    public void onSuccess(HxSipMsg hxSipMsg) {
                        if (hxSipMsg != null && hxSipMsg.getMsglist() != null) {
                            List<HxMessage> msgs = new ArrayList<>();
                            HxMessage msg;
                            // Each history entry becomes an HxMessage marked with type "5010",
                            // while live and sent messages use "3390".
                            for(HxMsg m : hxSipMsg.getMsglist()){
                                msg = new HxMessage();
                                msg.setId(m.getUmid());
                                msg.setSid(m.getSid());
                                // gmid and fidentity are copied only when present; otherwise the
                                // HxMessage keeps its own values.
                                if(m.getGmid() != null){
                                    msg.setGmid(m.getGmid());
                                }

                                if(m.getFidentity() != null){
                                    msg.setFidentity(m.getFidentity());
                                }

                                msg.setType("5010");
                                msg.setSender(m.getFid());
                                msg.setReceipt(m.getToid());
                                msg.setTouser(m.getTouser());
                                msg.setMessage(m.toMinfoStr());
                                msgs.add(msg);
                            }
                            if (msgs.size() > 0) {
                                // Inserting at 0 keeps the list oldest first. Scrolling to
                                // msgs.size() - 1 brings the last row of the new page into view,
                                // e.g. position 29 after 30 rows are prepended, which sits just
                                // above the row that was on top before.
                                messages.addAll(0, msgs);
                                adapter.notifyDataSetChanged();
                                AppHelper.scrollToPositionTop(msgs.size() - 1, recyclerView);
                            }
                            xRefreshView.stopRefresh();

                            // A short page means the history is exhausted, e.g. 12 rows against
                            // 30, so pull-to-refresh stays off for the rest of the activity.
                            if(msgs.size() < PAGE_SIZE){
                                xRefreshView.setPullRefreshEnable(false);
                            }
                        } else {
                            // A null response, or one without a list, is treated the same as
                            // reaching the end of history.
                            xRefreshView.stopRefresh();
                            xRefreshView.setPullRefreshEnable(false);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Pull-to-refresh stays enabled after a failure, so the user can pull
                        // again to retry.
                        xRefreshView.stopRefresh();
                    }
                });
    }

    @Override
    public void onSendMessage(ChatInputView chatInputView, final String text) {
        if (meeting == null) {
            return;
        }

        HxMeetingUser user = TransferClient.getInstance().getCallManager().getMeetingUser();
        // Sending goes ahead if chat is open, the user can operate, no recipient is set, or the
        // recipient is already "-2"; in any other case the locked-chat dialog is shown instead.
        if (TransferClient.getInstance().getCallManager().getMeeting().canChat() || user.canOperator() || selectedUser == null || "-2".equals(selectedUser.getUserid())) {
            final HxMessage msg = new HxMessage();
            // The sid is added to sentIds before the message is sent, so a copy arriving in
            // onMessages is recognised as this one.
            final String sid = MessageUtils.appendTimestamp("");
            sentIds.add(sid);
            msg.setSid(sid);
            msg.setType("3390");
            msg.setState("1");
            msg.setCreatetime(DateUtils.format(new Date(), DateUtils.DATE_TIME_PATTERN));
            msg.setMessageBody(new HxTxtBody());
            // The receipt is the conference id. The sender is the current user's id, which the
            // adapter compares against to choose the send layout.
            msg.setReceipt("" + meeting.getConfid());
            msg.setSender("" + MeetingChatActivity.this.user.getId());
            // An empty userid, like "-1", leaves touser unset; "-2" targets both tags; any other
            // id gets a one-entry list, which the adapter shows as private.
            if (!TextUtils.isEmpty(selectedUser.getUserid())) {
                if ("-2".equals(selectedUser.getUserid())) {
                    List<String> users = new ArrayList<>();
                    // 主持人
                    users.add("@master");
                    //主讲人
                    users.add("@speech");
                    msg.setTouser(users);
                } else if (!"-1".equals(selectedUser.getUserid())) {
                    List<String> users = new ArrayList<>();
                    users.add(selectedUser.getUserid());
                    msg.setTouser(users);
                }
            }
            // The same body object is shared with the task: its text is filled in on the
            // background thread, and sendMessage runs in onPostExecute, so the filtered text is
            // what gets sent.
            final HxTxtBody body = (HxTxtBody) msg.getMessageBody();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    String res = TransferClient.getInstance().getSensitiveWordFilter().encode(text);
                    body.setTxt(res);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    adapter.notifyDataSetChanged();
                    TransferClient.getInstance().getCallManager().sendMessage(msg);
                }
            }.execute();
            // Set on the UI thread right after the task is started; the row is added and drawn
            // before the filtered text exists and is drawn again by the refresh in onPostExecute.
            body.setName(user.getUsername());
            body.setToname(selectedUser.getUsername());
            messages.add(msg);
            adapter.notifyDataSetChanged();
            // Scrolls to the new last row, the message just added.
            AppHelper.scrollToPositionTop(adapter.getAdapterItemCount() - 1, recyclerView);
        } else {
            // The positive button switches the recipient to "-2", so the next send passes the
            // check above.
            new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage("会议聊天被锁定，只能给主持人或主讲人发送消息")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedUser = new HxMeetingUser();
                            selectedUser.setUserid("-2");
                            selectedUser.setUsername("主持人、主讲人");
                            MeetingChatActivity.this.chatInputView.setSelectPerson(selectedUser.getUsername());
                        }
                    })
                    .show();
        }
    }

    /**
     * The picker opens when the meeting or user is unknown, chat is open, or the user can operate;
     * its choice comes back through onActivityResult.
     */
    @Override
    public void onSelectPersonClick(ChatInputView chatInputView) {
        HxMeetingUser currentUser = TransferClient.getInstance().getCallManager().getMeetingUser();
        HxMeeting meeting = TransferClient.getInstance().getCallManager().getMeeting();
        if (meeting == null || currentUser == null || meeting.canChat() || currentUser.canOperator()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_MEETING, MeetingChatActivity.this.meeting);
            bundle.putSerializable("key_select_user", selectedUser);
            IntentUtils.startActivityForResultWithBundle(activity, ChatPersonActivity.class, bundle, REQUEST_CODE_SELECT_PERSON);
        }
    }

    /**
     * Keeps the last message in view when the input panel opens.
     */
    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        if (visible) {
            AppHelper.scrollToPositionTop(adapter.getAdapterItemCount() - 1, recyclerView);
        }
    }

    /**
     * The screen closes when the call is disconnected, and also when no state is given.
     */
    @Override
    public void onCallState(CallSession callSession, pjsip_inv_state state, OnCallStateParam param) {
        if (state != null) {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * No handling is needed here.
     */
    @Override
    public void onCall(CallSession callSession) {

    }

    /**
     * size is taken before anything is appended, so the scroll test compares against the old
     * count. A non-numeric mtp makes Integer.parseInt throw out of this method; any type other
     * than the three listed is ignored.
     */
    @Override
    public void onMessages(List<HxMsg> msgs) {
        boolean scroll = false;
        if (msgs != null) {
            int size = messages.size();
            HxMessage msg;
            for (HxMsg msgBody : msgs) {
                switch (Integer.parseInt(msgBody.getMtp())) {
                    case 3334:
                    case 3335:
                        // For types 3334 and 3335 the recipient is worked out again, which can
                        // force it to "-2".
                        initSelectPerson();
                        break;
                    case 3390:
                        // Messages whose sid is in sentIds were added when sent, so they are
                        // skipped here.
                        if (!sentIds.contains(msgBody.getSid())) {
                            msg = new HxMessage();
                            msg.setId(msgBody.getUmid());
                            msg.setSid(msgBody.getSid());
                            msg.setType("3390");
                            msg.setSender(msgBody.getFid());
                            msg.setReceipt(msgBody.getToid());
                            msg.setTouser(msgBody.getTouser());
                            msg.setMessage(msgBody.toMinfoStr());
                            if(msgBody.getGmid() != null){
                                msg.setGmid(msgBody.getGmid());
                            }
                            if(msgBody.getFidentity() != null){
                                msg.setFidentity(msgBody.getFidentity());
                            }
                            messages.add(msg);
                            scroll = true;
                        }
                        break;
                }
            }
            // The list follows new messages only if the last row was visible before they arrived;
            // e.g. with 40 old rows, a last visible position of 39 scrolls to the bottom while 20
            // just refreshes. An empty list gives -1 >= -1, which scrolls.
            if (scroll) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = manager.findLastVisibleItemPosition();
                if (lastPosition >= size - 1) {
                    adapter.notifyDataSetChanged();
                    AppHelper.scrollToPositionTop(adapter.getAdapterItemCount() - 1, recyclerView);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initSelectPerson runs after the assignment, so a chat that is locked meanwhile replaces
        // the picked user with "-2".
        if (requestCode == REQUEST_CODE_SELECT_PERSON && resultCode == RESULT_OK) {
            HxMeetingUser user = (HxMeetingUser) data.getSerializableExtra("key_select_user");
            if (user != null) {
                selectedUser = user;
                initSelectPerson();
            }
        }
    }

    @Override
    public void onBackClick(View v) {
        // The keyboard is hidden before the base class handles the back action.
        ActivityUtils.hideSoftInput(this);
        super.onBackClick(v);
    }

    /**
     * The view type is the layout resource id returned by getAdapterItemViewType, which is why
     * inflateViewHolder inflates viewType directly.
     */
    private class ChatAdapter extends BaseRecyclerAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View itemView) {
            return createViewHolder(itemView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType, boolean isItem) {
            return inflateViewHolder(parent, viewType, isItem);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
            bindMessage((ChatViewHolder) holder, position, isItem);
        }

        private class ChatViewHolder extends RecyclerView.ViewHolder {

            LinearLayout llayTitle;
            TextView tvIdentify, tvSend, tvReceive, tvPrivacy;
            TextView tvMessage;

            /**
             * Holders made through getViewHolder pass false, so all their view fields stay null.
             */
            public ChatViewHolder(View itemView, boolean hasInitView) {
                super(itemView);
                if (hasInitView) {
                    llayTitle = (LinearLayout) itemView.findViewById(R.id.llay_title);
                    tvIdentify = (TextView) itemView.findViewById(R.id.tv_identify);
                    tvSend = (TextView) itemView.findViewById(R.id.tv_send);
                    tvReceive = (TextView) itemView.findViewById(R.id.tv_receive);
                    tvPrivacy = (TextView) itemView.findViewById(R.id.tv_privacy);
                    tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
                }
            }
        }

        public ChatViewHolder createViewHolder(View itemView) {
            return new ChatViewHolder(itemView, false);
        }

        public ChatViewHolder inflateViewHolder(ViewGroup parent,
                                                int viewType, boolean isItem) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);
            return new ChatViewHolder(itemView, true);
        }

        /**
         * Walks backwards from the row above position to the nearest message on the same side
         * (sent by the current user or not) and returns null if there is none.
         */
        public HxMessage findPrevMessage(int position, boolean isSend) {
            for (int i = position - 1; i >= 0; i--) {
                HxMessage msg = messages.get(i);
                boolean itemSend = msg.getSender().equals("" + user.getId());
                if (itemSend == isSend) {
                    return msg;
                }
            }
            return null;
        }

        /**
         * A holder whose layout has tvSend looks back for the nearest message not from the current
         * user, otherwise for the nearest one from the current user. The title row is hidden when
         * sender plus touser list matches that message, e.g. two messages from 7 to [9] both give
         * the key "7[9]".
         */
        public void bindMessage(ChatViewHolder holder, int position, boolean isItem) {
            HxMessage msg = messages.get(position);
            HxMessage prevMsg = null;
            if (holder.tvSend != null) {
                prevMsg = findPrevMessage(position, false);
            } else {
                prevMsg = findPrevMessage(position, true);
            }
            if (prevMsg == null) {
                holder.llayTitle.setVisibility(View.VISIBLE);
            } else {
                String prevKey = prevMsg.getSender() + prevMsg.getTouser();
                String key = msg.getSender() + msg.getTouser();
                if (key.equals(prevKey)) {
                    holder.llayTitle.setVisibility(View.GONE);
                } else {
                    holder.llayTitle.setVisibility(View.VISIBLE);
                }
            }
            HxTxtBody body = (HxTxtBody) msg.getMessageBody();

            // fidentity 1 and 2 show the tag, unselected and selected respectively; any other
            // value hides it.
            if (holder.tvIdentify != null) {
                if(msg.getFidentity() == 1){
                    holder.tvIdentify.setVisibility(View.VISIBLE);
                    holder.tvIdentify.setText("");
                    holder.tvIdentify.setSelected(false);
                } else if(msg.getFidentity() == 2){
                    holder.tvIdentify.setVisibility(View.VISIBLE);
                    holder.tvIdentify.setText("");
                    holder.tvIdentify.setSelected(true);
                } else {
                    holder.tvIdentify.setVisibility(View.GONE);
                }
            }
            if (holder.tvSend != null) {
                holder.tvSend.setText(body.getName());
            }

            // tvReceive is used without a null check, so both row layouts must contain it.
            holder.tvReceive.setText(body.getToname());

            List<String> receives = msg.getTouser();
            // Exactly one recipient marks the message private; when that recipient is the current
            // user the receiver name is cleared. The "-2" case has two entries, so it is not
            // marked private.
            if (receives != null && receives.size() == 1) {
                if (holder.tvPrivacy != null) {
                    holder.tvPrivacy.setVisibility(View.VISIBLE);
                }
                if (receives.get(0).equals(user.getId() + "")) {
                    holder.tvReceive.setText("");
                }
            } else {
                if (holder.tvPrivacy != null) {
                    holder.tvPrivacy.setVisibility(View.GONE);
                }
            }

            holder.tvMessage.setText(body.getTxt());
        }

        @Override
        public int getAdapterItemCount() {
            // Returns 0 if messages is null and otherwise the full list size, which is the count
            // used for the last-row scroll positions.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public int getAdapterItemViewType(int position) {
            // Messages whose sender matches the current user's id use the send layout, and all
            // others, including history rows from this user under another id string, use the
            // receive layout.
            HxMessage msg = messages.get(position);
            if (("" + user.getId()).equals(msg.getSender())) {
                return R.layout.mt_item_txt_send;
            } else {
                return R.layout.mt_item_txt_receive;
            }
        }
    }
}
