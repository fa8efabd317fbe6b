/*
 * Plays a meeting's live stream and shows meeting activity in three tabs below it. onCreate reads
 * the HxMeeting and member id from the intent, builds the tabs, the player and the stream address
 * in initContent, then resumes the call manager and registers this activity as its listener;
 * onDestroy pauses it and removes the listener. The toolbar's more button opens a menu whose
 * choices send member requests through the call manager and update the member tab on success.
 * Incoming meeting messages can close the screen, open a document or whiteboard screen, or move
 * the member into the meeting itself.
 */
package com.lc.hx.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.ActivityUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.base.view.NoScrollViewPager;
import com.lc.hx.meeting.fragment.LiveInteractMemberFragment;
import com.lc.hx.meeting.fragment.LiveMemberFragment;
import com.lc.hx.meeting.fragment.LiveMsgFragment;
import com.lc.hx.meeting.view.SiriWaveView;
import com.lc.hx.meeting.view.VideoLayout;
import com.lc.hx.svg.SvgInstantActivity;
import com.lc.hx.svg.SvgInstantBoardWhiteActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxSvgOpt;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.request.meeting.RspJoinMeeting;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.sync.CallManager;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 会议直播（手机端观看直播界面，底部为会议动态（文字消息、在线人员等）
 */
public class LiveMeetingActivity extends BaseActivity implements View.OnClickListener, CallListener {
    /**
     * Intent key for the HxMeeting; the same key carries the meeting into each tab fragment's
     * arguments.
     */
    public static final String KEY_MEETING = "key_meeting";
    /**
     * Intent key for the member id, which is used in the stream address and in every member
     * request.
     */
    public static final String KEY_MEMID = "key_memid";
    @Bind(R.id.wave_recorder)
    SiriWaveView waveRecorder;
    @Bind(R.id.tab_title)
    SlidingTabLayout tabTitle;
    @Bind(R.id.vp_content)
    NoScrollViewPager vpContent;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_more)
    TextView tvMore;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.ijkPlayer)
    NiceVideoPlayer ijkPlayer;
    @Bind(R.id.video_layout)
    VideoLayout videoLayout;
    @Bind(R.id.video_layout_perch)
    VideoLayout videoLayoutPerch;
    @Bind(R.id.tv_livetv_audio)
    TextView tvLivetvAudio;
    @Bind(R.id.img_screen_scale)
    ImageView imgScreenScale;
    @Bind(R.id.img_start)
    ImageView imgStart;

    /**
     * Holds the three tab fragments in page order; tabTitles must list the titles in that same
     * order.
     */
    private FragmentTabAdapter contentAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = null;

    /**
     * Read once in onCreate and needed by almost every method, so the screen cannot work without
     * the KEY_MEETING extra.
     */
    private HxMeeting meeting;
    private String memId;

    // 选项卡fragment
    private LiveMsgFragment msgFragment;
    /**
     * Supplies the current user for the more menu and receives the name and hand-state updates
     * after each request succeeds.
     */
    private LiveMemberFragment memberFragment;
    // 连麦人员选择列表
    private LiveInteractMemberFragment interactMemberFragment;

    /**
     * Call manager captured once at construction. The dialog callbacks use it, while lifecycle
     * code fetches the same manager again through TransferClient.
     */
    private CallManager meetingService = TransferClient.getInstance().getCallManager();

    /**
     * Order matters: the layout is inflated and bound before any field is touched, the extras are
     * read before initContent uses them, and the listener is added last so messages arrive only
     * after meeting is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inflateContent(R.layout.mt_acti_live, false);
        ButterKnife.bind(this);
        setToolbarTitle("");

        Intent intent = getIntent();
        if (intent != null) {
            meeting = (HxMeeting) intent.getSerializableExtra(KEY_MEETING);
            memId = intent.getStringExtra(KEY_MEMID);
        }

        // Dereferences meeting directly, so a launch without KEY_MEETING stops here.
        tvTitle.setText(meeting.getTheme());

        initContent();
        // 恢复消息处理并注册消息监听
        TransferClient.getInstance().getCallManager().resume();
        // Paired with removeListener in onDestroy; without that removal the call manager would
        // keep calling a finished activity.
        TransferClient.getInstance().getCallManager().addListener(this);
    }

    private void initContent() {
        // Both layouts start at a 1080:720 ratio, that is 3:2; only videoLayout changes later, in
        // the full-screen toggle.
        videoLayout.setAspectRatio(1080, 720);
        videoLayoutPerch.setAspectRatio(1080, 720);

        tvName.setText(meeting.getCreateuname());
        // Video meetings get the scale button; audio-only meetings hide it and show the audio
        // label instead. INVISIBLE keeps the button's space in the layout.
        if (meeting.canVideo()) {
            imgScreenScale.setVisibility(View.VISIBLE);
            tvLivetvAudio.setVisibility(View.GONE);
        } else {
            imgScreenScale.setVisibility(View.INVISIBLE);
            tvLivetvAudio.setVisibility(View.VISIBLE);
        }

        // 绑定点击事件
        IntentUtils.setClickListeners(this, imgBack, tvMore, imgScreenScale, imgStart);

        // The resource array is matched to fragments by index: message tab, interact tab, member
        // tab.
        tabTitles = getResources().getStringArray(R.array.live_tab_txt);
        // Each fragment gets its own Bundle carrying the same meeting under KEY_MEETING.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MEETING, meeting);
        // 消息
        msgFragment = new LiveMsgFragment();
        msgFragment.setArguments(bundle);
        fragments.add(msgFragment);

        Bundle interactBundle = new Bundle();
        interactBundle.putSerializable(KEY_MEETING, meeting);
        // 连麦申请人
        interactMemberFragment = new LiveInteractMemberFragment();
        interactMemberFragment.setArguments(interactBundle);
        fragments.add(interactMemberFragment);

        Bundle memberBundle = new Bundle();
        memberBundle.putSerializable(KEY_MEETING, meeting);
        // 会议人员
        memberFragment = new LiveMemberFragment();
        memberFragment.setArguments(memberBundle);
        fragments.add(memberFragment);

        // The adapter pairs fragments[i] with tabTitles[i]; the sliding tab strip then follows the
        // pager.
        contentAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        vpContent.setAdapter(contentAdapter);
        tabTitle.setViewPager(vpContent);
        // With three pages, a limit of 3 keeps every page within reach of the current one, so all
        // three fragments stay alive when the user switches tabs.
        vpContent.setOffscreenPageLimit(3);

        ijkPlayer.setPlayerType(111);
        // Only the state callback a(int) has behaviour; the other overrides are empty and a()
        // returns null.
        NiceVideoPlayerController controller = new NiceVideoPlayerController(activity) {
            @Override
            protected void a(int playerState) {
                // STATE_ERROR is the only state handled; every other state is ignored.
                switch (playerState) {
                    case NiceVideoPlayer.STATE_ERROR:
                        // 播放出错
                        IntentUtils.showToast(activity, "加载直播视频流失败");
                        // Revealing imgStart lets the user retry: its click calls ijkPlayer.b()
                        // and hides the button again.
                        imgStart.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            protected void b(int playerState) {

            }

            @Override
            protected void a(long bufferPercentage, int position) {

            }

            @Override
            protected void b() {

            }

            @Override
            protected void c() {

            }

            @Override
            protected void c(int playerState) {

            }

            @Override
            protected void d(int newBrightnessProgress) {

            }

            @Override
            protected void d() {

            }

            @Override
            public void setTitle(String title) {

            }

            @Override
            public void setImage(int resId) {

            }

            @Override
            protected void e() {

            }

            @Override
            protected void f() {

            }

            @Override
            public void setLength(long length) {

            }

            @Override
            public ImageView a() {
                return null;
            }

        };
        // The controller is attached before the stream address is handed to the player.
        ijkPlayer.setController(controller);

        // The member id and the conference id fill the query, and the conference id is used twice.
        // A null memId is formatted as the text null.
        String live = String.format("rtmp://live.example:1935/live/live?memid=%s&liveserialnumber=%s/%s.sdp_opus", memId, meeting.getConfid(), meeting.getConfid());
        ijkPlayer.a(live, null);
        ijkPlayer.b(false);
    }

    @Override
    protected void onResume() {
        // The wave settings are applied one second after every resume, and the stream is started
        // again in the same call.
        super.onResume();

        // The Handler is created here and uses the looper of the thread running onResume; the
        // runnable is posted anew on each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                waveRecorder.setWaveHeight(140);
                waveRecorder.setAmplitude(0.3f);
            }
        }, 1000);

        // 自动播放
        ijkPlayer.b();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the wave on pause; the next onResume restores height 140 and amplitude 0.3 after
        // its one-second delay.
        waveRecorder.stopWave();

        ijkPlayer.c();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解除点击事件
        IntentUtils.setClickListeners(null, imgBack, tvMore, imgScreenScale);

        if (ijkPlayer != null) {
            ijkPlayer.t();
        }
        IjkMediaPlayer.native_profileEnd();
        // 暂停消息处理并移除消息监听
        TransferClient.getInstance().getCallManager().pause();
        TransferClient.getInstance().getCallManager().removeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackClick(v);
                break;
            case R.id.img_screen_scale:
                // The selected state is the full-screen flag. Selected takes the screen size, so a
                // 1920x1080 screen gives a 16:9 video; deselected goes back to 1080:720.
                // onBackClick reads the same flag.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    Rect rect = DensityUtils.getScreenRect(activity);
                    videoLayout.setAspectRatio(rect.width(), rect.height());
                } else {
                    videoLayout.setAspectRatio(1080, 720);
                }
                break;
            case R.id.img_start:
                if (ijkPlayer != null) {
                    ijkPlayer.b();
                }
                imgStart.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_more:
                ActionDialog.ActionItem handsUp;
                ActionDialog.ActionItem rename;
                ActionDialog.ActionItem meetingInfo;
                ActionDialog.ActionItem quitNormal;
                ActionDialog.Builder builder = new ActionDialog.Builder(activity);
                // The first item is a title row built from a string resource, separate from the
                // choices added below.
                builder.setItem(new ActionDialog.ActionItem(activity.getResources().getString(R.string.cm_select_optional)));
                // With no current user, the hand and rename choices are left out, and the menu
                // offers only meeting info and leaving.
                final HxMeetingUser meetingUser = memberFragment.getCurrentUser();
                if (meetingUser != null) {
                    // canHand true means the hand is up, so the menu offers lowering it under the
                    // handdown icon; otherwise it offers raising it.
                    if (meetingUser.canHand()) {
                        handsUp = new ActionDialog.ActionItem(R.drawable.mt_ic_handdown, "停止举手");
                        builder.addItem(handsUp);
                    } else {
                        handsUp = new ActionDialog.ActionItem(R.drawable.mt_ic_handsup, "举手");
                        builder.addItem(handsUp);
                    }

                    rename = new ActionDialog.ActionItem(R.drawable.mt_ic_rename, "改名");
                    builder.addItem(rename);
                }
                meetingInfo = new ActionDialog.ActionItem(R.drawable.mt_ic_info, "会议信息");
                builder.addItem(meetingInfo);
                quitNormal = new ActionDialog.ActionItem(R.drawable.mt_ic_quit, "离开会议");
                builder.addItem(quitNormal);
                // Choices are told apart by their icon resource, not by position, because
                // positions shift when the user-dependent items are left out.
                builder.setListener(new ActionDialog.ActionListener() {
                    @Override
                    public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        // A fresh request is built for each choice, carrying the member id, the
                        // conference id and member type "2"; the rename branch adds the new name
                        // to it.
                        final ReqMeetingOpt opt = new ReqMeetingOpt();
                        opt.setMemid(memId);
                        opt.setConfid(meeting.getConfid());
                        opt.setMemtype("2");

                        switch (item.icon) {
                            case R.drawable.mt_ic_rename:
                                if (meetingUser != null) {
                                    // The rename dialog shows the current username as its message;
                                    // only the confirm button sends a request.
                                    new InputDialog.Builder(activity)
                                            .setTitle("改名")
                                            .setMessage(meetingUser.getUsername())
                                            .setPositiveButton("确定", new InputDialog.OnInputListener() {
                                                @Override
                                                public void onInput(DialogInterface dialog, int id, final String input) {
                                                    // The typed text is sent as is, including empty
                                                    // text.
                                                    opt.setUsername(input);
                                                    meetingService.renameMember(opt, new HttpCallback(activity) {
                                                        @Override
                                                        public void onResponse(Object responseStr) {
                                                            // The response is cast to String and passed on; the
                                                            // member tab is updated only from this success path.
                                                            handleResult((String) responseStr);
                                                        }

                                                        public void handleResult(String body) {
                                                            // Rename passes the new name with null as the first
                                                            // argument; the hand requests below pass "0" or "1"
                                                            // with a null name.
                                                            memberFragment.updateCurrentUser(null, input);
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("取消", null).show();
                                }
                                break;
                            case R.drawable.mt_ic_handdown:
                                meetingService.cancelMemberRaiseHand(opt, new HttpCallback(activity) {
                                    @Override
                                    public void onResponse(Object responseStr) {
                                        handleResult((String) responseStr);
                                    }

                                    public void handleResult(String body) {
                                        // "0" is recorded after lowering the hand, and "1" below
                                        // after raising it.
                                        memberFragment.updateCurrentUser("0", null);
                                    }
                                });
                                break;
                            case R.drawable.mt_ic_handsup:
                                meetingService.raiseMemberHand(opt, new HttpCallback(activity) {
                                    @Override
                                    public void onResponse(Object responseStr) {
                                        handleResult((String) responseStr);
                                    }

                                    public void handleResult(String body) {
                                        memberFragment.updateCurrentUser("1", null);
                                    }
                                });
                                break;
                            case R.drawable.mt_ic_info:
                                Bundle bundle = new Bundle();
                                // The detail screen receives only the conference id, under
                                // key_confid.
                                bundle.putString("key_confid", meeting.getConfid());
                                IntentUtils.startActivityWithBundle(activity, MeetingDetailActivity.class, bundle);
                                break;
                            case R.drawable.mt_ic_quit:
                                // Leaving only finishes the activity; onDestroy then pauses the
                                // call manager and removes the listener.
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        // 先隐藏输入键盘
        ActivityUtils.hideKeyboard(this);
        // Back first leaves full screen; only when the video is already at its normal size does it
        // ask before leaving the live view.
        if (imgScreenScale.isSelected()) {
            imgScreenScale.setSelected(!imgScreenScale.isSelected());
            videoLayout.setAspectRatio(1080, 720);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("是否退出会议直播？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("退出", activity.getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Call callbacks from CallListener; this screen reacts to neither.
     */
    @Override
    public void onCallState(CallSession call, pjsip_inv_state invState, OnCallStateParam prm) {

    }

    @Override
    public void onCall(CallSession call) {

    }

    // 处理收到的会议消息
    @Override
    public void onMessages(List<HxMsg> msgs) {
        if (msgs != null) {
            for (HxMsg msg : msgs) {
                switch (Integer.parseInt(msg.getMtp())) {
                    case 3310:
                        // 关闭会议
                        IntentUtils.showToast(activity, "会议解散");
                        // finish() does not break the loop, so later messages in the same batch
                        // are still handled.
                        finish();
                        break;
                    case 3319:
                        // 被移出会议
                        IntentUtils.showToast(activity, "您被移出会议直播");
                        finish();
                        break;
                    case 3327: {
                        // 打开文档
                        HxSvgOpt svg = JSON.parseObject(msg.toMinfoStr(), HxSvgOpt.class);
                        if (svg != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_file_id", svg.getPageid());
                            bundle.putSerializable("key_meeting", meeting);
                            IntentUtils.startActivityWithBundle(activity, SvgInstantActivity.class, bundle);
                        }

                        break;
                    }
                    case 3340: {
                        // 打开白板
                        HxSvgOpt svg = JSON.parseObject(msg.toMinfoStr(), HxSvgOpt.class);
                        if (svg != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_file_id", svg.getPageid());
                            bundle.putSerializable("key_meeting", meeting);
                            // Same extras as the document case; only the target screen differs.
                            IntentUtils.startActivityWithBundle(activity, SvgInstantBoardWhiteActivity.class, bundle);
                        }

                        break;
                    }
                    case 3353:
                        // 加入会议，成功后关闭直播
                        TransferClient.getInstance().getCallManager().pause();
                        TransferClient.getInstance().getCallManager().joinMeetingWithPassword(meeting.getConfid(), user, meeting.getPassword(), new HttpCallback2<RspJoinMeeting>() {
                            @Override
                            public void onSuccess(RspJoinMeeting data) {
                                finish();
                            }

                            @Override
                            public void onFailure(int errcode, String msg) {
                                TransferClient.getInstance().getCallManager().resume();
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        }
    }
}
