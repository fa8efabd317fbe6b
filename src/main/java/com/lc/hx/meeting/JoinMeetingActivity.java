package com.lc.hx.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.request.meeting.RspJoinMeeting;

/**
 * 加入会议: by the meeting number. A meeting with a password asks for it on
 * MeetingPasswordActivity; otherwise the user joins at once and waits on the bridge screen.
 */
public class JoinMeetingActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PASSWORD = 1;

    private EditText confidEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_join_meeting);
        setToolbarTitle(getString(R.string.hm_meeting_join));
        confidEdit = (EditText) findViewById(R.id.edt_confid);
        IntentUtils.setClickListeners(this, findViewById(R.id.tv_join));
    }

    @Override
    public void onClick(View v) {
        final String confid = confidEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confid)) {
            IntentUtils.showToast(activity, "请输入会议号");
            return;
        }
        if (TransferClient.getInstance().isCalling()) {
            IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
            return;
        }
        TransferClient.getInstance().getCallManager().getMeetingInfo(confid, new HttpCallback<HxMeeting>(activity) {
            @Override
            public void onSuccess(final HxMeeting meeting) {
                if (meeting == null) {
                    IntentUtils.showToast(activity, "会议不存在或已结束");
                } else if (!TextUtils.isEmpty(meeting.getPassword())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_meeting", meeting);
                    bundle.putString("key_type", "");
                    IntentUtils.startActivityForResultWithBundle(activity, MeetingPasswordActivity.class, bundle, REQUEST_PASSWORD);
                } else {
                    TransferClient.getInstance().getCallManager().joinMeeting(confid, user, new HttpCallback<RspJoinMeeting>(activity) {
                        @Override
                        public void onSuccess(RspJoinMeeting rsp) {
                            openJoined(activity, meeting, rsp);
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSWORD && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Opens the screen of a meeting just joined: the live room for a live audience member, else the
     * bridge, which waits for the meeting's call (in the waiting room when the meeting has one).
     */
    static void openJoined(Activity activity, HxMeeting meeting, RspJoinMeeting rsp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_meeting", meeting);
        if (rsp.getMemlist() != null && rsp.getMemlist().size() > 0) {
            bundle.putString("key_memid", rsp.getMemlist().get(0).getMemid());
        }
        if (rsp.canLiveMember()) {
            IntentUtils.startActivityWithBundle(activity, LiveMeetingActivity.class, bundle);
        } else {
            bundle.putBoolean("key_wait", rsp.canWaitRoom());
            IntentUtils.startActivityWithBundle(activity, MeetingBridgeActivity.class, bundle);
        }
    }
}
