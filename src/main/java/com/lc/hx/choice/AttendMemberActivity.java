package com.lc.hx.choice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.choice.adapter.MeetingUserAdapter;
import com.lc.hx.choice.callback.MeetingUserComparator;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All attendees of a meeting ("key_member_list"), by first letter.
 */
public class AttendMemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler_status);
        List<HxMeetingUser> users = (List<HxMeetingUser>) getIntent().getSerializableExtra("key_member_list");
        if (users == null) {
            users = new ArrayList<>();
        }
        // Members from the server come without the letter the list is grouped by.
        for (HxMeetingUser member : users) {
            if (member.getFirstLetter() == null) {
                member.setFirstLetter(PinyinHelper.getInstance().getFirstLetter(member.getUsername(), "#"));
            }
        }
        Collections.sort(users, new MeetingUserComparator());
        setToolbarTitle(getString(R.string.cho_attend_title, users.size()));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        MeetingUserAdapter adapter = new MeetingUserAdapter(activity);
        adapter.setUsers(users);
        recyclerView.setAdapter(adapter);
    }
}
