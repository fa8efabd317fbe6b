/*
 * Runs the screen for an active meeting call. It reads the call info from the launching intent,
 * puts audio into communication mode and registers with the shared call manager and the phone's
 * call state. Once a subclass inflates its layout, the head bar, bottom bar, hand-raise banner and
 * waiting-room banner are wired up and refreshed from the manager's meeting and self-user data.
 * Menu taps change mute, video, speaker or camera locally and on the server, or open related
 * screens. Push messages and SIP state drive refreshes or close the screen, and onDestroy puts
 * audio back and unregisters.
 */
package com.lc.hx.meeting;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.window.FloatWindowManager;
import com.lc.hx.base.window.permission.FloatWindowPermission;
import com.lc.hx.meeting.view.MeetingBottomControl;
import com.lc.hx.meeting.view.MeetingHeadControl;
import com.lc.hx.svg.SvgInstantActivity;
import com.lc.hx.svg.SvgInstantBoardWhiteActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.MediaType;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.sync.CallManager;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.CallVidSetStreamParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua_call_vid_strm_op;

/**
 * 会话界面基类
 */
public class MeetingBaseActivity extends BaseActivity implements
		View.OnClickListener, MeetingBottomControl.OnBottomControlListener,
		MeetingHeadControl.OnHeadControlListener, CallListener {
	/**
	 * Request codes for startActivityForResultWithBundle; onActivityResult uses them to pick which
	 * hint to clear or refresh.
	 */
	public final static int REQUEST_ATTEND = 100;
	public final static int REQUEST_CHAT = 101;
	public final static int REQUEST_RAISE_HAND = 102;

	/**
	 * Shared call manager from TransferClient. It supplies the SIP call, meeting, self user and
	 * member lists that this class reads.
	 */
	protected CallManager meetingManager;
	/**
	 * Comes from the key_call_info extra. Its start time drives the elapsed clock, its call type
	 * decides whether video is touched, and its call id targets several requests.
	 */
	protected HxCallInfo callInfo;

	private AnimatorSet animatorSet;
	/**
	 * System touch slop in pixels, read in initViews and used as the tap threshold in
	 * onTouchEvent.
	 */
	private int touchSlop;
	private float downX, downY;
	private AudioManager audioManager;
	/**
	 * Audio mode in effect before onCreate switched to MODE_IN_COMMUNICATION; onDestroy restores
	 * it.
	 */
	private int savedAudioMode;
	/**
	 * Message codes for the handler's two self-rescheduling loops.
	 */
	private final int MSG_UPDATE_TIME = 0;
	private final int MSG_BLINK_HINT = 1;
	/**
	 * Main-thread handler with two loops that repost themselves: the clock every 1000 ms and the
	 * record-hint blink every 500 ms. The null checks let onDestroy end both loops by clearing the
	 * queue and nulling this field.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				// update elapsed time view text.
				long curTime = System.currentTimeMillis();
				// Elapsed time counts from the call's start time, so a call info that arrives with
				// an earlier start time keeps counting from that moment.
				String timeStr = AppHelper.formatClock(curTime
						- callInfo.getStartTime());
				headControl.setSubTitle(timeStr);

				if (handler != null) {
					handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
				}
				break;
			case MSG_BLINK_HINT:
				headControl.toggleHintVisibility();
				if (handler != null) {
					handler.sendEmptyMessageDelayed(MSG_BLINK_HINT, 500);
				}
				break;
			}
		};
	};
	/**
	 * Whether the head and bottom bars are shown; it changes only when a show or hide animation
	 * actually starts.
	 */
	private boolean controlsVisible = true;

	/**
	 * Subclasses can clear this to stop taps from toggling the bars; events still go on to the
	 * superclass.
	 */
	protected boolean touchControlsEnabled = true;

	MeetingHeadControl headControl;
	MeetingBottomControl bottomControl;
	LinearLayout handUpLayout;
	TextView handUpText;
	private LinearLayout waitLayout;
	private TextView waitText;

	/**
	 * Voice-call stream volume read in onCreate before the speaker is forced on. It is restored
	 * when the speaker turns off and again in onDestroy.
	 */
	private int savedVolume = 1;

	protected void onCreate(Bundle savedInstanceState) {
		// disable animation effect.
		overridePendingTransition(0, 0);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			callInfo = (HxCallInfo) intent
					.getSerializableExtra("key_call_info");
		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		savedAudioMode = audioManager.getMode();
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		// The volume is read before setSpeakerOn below raises it to maximum, so savedVolume holds
		// the level from before the call.
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		if (callInfo != null) {
			// A start time of zero or less marks a fresh call: it gets the current time and the
			// speaker is turned on. A call info that already has a start time keeps its clock and
			// leaves the speaker as it is.
			if (callInfo.getStartTime() <= 0) {
				callInfo.setStartTime(System.currentTimeMillis());
				setSpeakerOn(true);
			}
		}
		// Set before the phone state listener, which may be told the current state at once.
		meetingManager = TransferClient.getInstance().getCallManager();
		// Call-state changes drive local mute through phoneStateListener; onDestroy stops them
		// with LISTEN_NONE.
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void inflateContent(int resid, boolean main_content) {
		super.inflateContent(resid, main_content);

		// Runs only after the superclass has inflated the layout, because initViews looks views up
		// by id. A subclass that never calls inflateContent leaves every view field null.
		initViews();
	}

	private void initViews() {
		headControl = (MeetingHeadControl) findViewById(R.id.meeting_head_control);
		bottomControl = (MeetingBottomControl) findViewById(R.id.meeting_bottom_control);
		handUpLayout = (LinearLayout) findViewById(R.id.llay_handup);
		handUpText = (TextView) findViewById(R.id.tv_handup);
		waitLayout = (LinearLayout) findViewById(R.id.llay_wait);
		waitText = (TextView) findViewById(R.id.tv_wait);
		TextView waitShowBtn = (TextView) findViewById(R.id.tv_wait_show);
		TextView waitAcceptBtn = (TextView) findViewById(R.id.tv_wait_accept);

		ViewConfiguration configuration = ViewConfiguration.get(activity);
		touchSlop = configuration.getScaledTouchSlop();

		// From here until onDestroy removes it, onCallState and onMessages can be delivered to
		// this screen.
		meetingManager.addListener(this);

		keepScreenOn();

		headControl.setSoundState(isSpeakerOn());
		headControl.setOnHeadControlListener(this);
		bottomControl.setOnBottomControlListener(this);
		handUpLayout.setOnClickListener(this);
		waitShowBtn.setOnClickListener(this);
		waitAcceptBtn.setOnClickListener(this);

		// 没有通话时提示会议已解散，确定后挂断并退出
		if (meetingManager.getSipCall() == null) {
			// The dialog cannot be cancelled, and the rest of setup still runs behind it.
			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("创建、加入会议失败或会议已解散")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							meetingManager.hangUp();
							finish();
						}
					}).setCancelable(false).show();
		}

		// Starts the one-second clock loop, which runs until onDestroy.
		handler.sendEmptyMessage(MSG_UPDATE_TIME);

		HxMeeting meeting = meetingManager.getMeeting();
		HxMeetingUser user = meetingManager.getSelfUser();
		// The bars depend on role, so both the meeting and the self user are needed; without
		// either, the retry dialog is shown instead.
		if (meeting != null && user != null) {
			if (meeting != null) {
				headControl.setHeadTitle(meeting.getConfid());
			}
			refreshControls();
			refreshHandUpTip();
			refreshWaitTip();
		} else {
			showLoadMeetingFailedDialog();
		}
	}

	//读取会议信息失败弹框
	private void showLoadMeetingFailedDialog() {
		//读取会议详细信息报错，是否重新获取
		new AlertDialog.Builder(activity).setTitle("提示")
			.setMessage("读取会议信息失败，是否重新获取？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					meetingManager.hangUp();
					finish();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reloads meeting data. A failure reopens this same dialog, so it repeats
					// until a load succeeds or the user cancels, which hangs up and closes.
					meetingManager.prepareCall(new HttpCallback(activity, false) {

						@Override
						public void onSuccess(Object t) {
							onResult(((String) t));
						};

						public void onResult(String value) {
							HxMeeting meeting = meetingManager.getMeeting();
							if (meeting != null) {
								headControl.setHeadTitle(meeting.getConfid());
							}
							
							refreshControls();
							refreshHandUpTip();
							refreshWaitTip();
						}

						@Override
						public void onError(int errorCode, String msg) {
							showLoadMeetingFailedDialog();
						}

					});
				}
			}).setCancelable(false).show();
	}
	
	/**
	 * 刷新控制条按钮状态
	 */
	final void refreshControls() {
		// Reads the meeting and self user fresh on each call, so any push message can use this to
		// bring the bars back in step.
		HxMeeting meeting = meetingManager.getMeeting();
		HxMeetingUser user = meetingManager.getSelfUser();
		
		// 顶部按钮：锁定、录制(录制时计时器的提示区域闪动)
		if (meeting != null) {
			// The lock button stays in the layout but is made invisible when the meeting cannot be
			// locked.
			headControl.setLockVisibility(meeting.canLock() ? View.VISIBLE
					: View.INVISIBLE);
			if (user != null && user.canPresenter()) {
				headControl.setHintVisibility(meeting.canRecord() ? View.VISIBLE
						: View.INVISIBLE);
				// Pending blink messages are removed before posting so only one blink loop runs.
				// Posting again without removing would start a second loop and double the toggle
				// rate.
				if (meeting.canRecord()) {
					handler.removeMessages(MSG_BLINK_HINT);
					handler.sendEmptyMessage(MSG_BLINK_HINT);
				} else {
					handler.removeMessages(MSG_BLINK_HINT);
					headControl.setHintVisibility(View.INVISIBLE);
				}
			} else {
				handler.removeMessages(MSG_BLINK_HINT);
				headControl.setHintVisibility(View.INVISIBLE);
			}
		}
		
		// 底部菜单栏按钮：静音/静视
		boolean canVoice = true;
		if (user != null) {
			canVoice = user.canSpeaker();
		}
		boolean canVideo = true;
		if (user != null) {
			canVideo = user.canVideo();
		}
		setVoiceEnabled(canVoice, false);
		bottomControl.setVoiceState(canVoice);
		// Only video calls touch video; an audio call leaves the camera and the video button
		// alone.
		if (callInfo.getCallType() == MediaType.VIDEO) {
			setVideoEnabled(canVideo, false);
			bottomControl.setVideoState(canVideo);
		}
	}

	/**
	 * 刷新举手提示框
	 */
	final void refreshHandUpTip() {
		// Only operators see the banner. Example: three raised hands, the first named A, gives "A等
		// 3人". One hand shows just the name, and an empty name falls back to the phone number.
		HxMeetingUser user = meetingManager.getSelfUser();
		if (user != null && user.canOperator()) {
			List<HxMeetingUser> list = meetingManager.getRaiseHandUsers();
			if (list != null && list.size() > 0) {
				handUpLayout.setVisibility(View.VISIBLE);
				HxMeetingUser firstUser = list.get(0);
				String user_name = "";
				if (!TextUtils.isEmpty(firstUser.getUsername())) {
					user_name = firstUser.getUsername();
				} else {
					user_name = firstUser.getUsertel();
				}
				if (list.size() > 1) {
					handUpText.setText(String.format("%s等 %d人", user_name,
							list.size()));
				} else {
					handUpText.setText(user_name);
				}
			} else {
				handUpLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			handUpLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新等待室提示框
	 */
	private void refreshWaitTip() {
		// Only presenters see the banner, and the waiting users come from getMeetingUsers.
		// Example: two users, the first with an empty name and phone n, gives "n等 2人进入等待室".
		HxMeetingUser user = meetingManager.getSelfUser();
		if (user != null && user.canPresenter()) {
			List<HxMeetingUser> list = meetingManager.getMeetingUsers();
			if (list != null && list.size() > 0) {
				waitLayout.setVisibility(View.VISIBLE);
				HxMeetingUser firstUser = list.get(0);
				String user_name = "";
				if (!TextUtils.isEmpty(firstUser.getUsername())) {
					user_name = firstUser.getUsername();
				} else {
					user_name = firstUser.getUsertel();
				}
				if (list.size() > 1) {
					waitText.setText(String.format("%s等 %d人进入等待室", user_name,
							list.size()));
				} else {
					waitText.setText(String.format("%s 进入等待室", user_name));
				}
			} else {
				waitLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			waitLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 保持屏幕不锁屏
	 */
	private void keepScreenOn() {
		Window window = getWindow();
		// These flags let the call window show over the lock screen, turn the display on and keep
		// it awake while the window is visible.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * A tap is an up event within touchSlop of the down point on both axes. With a slop of 24 px,
	 * a 10 px drift still counts and a 30 px drift does not. Only taps between the head bar's
	 * bottom and the bottom bar's top toggle the bars.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (touchControlsEnabled) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_UP:
				float xDistance = Math.abs(x - downX);
				float yDistance = Math.abs(y - downY);
				if (xDistance < touchSlop && yDistance < touchSlop) {
					if (y > headControl.getBottom()
							&& y < bottomControl.getTop()) {
						if (controlsVisible) {
							hideControls();
						} else {
							showControls();
						}
					}
				}
				break;
			}
			// The event always goes on to the superclass, whether or not it toggled the bars.
			ret = super.onTouchEvent(event);
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	private void showControls() {
		// A tap while an animation is running is ignored, so controlsVisible never changes without
		// a matching animation.
		if (animatorSet != null && animatorSet.isRunning()) {
			return;
		}

		controlsVisible = true;
		animatorSet = new AnimatorSet();
		// Over 200 ms, the head bar slides down from minus its own height and the bottom bar
		// slides up from its own height, both ending at zero translation.
		ObjectAnimator headAnimator = ObjectAnimator.ofFloat(headControl,
				"translationY", -headControl.getHeight(), 0);
		ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomControl,
				"translationY", bottomControl.getHeight(), 0);
		animatorSet.setDuration(200);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.play(headAnimator).with(bottomAnimator);
		animatorSet.start();
	}

	private void hideControls() {
		if (animatorSet != null && animatorSet.isRunning()) {
			return;
		}

		// The reverse of showControls: both bars slide from zero out of view by their own heights.
		controlsVisible = false;
		animatorSet = new AnimatorSet();
		ObjectAnimator headAnimator = ObjectAnimator.ofFloat(headControl,
				"translationY", 0, -headControl.getHeight());
		ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomControl,
				"translationY", 0, bottomControl.getHeight());
		animatorSet.setDuration(200);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.play(headAnimator).with(bottomAnimator);
		animatorSet.start();
	}

	protected void onDestroy() {
		super.onDestroy();
		
		// Restores the saved audio mode, turns the speaker off and sets the voice volume back to
		// what it was before the call.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setMode(savedAudioMode);
		// hangUp may have turned the speaker off already, so the saved volume is restored here too.
		am.setSpeakerphoneOn(false);
		am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);

		// Clearing the queue and nulling the handler stops the clock and blink loops from posting
		// again.
		handler.removeCallbacksAndMessages(null);
		handler = null;

		// Both listeners are unregistered so no call or phone callbacks reach this destroyed
		// screen.
		meetingManager.removeListener(this);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		phoneStateListener = null;

	}

	protected boolean isSpeakerOn() {
		// Reports the system speakerphone state, which may differ from the head bar's sound
		// button.
		return audioManager.isSpeakerphoneOn();
	}

	private void setSpeakerOn(boolean enabled) {
		// Acts only when the state actually changes. Turning the speaker on raises the voice-call
		// stream to its maximum, and turning it off returns it to savedVolume. Exceptions from the
		// audio service are printed and ignored.
		try {
			if (enabled) {
				if (!audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(true);
					int maxVolume = audioManager
							.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
					audioManager
							.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
									maxVolume, 0);
				}
			} else {
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager
							.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
									savedVolume, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置说话静音
	 */
	private void setVoiceEnabled(boolean enabled, boolean reqServer) {
		// Local mute is applied first, to the SIP call when there is one. With reqServer and a
		// known self user, the change then goes to the server: unmute through cancelListenMember,
		// mute through listenMember.
		try {
			CallSession call = meetingManager.getSipCall();
			if (call != null) {
				if (enabled) {
					call.unmuteAudio();
				} else {
					call.muteAudio();
				}
			}
			
			HxMeetingUser user = meetingManager.getSelfUser();
			if (user != null && reqServer) {
				ReqMeetingOpt opt = new ReqMeetingOpt();
				opt.setUid(user.getUserid());
				opt.setMemid(user.getMemid());
				opt.setConfid(user.getConfid());
				if (enabled) {
					meetingManager.cancelListenMember(opt, new HttpCallback2() {

						@Override
						public void onSuccess(Object t) {
							onResult(((String) t));
						}

						public void onResult(String value) {
						}

						@Override
						public void onError(int errCode, String errDesc) {
							// If the unmute request fails, the button is turned off and the call
							// is muted locally again, with no further request.
							bottomControl.setVoiceState(false);
							setVoiceEnabled(false, false);
							IntentUtils.showToast(activity, "关闭静音失败");
						}
						
					});
				} else {
					meetingManager.listenMember(opt, new HttpCallback2() {

						@Override
						public void onSuccess(Object t) {
							onResult(((String) t));
						}

						public void onResult(String value) {
						}

						@Override
						public void onError(int errCode, String errDesc) {
							// If the mute request fails, only the button is set back to on; the
							// local mute applied above is left in place.
							IntentUtils.showToast(activity, "开启静音失败");
							bottomControl.setVoiceState(true);
						}
						
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置说话静视
	 */
	private void setVideoEnabled(boolean enabled, boolean reqServer) {
		try {
			// Follows the same pattern as setVoiceEnabled: video starts or stops on the SIP call,
			// then with reqServer the member's video device is opened or closed on the server.
			CallSession call = meetingManager.getSipCall();
			if (call != null) {
				if (enabled) {
					call.startVideo();
				} else {
					call.stopVideo();
				}
			}
			
			HxMeetingUser user = meetingManager.getSelfUser();
			if (user != null && reqServer) {
				ReqMeetingOpt opt = new ReqMeetingOpt();
				opt.setUid(user.getUserid());
				opt.setMemid(user.getMemid());
				opt.setConfid(user.getConfid());
				if (enabled) {
					meetingManager.openMemberVideoDevice(opt, new HttpCallback2() {

						@Override
						public void onSuccess(Object t) {
							onResult(((String) t));
						}

						public void onResult(String value) {
						}

						@Override
						public void onError(int errCode, String errDesc) {
							// A failed server request reverts only the button; local video stays
							// as set above.
							bottomControl.setVideoState(false);
							IntentUtils.showToast(activity, "开启视频失败");
						}
					});
				} else {
					meetingManager.closeMemberVideoDevice(opt, new HttpCallback2() {

						@Override
						public void onSuccess(Object t) {
							onResult(((String) t));
						}

						public void onResult(String value) {
						}

						@Override
						public void onError(int errCode, String errDesc) {
							bottomControl.setVideoState(true);
							IntentUtils.showToast(activity, "关闭视频失败");
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean switchCamera(boolean front) {
		// Returns true only when a SIP call exists and the capture-device change did not throw.
		// front selects capture device 1, otherwise 2.
		boolean success = false;
		try {
			CallSession call = meetingManager.getSipCall();
			if (call != null) {
				CallVidSetStreamParam param = new CallVidSetStreamParam();
				if (front) {
					param.setCapDev(1);
				} else {
					param.setCapDev(2);
				}
				call.vidSetStream(pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_CHANGE_CAP_DEV, param);
				
				success = true;
			}
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	/**
	 * Head bar menu ids: 0 speaker, 1 floating window, 2 camera switch, 3 more-actions dialog, 4
	 * add attendees. Any other id does nothing.
	 */
	@Override
	public void onHeadControlClick(MeetingHeadControl view, int menuId) {
		switch (menuId) {
		case 0:
			// 扬声器
			view.setSoundState(!(view.isSoundSelected()));
			// The button is flipped first, then the speaker is set to the button's new state.
			setSpeakerOn(view.isSoundSelected());
			break;
		case 1: {
			// 悬浮窗
			boolean canFloat = FloatWindowPermission.getInstance().checkPermission(this);
			// Without float permission nothing happens. With it, the call info is handed to the
			// floating window and this screen finishes without hanging up.
			if (canFloat) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_call_info", callInfo);
				FloatWindowManager.getInstance().showFloatWindow(this, bundle);
				finish();
			}
		}
			break;
		case 2:
			// 切换摄像头
			boolean success;
			// An unselected camera button means switch to the front camera. The button flips only
			// if the switch succeeded.
			if (!view.isCameraSelected()) {
				success = switchCamera(true);
			} else {
				success = switchCamera(false);
			}
			if (success) {
				view.setCameraState(!(view.isCameraSelected()));
			}
			break;
		case 3: {
			// 更多
			final HxMeetingUser user = meetingManager.getSelfUser();
			final HxMeeting meeting = meetingManager.getMeeting();

			// The dialog depends on role, so it needs both the self user and the meeting; without
			// either the click is ignored.
			if (user == null || meeting == null) {
				return;
			}

			final ActionDialog.Builder builder = new ActionDialog.Builder(activity);
			builder.setItem(new ActionDialog.ActionItem(
					activity.getResources().getString(R.string.cm_select_optional)));
			builder.addItem(new ActionDialog.ActionItem(
					R.drawable.mt_ic_phone_join, "电话接入"));
			if (user.canPresenter()) {
				if (meeting.canRecord()) {
					builder.addItem(new ActionDialog.ActionItem(
							R.drawable.mt_ic_record_off, "停止录制"));
				} else {
					builder.addItem(new ActionDialog.ActionItem(
							R.drawable.mt_ic_record, "录制会议"));
				}
			}
			// Operators get stop-all-hands (only while any hand is raised) and settings. Everyone
			// else gets raise hand or cancel hand, depending on their own hand state.
			if (user.canOperator()) {
				if (meetingManager.getRaiseHandCount() > 0) {
					builder.addItem(new ActionDialog.ActionItem(
							R.drawable.mt_ic_hand_off, "停止全体举手"));
				}
				builder.addItem(new ActionDialog.ActionItem(
						R.drawable.mt_ic_setting,
						getString(R.string.mt_meeting_setting)));
			} else {
				if (user.canHand()) {
					builder.addItem(new ActionDialog.ActionItem(
							R.drawable.mt_ic_hand_off, "取消举手"));
				} else {
					builder.addItem(new ActionDialog.ActionItem(
							R.drawable.mt_ic_hand, "举手"));
				}
			}
			builder.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_info,
					getString(R.string.mt_meeting_info)));
			builder.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_quit,
					getString(R.string.mt_meeting_quit)));
			if (user.canPresenter()) {
				builder.addItem(new ActionDialog.ActionItem(
						R.drawable.mt_ic_finish,
						getString(R.string.mt_meeting_finish)));
			}
			// Items are matched by icon resource. Both hand_off entries share one icon, so that
			// branch checks canOperator again to tell them apart.
			builder.setListener(new ActionDialog.ActionListener() {

				@Override
				public void onItemClick(ActionDialog dialog,
						ActionDialog.ActionItem item, int position) {
					if (item.icon == R.drawable.mt_ic_record_off) {
						ReqMeetingOpt opt = new ReqMeetingOpt();
						opt.setConfid(meeting.getConfid());
						// The uid for record and hand requests comes from the inherited user
						// field, not from the meeting's self user.
						opt.setUid("" + MeetingBaseActivity.this.user.getId());
						meetingManager.cancelRecordConf(opt,
								new HttpCallback(activity) {

							@Override
							public void onSuccess(Object t) {
								onResult(((String) t));
							}

							public void onResult(String value) {
								// The local record flag changes only after the server accepts;
								// refreshControls then stops the blinking hint. The
								// start-recording branch below sets the flag to "1", which starts
								// it.
								meeting.setIsrecord("0");
								refreshControls();
							}
						});
					} else if (item.icon == R.drawable.mt_ic_record) {
						new AlertDialog.Builder(activity)
								.setTitle("录制会议")
								.setMessage(
										"录制会一直持续到本会议结束，结束后录制文件会上传到开启会议账号对应的云盘中")
								.setNegativeButton("取消", null)
								.setPositiveButton("开始录制", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										ReqMeetingOpt opt = new ReqMeetingOpt();
										opt.setConfid(meeting.getConfid());
										opt.setUid("" + MeetingBaseActivity.this.user.getId());
										meetingManager.recordConf(opt,
												new HttpCallback(activity) {

													@Override
													public void onSuccess(
															Object t) {
														onResult(((String) t));
													}

													public void onResult(
															String value) {
														meeting.setIsrecord("1");
														refreshControls();
													}
												});
									}
								})
								.show();
					} else if (item.icon == R.drawable.mt_ic_hand_off) {
						if (user.canOperator()) {
							// 下麦全部举手
							ReqMeetingOpt opt = new ReqMeetingOpt();
							opt.setConfid(meeting.getConfid());
							opt.setMemtype("3");
							meetingManager.cancelConfRaiseHands(opt,
									new HttpCallback(activity) {

										@Override
										public void onSuccess(Object t) {
											onResult(((String) t));
										}

										public void onResult(String value) {
											refreshHandUpTip();
										}
									});
						} else {
							// 下麦自己举手
							ReqMeetingOpt opt = new ReqMeetingOpt();
							opt.setConfid(meeting.getConfid());
							opt.setMemid(user.getMemid());
							opt.setUid("" + MeetingBaseActivity.this.user.getId());
							opt.setMemtype("1");
							meetingManager.cancelMemberRaiseHand(opt,
									new HttpCallback(activity) {

										@Override
										public void onSuccess(Object t) {
											onResult(((String) t));
										}

										public void onResult(String value) {
											// Only the self user's local hand flag changes here;
											// the banners are not refreshed.
											user.setIsraisehand("0");
										}
									});
						}
					} else if (item.icon == R.drawable.mt_ic_hand) {
						ReqMeetingOpt opt = new ReqMeetingOpt();
						opt.setConfid(meeting.getConfid());
						opt.setMemid(user.getMemid());
						opt.setUid("" + MeetingBaseActivity.this.user.getId());
						opt.setMemtype("1");
						meetingManager.raiseMemberHand(opt,
								new HttpCallback(activity) {

									@Override
									public void onSuccess(Object t) {
										onResult(((String) t));
									}

									public void onResult(String value) {
										user.setIsraisehand("1");
									}
								});
					} else if (item.icon == R.drawable.mt_ic_info) {
						// The detail and settings screens need a call id; with an empty id these
						// items do nothing.
						if (!TextUtils.isEmpty(callInfo.getCallId())) {
							Bundle bundle = new Bundle();
							bundle.putString("key_confid", callInfo.getCallId());
							IntentUtils.startActivityWithBundle(activity,
									MeetingDetailActivity.class, bundle);
						}
					} else if (item.icon == R.drawable.mt_ic_setting) {
						if (!TextUtils.isEmpty(callInfo.getCallId())) {
							Bundle bundle = new Bundle();
							bundle.putString("key_confid", callInfo.getCallId());
							IntentUtils.startActivityWithBundle(activity,
									MeetingSettingActivity.class, bundle);
						}
					} else if (item.icon == R.drawable.mt_ic_quit) {
						// 断开当前的通话
						meetingManager.hangUp();
						// 关闭会议控制界面
						finish();
					} else if (item.icon == R.drawable.mt_ic_finish) {
						confirmFinishMeeting();
					} else if (item.icon == R.drawable.mt_ic_phone_join) {
						// After confirmation the meeting audio is muted locally only, and the
						// phone dials a string built from the meeting id and the user's link id.
						new AlertDialog.Builder(activity)
								.setTitle("改变会议接入方式")
								.setMessage("通过电话拨号加入会议，会产生运营商通话费用")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// 静音当前的视频通话
										setVoiceEnabled(false, false);
										// 呼叫硬件电话
										AppHelper
												.callPhone(
														activity,
														String.format(
																"5550100,%s,%s&#",
																meeting.getConfid(),
																user.getLinkid()));
									}
								}).show();
					}
				}
			});
			builder.show();
		}
			break;
		case 4: {
			// 添加参会人
			final HxMeeting meeting = meetingManager.getMeeting();
			if (meeting != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_meeting", meeting);
				// Opened for a result, so the attendee hint and waiting banner are cleared on
				// return.
				IntentUtils.startActivityForResultWithBundle(activity,
						MeetingAttendActivity.class, bundle, REQUEST_ATTEND);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onControlClick(MeetingBottomControl view, int menuId) {
		// Bottom bar ids: 0 whiteboard, 1 chat, 2 documents, 3 attendees, 4 voice, 5 video.
		// Nothing happens until the meeting is loaded.
		HxMeeting meeting = meetingManager.getMeeting();
		if (meeting != null) {
			Bundle bundle;
			switch (menuId) {
			case 0: {
				// 白板共享
				if (meeting.canWhiteShare()) {
					bundle = new Bundle();
					bundle.putSerializable("key_meeting", meeting);
					bundle.putString("key_file_id", meeting.getWhitepageid());
					IntentUtils.startActivityWithBundle(activity, SvgInstantBoardWhiteActivity.class, bundle);
				} else {
					HxMeetingUser user = meetingManager.getSelfUser();
					if (meeting.canShareLock() && user != null && !user.canOperator()) {
						IntentUtils.showToast(activity, "会议共享功能已锁定，只有主持人或主讲人才能发起共享");
						return;
					}
					ReqMeetingOpt opt = new ReqMeetingOpt();
					opt.setConfid(meeting.getConfid());
					opt.setUid("" + this.user.getId());
					opt.setType("white");
					opt.setIscreate("1");
					opt.setPageid("0");
					TransferClient.getInstance().getCallManager().shareConf(opt, new HttpCallback(activity){

						@Override
						public void onSuccess(Object t) {
							onResult(((String) t));
						}

						public void onResult(String value) {
							HxMeeting meeting = meetingManager.getMeeting();
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_meeting", meeting);
							IntentUtils.startActivityWithBundle(activity, SvgInstantBoardWhiteActivity.class, bundle);
						}
					});
				}
			}
				break;
			case 1: {
				// 聊天
				bundle = new Bundle();
				bundle.putSerializable("key_meeting", meeting);
				IntentUtils.startActivityForResultWithBundle(activity,
						MeetingChatActivity.class, bundle, REQUEST_CHAT);
			}
				break;
			case 2:
				// 文档共享
				if (!TextUtils.isEmpty(meeting.getDocpageid())) {
					bundle = new Bundle();
					bundle.putString("key_file_id", meeting.getDocpageid());
					bundle.putSerializable("key_meeting", meeting);
					IntentUtils.startActivityWithBundle(activity,
							SvgInstantActivity.class, bundle);
				} else {
					bundle = new Bundle();
					bundle.putSerializable("key_meeting", meeting);
					IntentUtils.startActivityWithBundle(activity,
							MeetingSvgFileActivity.class, bundle);
				}
				break;
			case 3:
				// 参会人
				bundle = new Bundle();
				bundle.putSerializable("key_meeting", meeting);
				IntentUtils.startActivityForResultWithBundle(activity,
						MeetingAttendActivity.class, bundle, REQUEST_ATTEND);
				break;
			case 4:
				// The voice and video buttons flip first; their new state is then applied locally
				// and sent to the server.
				view.setVoiceState(!(view.isVoiceSelected()));
				setVoiceEnabled(view.isVoiceSelected(), true);
				break;
			case 5:
				view.setVideoState(!(view.isVideoSelected()));
				setVideoEnabled(view.isVideoSelected(), true);
				break;
			default:
				break;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs on return whatever resultCode is: attendee screens clear the attendee hint and the
		// waiting banner, chat clears the message hint, and the hand list rebuilds the hand
		// banner.
		switch (requestCode) {
		case REQUEST_ATTEND:
			bottomControl.setAttendeeHintVisible(false);
			waitLayout.setVisibility(View.INVISIBLE);
			break;
		case REQUEST_CHAT:
			bottomControl.setMessageHintVisible(false);
			break;
		case REQUEST_RAISE_HAND:
			refreshHandUpTip();
			break;
		default:
			break;
		}
	}

	public void onBackClick(View view) {
		// Presenters are asked to end the meeting for everyone. Others only confirm leaving, which
		// hangs up their own call.
		HxMeetingUser user = meetingManager.getSelfUser();
		if (user != null && user.canPresenter()) {
			confirmFinishMeeting();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setMessage("你确定要退出会议吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("退出", getResources().getColor(R.color.red_primary), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							meetingManager.hangUp();
							finish();
						}
					});
			builder.show();
		}
	}

	final void confirmFinishMeeting() {
		// The save-files checkbox starts checked, and its state when 结束 is pressed is passed to
		// releaseConference. On success the call hangs up and the screen closes. Error code 335302
		// is handled the same way, and any other error goes to the callback's default handling.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("你确定要结束会议吗？")
		.setCheckText("保存会议文件")
		.setChecked(true)
		.setNegativeButton("取消", null)
		.setPositiveButton("结束", getResources().getColor(R.color.red_primary), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 解散会议
				meetingManager.releaseConference("" + user.getId(),
						callInfo.getCallId(), builder.isChecked(), new HttpCallback(activity) {

							@Override
							public void onSuccess(Object t) {
								onResult(((String) t));
							}

							public void onResult(String value) {
								// 断开当前的视频通话
								meetingManager.hangUp();
								// 关闭会议控制界面
								finish();
							}
							
							@Override
							public void onError(int errorCode, String msg) {
								if (errorCode == 335302) {
									// 断开当前的视频通话
									meetingManager.hangUp();
									// 关闭会议控制界面
									finish();
								} else {
									super.onError(errorCode, msg);
								}
							}
						});
			}
		}).show();
	}

	/**
	 * Nothing is needed when a call starts.
	 */
	public void onCall(CallSession call) {
	}

	public void onCallState(CallSession call, pjsip_inv_state state, OnCallStateParam prm) {
		// A null state or a disconnected state closes the screen with a toast and a hang-up; every
		// other SIP state is ignored.
		if (state != null) {
			if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
				IntentUtils.showToast(activity, "会议解散");
				meetingManager.hangUp();
				finish();
			}
		} else {
			IntentUtils.showToast(activity, "会议解散");
			meetingManager.hangUp();
			finish();
		}
	}

	public void onMessages(List<HxMsg> messages) {
		// Each message type is read from its mtp string with Integer.parseInt, so a non-numeric
		// type throws and ends the loop. Known types refresh the bars or banners, set hints or
		// open shared content; unknown types are skipped.
		if (messages != null) {
			for (HxMsg hxMsg : messages) {
				switch (Integer.parseInt(hxMsg.getMtp())) {
				case 3312:
				case 3313:
				case 3314:
				case 3315:
				case 3320:
				case 3321:
				case 3330:
				case 3349:
				case 3350:
					// 会议状态变化，刷新控制条
					refreshControls();
					break;
				case 3316: {
					// Types 3316 and 3317 toast only when the self user is now a presenter, set
					// the attendee hint and refresh both banners. Only 3316 also refreshes the
					// bars.
					HxMeetingUser user = meetingManager.getSelfUser();
					if (user != null && user.canPresenter()) {
						IntentUtils.showToast(activity, "你被设为了主持人");
					}
					bottomControl.setAttendeeHintVisible(true);
					refreshControls();
					refreshHandUpTip();
					refreshWaitTip();
				}
				break;
				case 3317: {
					HxMeetingUser user = meetingManager.getSelfUser();
					if (user != null && user.canPresenter()) {
						IntentUtils.showToast(activity, "你被设为了主讲人");
					}
					bottomControl.setAttendeeHintVisible(true);
					refreshHandUpTip();
					refreshWaitTip();
				}
				break;
				case 3318: {
					// 其他成员加入：提示【成员加入会议】，「参加会议」添加角标提示
					HxMeetingUser user = JSON.parseObject(hxMsg.toMinfoStr(), HxMeetingUser.class);
					if (user != null && !("" + this.user.getId()).equals(user.getUserid())) {
						String user_name = "";
						if (!TextUtils.isEmpty(user.getUsername())) {
							user_name = user.getUsername();
						} else {
							user_name = user.getUsertel();
						}
						IntentUtils.showToast(activity, user_name + "进入会议");
					}
					bottomControl.setAttendeeHintVisible(true);
				}
				break;
				case 3319:
					bottomControl.setAttendeeHintVisible(true);
					break;
				case 3327: {
					// Opens the document viewer when the meeting now has a document page;
					// otherwise nothing opens.
					HxMeeting meeting = meetingManager.getMeeting();
					if (meeting != null && !TextUtils.isEmpty(meeting.getDocpageid())) {
						Bundle bundle = new Bundle();
						bundle.putString("key_file_id", meeting.getDocpageid());
						bundle.putSerializable("key_meeting", meeting);
						IntentUtils.startActivityWithBundle(activity,
								SvgInstantActivity.class, bundle);
					}
				}
				break;
				case 3338:
				case 3344:
					refreshWaitTip();
					break;
				case 3340: {
					// Opens the whiteboard at its page only if the meeting now reports a shared
					// whiteboard.
					HxMeeting meeting = meetingManager.getMeeting();
					if (meeting != null && meeting.canWhiteShare()) {
						Bundle bundle = new Bundle();
						bundle.putString("key_file_id", meeting.getWhitepageid());
						bundle.putSerializable("key_meeting", meeting);
						IntentUtils.startActivityWithBundle(activity, SvgInstantBoardWhiteActivity.class, bundle);
					}
				}
				break;
				case 3345:
				case 3346:
					refreshHandUpTip();
					break;
				case 3390:
					// 聊天消息：聊天按钮显示提示红点
					bottomControl.setMessageHintVisible(true);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the raised-hands list for a result, so refreshHandUpTip runs on return.
		case R.id.llay_handup: {
			final HxMeeting meeting = meetingManager.getMeeting();
			if (meeting != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_meeting", meeting);
				IntentUtils.startActivityForResultWithBundle(activity,
						RaiseHandListActivity.class, bundle, REQUEST_RAISE_HAND);
			}
		}
			break;
		case R.id.tv_wait_show: {
			final HxMeeting meeting = meetingManager.getMeeting();
			if (meeting != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_meeting", meeting);
				IntentUtils.startActivityForResultWithBundle(activity,
						MeetingAttendActivity.class, bundle, REQUEST_ATTEND);
			}
		}
			break;
		case R.id.tv_wait_accept: {
			// Accepts every waiting user at once by member id. An empty list sends nothing, and
			// the banner hides only after the server succeeds.
			List<HxMeetingUser> users = meetingManager.getMeetingUsers();
			if (users != null && users.size() > 0) {
				List<String> memIds = new ArrayList<String>();
				for (HxMeetingUser user : users) {
					memIds.add(user.getMemid());
				}
				meetingManager.addWaitingMembers(callInfo.getCallId(), memIds, "1",
						new HttpCallback(activity) {

							@Override
							public void onSuccess(Object t) {
								onResult(((String) t));
							}

							public void onResult(String value) {
								waitLayout.setVisibility(View.INVISIBLE);
							}
						});
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created by the field initializer before onCreate runs, so it is already set when passed to
	 * listen.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	super.onCallStateChanged(state, incomingNumber);
	    	// Phone calls change only the local mute and never send a server request. Ringing and
	    	// answering mute, and returning to idle applies the mute button's state.
	    	switch (state) {
	    	case TelephonyManager.CALL_STATE_IDLE: // 挂断
	    		LogUtils.info("挂断");
	    		// bottomControl is still null if a state arrives before initViews has run; in that
	    		// case returning to idle unmutes.
	    		setVoiceEnabled(bottomControl == null || bottomControl.isVoiceSelected(), false);
	    		break;
	    	case TelephonyManager.CALL_STATE_RINGING: // 响铃
	    		LogUtils.info("响铃:来电号码" + incomingNumber);
	    		setVoiceEnabled(false, false);
	    		break;
	    	case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
	    		LogUtils.info("接听");
	    		setVoiceEnabled(false, false);
	    		break;
	    	default:
	    		break;
	    	}
	    }
	};
}
