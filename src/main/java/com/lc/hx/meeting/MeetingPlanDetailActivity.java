/*
 * Shows the details of one meeting that arrives in the launching intent, together with its
 * members. onCreate reads the HxMeeting extra. showMeetingInfo fills the text views and builds a
 * six-column avatar grid seeded with the meeting's own user. loadMembers then asks the call
 * manager for the member list and adds the result to that grid. Taps on the member, agenda and
 * file rows reach onClick, which opens the member list, the agenda text or the meeting's file
 * folder. Every step reads the shared meeting field, so the intent must carry it under meetingKey.
 */
package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会议信息
 */
public class MeetingPlanDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers put the Serializable HxMeeting this screen displays.
     */
    public static final String meetingKey = "key_meeting";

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
     * Created in showMeetingInfo. loadMembers' callback and both click paths use it, so
     * showMeetingInfo has to run before any of them.
     */
    private AvatarMemberAdapter memberAdapter;
    private HxMeeting meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_meeting_detailinfo);
        // Must come after setContentView so the views exist to be found, and before
        // showMeetingInfo reads the bound fields.
        ButterKnife.bind(this);
        setTitle(R.string.mt_meeting_info);
        Intent intent = getIntent();
        if (intent != null) {
            meeting = (HxMeeting) intent.getSerializableExtra(meetingKey);
        }
        // Order matters: showMeetingInfo creates memberAdapter, and the loadMembers callback adds
        // to it.
        showMeetingInfo();
        loadMembers();
    }

    private void showMeetingInfo() {
        // Six avatars per row, so eight users fill one row of 6 and a second row of 2.
        GridLayoutManager manager = new GridLayoutManager(activity, 6);
        rlvMember.setLayoutManager(manager);
        memberAdapter = new AvatarMemberAdapter(activity);
        memberAdapter.setListener(new AvatarMemberAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClick(HxMeetingUser user, int position) {
                MeetingNavigator.openUser(activity, user);
            }

            // Opens the same member list screen as the member row in onClick. It passes key_see as
            // "1" and the adapter's current users.
            @Override
            public void onMoreClick(View view) {
                List<HxMeetingUser> list = memberAdapter.getUsers();
                Bundle bundle = new Bundle();
                bundle.putString("key_see", "1");
                bundle.putSerializable("key_member_list", (ArrayList<HxMeetingUser>)list);
                IntentUtils.startActivityWithBundle(activity, AttendMemberActivity.class, bundle);
            }
        });
        rlvMember.setAdapter(memberAdapter);
        // Seeds the grid with the meeting's own user, so the screen shows one member, counted as 1
        // below, before the server list arrives.
        List<HxMeetingUser> list = new ArrayList<>();
        HxMeetingUser user = new HxMeetingUser();
        // The empty-string concatenation turns a null id into the text "null" instead of passing
        // null on.
        user.setUserid("" + meeting.getUserid());
        user.setUsername(meeting.getUsername());
        user.setUseravatar(meeting.getUseravatar());
        user.setUsertel(meeting.getUsertel());
        list.add(user);
        memberAdapter.setUsers(list);
        tvNum.setText(String.format("%d人", 1));
        tvTitle.setText(meeting.getTheme());
        // Only a conftype of "1" counts as a video meeting. Any other value, null included, is
        // shown as a voice meeting and hides the video layout row.
        String type = ("1".equals(meeting.getConftype()) ? "视频会议" : "语音会议");
        tvType.setText(type);
        llayDisplayParent.setVisibility("1".equals(meeting.getConftype()) ? View.VISIBLE : View.GONE);
        // When fromKey gives null, the label keeps whatever text the layout gave it.
        HxMeeting.SplitLayout layout = HxMeeting.SplitLayout.fromKey(meeting.getVlayout());
        if (layout != null) {
            tvVideoDisplay.setText(layout.getLabel());
        }
        // If the current user's id, as text, equals the account id, the row reads "personal
        // account". Otherwise it shows the account's name.
        tvChargeAccount.setText(("" + this.user.getId()).equals(meeting.getAccid()) ? "个人账户" : meeting.getAccname());
        // The meeting number appears only when confid equals the host's userid. With userid "1001"
        // and confid "1001" the row shows 1001; with confid "88" it shows "none".
        if (!TextUtils.isEmpty(meeting.getUserid()) && meeting.getUserid().equals(meeting.getConfid())) {
            tvUserPmi.setText(meeting.getConfid());
        } else {
            tvUserPmi.setText("无");
        }
        // A parse failure skips the rest of this block, so both the start time and the duration
        // stay unset. The fields after the block are still filled.
        try {
            Date starttime = DateUtils.parseDate(meeting.getStarttime(), DateUtils.DEFAULT_FORMAT);
            String startTime = DateUtils.formatDisplay(starttime);
            tvTimeStart.setText(startTime);
            // The duration is read as minutes and converted to seconds: "45" becomes 45 × 60 =
            // 2700 before formatting.
            int duration = AppHelper.parseIntOrDefault(meeting.getDuration());
            String durationText = AppHelper.formatDurationChinese(duration * 60L);
            tvTimeSustain.setText(durationText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPassword.setText(TextUtils.isEmpty(meeting.getPassword()) ? "无" : meeting.getPassword());
        // With no agenda, the arrow is hidden and onClick also ignores taps on the agenda row, so
        // the row looks and acts inert.
        if (TextUtils.isEmpty(meeting.getAgenda())) {
            tvAgenda.setText("无");
            imgAgenda.setVisibility(View.GONE);
        } else {
            tvAgenda.setText(meeting.getAgenda());
            imgAgenda.setVisibility(View.VISIBLE);
        }
        // Makes this activity handle the three rows. onDestroy removes these listeners again.
        IntentUtils.setClickListeners(this, rlayMember, rlayAgenda, rlayFile);
    }


    private void loadMembers() {
        // Members are looked up by the meeting's seqid. The callback is given the activity.
        TransferClient.getInstance().getCallManager().getMeetingMembers(meeting.getSeqid(), new HttpCallback<List<HxMeetingUser>>(activity) {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                if (users != null) {
                    memberAdapter.addUsers(users);
                }
                // The count is read back from the adapter after adding, so it reflects whatever
                // the adapter now holds. A null list in the adapter shows 0.
                tvNum.setText(String.format("%d人", memberAdapter.getUsers() == null ? 0 : memberAdapter.getUsers().size()));
                // Redraws the grid only after the adapter's list has changed.
                memberAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null takes the activity off the three rows' click listeners.
        IntentUtils.setClickListeners(null, rlayMember, rlayAgenda, rlayFile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlay_member:
                List<HxMeetingUser> list = memberAdapter.getUsers();
                Bundle bundle = new Bundle();
                bundle.putString("key_see", "1");
                bundle.putSerializable("key_member_list", (ArrayList<HxMeetingUser>)list);
                IntentUtils.startActivityWithBundle(activity, AttendMemberActivity.class, bundle);

                break;
            case R.id.rlay_agenda:
                // The agenda screen opens only when there is agenda text to show.
                if (!TextUtils.isEmpty(meeting.getAgenda())) {
                    Bundle agenda = new Bundle();
                    agenda.putString("key_input", meeting.getAgenda());
                    IntentUtils.startActivityWithBundle(activity, MeetingAgendaShowActivity.class, agenda);
                }
                break;
            case R.id.rlay_file:
                Bundle bundleFile = new Bundle();
                HxFolderInfo folder = new HxFolderInfo();
                // A missing folder id becomes an empty string rather than null. The meeting theme
                // is used as the folder's display name.
                folder.setFolderid(TextUtils.isEmpty(meeting.getFolderid()) ? "" : meeting.getFolderid());
                folder.setFoldername(meeting.getTheme());
                bundleFile.putSerializable("key_folder_info", folder);
                IntentUtils.startActivityWithBundle(activity, MeetingFileActivity.class, bundleFile);
                break;
            default:
                break;
        }
    }


}
