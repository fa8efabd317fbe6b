package com.lc.hx.choice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lc.hx.team.SelectMemberActivity;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;

/**
 * Picks members of one group for a call and hands them back with the group ("key_group",
 * "key_member_list").
 */
public class GroupMemberActivity extends SelectMemberActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(group != null ? group.getGname() : "");
    }

    @Override
    public void onComplete(View view) {
        Intent data = new Intent();
        data.putExtra(EXTRA_GROUP, group);
        data.putExtra("key_member_list", new ArrayList<HxMember>(getMembers()));
        setResult(RESULT_OK, data);
        finish();
    }
}
