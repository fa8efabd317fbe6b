/*
 * Shows a meeting's text chat as a scrolling list with an input bar. History is fetched page by
 * page from the CallManager and put at the front of the list, messages typed here are added at the
 * end and sent, and messages pushed through the CallListener are added at the end as they arrive.
 * The messages list is the one store shared by all three paths, and MessageAdapter reads it for
 * counts, layout choice and binding. Sids of locally sent messages are kept so onMessages can drop
 * their echoes. The listener is registered in onCreateView and removed in onDestroyView, and the
 * meeting argument must be read before setupViews starts the first history load.
 */
package com.lc.hx.meeting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.LoadingHeaderView;
import com.lc.hx.meeting.view.ChatInputView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxSipMsg;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.sync.CallManager;
import com.lc.hx.transfer.util.MessageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

public class LiveMsgFragment extends BaseFragment implements ChatInputView.OnChatInputListener,CallListener{

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @Bind(R.id.chat_input_view)
    ChatInputView chatInputView;

    /**
     * Number of messages asked for per history page; a page shorter than this is taken as the last
     * one and ends further history loading.
     */
    public static final int PAGE_SIZE = 30;

    private MessageAdapter adapter;

    /**
     * History pages are inserted at the front and sent or pushed messages at the end; the adapter
     * reads it by position, and index 0 anchors the next history query.
     */
    private List<HxMessage> messages = new ArrayList<>();

    /**
     * Sid of every message sent from this fragment, checked in onMessages so that a server copy of
     * an own message is not shown a second time next to the local copy already added.
     */
    private List<String> sentSids = new ArrayList<>();

    /**
     * Read from the key_meeting argument; its confid identifies the chat for history queries and
     * is the receipt of sent messages.
     */
    private HxMeeting meeting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_acti_meeting_chat, null);
        // Fields must be bound before setupViews, which configures them straight away.
        ButterKnife.bind(this, view);

        // Must be set before setupViews, since its final loadHistory call reads
        // meeting.getConfid(); if the fragment has no arguments, getArguments() returns null and
        // this line throws.
        meeting = (HxMeeting) getArguments().getSerializable("key_meeting");
        setupViews();

        // Registering here pairs with removal in onDestroyView, so pushed messages only reach this
        // fragment while its views exist.
        TransferClient.getInstance().getCallManager().addListener(this);
        return view;
    }

    private void setupViews() {
        chatInputView.setVisiableBottom(false);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);

        xRefreshView.setPinnedTime(0);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveHeadWhenDisablePullRefresh(false);
        xRefreshView.setMoveFootWhenDisablePullLoadMore(false);
        xRefreshView.setCustomHeaderView(new LoadingHeaderView(context));
        xRefreshView.setHeadMoveLargestDistence(DensityUtils.dpToPx(context, 50.0F));
        xRefreshView.setPinnedContent(true);
        // The listener's a() callback reuses loadHistory, which picks its anchor from the current
        // first message.
        xRefreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a() {
                loadHistory();
            }
        });

        chatInputView.setOnChatInputListener(this);

        // The first load runs while the list is empty, so it is sent with gmid 0.
        loadHistory();
    }

    private void loadHistory(){
        // gmid 0 is used while nothing is loaded; otherwise the first message's gmid is the
        // anchor. For example, if messages.get(0) has gmid 120, the query is sent with 120 and
        // PAGE_SIZE 30.
        int gmid = 0;
        if (messages.size() > 0) {
            gmid = messages.get(0).getGmid();
        }
        CallManager callManager = TransferClient.getInstance().getCallManager();
        callManager.queryMessages(meeting.getConfid(), gmid, PAGE_SIZE, true, new HttpCallback2<HxSipMsg>() {
            @Override
            public void onSuccess(HxSipMsg result) {
                if (result != null && result.getMsglist() != null) {
                    // Each HxMsg is copied into an HxMessage; gmid and fidentity are copied only
                    // when present, and otherwise HxMessage keeps its own defaults.
                    List<HxMessage> items = new ArrayList<>();
                    List<HxMsg> msglist = result.getMsglist();
                    HxMessage message;
                    for (int i = 0; i < msglist.size(); i++) {
                        HxMsg msg = msglist.get(i);
                        message = new HxMessage();
                        message.setId(msg.getUmid());
                        message.setSid(msg.getSid());
                        if (msg.getGmid() != null) {
                            message.setGmid(msg.getGmid());
                        }
                        if (msg.getFidentity() != null) {
                            message.setFidentity(msg.getFidentity());
                        }
                        message.setType("5010");
                        message.setSender(msg.getFid());
                        message.setReceipt(msg.getToid());
                        message.setTouser(msg.getTouser());
                        message.setMessage(msg.toMinfoStr());
                        items.add(message);
                    }
                    if (items.size() > 0) {
                        // Inserting at index 0 keeps the messages already shown after the new page
                        // and makes the page's first item the anchor for the next request.
                        messages.addAll(0, items);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last inserted item, e.g. position 29 after 30 are added,
                        // which sits just above the message that was first before, so the view
                        // does not jump to the very top.
                        AppHelper.scrollToPositionTop(items.size() - 1, recyclerView);
                    }
                    xRefreshView.g();
                    // A short page, such as 12 items against PAGE_SIZE 30, means there is no more
                    // history, so further refresh is turned off; a full page of 30 leaves it on.
                    if (items.size() < PAGE_SIZE) {
                        xRefreshView.setPullRefreshEnable(false);
                    }
                } else {
                    // A null result or null msglist is handled the same way as the end of history.
                    xRefreshView.g();
                    xRefreshView.setPullRefreshEnable(false);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure refresh stays enabled, so another load can still be triggered.
                xRefreshView.g();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TransferClient.getInstance().getCallManager().removeListener(this);
    }

    @Override
    public void onSendMessage(ChatInputView v, String msg) {
        // With no meeting, the typed text is dropped and nothing is shown or sent.
        if (meeting!=null) {
            HxMessage message = new HxMessage();
            String sid = MessageUtils.appendTimestamp("");
            // Recorded before sending so that the server's echo, which carries the same sid, is
            // skipped by onMessages.
            sentSids.add(sid);
            message.setSid(sid);
            message.setType("3390");
            message.setState("1");
            String time = DateUtils.format(new Date(), DateUtils.FORMAT_DATE_TIME);
            message.setCreatetime(time);
            HxTxtBody body = new HxTxtBody();
            message.setMessageBody(body);
            message.setReceipt(meeting.getConfid()+"");
            // The sender is the logged-in user's id as a string, which MessageAdapter.c compares
            // against to pick the send layout.
            message.setSender(user.getId()+"");
            // Addressed to @master and @speech; because touser is non-null, bindMessage shows the
            // privacy label for these messages.
            List<String> touser = new ArrayList<>();
            touser.add("@master");
            touser.add("@speech");
            message.setTouser(touser);
            HxTxtBody txtBody = (HxTxtBody) message.getMessageBody();
            txtBody.setTxt(msg);
            txtBody.setName(user.getUsername());
            txtBody.setToname("主持人\\主讲人");
            // The message is added to the list and shown before callManager.sendMessage is called,
            // so it appears before any send result.
            messages.add(message);
            adapter.notifyDataSetChanged();
            // adapter.g() - 1 is the index of the message just added, because g() returns
            // messages.size().
            AppHelper.scrollToPositionTop(adapter.g() - 1, recyclerView);

            CallManager callManager = TransferClient.getInstance().getCallManager();
            callManager.sendMessage(message);
        }
    }

    @Override
    public void onSelectPersonClick(ChatInputView v) {

    }

    @Override
    public void onPanelVisibilityChanged(boolean isPanelVisible) {
        // When the panel becomes visible, the list moves to its last message so the newest text
        // stays in view; a hidden panel leaves the scroll position alone.
        if (isPanelVisible) {
            AppHelper.scrollToPositionTop(adapter.g() - 1, recyclerView);
        }
    }

    /**
     * Call state and incoming call events are not used here; of the CallListener callbacks, only
     * onMessages does any work.
     */
    @Override
    public void onCallState(CallSession callSession, pjsip_inv_state callState, OnCallStateParam prm) {

    }

    @Override
    public void onCall(CallSession callSession) {

    }

    @Override
    public void onMessages(List<HxMsg> msgs) {
        if (msgs != null) {
            boolean changed = false;
            // Count before this batch is appended, used below to tell whether the previous last
            // message was in view.
            int size = messages.size();
            for (HxMsg msg : msgs) {
                // getMtp must be a numeric string, because Integer.parseInt throws on anything
                // else and that stops the rest of the batch. Only type 3390 is handled; other
                // types are ignored.
                int mtp = Integer.parseInt(msg.getMtp());
                switch (mtp) {
                    case 3390:
                        // 跳过本端自己发出的消息
                        if (!sentSids.contains(msg.getSid())) {
                            // changed is set only when at least one message is appended, so a
                            // batch made up only of own echoes causes no redraw.
                            changed = true;
                            HxMessage message = new HxMessage();
                            message.setId(msg.getUmid());
                            message.setSid(msg.getSid());
                            message.setType("3390");
                            message.setSender(msg.getFid());
                            message.setReceipt(msg.getToid());
                            message.setTouser(msg.getTouser());
                            message.setMessage(msg.toMinfoStr());
                            if (msg.getGmid() != null) {
                                message.setGmid(msg.getGmid());
                            }
                            if (msg.getFidentity() != null) {
                                message.setFidentity(msg.getFidentity());
                            }
                            messages.add(message);
                        }
                        break;
                }
            }
            if (changed) {
                // 仅当列表停留在底部时才滚动到最新消息
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findLastVisibleItemPosition();
                // Example: with 10 earlier messages (positions 0 to 9) and position 9 visible, 9
                // >= 9, so the list follows the new messages; with only position 5 visible, it
                // just redraws. With an empty list, size - 1 is -1, and
                // findLastVisibleItemPosition returns -1 when nothing is shown, so the list
                // scrolls.
                if (position >= size - 1) {
                    adapter.notifyDataSetChanged();
                    AppHelper.scrollToPositionTop(adapter.g() - 1, recyclerView);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adapts messages to the list: c() picks a layout per message, the three-argument a() inflates
     * that layout with its child views looked up, and the binding a() fills it.
     */
    private class MessageAdapter extends com.andview.refreshview.c.a_2 {

        @Override
        public RecyclerView.ViewHolder a(View view) {
            return createBasicHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
            return inflateHolder(parent, viewType, isItem);
        }

        @Override
        public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
            bindMessage((MessageViewHolder) holder, position, isItem);
        }

        public MessageViewHolder createBasicHolder(View itemView) {
            return new MessageViewHolder(itemView, false);
        }

        public MessageViewHolder inflateHolder(ViewGroup parent, int resId, boolean isItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new MessageViewHolder(view, true);
        }

        public void bindMessage(MessageViewHolder holder, int position, boolean isItem) {
            final HxMessage message = messages.get(position);

            // sendText is null when the layout has no tv_send view or the holder skipped lookups,
            // and in that case the title row is hidden entirely.
            if (holder.sendText != null) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.sendText.setVisibility(View.GONE);
                // identifyText and privacyText are checked separately because findViewById returns
                // null when the inflated layout lacks that id.
                if (holder.identifyText != null) {
                    // Only the selected state differs between fidentity 1 and other values;
                    // visibility and text are the same in both branches.
                    if (message.getFidentity() == 1) {
                        holder.identifyText.setVisibility(View.VISIBLE);
                        holder.identifyText.setText("");
                        holder.identifyText.setSelected(false);
                    } else {
                        holder.identifyText.setVisibility(View.VISIBLE);
                        holder.identifyText.setText("");
                        holder.identifyText.setSelected(true);
                    }
                }
                holder.sendHintText.setVisibility(View.VISIBLE);
                holder.receiveText.setVisibility(View.VISIBLE);
                // History and pushed messages copy touser from the server, and sent messages
                // always have one, so the privacy label shows whenever a recipient list is
                // present.
                if (message.getTouser() == null) {
                    holder.receiveText.setText("");
                    if (holder.privacyText != null) {
                        holder.privacyText.setVisibility(View.GONE);
                    }
                } else {
                    holder.receiveText.setText("");
                    if (holder.privacyText != null) {
                        holder.privacyText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }

            // Every message is expected to return an HxTxtBody here, including history and pushed
            // messages whose content was set through setMessage.
            HxTxtBody body = (HxTxtBody) message.getMessageBody();
            holder.messageText.setText(body.getTxt());
        }

        @Override
        public int g() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public int c(int position) {
            // Example: with logged-in id 42, a message whose sender is "42" uses mt_item_txt_send,
            // and any other sender, including null, uses mt_item_txt_receive.
            final HxMessage message = messages.get(position);
            return (user.getId() + "").equals(message.getSender()) ? R.layout.mt_item_txt_send : R.layout.mt_item_txt_receive;
        }
    }

    /**
     * Holds the views of one message row; lookups happen only when bind is true, and otherwise
     * every field stays null.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout titleLayout;
        TextView identifyText;
        TextView sendText;
        TextView sendHintText;
        TextView receiveText;
        TextView messageText;
        TextView privacyText;

        public MessageViewHolder(View itemView, boolean bind) {
            super(itemView);
            if (bind) {
                titleLayout = (LinearLayout) itemView.findViewById(R.id.llay_title);
                identifyText = (TextView) itemView.findViewById(R.id.tv_identify);
                sendText = (TextView) itemView.findViewById(R.id.tv_send);
                sendHintText = (TextView) itemView.findViewById(R.id.tv_send_hint);
                receiveText = (TextView) itemView.findViewById(R.id.tv_receive);
                privacyText = (TextView) itemView.findViewById(R.id.tv_privacy);
                messageText = (TextView) itemView.findViewById(R.id.tv_message);
            }
        }
    }
}
