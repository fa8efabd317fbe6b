package com.lc.hx.enterprise;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.meeting.CreateMeetingActivity;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门成员多选：从部门的更多菜单进入，选好成员后发起多方通话（key_one 为 "1"）或即时会议（"2"）
 */
public class DeptMemberSelectActivity extends OrgMemberMultiActivity {
    /** K-V: "1" 多方通话，"2" 即时会议 */
    public static final String EXTRA_ACTION = "key_one";
    /** K-V: 部门的成员 */
    public static final String EXTRA_MEMBERS = "key_members";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.setMultiSelect(true);
    }

    /** 列出调用方交来的部门成员，不按组织重新查询 */
    @Override
    @SuppressWarnings("unchecked")
    public void loadMembers(HxOrg currentOrgs) {
        List<HxOrgMember> members = (List<HxOrgMember>) getIntent().getSerializableExtra(EXTRA_MEMBERS);
        adapter.setMembers(members == null ? new ArrayList<HxOrgMember>() : members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            List<HxOrgMember> selected = adapter.getSelectedMembers();
            if (selected.isEmpty()) {
                IntentUtils.showToast(activity, "请选择成员");
                return true;
            }
            if ("2".equals(getIntent().getStringExtra(EXTRA_ACTION))) {
                ArrayList<HxMeetingUser> members = new ArrayList<>();
                for (HxOrgMember member : selected) {
                    HxMeetingUser meetingUser = new HxMeetingUser();
                    meetingUser.setUserid(String.valueOf(member.getUserid()));
                    meetingUser.setUsername(member.getMusername());
                    meetingUser.setUsertel(member.getUtel());
                    meetingUser.setUseravatar(member.getAvatar());
                    members.add(meetingUser);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_member_list", members);
                IntentUtils.startActivityWithBundle(activity, CreateMeetingActivity.class, bundle);
            } else {
                List<HxUser> users = new ArrayList<>();
                for (HxOrgMember member : selected) {
                    HxUser user = new HxUser();
                    user.setId(member.getUserid());
                    user.setUsername(member.getMusername());
                    user.setUtel(member.getUtel());
                    users.add(user);
                }
                CallLauncher.startCallWithUsersFromActivity(activity, users);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
