/*
 * Edits an existing plan using the form inherited from PlanMeetingActivity. onCreate copies the
 * plan's theme, password, type, live flag, agenda, start time and duration into the shared fields,
 * then fetches its members. save reuses buildRequest, keeps the plan's folder, and sends the
 * request under the plan's seqid.
 */
package com.lc.hx.meeting;

import android.os.Bundle;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.DateUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingPlanCreate;
import com.lc.hx.transfer.request.meeting.RspCreateMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改会议: the plan passed under "key_meeting" in PlanMeetingActivity's form; saving changes the
 * plan (its seqid) and answers RESULT_OK.
 */
public class MeetingPlanModifyActivity extends PlanMeetingActivity {

    private HxMeeting meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("修改会议");
        saveText.setText("保存");
        meeting = (HxMeeting) getIntent().getSerializableExtra("key_meeting");
        themeEdit.setText(meeting.getTheme());
        passwordEdit.setText(meeting.getPassword());
        videoSwitch.setCheckedImmediatelyNoEvent("1".equals(meeting.getConftype()));
        liveSwitch.setCheckedImmediatelyNoEvent(meeting.canLiveTv());
        agenda = meeting.getAgenda();
        // A start time that cannot be parsed is only logged, which leaves the next-full-hour start
        // set by the parent.
        try {
            startTime.setTime(DateUtils.parseDate(meeting.getStarttime(), DateUtils.DEFAULT_FORMAT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A duration that is zero, negative or not a number keeps the parent's 60 minutes; "45"
        // becomes 45.
        if (AppHelper.parseIntOrDefault(meeting.getDuration()) > 0) {
            durationMinutes = AppHelper.parseIntOrDefault(meeting.getDuration());
        }
        // The form is drawn once with no members, then again when the member request answers. A
        // null answer keeps the empty list.
        showValues();
        TransferClient.getInstance().getCallManager().queryPlannedMembers(meeting.getSeqid(), new HttpCallback<List<HxMeetingUser>>(activity) {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                if (users != null) {
                    members = new ArrayList<>(users);
                    showValues();
                }
            }
        });
    }

    @Override
    void save() {
        // The plan's own path (reservations/{seqid}) names the plan that changes.
        ReqMeetingPlanCreate request = buildRequest(new ReqMeetingPlanCreate(meeting.getSeqid()));
        // buildRequest has already shown a toast for the field that failed.
        if (request == null) {
            return;
        }
        // The folder is copied from the plan because buildRequest does not set one.
        request.setFolderid(meeting.getFolderid());
        TransferClient.getInstance().getCallManager().createPlannedMeetingWithSeq(meeting.getSeqid(), request, new HttpCallback<RspCreateMeeting>(activity) {
            @Override
            public void onSuccess(RspCreateMeeting rsp) {
                IntentUtils.showToast(activity, "修改成功");
                // RESULT_OK makes MeetingPlanAdminDetailActivity reload the plan.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
