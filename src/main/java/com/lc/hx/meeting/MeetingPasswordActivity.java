/*
 * Asks for a meeting's password and joins with it. The trimmed password goes to
 * joinMeetingWithPassword with either the meeting's confid or, when a type is given, its
 * liveseqid. On success the joined meeting opens through JoinMeetingActivity.openJoined and this
 * screen finishes with RESULT_OK.
 */
package com.lc.hx.meeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.request.meeting.RspJoinMeeting;

/**
 * 会议密码: joins the meeting passed under "key_meeting" with the password typed here. "key_type"
 * "" joins the meeting itself, any other type its live room (liveseqid). RESULT_OK tells the
 * caller the meeting was joined.
 */
public class MeetingPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEdit;
    private HxMeeting meeting;
    private String meetingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_meeting_password);
        setToolbarTitle("会议密码");
        // The caller must pass the meeting, since the theme line below reads from it straight
        // away.
        meeting = (HxMeeting) getIntent().getSerializableExtra("key_meeting");
        meetingType = getIntent().getStringExtra("key_type");
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        ((TextView) findViewById(R.id.tv_theme)).setText(meeting.getTheme());
        IntentUtils.setClickListeners(this, findViewById(R.id.tv_join));
    }

    @Override
    public void onClick(View v) {
        String password = passwordEdit.getText().toString().trim();
        // A blank or all-space password stops here with a toast, so no request is sent.
        if (TextUtils.isEmpty(password)) {
            IntentUtils.showToast(activity, "请输入会议密码");
            return;
        }
        // A null or empty key_type joins by confid; any other value, such as "1", joins the live
        // room by liveseqid.
        String confid = TextUtils.isEmpty(meetingType) ? meeting.getConfid() : meeting.getLiveseqid();
        TransferClient.getInstance().getCallManager().joinMeetingWithPassword(confid, user, password, new HttpCallback<RspJoinMeeting>(activity) {
            @Override
            public void onSuccess(RspJoinMeeting rsp) {
                JoinMeetingActivity.openJoined(activity, meeting, rsp);
                // RESULT_OK is set and the screen closes only inside onSuccess, after the join has
                // gone through.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
