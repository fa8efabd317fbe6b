/*
 * Fetches every member of one meeting and lists them, with the entry matching the fragment's user
 * moved to the top and a count row at the end. It also lets callers change that entry later.
 * onCreate reads the meeting from the "key_meeting" argument, and setupViews builds the adapter
 * and calls loadMembers. The callback records the matching entry as currentUser before giving the
 * reordered list to the adapter. Until a response with a match arrives, getCurrentUser returns
 * null and updateCurrentUser does nothing.
 */
package com.lc.hx.meeting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.meeting.adapter.MeetingUserAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播成员
 */

public class LiveMemberFragment extends BaseFragment{

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.img_empty)
    ImageView imgEmpty;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.llay_empty)
    LinearLayout llayEmpty;

    private HxMeeting meeting;
    /**
     * Set in onSuccess to the response entry whose userid equals user's id. It stays null if no
     * entry matches.
     */
    private HxMeetingUser currentUser;
    private MeetingUserAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meeting = (HxMeeting) getArguments().getSerializable("key_meeting");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_acti_meeting_list, null);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity,66));
        recyclerView.setLayoutManager(layoutManager);
        // The same user is compared by id in onSuccess to pick out currentUser.
        adapter = new MeetingUserAdapter(activity, user);
        recyclerView.setAdapter(adapter);
        imgEmpty.setImageResource(R.drawable.cm_ic_user_empty);
        tvEmpty.setText(R.string.cm_empty_info);
        loadMembers();
    }

    private void loadMembers() {
        TransferClient.getInstance().getCallManager().getMembers(meeting.getConfid(), new HttpCallback<List<HxMeetingUser>>(activity) {
            @Override
            public void onSuccess(List<HxMeetingUser> hxMeetingUsers) {
                List<HxMeetingUser> users = new ArrayList<>();
                if (hxMeetingUsers != null) {
                    // Ids are compared as strings, so the numeric id is turned into text before it
                    // is matched against getUserid().
                    String userId = "" + user.getId();
                    for (int i = 0; i < hxMeetingUsers.size(); i++) {
                        // A match is inserted at index 0 and every other entry is appended in
                        // response order. For example, ids A, B (match), C give B, A, C, and a
                        // count row built from 3 makes 4 rows. If several entries match, the last
                        // one ends up first in the list and as currentUser.
                        if (userId.equals(hxMeetingUsers.get(i).getUserid())) {
                            currentUser = hxMeetingUsers.get(i);
                            users.add(0, hxMeetingUsers.get(i));
                        } else {
                            users.add(hxMeetingUsers.get(i));
                        }
                    }
                    // The count row gets memid "-1" and is added only when the list is not empty.
                    // Its total is read before the row is added, so the count does not include the
                    // row itself.
                    if (users.size() > 0) {
                        HxMeetingUser hxMeetingUser = new HxMeetingUser();
                        hxMeetingUser.setMemid("-1");
                        hxMeetingUser.setUsername("共" + users.size() + "人");
                        users.add(hxMeetingUser);
                    }
                    adapter.setUsers(users);
                    adapter.notifyDataSetChanged();
                    // Reached only for a non-null response. A null response leaves the adapter and
                    // both views as they were, while an empty list shows the empty layout.
                    if (users.size() >0 ) {
                        recyclerView.setVisibility(View.VISIBLE);
                        llayEmpty.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        llayEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public HxMeetingUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Sets the current user's name, or the raise-hand state when no name is given.
     */
    public void updateCurrentUser(String israisehand, String username) {
        // currentUser is the same object that was put into the list handed to setUsers, and a full
        // notify follows the change. When a non-null username is given, israisehand is left as it
        // was.
        if (this.currentUser != null) {
            if (username != null) {
                this.currentUser.setUsername(username);
            } else {
                this.currentUser.setIsraisehand(israisehand);
            }

            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
