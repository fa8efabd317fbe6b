/*
 * Recipient picker for the meeting chat. The list starts with two preset choices built by
 * choice(). When a meeting extra is present, the meeting's interact members are fetched, appended
 * to the same list, and the list is set on the adapter again. Tapping any row returns that
 * HxMeetingUser as the result and closes the screen.
 */
package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.meeting.adapter.MeetingUserAdapter2;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择聊天对象 of the meeting chat: everybody (userid "-1"), the host and speaker ("-2") or one
 * member, handed back under "key_select_user".
 */
public class ChatPersonActivity extends BaseActivity implements MeetingUserAdapter2.MeetingUserClickListener {

    private MeetingUserAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        setToolbarTitle("发送给");
        XRefreshView refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        // Pull refresh and load more are both off; the only change to the list is the one member
        // fetch.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MeetingUserAdapter2(activity);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Final so the callback below can append to it; the preset choices stay first.
        final List<HxMeetingUser> choices = new ArrayList<>();
        choices.add(choice("-1", "所有人"));
        // The Java literal holds one backslash, so the row reads 主持人\主讲人.
        choices.add(choice("-2", "主持人\\主讲人"));
        adapter.setUsers(choices);
        HxMeeting meeting = (HxMeeting) getIntent().getSerializableExtra(MeetingChatActivity.KEY_MEETING);
        // With no meeting extra, only the two preset choices are offered.
        if (meeting != null) {
            TransferClient.getInstance().getCallManager().getInteractMembers(meeting.getConfid(), new HttpCallback<List<HxMeetingUser>>(activity) {
                @Override
                public void onSuccess(List<HxMeetingUser> users) {
                    if (users != null) {
                        for (HxMeetingUser member : users) {
                            // Nobody sends a private message to himself.
                            if (!("" + user.getId()).equals(member.getUserid())) {
                                choices.add(member);
                            }
                        }
                    }
                    // Also runs when users is null, which leaves only the preset choices.
                    adapter.setUsers(choices);
                }
            });
        }
    }

    /**
     * Builds a pseudo user whose userid is the given code and whose username is the label.
     */
    private static HxMeetingUser choice(String userid, String name) {
        HxMeetingUser choice = new HxMeetingUser();
        choice.setUserid(userid);
        choice.setUsername(name);
        return choice;
    }

    @Override
    public void onUserClick(View view, HxMeetingUser user, int position) {
        Intent data = new Intent();
        // The picked row's HxMeetingUser is the whole result; a preset choice is told apart by its
        // userid, -1 or -2.
        data.putExtra("key_select_user", user);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSelectionChanged(View view, List<HxMeetingUser> users, int position) {
    }
}
