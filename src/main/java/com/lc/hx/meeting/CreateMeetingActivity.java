package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.choice.AttendMemberActivity;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.meeting.entity.Pmi;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingCreate;
import com.lc.hx.transfer.request.meeting.RspCreateMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起会议: an instant meeting with a theme, video or voice, an optional password and the people
 * passed under "key_member_list" (or picked here). With the personal meeting id (PMI) the meeting
 * takes the user's id as its number and the PMI settings. Once created, the bridge screen waits
 * for the meeting's call.
 */
public class CreateMeetingActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_MEMBER = 1;

    private EditText themeEdit;
    private EditText passwordEdit;
    private SwitchButton videoSwitch;
    private SwitchButton liveSwitch;
    private SwitchButton pmiSwitch;
    private TextView memberText;
    private ArrayList<HxMeetingUser> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_create_meeting);
        setToolbarTitle(getString(R.string.hm_meeting_launch));
        themeEdit = (EditText) findViewById(R.id.edt_theme);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        videoSwitch = (SwitchButton) findViewById(R.id.switch_video);
        liveSwitch = (SwitchButton) findViewById(R.id.switch_live);
        pmiSwitch = (SwitchButton) findViewById(R.id.switch_pmi);
        memberText = (TextView) findViewById(R.id.tv_member_num);
        ((TextView) findViewById(R.id.tv_pmi)).setText("" + user.getId());
        ArrayList<HxMeetingUser> passed = (ArrayList<HxMeetingUser>) getIntent().getSerializableExtra("key_member_list");
        if (passed != null) {
            members = passed;
        }
        themeEdit.setText(user.getUsername() + "的会议");
        showMembers();
        IntentUtils.setClickListeners(this, findViewById(R.id.rlay_pmi), findViewById(R.id.rlay_member), findViewById(R.id.tv_start));
    }

    private void showMembers() {
        memberText.setText(String.format("%d人", members.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlay_pmi:
                IntentUtils.startActivity(activity, MeetingPMIActivity.class);
                break;
            case R.id.rlay_member:
                if (members.isEmpty()) {
                    IntentUtils.startActivityForResult(activity, CallMemberSelectActivity.class, REQUEST_MEMBER);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_see", "1");
                    bundle.putSerializable("key_member_list", members);
                    IntentUtils.startActivityWithBundle(activity, AttendMemberActivity.class, bundle);
                }
                break;
            case R.id.tv_start:
                create();
                break;
        }
    }

    private void create() {
        final String theme = themeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(theme)) {
            IntentUtils.showToast(activity, "请输入会议主题");
            return;
        }
        if (TransferClient.getInstance().isCalling()) {
            IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
            return;
        }
        final ReqMeetingCreate request = new ReqMeetingCreate();
        request.setUserid("" + user.getId());
        request.setUsername(user.getUsername());
        request.setUsertel(user.getUtel());
        request.setUseravatar(user.getAvatar());
        request.setAccid("" + user.getId());
        request.setAccname(user.getUsername());
        request.setTheme(theme);
        // Only conftype "1" is a video meeting.
        request.setConftype(videoSwitch.isChecked() ? "1" : "2");
        request.setIslive(liveSwitch.isChecked() ? "1" : "0");
        request.setPassword(passwordEdit.getText().toString().trim());
        request.setMemlist(PlanMeetingActivity.memberMaps(members));
        if (pmiSwitch.isChecked()) {
            Pmi pmi = HxPreferences.getInstance(context).getPmi();
            request.setConfid("" + user.getId());
            request.setIsrecord(pmi.isRecord() ? "1" : "0");
            request.setIsoffmasvideo(pmi.isOffmasvideo() ? "1" : "0");
            request.setIsoffmemvideo(pmi.isOffmemvideo() ? "1" : "0");
            request.setIslisten(pmi.isListen() ? "1" : "0");
            request.setIswaitroom(pmi.isWait() ? "1" : "0");
        }
        TransferClient.getInstance().getCallManager().createMeeting(request, new HttpCallback<RspCreateMeeting>(activity) {
            @Override
            public void onSuccess(RspCreateMeeting rsp) {
                HxMeeting meeting = new HxMeeting();
                meeting.setConfid(rsp.getConfid());
                meeting.setFolderid(rsp.getFolderid());
                meeting.setTheme(theme);
                meeting.setConftype(request.getConftype());
                meeting.setPassword(request.getPassword());
                meeting.setUserid("" + user.getId());
                meeting.setCreateuname(user.getUsername());
                meeting.setCreateuavatar(user.getAvatar());
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_meeting", meeting);
                bundle.putBoolean("key_wait", false);
                IntentUtils.startActivityWithBundle(activity, MeetingBridgeActivity.class, bundle);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEMBER && resultCode == RESULT_OK && data != null) {
            members = PlanMeetingActivity.toMembers((List<HxUser>) data.getSerializableExtra("key_select_attendee"));
            showMembers();
        }
    }
}
