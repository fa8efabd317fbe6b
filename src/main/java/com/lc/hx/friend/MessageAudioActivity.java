/*
 * Runs one audio call from either side on top of the shared call manager and the media base class.
 * onCreate reads the call info from the intent, names the peer, and builds a call-record message
 * when this side dials a friend. It then does one of three things: replays an already confirmed
 * call, dials with a one-minute timeout, or rings for an incoming call. Call-state callbacks move
 * the UI from ringing to connected to ended. Each hang-up, timeout and remote disconnect goes
 * through finishCall, which hangs up, closes the screen, and saves and broadcasts the call record
 * if one exists.
 */
package com.lc.hx.friend;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.ClickUtil;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.window.FloatWindowManager;
import com.lc.hx.base.window.permission.FloatWindowPermission;
import com.lc.hx.friend.event.MessageEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxCallStateBody;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.MediaType;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.sync.CallManager;

import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Audio call screen for both sides. The caller dials and sees the in-call controls; the callee
 * sees answer and decline buttons and hears a ringtone. The screen listens to the shared call
 * manager from onCreate until finishCall or onDestroy removes it.
 */
public class MessageAudioActivity extends MessageSvgActivity implements CallListener {
    @Bind(R.id.llay_mute)
    LinearLayout llayMute;
    @Bind(R.id.llay_speaker)
    LinearLayout llaySpeaker;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_state)
    TextView tvState;
    @Bind(R.id.img_mute)
    ImageView imgMute;
    @Bind(R.id.img_spaker)
    ImageView imgSpaker;
    @Bind(R.id.img_packup)
    ImageView imgPackup;
    @Bind(R.id.img_hangup)
    ImageView imgHangup;
    @Bind(R.id.rlay_accept)
    RelativeLayout rlayAccept;
    @Bind(R.id.img_answer_hangup)
    ImageView imgAnswerHangup;
    @Bind(R.id.img_answer_accept)
    ImageView imgAnswerAccept;
    @Bind(R.id.rlay_answer)
    RelativeLayout rlayAnswer;

    /**
     * Session data passed in under key_call_info. Its start time stays at zero or below until the
     * first confirmation. That value decides both the duration and the outcome recorded when the
     * call ends.
     */
    private HxCallInfo callInfo;
    private CallManager callManager;
    /**
     * Always 0. onCreate copies it into callInfo so the call info carries this mode.
     */
    private final int mode = 0;
    /**
     * Peer user id as text. It is set only when the message manager knows the call id; otherwise
     * it stays null and getTargetId reports an empty string.
     */
    private String peerId;
    /**
     * Call-record message, built only when this side dialled a known friend. Every later step that
     * fills in call state or duration checks it for null first.
     */
    private HxMessage callStateMsg;

    /**
     * 呼叫超时相关
     */
    private static final long CALL_TIMEOUT_MS = 1 * 60 * 1000;   // 1分钟呼叫超时
    /**
     * Caller-side countdown of CALL_TIMEOUT_MS, which is 60 000 ms, ticking every
     * TICK_INTERVAL_MS. It is cancelled and nulled on confirmation and in onDestroy. When it
     * finishes, the record is marked timed out.
     */
    private CountDownTimer ringTimer;
    private static final long TICK_INTERVAL_MS = 1000;            // 倒计时间隔1s
    /**
     * This is compared with the remaining time, not the elapsed time. With a 60 000 ms timeout, 40
     * 000 ms remaining means the warning appears about 20 s after dialling.
     */
    public static long RING_WARNING_THRESHOLD_MS = 40 * 1000;    // 剩余40s时提示呼叫无响应

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, false);
        inflateContent(R.layout.frd_acti_audio, false);
        ButterKnife.bind(this);
        setToolbarTitle("音频通话");
        // Mode and media type are overwritten so the rest of the call treats this session as
        // audio.
        callInfo = (HxCallInfo) getIntent().getSerializableExtra("key_call_info");
        if (callInfo != null) {
            callInfo.setMode(mode);
            callInfo.setCallType(MediaType.AUDIO);
        }
        callManager = TransferClient.getInstance().getCallManager();
        callManager.addListener(this);
        imgMute.setOnClickListener(this);
        imgSpaker.setOnClickListener(this);
        imgPackup.setOnClickListener(this);
        imgHangup.setOnClickListener(this);
        imgAnswerAccept.setOnClickListener(this);
        imgAnswerHangup.setOnClickListener(this);
        // The toggles start from the actual audio settings, so a screen opened mid-call shows mute
        // and speaker as they really are.
        llayMute.setSelected(isMicMuted());
        llaySpeaker.setSelected(isSpeakerOn());
        HxUser user = TransferClient.getInstance().getMessageManager().findUser(callInfo.getCallId());
        String name = callInfo.getCallId();
        if (user != null) {
            peerId = "" + user.getId();
            // The display name falls back in order: the user's description, then the username,
            // then the phone number. With no matching user, the raw call id is shown.
            name = TextUtils.isEmpty(user.getUserdesc()) ? (TextUtils.isEmpty(user.getUsername()) ? user.getUtel() : user.getUsername()) : user.getUserdesc();
        }
        tvPhone.setText(name);
        if (user != null) {
            HxFriend friend = TransferClient.getInstance().getMessageManager().findFriend("" + user.getId());
            if (friend != null && callInfo.isInitiator()) {
                // Only the initiator builds a record, with call type "0", addressed to the
                // friend's group id. The sender is this.user, the inherited field, because the
                // local user variable shadows it and holds the peer.
                callStateMsg = HxMessage.createCallStateMsg();
                callStateMsg.setSender("" + this.user.getId());
                callStateMsg.setReceipt("" + friend.getGroupid());   // receipt 为单聊对象的群id
                ((HxCallStateBody) callStateMsg.getMessageBody()).setCalltype("0");
            }
        }
        pjsip_inv_state state = TransferClient.getInstance().getCallManager().getCallState();
        // If the manager already has a confirmed call, nothing is dialled or rung. The confirmed
        // handler is replayed with a null param, so the screen goes straight to the connected
        // layout and clock. The start time is already set at that point, so the speaker is left as
        // it is.
        if (state != null && state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            onCallState(callManager.getSipCall(), callManager.getCallState(), null);
            onCall(callManager.getSipCall());
        } else {
            if (callInfo.isInitiator()) {
                // Dialling shows the in-call controls at once, so the caller can hang up while the
                // call is still ringing.
                TransferClient.getInstance().getCallManager().startCall(callInfo.getCallId(), MediaType.AUDIO.code);
                rlayAccept.setVisibility(View.VISIBLE);
                rlayAnswer.setVisibility(View.GONE);
                tvState.setText("正在呼叫...");
                tvState.setVisibility(View.VISIBLE);
                // 启动呼叫超时倒计时
                ringTimer = new CountDownTimer(CALL_TIMEOUT_MS, TICK_INTERVAL_MS) {
                    private boolean ringWarningShown;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flag keeps the toast to one showing, even though every later tick is
                        // also under the threshold.
                        if (!ringWarningShown && millisUntilFinished <= RING_WARNING_THRESHOLD_MS) {
                            // 触发响铃警告
                            ringWarningShown = true;
                            IntentUtils.showToastWithDuration(activity, "对方手机可能不在身边，建议稍后再次尝试", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Outcome "3" marks a call nobody answered within the timeout, set before
                        // finishCall saves the record.
                        if (callStateMsg != null) {
                            ((HxCallStateBody) callStateMsg.getMessageBody()).setCallstate("3");
                        }
                        finishCall();
                    }
                };
                ringTimer.start();
            } else {
                // The callee sees only the answer and decline panel and hears the ringtone until
                // accepting or hanging up.
                tvState.setText("接听进行语音聊天...");
                rlayAccept.setVisibility(View.GONE);
                rlayAnswer.setVisibility(View.VISIBLE);
                setRinging(true);
            }
        }
    }

    /**
     * 返回对方用户id，未知时返回空字符串
     */
    @Override
    protected String getTargetId() {
        return peerId == null ? "" : peerId;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks for which ClickUtil.isFastClick returns true are ignored entirely.
        if (!ClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_mute:
                    // The selected state is flipped first and then applied, so the view's
                    // selection decides whether the mic is muted and whether the speaker is on.
                    llayMute.setSelected(!llayMute.isSelected());
                    if (llayMute.isSelected()) {
                        muteMic();
                    } else {
                        unmuteMic();
                    }
                    break;
                case R.id.img_spaker:
                    llaySpeaker.setSelected(!llaySpeaker.isSelected());
                    if (llaySpeaker.isSelected()) {
                        enableSpeaker();
                    } else {
                        disableSpeaker();
                    }
                    break;
                case R.id.img_packup:
                    // Minimising works only on a confirmed call with float-window permission. The
                    // call info goes to the float window and the screen closes with finish rather
                    // than finishCall, so the call is not hung up here.
                    pjsip_inv_state state = TransferClient.getInstance().getCallManager().getCallState();
                    if (state != null && state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED && FloatWindowPermission.getInstance().checkPermission(this)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_call_info", callInfo);
                        FloatWindowManager.getInstance().showFloatWindow(this, bundle);
                        finish();
                    }
                    break;
                case R.id.img_hangup:
                case R.id.img_answer_hangup:
                    hangUp();
                    break;
                // Accepting only stops the ringtone and asks the manager to answer. The layout
                // switches later, when the confirmed state arrives in onCallState.
                case R.id.img_answer_accept:
                    // 停止响铃
                    setRinging(false);
                    // 接通呼叫
                    callManager.acceptCall();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void hangUp() {
        // Only a dialled record gets an outcome. A connected call stores its length in whole
        // seconds: started 125 400 ms ago gives "125". A call that never connected is stored with
        // state "1".
        if (callStateMsg != null) {
            HxCallStateBody body = (HxCallStateBody) callStateMsg.getMessageBody();
            if (callInfo.getStartTime() > 0) {
                body.setCalltime("" + (System.currentTimeMillis() - callInfo.getStartTime()) / 1000);
            } else {
                body.setCallstate("1");
            }
        }
        finishCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer, the clock messages and the listener are cleared here as well, because the
        // activity can be destroyed without going through finishCall.
        if (ringTimer != null) {
            ringTimer.cancel();
            ringTimer = null;
        }
        timeHandler.removeMessages(0);
        callManager.removeListener(this);
    }

    @Override
    public void onBackClick(View view) {

    }

    /**
     * Redraws the elapsed time once a second by reposting message 0 to itself. The chain stops
     * only when finishCall or onDestroy removes message 0.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://更新时间
                    // Elapsed time is measured from the start time set on confirmation, so the
                    // text stays correct even if ticks arrive late.
                    String time = AppHelper.formatClock(System.currentTimeMillis()
                            - callInfo.getStartTime());
                    tvTime.setText(time);
                    if (timeHandler != null) {
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void finishCall() {
        try {
            // The listener is removed before hanging up, so this screen stops handling callbacks
            // for the call it is ending. The record is saved and posted as a MessageEvent with
            // code 0 only after finish is requested. Any exception is only logged, and the steps
            // after it do not run.
            timeHandler.removeMessages(0);
            callManager.removeListener(this);
            callManager.hangUp();
            finish();
            if (callStateMsg != null) {
                TransferClient.getInstance().getGroupSyncManager().saveMessage(callStateMsg);
                RxBus.getDefault().post(new MessageEvent(0, callStateMsg));
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    @Override
    public void onCall(CallSession callSession) {

    }

    @Override
    public void onCallState(CallSession callSession, pjsip_inv_state state, OnCallStateParam prm) {
        if (state != null) {
            // The cases match the numeric swig values of the states named in each case.
            switch (state.swigValue()) {
                case 3:// PJSIP_INV_STATE_EARLY 本地开始响铃
                    // The answer panel is gone only on the caller side or after accepting, so an
                    // incoming call keeps its own prompt.
                    if (rlayAnswer.getVisibility() == View.GONE) {
                        tvState.setText("等待对方接听...");
                    }
                    break;
                case 5:// PJSIP_INV_STATE_CONFIRMED 双方成功建立呼叫
                    // 停止响铃倒计时
                    if (ringTimer != null) {
                        ringTimer.cancel();
                        ringTimer = null;
                    }
                    rlayAnswer.setVisibility(View.GONE);
                    rlayAccept.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.GONE);
                    tvTime.setVisibility(View.VISIBLE);
                    // Only the first confirmation sets the start time and switches the speaker on.
                    // A replay from onCreate keeps the existing start time, so the clock continues
                    // and the current speaker choice stays.
                    if (callInfo.getStartTime() <= 0) {
                        callInfo.setStartTime(System.currentTimeMillis());
                        llaySpeaker.setSelected(true);
                        enableSpeaker();
                    }
                    // Starts the once-a-second clock in timeHandler.
                    timeHandler.sendEmptyMessage(0);
                    // Outcome "0" marks a connected call; hangUp or handleCallEnded later adds its
                    // duration.
                    if (callStateMsg != null) {
                        ((HxCallStateBody) callStateMsg.getMessageBody()).setCallstate("0");
                    }
                    enableToolButtons();
                    break;
                case 6:// PJSIP_INV_STATE_DISCONNECTED 呼叫结束
                    handleCallEnded(callSession, prm);
                    break;
                default:
                    break;
            }
        }
    }


    private void handleCallEnded(CallSession callSession, OnCallStateParam prm) {
        // The outcome depends on the case. A connected call gets its duration in seconds.
        // Otherwise a busy status from the peer gives "4", and any other status gives "2".
        if (callStateMsg != null) {
            HxCallStateBody body = (HxCallStateBody) callStateMsg.getMessageBody();
            if (callInfo.getStartTime() > 0) {
                body.setCalltime("" + (System.currentTimeMillis() - callInfo.getStartTime()) / 1000);
            } else {
                if (callSession.statusCode == pjsip_status_code.PJSIP_SC_BUSY_HERE.swigValue()) {   // 占线
                    body.setCallstate("4");
                } else {    // 其它原因异常挂断
                    body.setCallstate("2");
                }
            }
        }
        finishCall();
        // startTime is not changed by finishCall, so the toast follows the same branch as the
        // recorded state.
        if (callInfo.getStartTime() > 0) {
            IntentUtils.showToast(activity, "对方已挂断");
        } else {
            // A call that never connected gets a toast chosen by role: the caller is told the peer
            // is busy or refused, and the callee that the call was cancelled.
            if (callInfo.isInitiator()) {
                if (callSession.statusCode == pjsip_status_code.PJSIP_SC_BUSY_HERE.swigValue()) {   // 占线
                    IntentUtils.showToast(activity, "对方正在通话中，请稍后再试");
                } else {
                    IntentUtils.showToast(activity, "对方拒绝接听");
                }
            } else {
                IntentUtils.showToast(activity, "通话已取消");
            }
        }
    }

    @Override
    public void onMessages(List<HxMsg> list) {

    }
}
