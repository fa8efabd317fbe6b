/*
 * Runs the screen for a one-to-one video call over a SIP call held by the shared CallManager, from
 * dialing or ringing through the connected call to hang-up. onCreate reads the call info from the
 * intent and registers this activity as a CallListener. It then takes one of three paths: if the
 * call is already confirmed it jumps straight to the connected layout; for an outgoing call it
 * starts dialing with a timeout; for an incoming call it shows the answer controls. Until media
 * flows, a local camera preview appears on surfaceViewVideo. onCallState and onCall switch the
 * screen to its connected state and start the call clock. Every way out goes through finishCall,
 * which hangs up, closes the screen and sends the optional call-state record. A change of video
 * quality is negotiated with the peer through request, cancel and reject messages, each guarded by
 * a countdown dialog that timerHandler ticks.
 */
package com.lc.hx.friend;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cjt2325.cameralibrary.c.c_2;
import com.lc.common.util.ClickUtil;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.common.http.callback.HttpCallback3;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.SelectDialog;
import com.lc.hx.base.window.FloatWindowManager;
import com.lc.hx.base.window.permission.FloatWindowPermission;
import com.lc.hx.friend.video.IncomingSurfaceCallback;
import com.lc.hx.friend.video.PreviewSurfaceCallback;
import com.lc.hx.friend.event.TypedValue2;
import com.lc.hx.friend.view.VideoIncomingLayout;
import com.lc.hx.friend.view.VideoPreviewLayout;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sip.PjsuaService;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.sync.CallManager;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxCallStateBody;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxPointCall;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.MediaType;
import com.lc.hx.transfer.entity.VideoQuality;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallVidSetStreamParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_orient;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_flag;
import org.pjsip.pjsua2.pjsua_call_vid_strm_op;

/**
 * editState, animatorSet, activity and user are used below but are not declared in this class, so
 * they come from MessageSvgActivity or one of its ancestors.
 */
public class MessageVideoActivity extends MessageSvgActivity implements CallListener {

    /**
     * One second. This interval paces both the call clock (message 0) and the two countdown
     * dialogs (messages 1 and 2).
     */
    private static final long TICK_INTERVAL_MS = 1000;

    /**
     * The cancel countdown counts from 15 down to 0 while the caller waits for the peer to accept
     * a quality change. The dialog closes only when the computed value drops below zero, which
     * happens once 16 seconds have passed.
     */
    private static final int CANCEL_WAIT_SECONDS = 15;
    private static final int REJECT_WAIT_SECONDS = 10;
    /**
     * The toast suggesting the peer may be away is shown once the remaining time on the calling
     * timer drops to this value or below. With the 60 s timeout, that is after about 20 s of
     * ringing. onTick then sets the field to -1 so the toast is not shown again. Because the field
     * is static, that change is shared by every instance of this class.
     */
    private static long ringWarnMillis = 40 * 1000;
    /**
     * An outgoing call that is not confirmed within this time ends through finishCall, with call
     * state "3" written into the record message.
     */
    private static final long CALLING_TIMEOUT_MS = 60 * 1000;
    /**
     * Scale factor that videoIncomingLayout shrinks to while the SVG editor is open. It is set in
     * onCreate.
     */
    private float previewScale;
    /**
     * The builder is kept next to the dialog it created so the tick handler can rewrite the
     * negative button label. Both fields are null whenever no countdown dialog is open.
     */
    private AlertDialog.Builder countdownDialogBuilder;
    private AlertDialog countdownDialog;
    @Bind(R.id.surface_incoming_video)
    SurfaceView surfaceIncomingVideo;
    @Bind(R.id.surface_view_video)
    SurfaceView surfaceViewVideo;
    @Bind(R.id.surface_preview_capture)
    SurfaceView surfacePreviewCapture;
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
    @Bind(R.id.img_switch)
    ImageView imgSwitch;
    @Bind(R.id.img_packup)
    ImageView imgPackup;
    @Bind(R.id.img_camera)
    ImageView imgCamera;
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
    @Bind(R.id.view_mask)
    View viewMask;
    @Bind(R.id.llay_mute)
    LinearLayout llayMute;
    @Bind(R.id.llay_speaker)
    LinearLayout llaySpeaker;
    @Bind(R.id.llay_switch)
    LinearLayout llaySwitch;
    @Bind(R.id.llay_camera)
    LinearLayout llayCamera;

    /**
     * The shared call manager. This screen registers with it in onCreate and unregisters in
     * finishCall and in onDestroy.
     */
    private CallManager callManager;
    /**
     * Comes from the "key_call_info" intent extra. The same object is passed on to the floating
     * window, so toggle states stored in it carry over there.
     */
    private HxCallInfo callInfo;
    /**
     * Stays null when the callee is not found in the friend service; getTargetId then returns an
     * empty string.
     */
    private String peerUserId;
    /**
     * Used only for the local preview shown before the call connects. It is opened and closed
     * together with the surface of surfaceViewVideo.
     */
    private Camera camera;
    private PreviewSurfaceCallback previewCallback;
    private CountDownTimer callingTimer;
    /**
     * Call record message sent when the call finishes. It is created only when this side started
     * the call and the peer has a friend record, so it may be null.
     */
    private HxMessage callStateMessage;
    @Bind(R.id.video_incoming_layout)
    VideoIncomingLayout videoIncomingLayout;
    @Bind(R.id.video_preview_layout)
    VideoPreviewLayout videoPreviewLayout;
    private IncomingSurfaceCallback incomingCallback;
    private SurfaceHolder.Callback videoSurfaceCallback;

    @Bind(R.id.llay_user)
    LinearLayout llayUser;
    @Bind(R.id.rlay_parent_svg)
    RelativeLayout rlayParentSvg;
    @Bind(R.id.rlay_root)
    RelativeLayout rlayRoot;

    private final int modeDefault = 0;
    private final int modeRinging = 1;
    private final int modeConnected = 2;
    /**
     * Wall-clock start times of the two quality countdowns. While a value is zero, the handler
     * case for that countdown does nothing.
     */
    private long cancelStartTime;
    private long rejectStartTime;

    /**
     * Each message code runs its own repeating chain: 0 refreshes the call clock, 1 counts down
     * the wait for the peer's answer to our quality request, and 2 counts down our own answer to
     * the peer's request. Every case re-posts itself, so callers remove any pending message with
     * the same code before sending a new one; otherwise two chains would run side by side.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The clock text is formatted from the milliseconds elapsed since the start
                    // time stored in callInfo.
                    final String duration = AppHelper.formatClock(System.currentTimeMillis() - callInfo.getStartTime());
                    tvTime.setText(duration);
                    // Schedules the next clock tick. The chain stops only when message 0 is
                    // removed, which finishCall and onDestroy both do.
                    if (null != timerHandler) {
                        timerHandler.sendEmptyMessageDelayed(0, TICK_INTERVAL_MS);
                    }
                    break;
                case 1:
                    if (cancelStartTime > 0) {
                        // Whole seconds are truncated, so 3500 ms after the start the label shows
                        // 15 - 3 = 12.
                        long countdown = CANCEL_WAIT_SECONDS - (System.currentTimeMillis() - cancelStartTime) / 1000;
                        if (countdown >= 0) {
                            if (countdownDialogBuilder != null) {
                                countdownDialogBuilder.setNegativeButton(String.format("取消(%ds)", countdown));
                            }
                            if (null != timerHandler) {
                                timerHandler.sendEmptyMessageDelayed(1, TICK_INTERVAL_MS);
                            }
                        } else {
                            // Once the countdown passes zero the dialog closes and the chain
                            // stops. No cancel message is sent on this path.
                            if (countdownDialog != null) {
                                countdownDialog.dismiss();
                                countdownDialog = null;
                                countdownDialogBuilder = null;
                            }
                            timerHandler.removeMessages(1);
                        }
                    }
                    break;
                case 2:
                    if (rejectStartTime > 0) {
                        // Same arithmetic with a 10 s window: 4200 ms after the start, 10 - 4 = 6
                        // is shown.
                        long countdown = REJECT_WAIT_SECONDS - (System.currentTimeMillis() - rejectStartTime) / 1000;
                        if (countdown >= 0) {
                            if (countdownDialogBuilder != null) {
                                countdownDialogBuilder.setNegativeButton(String.format("拒绝(%ds)", countdown));
                            }
                            if (null != timerHandler) {
                                timerHandler.sendEmptyMessageDelayed(2, TICK_INTERVAL_MS);
                            }
                        } else {
                            // When time runs out, the request counts as refused: the dialog
                            // closes, the ticks stop, and the peer is told the pending quality was
                            // rejected, provided the SIP session has an id.
                            if (countdownDialog != null) {
                                countdownDialog.dismiss();
                                countdownDialog = null;
                                countdownDialogBuilder = null;
                            }
                            timerHandler.removeMessages(2);
                            CallSession sipCall = TransferClient.getInstance().getCallManager().getSipCall();
                            if (sipCall != null && sipCall.sessionId != null) {
                                TransferClient.getInstance().getMessageSender().rejectQuality(sipCall.sessionId, getTargetId(), pendingQuality, null);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * currentQuality is the level the call is using now. pendingQuality is the level under
     * negotiation; onCall copies it into currentQuality once the media is rebuilt.
     */
    private VideoQuality currentQuality = VideoQuality.MIDDLE;
    private VideoQuality pendingQuality = VideoQuality.MIDDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before ButterKnife.bind, and binding happens before any view
        // field is used.
        StatusBarUtil.setStatusBar(this, false);
        inflateContent(R.layout.frd_acti_video, false);
        ButterKnife.bind(this);
        setToolbarTitle("视频通话");
        // When the extra is present, the info is forced to MODE_FACE with the video media type.
        callInfo = (HxCallInfo) getIntent().getSerializableExtra("key_call_info");
        if (null != callInfo) {
            callInfo.setMode(HxCallInfo.MODE_FACE);
            callInfo.setCallType(MediaType.VIDEO);
        }
        callManager = TransferClient.getInstance().getCallManager();
        // The listener is registered before the call state is checked, so the onCallState and
        // onCall callbacks reach this screen.
        callManager.addListener(this);
        imgMute.setOnClickListener(this);
        imgSpaker.setOnClickListener(this);
        imgPackup.setOnClickListener(this);
        imgHangup.setOnClickListener(this);
        imgSwitch.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        imgAnswerAccept.setOnClickListener(this);
        imgAnswerHangup.setOnClickListener(this);
        // The toggle buttons are set from the current mute and speaker state and from the camera
        // flags stored in callInfo.
        llayMute.setSelected(isMicMuted());
        llaySpeaker.setSelected(isSpeakerOn());
        llaySwitch.setSelected(callInfo.isBackCamera());
        llayCamera.setSelected(callInfo.isCloseCamera());
        // The shrunken scale is 150 dp divided by the screen width. For example, with 150 dp = 450
        // px on a screen 1080 px wide, it is 450 / 1080 ≈ 0.417.
        previewScale = (float) DensityUtils.dp2px(activity, 150) / DensityUtils.getScreenWidth(activity);
        // The display name falls back from the description, to the username, to the phone number.
        // If the user is unknown, the raw call id is shown instead.
        HxUser friendInfo = TransferClient.getInstance().getFriendService().getUser(callInfo.getCallId());
        String peerName = callInfo.getCallId();
        if (friendInfo != null) {
            peerUserId = friendInfo.getId() + "";
            if (!TextUtils.isEmpty(friendInfo.getUserdesc())) {
                peerName = friendInfo.getUserdesc();
            } else if (!TextUtils.isEmpty(friendInfo.getUsername())) {
                peerName = friendInfo.getUsername();
            } else {
                peerName = friendInfo.getUtel();
            }
        }
        tvPhone.setText(peerName);
        // Each of the incoming and capture surfaces gets its own holder callback. These callbacks
        // are removed again in onDestroy.
        incomingCallback = new IncomingSurfaceCallback(videoIncomingLayout);
        surfaceIncomingVideo.getHolder().addCallback(incomingCallback);
        previewCallback = new PreviewSurfaceCallback();
        surfacePreviewCapture.getHolder().addCallback(previewCallback);
        // Keeps the small capture preview drawn above the other surface views.
        surfacePreviewCapture.setZOrderOnTop(true);

        // The record message is addressed to the friend's group id with call type "1". Without it,
        // nothing is sent when the call finishes.
        if (friendInfo != null) {
            HxFriend groupInfo = TransferClient.getInstance().getFriendService().getFriend(friendInfo.getId() + "");
            if (null != groupInfo) {
                if (callInfo.isInitiator()) {
                    callStateMessage = HxMessage.createCallStateMsg();
                    callStateMessage.setSender(user.getId() + "");
                    callStateMessage.setReceipt(groupInfo.getGroupid() + "");
                    ((HxCallStateBody) callStateMessage.getMessageBody()).setCalltype("1");
                }
            }
        }

        // A call that is already confirmed when the screen opens skips dialing and ringing. The
        // connected state is replayed at once through the same callbacks the call manager would
        // use.
        pjsip_inv_state sipCallState = TransferClient.getInstance().getCallManager().getCallState();
        if (sipCallState != null && sipCallState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            onCallState(callManager.getSipCall(), callManager.getCallState(), null);
            onCall(callManager.getSipCall());
        } else {
            if (callInfo.isInitiator()) {
                // Outgoing path: dial the callee, show the in-call controls, and start the timeout
                // timer.
                TransferClient.getInstance().getCallManager().startCall(callInfo.getCallId(), MediaType.VIDEO.code);
                rlayAccept.setVisibility(View.VISIBLE);
                rlayAnswer.setVisibility(View.GONE);
                tvState.setText("正在呼叫...");
                tvState.setVisibility(View.VISIBLE);
                callingTimer = new CountDownTimer(CALLING_TIMEOUT_MS, TICK_INTERVAL_MS) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Runs once per second. The first tick at or below ringWarnMillis shows
                        // the toast.
                        if (millisUntilFinished <= ringWarnMillis) {
                            ringWarnMillis = -1;
                            IntentUtils.showToastWithDuration(activity, "对方手机可能不在身边，建议稍后再次尝试", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timeout is recorded as call state "3" before the call is torn down.
                        if (null != callStateMessage) {
                            ((HxCallStateBody) callStateMessage.getMessageBody()).setCallstate("3");
                        }
                        finishCall();
                    }
                };
                callingTimer.start();
            } else {
                // Incoming path: dim the screen with the mask, show the answer and hang-up
                // buttons, and start ringing.
                tvState.setText("接听进行视频聊天...");
                viewMask.setVisibility(View.VISIBLE);
                rlayAccept.setVisibility(View.GONE);
                rlayAnswer.setVisibility(View.VISIBLE);
                setRinging(true);
            }
            // Opens the front camera when the surface is created and releases it when the surface
            // is destroyed. onCall later removes this callback and hides the view.
            videoSurfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    openCamera(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    releaseCamera();
                }
            };
            // The callback is added before the view is made visible, so surfaceCreated reaches
            // openCamera.
            surfaceViewVideo.getHolder().addCallback(videoSurfaceCallback);
            surfaceViewVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean supportsRatio() {
        return true;
    }

    @Override
    protected String getTargetId() {
        // Never null; it is empty when the peer was not found in the friend service.
        return null == peerUserId ? "" : peerUserId;
    }

    @Override
    protected void showSvgPage(String url, boolean direct) {
        // A null url puts the SVG container at child index 2 of rlayRoot. A non-null url puts it
        // at index 0, the bottom of the drawing order. The view is moved only when its index
        // differs.
        int childPosition = rlayRoot.indexOfChild(rlayParentSvg);
        if (null == url) {
            if (childPosition != 2) {
                rlayRoot.removeView(rlayParentSvg);
                rlayRoot.addView(rlayParentSvg, 2);
            }

        } else {
            if (childPosition != 0) {
                rlayRoot.removeView(rlayParentSvg);
                rlayRoot.addView(rlayParentSvg, 0);
            }
        }
        // The superclass runs after the reorder. Its result is then read through editState to
        // decide whether the incoming video should shrink.
        super.showSvgPage(url, direct);
        rlayAccept.setVisibility(View.INVISIBLE);
        llayUser.setVisibility(View.INVISIBLE);
        // In MODE_EDIT_SVG the local preview is hidden and the incoming video shrinks.
        // resetToNormal from that state reverses this.
        if (editState == MODE_EDIT_SVG) {
            surfacePreviewCapture.setVisibility(View.GONE);
            hideEditPanel();
        }
    }

    @Override
    protected void resetToNormal(int state, boolean notify) {
        // Restores the in-call controls and the user row that showSvgPage hid.
        super.resetToNormal(state, notify);
        rlayAccept.setVisibility(View.VISIBLE);
        llayUser.setVisibility(View.VISIBLE);
        if (state == MODE_EDIT_SVG) {
            surfacePreviewCapture.setVisibility(View.VISIBLE);
            showEditPanel();
        }
    }

    @Override
    protected void onRatioChanged() {
        // Labels are listed in enum order. The preselected index is currentQuality.getCode(), and
        // the picked position maps back to a quality through fromCode.
        List<String> qualityLabels = new ArrayList<>();
        for (VideoQuality q : VideoQuality.values()) {
            qualityLabels.add(q.getLabel());
        }
        new SelectDialog.Builder(activity)
                .setTitle("质量")
                .setItems(qualityLabels)
                .setSelectedIndex(currentQuality.getCode())
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        pendingQuality = VideoQuality.fromCode(which);
                        // Picking the level already in use does nothing. Any other choice is sent
                        // to the peer as a request, but only when the SIP session has an id.
                        if (pendingQuality != currentQuality) {
                            CallSession sipCall = TransferClient.getInstance().getCallManager().getSipCall();
                            if (sipCall != null && sipCall.sessionId != null) {
                                TransferClient.getInstance().getMessageSender().requestQuality(sipCall.sessionId, getTargetId(), pendingQuality, new HttpCallback3<String>(activity) {
                                    @Override
                                    public void onSuccess(String text) {
                                        // After the request succeeds, PjsuaService.removeAccount
                                        // runs with the pending quality, and then the wait dialog
                                        // opens.
                                        PjsuaService.removeAccount(pendingQuality);
                                        countdownDialogBuilder = new AlertDialog.Builder(activity)
                                                .setTitle("提示")
                                                .setMessage("等待对方同意...")
                                                .setNegativeButton(String.format("取消(%ds)", CANCEL_WAIT_SECONDS), new DialogInterface.OnClickListener() {
                                                    // Cancelling clears the dialog references, stops the
                                                    // cancel ticks, and tells the peer the request is
                                                    // withdrawn.
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        countdownDialog = null;
                                                        countdownDialogBuilder = null;
                                                        timerHandler.removeMessages(1);
                                                        TransferClient.getInstance().getMessageSender().cancelQuality(sipCall.sessionId, getTargetId(), pendingQuality, null);
                                                    }
                                                });
                                        countdownDialog = countdownDialogBuilder.show();
                                        // The start time is recorded before the first tick, which
                                        // is sent immediately, so the label begins at 15.
                                        cancelStartTime = System.currentTimeMillis();
                                        timerHandler.removeMessages(1);
                                        timerHandler.sendEmptyMessage(1);
                                    }
                                });
                            }
                        }
                    }
                }).show();
    }

    @Override
    protected void onSvgPointCall(HxPointCall point) {
        if (point != null) {
            // Any point call first stops both countdowns and closes an open dialog, so only one
            // negotiation dialog is ever on screen.
            timerHandler.removeMessages(1);
            timerHandler.removeMessages(2);
            if (countdownDialog != null) {
                countdownDialog.dismiss();
                countdownDialog = null;
                countdownDialogBuilder = null;
            }
            // An rtp value of "0" is the peer asking for a new quality level.
            if ("0".equals(point.getRtp())) {
                try {
                    // A level that is not a number throws here. The catch below only logs it, so
                    // no dialog appears.
                    pendingQuality = VideoQuality.fromLevel(Integer.parseInt(point.getLevel()));
                    countdownDialogBuilder = new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage(String.format("对方申请将视频修改为%s", pendingQuality.getLabel()))
                            .setNegativeButton(String.format("拒绝(%ds)", REJECT_WAIT_SECONDS), new DialogInterface.OnClickListener() {
                                // Refusing works like the countdown expiring: the dialog
                                // references are cleared, the ticks stop, and a reject message is
                                // sent.
                                public void onClick(DialogInterface dialog, int which) {
                                    countdownDialog = null;
                                    countdownDialogBuilder = null;
                                    timerHandler.removeMessages(2);
                                    CallSession sipCall = TransferClient.getInstance().getCallManager().getSipCall();
                                    if (sipCall != null && sipCall.sessionId != null) {
                                        TransferClient.getInstance().getMessageSender().rejectQuality(sipCall.sessionId, getTargetId(), pendingQuality, null);
                                    }
                                }
                            }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                // Accepting stops the countdown, calls PjsuaService.removeAccount
                                // with the requested quality, and re-invites the call with the
                                // reinit-media flag so its media is set up again. Errors are only
                                // printed.
                                public void onClick(DialogInterface dialog, int which) {
                                    countdownDialog = null;
                                    countdownDialogBuilder = null;
                                    timerHandler.removeMessages(2);
                                    PjsuaService.removeAccount(pendingQuality);
                                    try {
                                        CallSession sipCall = TransferClient.getInstance().getCallManager().getSipCall();
                                        if (sipCall != null) {
                                            CallOpParam param = new CallOpParam(true);
                                            param.getOpt().setFlag(pjsua_call_flag.PJSUA_CALL_REINIT_MEDIA.swigValue());
                                            sipCall.reinvite(param);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Same pattern as the cancel countdown: the time is recorded, then the first
                    // tick is sent at once with 10.
                    countdownDialog = countdownDialogBuilder.show();
                    rejectStartTime = System.currentTimeMillis();
                    timerHandler.removeMessages(2);
                    timerHandler.sendEmptyMessage(2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("1".equals(point.getRtp())) {
            } else if ("2".equals(point.getRtp())) {
            }
        }
    }

    private void showEditPanel() {
        // Grows videoIncomingLayout from previewScale back to full size in 300 ms, around a pivot
        // 21 dp and 42 dp from its top-left corner. A running animation is cancelled first so two
        // sets never drive the same properties at once.
        if (null != animatorSet && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        videoIncomingLayout.setPivotX(DensityUtils.dp2px(activity, 21));
        videoIncomingLayout.setPivotY(DensityUtils.dp2px(activity, 42));
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(videoIncomingLayout, "scaleX", previewScale, 1);

        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(videoIncomingLayout, "scaleY", previewScale, 1);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    /**
     * Mirror of showEditPanel: shrinks the layout from full size to previewScale around the same
     * pivot.
     */
    private void hideEditPanel() {
        if (null != animatorSet && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        videoIncomingLayout.setPivotX(DensityUtils.dp2px(activity, 21));
        videoIncomingLayout.setPivotY(DensityUtils.dp2px(activity, 42));
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(videoIncomingLayout, "scaleX", 1, previewScale);

        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(videoIncomingLayout, "scaleY", 1, previewScale);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick still sees every click. Only the handling below is skipped for rapid
        // repeats.
        if (ClickUtil.isFastClick()) return;
        pjsip_inv_state callState = TransferClient.getInstance().getCallManager().getCallState();
        // Camera on/off, camera switch and the floating window act only while the call state is
        // CONFIRMED.
        boolean isTalking = callState != null && callState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
        switch (view.getId()) {
            case R.id.img_mute:
                llayMute.setSelected(!llayMute.isSelected());
                // The selection is flipped first, then the mute state is applied to match it.
                if (llayMute.isSelected()) {
                    muteMic();
                } else {
                    unmuteMic();
                }
                break;
            case R.id.img_hangup:
            case R.id.img_answer_hangup:
                hangUp();
                break;
            case R.id.img_camera:
                if (isTalking) {
                    llayCamera.setSelected(!llayCamera.isSelected());
                    // A selected camera button means the camera is off, hence the negation.
                    setCameraEnabled(!llayCamera.isSelected());
                    callInfo.setCloseCamera(llayCamera.isSelected());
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
                if (isTalking) {
                    // Without overlay permission this click does nothing. With permission,
                    // callInfo is handed to the floating window and this screen closes.
                    if (FloatWindowPermission.getInstance().checkPermission(this)) {
                        Bundle args = new Bundle();
                        args.putSerializable("key_call_info", callInfo);
                        FloatWindowManager.getInstance().showFloatWindow(this, args);
                        finish();
                    }
                }
                break;
            case R.id.img_answer_accept:
                // Stops ringing and accepts the call. The layout changes only when the CONFIRMED
                // state arrives in onCallState.
                setRinging(false);
                TransferClient.getInstance().getCallManager().acceptCall();
                break;
            case R.id.img_switch:
                if (isTalking) {
                    // The selection is flipped before switchCamera because that method reads it to
                    // choose the device.
                    llaySwitch.setSelected(!llaySwitch.isSelected());
                    switchCamera();
                    callInfo.setBackCamera(llaySwitch.isSelected());
                }
                break;
        }
    }

    @Override
    protected void hangUp() {
        // For a connected call, the record gets the call length in whole seconds; a call started
        // 95.4 s ago gives "95". Before the call connects, the state is set to "1".
        if (null != callStateMessage) {
            HxCallStateBody msgBody = (HxCallStateBody) callStateMessage.getMessageBody();
            if (callInfo.getStartTime() > 0) {
                long second = (System.currentTimeMillis() - callInfo.getStartTime()) / 1000;
                msgBody.setCalltime(second + "");
            } else {
                msgBody.setCallstate("1");
            }
        }
        finishCall();
    }

    /**
     * Starts or stops sending this side's video; the other side keeps its picture.
     */
    private void setCameraEnabled(boolean enabled) {
        try {
            if (enabled) {
                // A missing SIP call throws here and is handled like any other failure.
                callManager.getSipCall().startVideo();
            } else {
                callManager.getSipCall().stopVideo();
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
            // The video state did not change, so the button returns to its previous state.
            llayCamera.setSelected(enabled);
        }
    }

    private void switchCamera() {
        try {
            // The capture device index follows the switch button: 2 when selected, 1 otherwise.
            // On an error the button state, already flipped by then, is flipped back.
            int dev = llaySwitch.isSelected() ? 2 : 1;
            CallVidSetStreamParam streamParam = new CallVidSetStreamParam();
            streamParam.setCapDev(dev);
            callManager.getSipCall().vidSetStream(pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_CHANGE_CAP_DEV, streamParam);
        } catch (Exception e) {
            LogUtils.error(e.toString());
            llaySwitch.setSelected(!llaySwitch.isSelected());
        }
    }

    /**
     * Any camera already held is released first, so the front camera can be opened again on a new
     * surface.
     */
    private void openCamera(SurfaceHolder holder) {
        try {
            releaseCamera();
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            Rect rect = DensityUtils.getScreenRect(activity);
            float height = rect.height();
            float width = rect.width();
            // Screen height divided by width; for example, 2340 / 1080 ≈ 2.17. The preview size
            // comes from c_2.a().a, called with the supported sizes, 1000 and this ratio.
            float targetRatio = height / width;
            Camera.Parameters param = camera.getParameters();
            // Every failure in this method is only logged, so the preview may simply stay blank.
            Camera.Size size = c_2.a().a(param.getSupportedPreviewSizes(), 1000, targetRatio);
            param.setPreviewSize(size.width, size.height);
            List<String> focusModes = param.getSupportedFocusModes();
            if (c_2.a().a(focusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(param);
            camera.setPreviewDisplay(holder);
            int rotate = c_2.a().a(activity, Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera.setDisplayOrientation(rotate);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    /**
     * Detaches the display, stops the preview, then releases the camera. Setting the field to null
     * makes later calls do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                LogUtils.error(e.toString());
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void finishCall() {
        try {
            // The clock is stopped and the listener removed before hanging up, so this screen no
            // longer receives callbacks from the call manager.
            timerHandler.removeMessages(0);
            callManager.removeListener(this);
            callManager.hangUp();
            // finish() only schedules the close, so the record message below is still sent.
            finish();
            if (callStateMessage != null) {
                // The record is sent through the message manager and also posted on RxBus as a
                // TypedValue2 with code 0.
                TransferClient.getInstance().getMessageManager().sendMessage(callStateMessage);
                RxBus.getDefault().post(new TypedValue2(0, callStateMessage));
            }
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display rotation picks the capture orientation: 0 gives 270°, 90 gives 180°, 180
        // gives 90°, and 270 gives natural. Any other value falls back to 270°.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int ori = wm.getDefaultDisplay().getRotation();
        Log.e(">>>", "Device orientation changed: " + ori);

        pjmedia_orient orient;
        switch (ori) {
            case Surface.ROTATION_0:
                orient = pjmedia_orient
                        .PJMEDIA_ORIENT_ROTATE_270DEG;
                break;
            case Surface.ROTATION_90:
                orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_180DEG;
                break;
            case Surface.ROTATION_180:
                orient = pjmedia_orient
                        .PJMEDIA_ORIENT_ROTATE_90DEG;
                break;
            case Surface.ROTATION_270:
                orient = pjmedia_orient.PJMEDIA_ORIENT_NATURAL;
                break;
            default:
                orient = pjmedia_orient
                        .PJMEDIA_ORIENT_ROTATE_270DEG;
                break;
        }

        // The orientation is applied only when the endpoint and the current account exist. It goes
        // to that account's default capture device, and a failure is just logged.
        if (null != PjsuaService.endpoint && TransferClient.getInstance().getCurrentAccount() != null) {
            try {
                int cap_dev = TransferClient.getInstance().getCurrentAccount().accountConfig.getVideoConfig().getDefaultCaptureDevice();
                PjsuaService.endpoint.vidDevManager().setCaptureOrient(cap_dev, orient, true);
            } catch (Exception e) {
                LogUtils.error(e.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timeout, removes all three surface callbacks, clears every handler message
        // and closes any dialog, so nothing touches the views after the screen is destroyed.
        if (null != callingTimer) {
            callingTimer.cancel();
            callingTimer = null;
        }
        if (null != videoSurfaceCallback) {
            surfaceViewVideo.getHolder().removeCallback(videoSurfaceCallback);
            videoSurfaceCallback = null;
        }
        if (null != previewCallback) {
            surfacePreviewCapture.getHolder().removeCallback(previewCallback);
            previewCallback = null;
        }
        if (null != incomingCallback) {
            surfaceIncomingVideo.getHolder().removeCallback(incomingCallback);
            incomingCallback = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
        callManager.removeListener(this);
        if (null != countdownDialog) {
            countdownDialog.dismiss();
            countdownDialog = null;
            countdownDialogBuilder = null;
        }
    }

    @Override
    public void onCallState(CallSession call, pjsip_inv_state callState, OnCallStateParam vOnCallStateParam) {
        // Compares raw swig values: 3 is early, 5 confirmed and 6 disconnected. A null state, or
        // any other state, is ignored.
        if (callState != null) {
            switch (callState.swigValue()) {
                case 3: // PJSIP_INV_STATE_EARLY
                    // The early-state text is shown only when the answer buttons are hidden, that
                    // is, on the calling side.
                    if (rlayAnswer.getVisibility() == View.GONE) {
                        tvState.setText("等待对方接听...");
                    }
                    break;
                case 5: // PJSIP_INV_STATE_CONFIRMED
                    onCallConfirmed();
                    break;
                case 6: // PJSIP_INV_STATE_DISCONNECTED
                    onCallDisconnected(call, vOnCallStateParam);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Can run more than once, from onCallState and from onCall. Stopping the timeout and switching
     * the layout are repeatable steps.
     */
    private void onCallConfirmed() {
        if (null != callingTimer) {
            callingTimer.cancel();
            callingTimer = null;
        }
        viewMask.setVisibility(View.GONE);
        rlayAnswer.setVisibility(View.GONE);
        rlayAccept.setVisibility(View.VISIBLE);
        tvState.setVisibility(View.GONE);
        tvTime.setVisibility(View.VISIBLE);
        // Only the first confirmation sets the start time and turns on the speaker. A start time
        // that is already set, for example one carried in callInfo, is kept.
        if (callInfo.getStartTime() <= 0) {
            callInfo.setStartTime(System.currentTimeMillis());
            llaySpeaker.setSelected(true);
            enableSpeaker();
        }
        // Removing pending clock messages before sending a new one keeps a single clock chain
        // running.
        timerHandler.removeMessages(0);
        timerHandler.sendEmptyMessage(0);
        if (null != callStateMessage) {
            ((HxCallStateBody) callStateMessage.getMessageBody()).setCallstate("0");
        }
        // Also marks the record as connected ("0") and enables the tool buttons.
        enableToolButtons();
    }

    private void onCallDisconnected(CallSession call, OnCallStateParam vOnCallStateParam) {
        // For a call that connected, the record gets the call length. For one that never
        // connected, it gets state "4" on a busy reply and "2" otherwise.
        if (callStateMessage != null) {
            HxCallStateBody msgBody = (HxCallStateBody) callStateMessage.getMessageBody();
            if (callInfo.getStartTime() > 0) {
                long second = (System.currentTimeMillis() - callInfo.getStartTime()) / 1000;
                msgBody.setCalltime(second + "");
            } else {
                if (call.lastStatusCode == pjsip_status_code.PJSIP_SC_BUSY_HERE.swigValue()) {
                    msgBody.setCallstate("4");
                } else {
                    msgBody.setCallstate("2");
                }
            }
        }
        finishCall();
        // The toast depends on the case: a connected call was hung up by the peer; for the caller,
        // a busy reply or a refusal; for the callee, a cancelled call.
        if (callInfo.getStartTime() > 0) {
            IntentUtils.showToast(activity, "对方已挂断");
        } else {
            if (callInfo.isInitiator()) {
                if (call.lastStatusCode == pjsip_status_code.PJSIP_SC_BUSY_HERE.swigValue()) {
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
    public void onCall(CallSession call) {
        // Returns until the SIP call has both a video window and a video preview, because every
        // step below depends on the video being live.
        if (callManager.getSipCall().videoWindow == null || callManager.getSipCall().videoPreview == null)
            return;
        // The negotiated level becomes the current one. The incoming layout is sized with the
        // level's height first, then its width.
        currentQuality = pendingQuality;
        if (currentQuality != null) {
            videoIncomingLayout.setVideoSize(currentQuality.getHeight(), currentQuality.getWidth());
        }
        onCallConfirmed();
        // Once remote video exists, the local camera preview is hidden. Removing its callback
        // stops openCamera from running again.
        if (null != videoSurfaceCallback) {
            surfaceViewVideo.setVisibility(View.GONE);
            surfaceViewVideo.getHolder().removeCallback(videoSurfaceCallback);
            videoSurfaceCallback = null;
        }
        timerHandler.removeMessages(1);
        timerHandler.removeMessages(2);
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
            countdownDialogBuilder = null;
        }
        // Closes any quality dialog, then refreshes the incoming window if that surface is already
        // visible.
        if (surfaceIncomingVideo.getVisibility() == View.VISIBLE) {
            incomingCallback.updateWindow(surfaceIncomingVideo.getHolder(), true);
        }
        // Applies the capture orientation for the current rotation straight away, instead of
        // waiting for a configuration change. Both video surfaces are then shown.
        onConfigurationChanged(getResources().getConfiguration());
        surfaceIncomingVideo.setVisibility(View.VISIBLE);
        surfacePreviewCapture.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessages(List<HxMsg> messages) {

    }

    @Override
    public void onBackClick(View view) {

    }
}
