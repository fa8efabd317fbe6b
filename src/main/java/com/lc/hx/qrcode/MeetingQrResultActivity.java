/*
 * Shows a meeting passed in the intent (time until its start, current number, theme and start
 * time) and joins it when tvAdd is tapped. A meeting with a password is handed to
 * MeetingPasswordActivity under request code 1, and an OK result from there closes this screen.
 * Otherwise the call manager joins directly and, on success, opens the live screen or the bridge
 * screen and finishes.
 */
package com.lc.hx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.DateUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.meeting.LiveMeetingActivity;
import com.lc.hx.meeting.MeetingBridgeActivity;
import com.lc.hx.meeting.MeetingPasswordActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.request.meeting.RspJoinMeeting;

import java.text.ParseException;
import java.util.Date;

/**
 * 会议二维码验证页面<br/><br/>
 */
public class MeetingQrResultActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_meeting_time)
    TextView tvMeetingTime;
    @Bind(R.id.tv_meeting_count)
    TextView tvMeetingCount;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_time)
    TextView tvTime;

    @Bind(R.id.tv_add)
    TextView tvAdd;

    public static final String KEY_MEETING = "KEY_MEETING";
    public static final String KEY_TYPE = "KEY_TYPE";

    /**
     * Read from KEY_MEETING in onCreate. showMeetingInfo uses it without a null check, so callers
     * must supply it.
     */
    private HxMeeting meeting;
    /**
     * An empty string selects the meeting's confid as the join id; any other value, null included,
     * selects liveseqid.
     */
    private String meetingType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_meeting_result);
        ButterKnife.bind(this);
        setTitle(R.string.hm_qrcode_add);
        Intent intent = getIntent();
        if (intent != null) {
            meeting = (HxMeeting)intent.getSerializableExtra(KEY_MEETING);
            meetingType = intent.getStringExtra(KEY_TYPE);
        }
        showMeetingInfo();
    }


    /**
     * 页面信息设置
     */
    private void showMeetingInfo() {
        IntentUtils.setClickListeners(this, tvAdd);
        try {
            // Both dates go through DateUtils.parseDate. A ParseException is printed and leaves
            // tvMeetingTime unset, while the other fields are still filled.
            Date now = DateUtils.parseDate(DateUtils.getNow());
            Date start = DateUtils.parseDate(meeting.getStarttime());
            tvMeetingTime.setText(DateUtils.formatDateRange(now, start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Appending "" passes a String, so setText takes the text overload whatever type getCurnum
        // returns.
        tvMeetingCount.setText(meeting.getCurnum() + "");
        tvTitle.setText(String.format("", meeting.getTheme() + ""));
        tvTime.setText(String.format("", meeting.getStarttime() + ""));

    }


    @Override
    public void onClick(View v) {
        if (meeting != null && !TextUtils.isEmpty(meeting.getPassword())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_meeting", meeting);
            bundle.putString("key_type", meetingType);
            // Request code 1 is not checked on return; onActivityResult finishes on any OK result.
            IntentUtils.startActivityForResultWithBundle(activity, MeetingPasswordActivity.class, bundle, 1);
        } else {
            // For meetingType "" and confid "A1", liveId is "A1"; for a type of "live", it is
            // getLiveseqid() instead.
            String liveId = "".equals(meetingType)?meeting.getConfid(): meeting.getLiveseqid();
            TransferClient.getInstance().getCallManager().joinMeeting(liveId, user, new HttpCallback<RspJoinMeeting>(activity) {
                @Override
                public void onSuccess(RspJoinMeeting rsp) {
                    // A live member goes to LiveMeetingActivity, and anyone else goes to
                    // MeetingBridgeActivity with the key_wait flag. Both get the meeting and, if
                    // the member list is non-empty, the first entry's memid.
                    if (rsp.canLiveMember()) {// 直播
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_meeting", meeting);
                        if (rsp.getMemlist() != null && rsp.getMemlist().size() > 0) {
                            bundle.putString("key_memid", rsp.getMemlist().get(0).getMemid());
                        }
                        IntentUtils.startActivityWithBundle(activity, LiveMeetingActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_meeting", meeting);
                        if (rsp.getMemlist() != null && rsp.getMemlist().size() > 0) {
                            bundle.putSerializable("key_memid", rsp.getMemlist().get(0).getMemid());
                        }
                        bundle.putBoolean("key_wait", rsp.canWaitRoom());
                        IntentUtils.startActivityWithBundle(activity, MeetingBridgeActivity.class, bundle);
                    }
                    // Finishing after starting the next screen means going back from it does not
                    // return to this one.
                    finish();
                }
            });
        }
    }

    /**
     * Passing null detaches the listener that showMeetingInfo set on tvAdd.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, tvAdd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
