package com.lc.hx.choice;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.util.DateUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.choice.callback.ConversationFilter;
import com.lc.hx.choice.callback.ConversationSelectionSource;
import com.lc.hx.choice.callback.FriendFilter;
import com.lc.hx.choice.callback.GroupFilter;
import com.lc.hx.choice.fragment.TransferConversionFragment;
import com.lc.hx.choice.fragment.TransferFriendFragment;
import com.lc.hx.choice.fragment.TransferGroupFragment;
import com.lc.hx.friend.adapter.FriendSelectAdapter;
import com.lc.hx.team.view.ForwardDialog;
import com.lc.hx.team.view.input.ChatInputView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.util.MessageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards the message of "key_message": the user picks conversations, friends or groups on three
 * tabs, confirms in the forward dialog, and each chosen conversation gets a copy, followed by the
 * dialog's note when one was typed.
 */
public class ForwardMessageActivity extends BaseActivity implements ConversationFilter, FriendFilter, GroupFilter {

    private HxMessage message;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_tab_viewpager);
        setToolbarTitle(getString(R.string.cho_forward_title));
        message = (HxMessage) getIntent().getSerializableExtra("key_message");

        fragments.add(new TransferConversionFragment());
        fragments.add(new TransferFriendFragment());
        fragments.add(new TransferGroupFragment());
        ViewPager pager = (ViewPager) findViewById(R.id.vp_content);
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.cho_forward_tabs)));
        ((SlidingTabLayout) findViewById(R.id.tab_title)).setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_affirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_affirm) {
            confirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The chosen conversations of all tabs, each once, keyed by group id. */
    private Map<String, HxConversation> getTargets() {
        Map<String, HxConversation> targets = new LinkedHashMap<>();
        for (Fragment fragment : fragments) {
            List<HxConversation> chosen = ((ConversationSelectionSource) fragment).getConversations();
            if (chosen != null) {
                for (HxConversation conversation : chosen) {
                    targets.put(conversation.getGroupId(), conversation);
                }
            }
        }
        return targets;
    }

    private void confirm() {
        final Map<String, HxConversation> targets = getTargets();
        if (targets.isEmpty()) {
            IntentUtils.showToast(activity, getString(R.string.cho_select_empty));
            return;
        }
        List<FriendSelectAdapter.FriendItem> items = new ArrayList<>();
        for (HxConversation conversation : targets.values()) {
            items.add(new FriendSelectAdapter.FriendItem(conversation.getGroupId(), conversation.getName(), conversation.getAvatar()));
        }
        final ForwardDialog.Builder builder = new ForwardDialog.Builder(activity);
        builder.setMessage(message)
                .setTargets(items)
                .setNegativeButton(R.string.cho_cancel, null)
                .setPositiveButton(R.string.cho_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String note = builder.getInput();
                        for (String groupId : targets.keySet()) {
                            TransferClient.getInstance().getMessageManager().sendMessageDefault(copyTo(groupId));
                            // The note typed in the dialog follows each copy, as a text from the user.
                            if (!TextUtils.isEmpty(note)) {
                                HxMessage text = HxMessage.createTxtMsg();
                                text.setReceipt(groupId);
                                text.setSender(user.getId() + "");
                                HxTxtBody body = (HxTxtBody) text.getMessageBody();
                                body.setTxt(note);
                                body.setFont(ChatInputView.DEFAULT_TEXT_SIZE);
                                TransferClient.getInstance().getMessageManager().sendMessageDefault(text);
                            }
                        }
                        IntentUtils.showToast(activity, getString(R.string.cho_forward_done));
                        finish();
                    }
                })
                .create().show();
    }

    /** A new message with the forwarded body, from the current user to the given conversation. */
    private HxMessage copyTo(String groupId) {
        HxMessage copy = new HxMessage();
        copy.setSid(MessageUtils.appendTimestamp(""));
        copy.setType(message.getType());
        copy.setState("1");
        copy.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        copy.setMessageBody(message.getMessageBody().copy());
        copy.setReceipt(groupId);
        copy.setSender(user.getId() + "");
        return copy;
    }

    /** A pick on any tab shows the number of chosen conversations in the title. */
    @Override
    public void refresh() {
        setToolbarTitle(getString(R.string.cho_forward_count, getTargets().size()));
    }

    @Override
    public List<HxConversation> filterConversations(List<HxConversation> conversations) {
        return conversations;
    }

    @Override
    public List<HxFriend> filterFriends(List<HxFriend> friends) {
        return friends;
    }

    @Override
    public List<HxGroup> filterGroups(List<HxGroup> groups) {
        return groups;
    }
}
