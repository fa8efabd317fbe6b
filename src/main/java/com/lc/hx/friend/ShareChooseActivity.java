/*
 * Lets the user pick one share target on three tabs (conversations, friends and groups), confirm
 * it in a dialog, and then sends a card or contact message to it. Each tab page calls back into
 * refresh() through the filter interfaces when a pick changes. refresh() keeps at most one pick
 * across the tabs, and then builds the message with createMessage() from the intent extras. All
 * three filters hand their lists back unchanged, so every conversation, friend and group is
 * offered.
 */
package com.lc.hx.friend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.choice.callback.ConversationFilter;
import com.lc.hx.choice.callback.ConversationSelector;
import com.lc.hx.choice.callback.FriendFilter;
import com.lc.hx.choice.callback.GroupFilter;
import com.lc.hx.choice.fragment.ConversionSingleFragment;
import com.lc.hx.choice.fragment.FriendSingleFragment;
import com.lc.hx.choice.fragment.GroupSingleFragment;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCardBody;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxShareBody;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a contact with one conversation, friend or group picked on three tabs: "key_shareid" "0"
 * sends the registered user of "key_user" as a card, "1" the phone book entry of "key_sharedata"
 * as a shared contact. The pick is confirmed in a dialog before it is sent.
 */
public class ShareChooseActivity extends BaseActivity implements ConversationFilter, FriendFilter, GroupFilter {

    /**
     * The pages in tab order, matching the titles in cho_forward_tabs; index 0 is conversations, 1
     * is friends and 2 is groups.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_tab_viewpager);
        setToolbarTitle(getString(R.string.frd_share_title));

        fragments.add(new ConversionSingleFragment());
        fragments.add(new FriendSingleFragment());
        fragments.add(new GroupSingleFragment());
        pager = (ViewPager) findViewById(R.id.vp_content);
        // An offscreen limit equal to the page count (3) keeps every page's view alive, so
        // refresh() can clear picks on tabs that are not shown.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.cho_forward_tabs)));
        ((SlidingTabLayout) findViewById(R.id.tab_title)).setViewPager(pager);
    }

    /** A pick on the shown tab clears the other tabs and asks before sending. */
    @Override
    public void refresh() {
        // Every page must implement ConversationSelector. The shown page is found by the pager's
        // current index.
        ConversationSelector current = (ConversationSelector) fragments.get(pager.getCurrentItem());
        for (Fragment fragment : fragments) {
            // A page whose view has not been created yet is skipped.
            if (fragment != current && fragment.getView() != null) {
                ((ConversationSelector) fragment).setSelected(null);
            }
        }
        // Null here means the shown tab has no pick, for example just after the user cleared it,
        // so no dialog is opened.
        final HxConversation target = current.getSelected();
        if (target == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(getString(R.string.cho_send_to, target.getName()))
                .setNegativeButton(getString(R.string.cho_cancel), null)
                .setPositiveButton(getString(R.string.cho_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When createMessage returns null, nothing is sent and the screen stays
                        // open behind the closed dialog.
                        HxMessage message = createMessage();
                        if (message != null) {
                            // The message is addressed to the picked conversation's group id. The
                            // sender is the current user's numeric id turned into a string.
                            message.setReceipt(target.getGroupId());
                            message.setSender(user.getId() + "");
                            TransferClient.getInstance().getMessageManager().sendMessageDefault(message);
                            IntentUtils.showToast(activity, getString(R.string.cho_forward_done));
                            finish();
                        }
                    }
                }).show();
    }

    /** The message to send, or null after telling the user why there is none. */
    protected HxMessage createMessage() {
        // Only the exact string "0" selects a card. Any other value, or a missing extra, falls
        // through to sharing the "key_sharedata" phone book entry.
        if ("0".equals(getIntent().getStringExtra("key_shareid"))) {
            return createCardMsg((HxUser) getIntent().getSerializableExtra("key_user"));
        }
        HxPhoneBook book = (HxPhoneBook) getIntent().getSerializableExtra("key_sharedata");
        HxMessage message = HxMessage.createShareMsg();
        HxShareBody body = (HxShareBody) message.getMessageBody();
        body.setName(book.getPname());
        List<String> phones = new ArrayList<>();
        // A phone book entry with no tels gives an empty phone list rather than null.
        if (book.getTels() != null) {
            for (HxPhoneKind tel : book.getTels()) {
                phones.add(tel.getPhone());
            }
        }
        body.setPhones(phones);
        body.setOrganizationName(book.getCompany());
        body.setDepartmentName(book.getDepartment());
        body.setJobTitle(book.getJob());
        body.setEmails(book.getEmails());
        body.setUrls(book.getUrls());
        body.setAddresses(book.getAddresses());
        return message;
    }

    /** The card of a registered user, as a profile shares it and a chat's add panel sends it. */
    public static HxMessage createCardMsg(HxUser shared) {
        // Public and static so other screens can build the same card. The user's id is stored as a
        // string, for example 42 becomes "42".
        HxMessage message = HxMessage.createCardMsg();
        HxCardBody card = (HxCardBody) message.getMessageBody();
        card.setId(shared.getId() + "");
        card.setName(shared.getUsername());
        card.setTel(shared.getUtel());
        card.setImgSrc(shared.getAvatar());
        return message;
    }

    /**
     * Returned unchanged, so every conversation is offered; the same holds for the friend and
     * group filters below.
     */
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
