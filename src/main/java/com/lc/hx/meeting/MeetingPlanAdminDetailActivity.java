/*
 * Shows one planned meeting, fetched by its seqid, and lets its admin start, change or cancel it.
 * loadPlan sends two independent requests: one for the plan and one for its invited members. The
 * plan fills the fields through showPlan, and the members fill the count and the list handed to
 * AttendMemberActivity. Clicks wait for the plan because every action reads meeting. A change
 * saved on MeetingPlanModifyActivity comes back as RESULT_OK and reloads both parts.
 */
package com.lc.hx.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.choice.AttendMemberActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约会议详情 of the plan "key_seqid". "key_id" "0" is its admin, who may start, change and cancel
 * it; "1" a member, who sees it only.
 */
public class MeetingPlanAdminDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_MODIFY = 1;

    private String seqid;
    private boolean admin;
    private HxMeeting meeting;
    /**
     * Starts empty, so the member list can be opened with no rows before the member request
     * answers.
     */
    private ArrayList<HxMeetingUser> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_plan_admin_detail);
        setTitle(R.string.mt_meeting_info);
        seqid = getIntent().getStringExtra("key_seqid");
        // Only the exact string "0" makes the viewer the admin; a missing key_id or "1" shows the
        // plan read-only.
        admin = "0".equals(getIntent().getStringExtra("key_id"));
        // Hiding this bar is what keeps members away from start, change and cancel, because
        // onClick does not check admin itself.
        findViewById(R.id.llay_admin).setVisibility(admin ? View.VISIBLE : View.GONE);
        IntentUtils.setClickListeners(this, findViewById(R.id.rlay_agenda), findViewById(R.id.rlay_member),
                findViewById(R.id.tv_start), findViewById(R.id.tv_modify), findViewById(R.id.tv_cancel));
        loadPlan();
    }

    private void loadPlan() {
        // The two requests run side by side and may answer in either order, since neither depends
        // on the other.
        TransferClient.getInstance().getCallManager().getMeetingByConsqId(seqid, new HttpCallback<HxMeeting>(activity) {
            @Override
            public void onSuccess(HxMeeting plan) {
                // A null plan closes the screen with a toast instead of showing empty fields.
                if (plan == null) {
                    IntentUtils.showToast(activity, "会议已取消");
                    finish();
                    return;
                }
                meeting = plan;
                showPlan();
            }
        });
        TransferClient.getInstance().getCallManager().queryPlannedMembers(seqid, new HttpCallback<List<HxMeetingUser>>(activity) {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                // A copy is kept so that members is always an ArrayList that can be put in a
                // Bundle as Serializable. A null answer counts as zero people.
                members = users == null ? new ArrayList<HxMeetingUser>() : new ArrayList<>(users);
                ((TextView) findViewById(R.id.tv_num)).setText(String.format("%d人", members.size()));
            }
        });
    }

    /**
     * Empty duration, password or agenda each show "无". Conftype "1" reads as video and any other
     * value as voice. A duration of "90" shows "90分钟".
     */
    private void showPlan() {
        ((TextView) findViewById(R.id.tv_title)).setText(meeting.getTheme());
        ((TextView) findViewById(R.id.tv_type)).setText("1".equals(meeting.getConftype()) ? "视频会议" : "语音会议");
        ((TextView) findViewById(R.id.tv_confid)).setText(meeting.getConfid());
        ((TextView) findViewById(R.id.tv_host)).setText(meeting.getUsername());
        ((TextView) findViewById(R.id.tv_time_start)).setText(meeting.getStarttime());
        ((TextView) findViewById(R.id.tv_time_sustain)).setText(TextUtils.isEmpty(meeting.getDuration()) ? "无" : meeting.getDuration() + "分钟");
        ((TextView) findViewById(R.id.tv_password)).setText(TextUtils.isEmpty(meeting.getPassword()) ? "无" : meeting.getPassword());
        ((TextView) findViewById(R.id.tv_agenda)).setText(TextUtils.isEmpty(meeting.getAgenda()) ? "无" : meeting.getAgenda());
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until a plan has loaded, and also after a null plan.
        if (meeting == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rlay_agenda:
                // An empty agenda opens nothing.
                if (!TextUtils.isEmpty(meeting.getAgenda())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(MeetingAgendaActivity.KEY_INPUT, meeting.getAgenda());
                    IntentUtils.startActivityWithBundle(activity, MeetingAgendaShowActivity.class, bundle);
                }
                break;
            case R.id.rlay_member: {
                Bundle bundle = new Bundle();
                // The list sent is the one loaded by queryPlannedMembers, or the empty list if
                // that request has not answered yet.
                bundle.putString("key_see", "1");
                bundle.putSerializable("key_member_list", members);
                IntentUtils.startActivityWithBundle(activity, AttendMemberActivity.class, bundle);
                break;
            }
            case R.id.tv_start:
                startPlan();
                break;
            case R.id.tv_modify: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_meeting", meeting);
                IntentUtils.startActivityForResultWithBundle(activity, MeetingPlanModifyActivity.class, bundle, REQUEST_MODIFY);
                break;
            }
            // Cancelling asks for confirmation first; only "是" deletes the plan.
            case R.id.tv_cancel:
                new AlertDialog.Builder(activity).setMessage("确定取消该会议吗？").setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelPlan();
                            }
                        }).show();
                break;
        }
    }

    private void startPlan() {
        // While a call is in progress, starting the plan is refused and the server is not asked.
        if (TransferClient.getInstance().isCalling()) {
            IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
            return;
        }
        TransferClient.getInstance().getCallManager().startPlanMeeting(seqid, new HttpCallback(activity) {
            @Override
            public void onSuccess(Object data) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_meeting", meeting);
                // After a successful start, the bridge screen opens with key_wait false and this
                // screen closes, so back does not return to the started plan.
                bundle.putBoolean("key_wait", false);
                IntentUtils.startActivityWithBundle(activity, MeetingBridgeActivity.class, bundle);
                finish();
            }
        });
    }

    private void cancelPlan() {
        // Deletes the plan by seqid and closes the screen only once the server confirms.
        TransferClient.getInstance().getCallManager().deleteMeeting(seqid, new HttpCallback(activity) {
            @Override
            public void onSuccess(Object data) {
                IntentUtils.showToast(activity, "会议已取消");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved change reloads the plan. The old values stay on screen until the new plan
        // arrives.
        if (requestCode == REQUEST_MODIFY && resultCode == RESULT_OK) {
            loadPlan();
        }
    }
}
