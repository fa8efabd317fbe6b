/*
 * Collects a new meeting plan and sends it to the server; MeetingPlanModifyActivity reuses it as
 * its form. The form's state lives in package-visible fields: startTime, durationMinutes, agenda
 * and members. Click handlers, dialogs and onActivityResult change these fields, after which
 * showValues redraws every derived field. buildRequest checks the fields and copies them into a
 * request it is given, so a subclass can override save to fill its own request and send it
 * elsewhere.
 */
package com.lc.hx.meeting;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.DateUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.meeting.navigation.MeetingNavigator;
import com.lc.hx.meeting.view.HourMinutePicker;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingPlanCreate;
import com.lc.hx.transfer.request.meeting.RspCreateMeeting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约会议: theme, start time, duration (in minutes), video or voice, password, agenda
 * (MeetingAgendaActivity) and the invited people (CallMemberSelectActivity).
 */
public class PlanMeetingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the agenda and member screens, told apart in onActivityResult.
     */
    static final int REQUEST_AGENDA = 1;
    static final int REQUEST_MEMBER = 2;

    /**
     * Package-visible so the modify screen can prefill them after this onCreate has looked them
     * up.
     */
    EditText themeEdit;
    EditText passwordEdit;
    TextView startText;
    TextView durationText;
    TextView agendaText;
    TextView memberText;
    TextView saveText;
    SwitchButton videoSwitch;
    SwitchButton liveSwitch;

    /**
     * The planned start, changed by the date and time pickers and checked against the clock only
     * when saving.
     */
    Calendar startTime = Calendar.getInstance();
    /**
     * Always a whole number of minutes; showValues and the picker split it into hours and minutes.
     */
    int durationMinutes = 60;
    String agenda;
    /**
     * The invited people, replaced as a whole each time the member picker returns.
     */
    ArrayList<HxMeetingUser> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_plan_meeting);
        setToolbarTitle(getString(R.string.hm_meeting_appoint));
        themeEdit = (EditText) findViewById(R.id.edt_theme);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        startText = (TextView) findViewById(R.id.tv_time_start);
        durationText = (TextView) findViewById(R.id.tv_time_sustain);
        agendaText = (TextView) findViewById(R.id.tv_agenda);
        memberText = (TextView) findViewById(R.id.tv_member_num);
        saveText = (TextView) findViewById(R.id.tv_save);
        videoSwitch = (SwitchButton) findViewById(R.id.switch_video);
        liveSwitch = (SwitchButton) findViewById(R.id.switch_live);
        // A new plan starts on the next full hour.
        startTime.add(Calendar.HOUR_OF_DAY, 1);
        // Example: at 14:37 the hour moves on to 15 and minute and second are cleared, giving
        // 15:00:00. At 23:20 the day rolls over to 00:00 the next day.
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        themeEdit.setText(user.getUsername() + "的会议");
        IntentUtils.setClickListeners(this, findViewById(R.id.rlay_time_start), findViewById(R.id.rlay_time_sustain),
                findViewById(R.id.rlay_agenda), findViewById(R.id.rlay_member), saveText);
        showValues();
    }

    /**
     * Redraws the four derived fields from state: 90 minutes shows as 1小时30分钟 and no members as
     * 0人.
     */
    void showValues() {
        startText.setText(DateUtils.format(startTime.getTime(), DateUtils.PATTERN_DATETIME));
        durationText.setText(String.format("%d小时%d分钟", durationMinutes / 60, durationMinutes % 60));
        agendaText.setText(TextUtils.isEmpty(agenda) ? "无" : agenda);
        memberText.setText(String.format("%d人", members.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlay_time_start:
                pickStartTime();
                break;
            case R.id.rlay_time_sustain:
                // The picker starts from the current duration split into strings, for example 135
                // minutes as "2" and "15".
                MeetingNavigator.showHourMinutePicker(activity, "" + durationMinutes / 60, "" + durationMinutes % 60,
                        new HourMinutePicker.OnHourMinuteSelectedListener() {
                            @Override
                            public void onHourMinuteSelected(String hour, String minute) {
                                // The chosen parts are joined back into minutes: "2" and "15" give
                                // 135.
                                durationMinutes = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                                showValues();
                            }
                        });
                break;
            case R.id.rlay_agenda: {
                Bundle bundle = new Bundle();
                bundle.putString(MeetingAgendaActivity.KEY_INPUT, agenda);
                IntentUtils.startActivityForResultWithBundle(activity, MeetingAgendaActivity.class, bundle, REQUEST_AGENDA);
                break;
            }
            case R.id.rlay_member:
                // No current members are passed to the picker; whatever it returns replaces them.
                IntentUtils.startActivityForResult(activity, CallMemberSelectActivity.class, REQUEST_MEMBER);
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    private void pickStartTime() {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is set first. The time dialog opens only after a date is chosen, and it
                // starts from the current hour and minute.
                startTime.set(year, month, dayOfMonth);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startTime.set(Calendar.MINUTE, minute);
                        showValues();
                    }
                }, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), true).show();
            }
        }, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** The request filled in with the plan, or null (with a toast) when a field is wrong. */
    ReqMeetingPlanCreate buildRequest(ReqMeetingPlanCreate request) {
        String theme = themeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(theme)) {
            IntentUtils.showToast(activity, "请输入会议主题");
            return null;
        }
        // A start in the past is refused. The check uses the moment of saving, so a form left open
        // too long can fail later.
        if (startTime.getTimeInMillis() < System.currentTimeMillis()) {
            IntentUtils.showToast(activity, "开始时间不能早于当前时间");
            return null;
        }
        // Zero minutes, such as a picked 0 hours and 0 minutes, is refused.
        if (durationMinutes <= 0) {
            IntentUtils.showToast(activity, "请选择会议时长");
            return null;
        }
        // The creator is sent both as user and as account, each time with the user's id as a
        // string.
        request.setUserid("" + user.getId());
        request.setUsername(user.getUsername());
        request.setUsertel(user.getUtel());
        request.setUseravatar(user.getAvatar());
        request.setAccid("" + user.getId());
        request.setAccname(user.getUsername());
        request.setTheme(theme);
        request.setStarttime(DateUtils.format(startTime.getTime(), DateUtils.PATTERN_DATETIME));
        request.setDuration("" + durationMinutes);
        // Conftype "1" means video and "2" voice; islive is "1" or "0" according to the live
        // switch.
        request.setConftype(videoSwitch.isChecked() ? "1" : "2");
        request.setIslive(liveSwitch.isChecked() ? "1" : "0");
        // An empty password is sent as an empty string.
        request.setPassword(passwordEdit.getText().toString().trim());
        request.setAgenda(agenda);
        request.setMemlist(memberMaps(members));
        return request;
    }

    /**
     * Creates a new plan; RESULT_OK tells the caller that one was made.
     */
    void save() {
        ReqMeetingPlanCreate request = buildRequest(new ReqMeetingPlanCreate());
        if (request == null) {
            return;
        }
        TransferClient.getInstance().getCallManager().createPlannedMeeting(request, new HttpCallback<RspCreateMeeting>(activity) {
            @Override
            public void onSuccess(RspCreateMeeting rsp) {
                IntentUtils.showToast(activity, "预约成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** The members as the request's memlist rows. */
    static List<Map<String, String>> memberMaps(List<HxMeetingUser> users) {
        // Each member becomes a map with the four keys userid, username, usertel and useravatar.
        // An empty list gives an empty memlist.
        List<Map<String, String>> list = new ArrayList<>();
        for (HxMeetingUser member : users) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", member.getUserid());
            map.put("username", member.getUsername());
            map.put("usertel", member.getUsertel());
            map.put("useravatar", member.getUseravatar());
            list.add(map);
        }
        return list;
    }

    /** The people picked on CallMemberSelectActivity as meeting members. */
    static ArrayList<HxMeetingUser> toMembers(List<HxUser> users) {
        // The numeric user id becomes a string userid, and the first letter is copied too, which
        // memberMaps later leaves out.
        ArrayList<HxMeetingUser> list = new ArrayList<>();
        for (HxUser picked : users) {
            HxMeetingUser member = new HxMeetingUser();
            member.setUserid("" + picked.getId());
            member.setUsername(picked.getUsername());
            member.setUsertel(picked.getUtel());
            member.setUseravatar(picked.getAvatar());
            member.setFirstLetter(picked.getFirstLetter());
            list.add(member);
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_AGENDA) {
            agenda = data.getStringExtra(MeetingAgendaActivity.KEY_INPUT);
        } else if (requestCode == REQUEST_MEMBER) {
            // The selection replaces the members rather than adding to them. The cast expects
            // key_select_attendee to hold a list of HxUser.
            members = toMembers((List<HxUser>) data.getSerializableExtra("key_select_attendee"));
        }
        // Redraws the form whichever screen returned.
        showValues();
    }
}
