/*
 * Shows the details of a past meeting passed in through the intent, loads its attendee list from
 * the server, and lets the meeting's creator start it again with the same settings. onCreate reads
 * the HxMeeting. showMeetingInfo then fills the static fields and installs the member adapter, and
 * loadMembers later replaces the adapter's users when the request returns. The adapter's user list
 * is shared state: the member screen, the avatar "more" action and buildCreateRequest all read
 * whatever it holds at that moment. Tapping the member, agenda or file rows opens the matching
 * screen.
 */
package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.DateUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.XTextView;
import com.lc.hx.choice.AttendMemberActivity;
import com.lc.hx.clouddisk.MeetingFileActivity;
import com.lc.hx.meeting.adapter.AvatarMemberAdapter;
import com.lc.hx.meeting.navigation.MeetingNavigator;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.request.meeting.ReqMeetingCreate;
import com.lc.hx.transfer.request.meeting.RspCreateMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingHistoryDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller puts the Serializable HxMeeting. restartMeeting uses
     * the same literal when it hands the new meeting on.
     */
    public static final String KEY_MEETING = "key_meeting";

    @Bind(R.id.tv_num)
    TextView tvNum;
    @Bind(R.id.rlay_member)
    RelativeLayout rlayMember;
    @Bind(R.id.rlv_member)
    RecyclerView rlvMember;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.tv_charge_account)
    TextView tvChargeAccount;
    @Bind(R.id.tv_user_pmi)
    XTextView tvUserPmi;
    @Bind(R.id.tv_time_start)
    TextView tvTimeStart;
    @Bind(R.id.tv_time_sustain)
    TextView tvTimeSustain;
    @Bind(R.id.tv_password)
    TextView tvPassword;
    @Bind(R.id.tv_agenda)
    TextView tvAgenda;
    @Bind(R.id.rlay_agenda)
    RelativeLayout rlayAgenda;
    @Bind(R.id.rlay_file)
    RelativeLayout rlayFile;
    @Bind(R.id.img_agenda)
    ImageView imgAgenda;
    @Bind(R.id.tv_video_display)
    TextView tvVideoDisplay;
    @Bind(R.id.llay_video_display)
    RelativeLayout llayVideoDisplay;
    @Bind(R.id.llay_display_parent)
    LinearLayout llayDisplayParent;

    /**
     * Holds the attendee list once loadMembers succeeds; several actions read it from here.
     */
    private AvatarMemberAdapter memberAdapter;
    /**
     * Meeting being shown, read once from the intent in onCreate; every display and action method
     * dereferences it.
     */
    private HxMeeting meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_meeting_detailinfo);
        ButterKnife.bind(this);
        setTitle(R.string.mt_meeting_info);
        Intent intent = getIntent();
        if (intent != null) {
            meeting = (HxMeeting) intent.getSerializableExtra(KEY_MEETING);
        }
        // showMeetingInfo must run before loadMembers, because it creates memberAdapter, which the
        // load callback writes into.
        showMeetingInfo();
        loadMembers();
    }

    private void showMeetingInfo() {
        // Six avatars per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 6);
        rlvMember.setLayoutManager(gridLayoutManager);
        memberAdapter = new AvatarMemberAdapter(activity);
        // An avatar tap opens that user's page. The "more" tap opens AttendMemberActivity with the
        // same bundle the member row builds in onClick.
        memberAdapter.setListener(new AvatarMemberAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClick(HxMeetingUser memBean, int position) {
                MeetingNavigator.openUser(activity, memBean);
            }

            @Override
            public void onMoreClick(View v) {//打开查看全部成员页面
                List<HxMeetingUser> memBeanList = memberAdapter.getUsers();
                Bundle bundle = new Bundle();
                bundle.putString("key_see", "1");
                bundle.putSerializable("key_member_list", (ArrayList<HxMeetingUser>) memBeanList);
                IntentUtils.startActivityWithBundle(activity, AttendMemberActivity.class, bundle);
            }
        });
        rlvMember.setAdapter(memberAdapter);
        // Shows a zero count until loadMembers replaces it with the real number.
        tvNum.setText(String.format("%d人", 0));

        tvTitle.setText(meeting.getTheme());
        // Only conftype "1" counts as a video meeting. Any other value, null included, shows the
        // voice label, and the same test hides the video-display row.
        String type = "1".equals(meeting.getConftype()) ? "视频会议" : "语音会议";
        tvType.setText(type);

        llayDisplayParent.setVisibility("1".equals(meeting.getConftype()) ? View.VISIBLE : View.GONE);

        // fromKey may return null for an unrecognised vlayout, in which case tvVideoDisplay keeps
        // its layout text.
        HxMeeting.SplitLayout layout = HxMeeting.SplitLayout.fromKey(meeting.getVlayout());
        if (layout != null) {
            tvVideoDisplay.setText(layout.getLabel());
        }

        // The user id is made a string so it can be compared with accid. When they match, the row
        // shows the personal-account label; otherwise it shows the stored account name.
        String userId = "" + user.getId();
        tvChargeAccount.setText(userId.equals(meeting.getAccid())?"个人账户": meeting.getAccname());
        // The PMI row shows confid only when createuid is non-empty and equal to confid. An empty
        // or different creator id shows "无" (none).
        if (TextUtils.isEmpty(meeting.getCreateuid())
                || !meeting.getCreateuid().equals(meeting.getConfid())) {
            tvUserPmi.setText("无");
        } else {
            tvUserPmi.setText(meeting.getConfid());
        }
        // Example: starttime 10:00 and endtime 11:30 on the same day give diff 5,400,000 ms, so
        // 5400 seconds go to formatDurationChinese. The weekday word "星期" in the formatted start
        // is shortened to "周". An exception anywhere in the block stops it at that point, leaving
        // the remaining time fields as they were.
        try {
            Date date = DateUtils.parse(meeting.getStarttime(), DateUtils.DEFAULT_PATTERN);
            String startTime = DateUtils.formatDateTime(date);
            tvTimeStart.setText(startTime.replace("星期","周"));

            // With no end time the duration field is left untouched.
            if (!TextUtils.isEmpty(meeting.getEndtime())) {
                Date endDate = DateUtils.parse(meeting.getEndtime(), DateUtils.DEFAULT_PATTERN);
                long diff = endDate.getTime() - date.getTime();
                String sustain = AppHelper.formatDurationChinese(diff/1000);
                tvTimeSustain.setText(sustain);
            }
        } catch (Exception e) {
        }
         // An empty or null password shows "无".
         tvPassword.setText(TextUtils.isEmpty(meeting.getPassword()) ? "无" : meeting.getPassword());

        // The arrow image appears only when there is an agenda to open, matching the check for
        // rlay_agenda in onClick.
        if (TextUtils.isEmpty(meeting.getAgenda())) {
            tvAgenda.setText("无");
            imgAgenda.setVisibility(View.GONE);
        } else {
            tvAgenda.setText(meeting.getAgenda());
            imgAgenda.setVisibility(View.VISIBLE);
        }

        // The activity itself handles clicks on these three rows; onDestroy passes null to the
        // same helper for the same rows.
        IntentUtils.setClickListeners(this, rlayMember, rlayAgenda, rlayFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the meeting's creator gets the restart action. A null createuid never matches.
        if ((""+user.getId()).equals(meeting.getCreateuid())) {
            getMenuInflater().inflate(R.menu.menu_restart, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_restart is handled. While a call is in progress, a toast is shown instead of
        // starting a new meeting, and either way the call falls through to the base
        // implementation.
        switch (item.getItemId()) {
            case R.id.action_restart:
                if (TransferClient.getInstance().isCalling()) {
                    IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
                } else {
                    restartMeeting();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a new meeting from the stored settings. On success, a minimal HxMeeting is sent to
     * MeetingBridgeActivity with key_wait false; it carries the returned confid, the request's
     * theme and the current user as creator. This screen then finishes, so going back does not
     * return to it.
     */
    private void restartMeeting() {
        final ReqMeetingCreate request = buildCreateRequest();
        TransferClient.getInstance().getCallManager().createMeeting(request, new HttpCallback<RspCreateMeeting>(activity) {
            @Override
            public void onSuccess(RspCreateMeeting data) {
                // This local shadows the meeting field; the field still holds the historical
                // meeting.
                HxMeeting meeting = new HxMeeting();
                meeting.setConfid(data.getConfid());
                meeting.setTheme(request.getTheme());
                meeting.setCreateuid(""+user.getId());
                meeting.setCreateuname(user.getUsername());
                meeting.setCreateuavatar(user.getAvatar());

                Bundle bundle = new Bundle();
                bundle.putSerializable("key_meeting", meeting);
                bundle.putBoolean("key_wait", false);
                IntentUtils.startActivityWithBundle(activity, MeetingBridgeActivity.class, bundle);
                MeetingHistoryDetailActivity.this.finish();
            }
        });
    }

    /**
     * Copies the creator, charge account and all meeting options from the historical meeting, but
     * the phone number comes from the current user.
     */
    private ReqMeetingCreate buildCreateRequest() {
        ReqMeetingCreate request = new ReqMeetingCreate();
        request.setUserid(meeting.getCreateuid());
        request.setUsertel(user.getUtel());
        request.setUsername(meeting.getCreateuname());
        request.setUseravatar(meeting.getCreateuavatar());

        request.setAccid(meeting.getAccid());
        request.setAccname(meeting.getAccname());

        request.setTheme(meeting.getTheme());
        request.setConfid(meeting.getConfid());
        request.setIsrecord(meeting.getIsrecord());
        request.setIsoffmasvideo(meeting.getIsoffmasvideo());
        request.setIsoffmemvideo(meeting.getIsoffmemvideo());
        request.setIslisten(meeting.getIslisten());
        request.setIswaitroom(meeting.getIswaitroom());
        request.setIslive(meeting.getIslive());
        request.setConftype(meeting.getConftype());
        request.setVlayout(meeting.getVlayout());

        // Starts at index 1, the slot loadMembers gives the creator when it finds one, because the
        // creator is already sent through setUserid. With one user or fewer, an explicit empty
        // member list is set instead.
        if (memberAdapter.getUsers().size() > 1) {
            for (int i = 1; i < memberAdapter.getUsers().size(); i++) {
                HxMeetingUser memBean = memberAdapter.getUsers().get(i);
                request.addMember(memBean.getUserid(), memBean.getUsername(), memBean.getUsertel(), memBean.getUseravatar());
            }
        } else {
            request.setMemlist(new ArrayList());
        }
        return request;
    }

    /**
     * Requests attendees by the meeting's seqid. On success the creator moves to the front and the
     * rest keep server order; for users A, C (creator), B the list becomes C, A, B. A null or
     * empty createuid becomes "", so equals is called on a non-null string. If several users
     * match, each is inserted at 0, so the last match ends up first.
     */
    private void loadMembers() {
        TransferClient.getInstance().getCallManager().getMeetingMembers(meeting.getSeqid(), new HttpCallback<List<HxMeetingUser>>(activity) {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                List<HxMeetingUser> list = new ArrayList<>();

                String createId = TextUtils.isEmpty(
                        meeting.getCreateuid()) ? "" : meeting.getCreateuid();
                if (users != null) {
                    for (HxMeetingUser user : users) {
                        if (createId.equals(user.getUserid())) {
                            list.add(0, user);
                        } else {
                            list.add(user);
                        }
                    }
                }

                memberAdapter.setUsers(list);
                // The count comes from the raw response, so it is 0 when the response is null.
                tvNum.setText(String.format("%d人", users == null ? 0 : users.size()));
                memberAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches this activity as click listener from the rows after the base class's onDestroy
        // has run.
        IntentUtils.setClickListeners(null, rlayMember, rlayAgenda, rlayFile);
    }

    /**
     * The member row sends the adapter's current list. The agenda row does nothing when there is
     * no agenda. The file row opens the meeting's folder, using "" when folderid is empty and the
     * meeting theme as the folder name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlay_member://成员
                List<HxMeetingUser> memBeanList = memberAdapter.getUsers();
                Bundle bundle = new Bundle();
                bundle.putString("key_see", "1");
                bundle.putSerializable("key_member_list", (ArrayList<HxMeetingUser>) memBeanList);
                IntentUtils.startActivityWithBundle(activity, AttendMemberActivity.class, bundle);
                break;
            case R.id.rlay_agenda:
                if (!TextUtils.isEmpty(meeting.getAgenda())) {
                    // The bundle variable declared in the member case is in scope here, but it is
                    // unassigned on this path, so a fresh Bundle is created.
                    bundle = new Bundle();
                    bundle.putString("key_input", meeting.getAgenda());
                    IntentUtils.startActivityWithBundle(activity, MeetingAgendaShowActivity.class, bundle);
                }
                break;
            case R.id.rlay_file:
                bundle = new Bundle();
                HxFolderInfo folder = new HxFolderInfo();
                folder.setFolderid(TextUtils.isEmpty(meeting.getFolderid()) ? "" : meeting.getFolderid());
                folder.setFoldername(meeting.getTheme());
                bundle.putSerializable("key_folder_info", folder);
                IntentUtils.startActivityWithBundle(activity, MeetingFileActivity.class, bundle);
                break;
        }
    }
}
