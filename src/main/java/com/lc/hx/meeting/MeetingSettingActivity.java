/*
 * Shows and changes one meeting's settings. The meeting id arrives in the launching intent, and
 * the meeting is fetched once through CallManager. Its flags fill four switches, a chat-permission
 * label and, for conference type "1", a split-screen row. Toggling a switch sends the matching on
 * or off request, and a failed request flips the switch back without firing the listener again.
 * Tapping the chat row or the screen row opens an ActionDialog whose choice is sent to the server,
 * and the row's label changes only on success. Until the meeting has loaded, both handlers do
 * nothing because meeting is still null.
 */
package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.sync.CallManager;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;

public class MeetingSettingActivity extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Intent extra key under which the caller passes the meeting id that initData reads.
	 */
	public static final String KEY_CONFID = "key_confid";

	@Bind(R.id.switch_meeting_lock)
	SwitchButton switchMeetingLock;
	@Bind(R.id.switch_share_lock)
	SwitchButton switchShareLock;
	@Bind(R.id.switch_drawboard_lock)
	SwitchButton switchDrawboardLock;
	@Bind(R.id.switch_no_voice)
	SwitchButton switchNoVoice;
	@Bind(R.id.tv_all)
	TextView tvAll;
	@Bind(R.id.rlay_attendance)
	RelativeLayout rlayAttendance;
	@Bind(R.id.tv_devide_screen)
	TextView tvDevideScreen;
	@Bind(R.id.rlay_screen)
	RelativeLayout rlayScreen;

	/**
	 * Set only by a successful load; both handlers check it for null and take the conference id
	 * for their requests from it.
	 */
	private HxMeeting meeting;
	private String confId;
	/**
	 * Layout shown in the screen row and sent by the screen dialog; it is replaced from the
	 * meeting's vlayout key on load and by each dialog pick.
	 */
	private HxMeeting.SplitLayout screenLayout = HxMeeting.SplitLayout.DEFAULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mt_acti_meeting_setting);
		// Binding comes after setContentView so the views exist, and before initData, which uses
		// rlayScreen and rlayAttendance.
		ButterKnife.bind(this);
		setTitle(R.string.mt_meeting_setting);
		initData();
	}

	private void initData(){
		Intent intent = getIntent();
		if(intent !=null){
			confId = intent.getStringExtra(KEY_CONFID);
			// Without an intent nothing is loaded, but the two rows still get click listeners;
			// their clicks then return early because meeting stays null.
			loadSettings(confId);
		}
		IntentUtils.setClickListeners(this,rlayScreen,rlayAttendance);
	}

	private void loadSettings(String confId){
		// A null or empty id skips both the load and the switch listeners, so toggles then change
		// only the UI.
		if(!TextUtils.isEmpty(confId)){
			CallManager callManager = TransferClient.getInstance().getCallManager();
			// Load the meeting and show its current settings without firing the switch listeners
			callManager.getMeetingInfo(confId, new HttpCallback<HxMeeting>(activity) {
				@Override
				public void onSuccess(HxMeeting response) {
					if(response!=null){
						meeting=response;
						// Two switches show the inverse of their flag: for example, canSpeaker()
						// true leaves no-voice off, and canPaint() true leaves the drawboard lock
						// off.
						switchNoVoice.setCheckedImmediatelyNoEvent(!meeting.canSpeaker());
						switchMeetingLock.setCheckedImmediatelyNoEvent(meeting.canLock());
						switchShareLock.setCheckedImmediatelyNoEvent(meeting.canShareLock());
						switchDrawboardLock.setCheckedImmediatelyNoEvent(!meeting.canPaint());
						if(response.canChat()){
							tvAll.setText("所有人");
						}else{
							tvAll.setText("主持人(及主讲人)");
						}


						// Only conference type "1" shows the split-screen row; its label comes
						// from the layout looked up by the meeting's vlayout key.
						if(meeting.getConftype().equals("1")){
							rlayScreen.setVisibility(View.VISIBLE);
							screenLayout = HxMeeting.SplitLayout.fromKey(meeting.getVlayout());

							tvDevideScreen.setText(screenLayout.getLabel());
						}else {
							rlayScreen.setVisibility(View.GONE);
						}
					}

				}
			});
			// Listeners are attached right after the request is sent, before it returns; the load
			// still cannot trigger them because it uses the NoEvent setters.
			switchNoVoice.setOnCheckedChangeListener(this);
			switchMeetingLock.setOnCheckedChangeListener(this);
			switchShareLock.setOnCheckedChangeListener(this);
			switchDrawboardLock.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		// Each request carries the conference id and the current user's id as a string; the switch
		// id picks the call, and isChecked picks its on or off form.
		if(meeting!=null){
			ReqMeetingOpt reqMeetingOpt = new ReqMeetingOpt();
			reqMeetingOpt.setConfid(meeting.getConfid());
			reqMeetingOpt.setUid(user.getId()+"");
			final CallManager callManager = TransferClient.getInstance().getCallManager();
			switch (buttonView.getId()) {
			case R.id.switch_meeting_lock://会议锁定
				if (isChecked) {
					callManager.lockConf(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data) {

						}

						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							// On error the switch is set back to !isChecked without an event, so
							// the UI returns to its prior state and no new request is sent.
							switchMeetingLock.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				} else {
					callManager.cancelLockConf(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data) {

						}

						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							// Same rollback for a failed unlock: the switch returns to checked.
							switchMeetingLock.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				}
				break;
			// Share lock follows the same pattern with shareLockConf and cancelShareLockConf.
			case R.id.switch_share_lock:
				if (isChecked) {
					callManager.shareLockConf(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data) {
						}

						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							switchShareLock.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				} else {
					callManager.cancelShareLockConf(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data) {

						}

						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							switchShareLock.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				}
				break;
			// Checked means painting is forbidden, matching the inverted canPaint() shown on load.
			case R.id.switch_drawboard_lock:
				if (isChecked) {
					callManager.forbidConfPaint(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data) {

						}

						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							switchDrawboardLock.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				} else {
					callManager.permitConfPaint(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data){

						}
						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							switchDrawboardLock.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				}
				break;
			// Checked means no voice: listenConf when on and cancelListenConf when off, mirroring
			// the inverted canSpeaker() on load.
			case R.id.switch_no_voice:
				if (isChecked) {
					callManager.listenConf(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data){
						}
						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							switchNoVoice.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				} else {
					callManager.cancelListenConf(reqMeetingOpt, new HttpCallback(activity) {
						@Override
						public void onSuccess(Object response) {
							handleResult((String) response);
						}

						public void handleResult(String data){
						}
						@Override
						public void onError(int errorType, String errorMsg) {
							super.onError(errorType, errorMsg);
							switchNoVoice.setCheckedImmediatelyNoEvent(!isChecked);
						}
					});
				}
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Ignores taps until the meeting has loaded, since the request needs its conference id.
		if (meeting == null) {
			return;
		}
		// Built once per tap and captured by the dialog callback, which sends it after the user
		// picks an item.
		final ReqMeetingOpt reqMeetingOpt = new ReqMeetingOpt();
		reqMeetingOpt.setConfid(meeting.getConfid());
		reqMeetingOpt.setUid(user.getId()+"");
		switch (v.getId()) {
			case R.id.rlay_attendance:
				new ActionDialog.Builder(activity)
						.setItem(new ActionDialog.ActionItem(activity.getResources().getString(R.string.cm_select_optional)))
						.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_host_or_speak, "主持人(及主讲人)"))
						.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_all, "所有人"))
						.setListener(new ActionDialog.ActionListener() {
							@Override
							public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
								// Position 0 forbids text chat and 1 permits it; the row label
								// changes only in the success callback, so a failed request leaves
								// it as it was.
								switch (position) {
									case 0:
										TransferClient.getInstance().getCallManager()
												.forbidConfTextChat(reqMeetingOpt, new HttpCallback(activity){
													@Override
													public void onSuccess(Object response) {
														handleResult((String) response);
													}

													public void handleResult(String data){
														tvAll.setText("主持人(及主讲人)");
													}
												});
										break;
									case 1:
										TransferClient.getInstance().getCallManager()
												.permitConfTextChat(reqMeetingOpt, new HttpCallback(activity){
													@Override
													public void onSuccess(Object response) {
														handleResult((String) response);
													}

													public void handleResult(String data){
														tvAll.setText("所有人");
													}
												});
										break;
								}
							}
						})
						.show();
				break;
			case R.id.rlay_screen:
				new ActionDialog.Builder(activity)
						.setItem(new ActionDialog.ActionItem("分屏模式选择"))
						.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_layout_auto, HxMeeting.SplitLayout.AUTO_SPLIT.getLabel()))
						.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_layout_vas, HxMeeting.SplitLayout.VAS.getLabel()))
						.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_layout_quad, HxMeeting.SplitLayout.QUAD_SPLIT.getLabel()))
						.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_layout_six, HxMeeting.SplitLayout.SIX_SPLIT.getLabel()))
						.setListener(new ActionDialog.ActionListener() {
							@Override
							public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
								// The picked position sets screenLayout before the request, and
								// the success callback reads that field to relabel the row. For
								// example, position 2 sends QUAD_SPLIT's key and, on success,
								// shows its label.
								switch (position) {
									case 0:
										screenLayout = HxMeeting.SplitLayout.AUTO_SPLIT;
										break;
									case 1:
										screenLayout = HxMeeting.SplitLayout.VAS;
										break;
									case 2:
										screenLayout = HxMeeting.SplitLayout.QUAD_SPLIT;
										break;
									case 3:
										screenLayout = HxMeeting.SplitLayout.SIX_SPLIT;
										break;
								}
								TransferClient.getInstance().getCallManager()
										.setVideoLayout(meeting.getConfid(), screenLayout.getKey(), new HttpCallback(activity){
											@Override
											public void onSuccess(Object response) {
												handleResult((String) response);
											}

											public void handleResult(String data){
												tvDevideScreen.setText(screenLayout.getLabel());
											}
										});
							}
						})
						.show();

				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors initData's setClickListeners call for both rows, with null in place of this
		// activity.
		IntentUtils.setClickListeners(null,rlayAttendance,rlayScreen);
	}
}
