package com.lc.hx.meeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;

/**
 * 会议信息 of a meeting that is going on, looked up by the conference id passed under
 * "key_confid".
 */
public class MeetingDetailActivity extends BaseActivity {

    public static final String KEY_CONFID = "key_confid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_meeting_detail);
        setTitle(R.string.mt_meeting_info);
        String confid = getIntent().getStringExtra(KEY_CONFID);
        TransferClient.getInstance().getCallManager().getMeetingInfo(confid, new HttpCallback<HxMeeting>(activity) {
            @Override
            public void onSuccess(HxMeeting meeting) {
                if (meeting != null) {
                    showMeeting(meeting);
                }
            }
        });
    }

    private void showMeeting(HxMeeting meeting) {
        ((TextView) findViewById(R.id.tv_title)).setText(meeting.getTheme());
        // Only conftype "1" is a video meeting, as on the plan screens.
        ((TextView) findViewById(R.id.tv_type)).setText("1".equals(meeting.getConftype()) ? "视频会议" : "语音会议");
        ((TextView) findViewById(R.id.tv_confid)).setText(meeting.getConfid());
        ((TextView) findViewById(R.id.tv_host)).setText(meeting.getCreateuname());
        ((TextView) findViewById(R.id.tv_time_start)).setText(meeting.getStarttime());
        ((TextView) findViewById(R.id.tv_password)).setText(TextUtils.isEmpty(meeting.getPassword()) ? "无" : meeting.getPassword());
        ((TextView) findViewById(R.id.tv_num)).setText(String.format("%s人", TextUtils.isEmpty(meeting.getCurnum()) ? "0" : meeting.getCurnum()));
    }
}
