/*
 * Screen that places and manages a multi-party phone conference. onCreate reads either a member
 * list or an existing call's info from the intent, and setupCallView then shows a dialog whose
 * button dials through the shared mpty manager, or resumes the running call at once. The
 * conference id kept in mpty is passed to every invite, mute, kick and end request. The manager
 * reports start, member changes and end back through the MptyListener callbacks. A Handler loop
 * redraws the elapsed time every second from mpty's start time until the call ends or the screen
 * is destroyed, and a dial pad slides in and out over the controls.
 */
package com.lc.hx.call;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.window.FloatWindowManager;
import com.lc.hx.base.window.permission.FloatWindowPermission;
import com.lc.hx.call.adapter.AvatarAdapter;
import com.lc.hx.call.view.CallInKeyBoradView;
import com.lc.hx.call.view.CustomDialog;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxCharge;
import com.lc.hx.transfer.entity.HxMpty;
import com.lc.hx.transfer.entity.HxMptyUser;
import com.lc.hx.transfer.entity.HxPayAccount;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.sync.MptyListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header and control buttons, as the adapter's avatar
 * listener and as the listener the mpty manager calls back.
 */
public class CallControlActivity extends BaseActivity
        implements View.OnClickListener, AvatarAdapter.OnAvatarClickListener, MptyListener {

    // 多方通话成员列表
    public static final String EXTRA_MEMBER_LIST = "key_member_list";
    /**
     * Request code for the member picker; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    private final static int REQUEST_SELECT_MEMBER = 100;

    @Bind(R.id.img_shrink)
    ImageView imgShrink;
    @Bind(R.id.tv_head_title)
    TextView tvHeadTitle;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.img_phone)
    CircleImageView imgPhone;
    @Bind(R.id.img_call)
    CircleImageView imgCall;
    @Bind(R.id.img_mute)
    CircleImageView imgMute;
    @Bind(R.id.tv_mute)
    TextView tvMute;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.img_hangup)
    CircleImageView imgHangup;
    @Bind(R.id.call_keyboard)
    CallInKeyBoradView callKeyboard;

    // 参与人列表
    private List<HxMptyUser> members;
    /**
     * Shows the members in a grid; its user list, not the members field, is what the duplicate
     * checks and the free-slot count read.
     */
    private AvatarAdapter memberAdapter;

    /**
     * Shared by showKeyboard and hideKeyboard, so neither starts a slide while the other's slide
     * is still running.
     */
    private ObjectAnimator keyboardAnimator;
    private final int defaultMode = 0;

    /**
     * Non-null means the screen was opened for a call already in progress; the shrink button also
     * fills it in before handing the call to the floating window.
     */
    private HxCallInfo callInfo;

    /**
     * Holds the conference id and start time that every server request and the timer read, so
     * setupCallView creates it in both branches before anything else uses it.
     */
    private HxMpty mpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content has to be inflated before ButterKnife.bind, because bind looks up the annotated
        // views inside it.
        inflateContent(R.layout.call_acti_control, false);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; a null callInfo selects the new-call branch in
            // setupCallView.
            members = (List<HxMptyUser>) intent.getSerializableExtra(EXTRA_MEMBER_LIST);
            callInfo = (HxCallInfo) intent.getSerializableExtra("key_call_info");
        }

        tvHeadTitle.setText("多方通话");

        // Runs only after the extras are read, because it branches on callInfo.
        setupCallView();

        // Registered after the views exist, because the callbacks update them; onDestroy removes
        // it again.
        TransferClient.getInstance().getMptyManager().addMptyListener(this);
    }

    /**
     * New call: members come from the intent, and nothing is dialled until the dialog button is
     * tapped. Existing call: mpty is rebuilt from callInfo with state 1 and the members shared by
     * the mpty manager, and the timer starts at once.
     */
    private void setupCallView() {
        // Five avatars per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        memberAdapter = new AvatarAdapter(activity);
        memberAdapter.setClickListener(this);
        recyclerView.setAdapter(memberAdapter);
        if (callInfo == null) {
            mpty = new HxMpty();
            memberAdapter.setUsers(members);
            tvTime.setText("多方通话呼叫中...");

            // Dialling waits for this notice to be acknowledged; placeCall is reached only from
            // its button, the retry after a failed start and the redial after the call ends.
            new CustomDialog.Builder(activity).setButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    placeCall();
                }
            }).show();
        } else {
            mpty = new HxMpty();
            mpty.setConfid(callInfo.getCallId());
            mpty.setStarttime(callInfo.getStartTime());
            mpty.setState(1);
            // Members come from the manager here, not from the intent, because the call was set up
            // elsewhere.
            memberAdapter.setUsers(TransferClient.getInstance().getMptyManager().getMembers());
            // 开始计时
            timerHandler.sendEmptyMessage(0);
        }

        setupKeyboard();
        IntentUtils.setClickListeners(this, imgShrink, imgPhone, imgCall, imgMute, imgHangup);
    }

    private void setupKeyboard() {
        // On API 10 and below, clearing the input type keeps the system keyboard from opening on
        // the number field.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            callKeyboard.getEditNum().setInputType(InputType.TYPE_NULL);
        } else {
            // On newer versions the field keeps its input type. The soft keyboard is hidden and
            // setShowSoftInputOnFocus(false) is called by reflection, so focus does not raise the
            // system keyboard over the dial pad. Any exception is printed and setup carries on.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;

                setShowSoftInputOnFocus = cls.getMethod
                        ("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(callKeyboard.getEditNum(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The pad starts hidden; showKeyboard makes it visible.
        callKeyboard.setHide(true);
        callKeyboard.setOnCallListener(new CallInKeyBoradView.CallActionListener() {
            @Override
            public void onCall(View view) {
                String utel = callKeyboard.getInputText();
                // Collects the numbers of members whose isConnecting is true. A number already in
                // the call gets a toast instead of a second invite; for example, with A connecting
                // and B not, typing A shows the toast and typing B sends an invite.
                List<String> connecting = new ArrayList<>();
                List<HxMptyUser> exist = memberAdapter.getUsers();
                if (exist != null) {
                    for (HxMptyUser user : exist) {
                        if (user.isConnecting()) {
                            connecting.add(user.getUsertel());
                        }
                    }
                }

                if (!connecting.contains(utel)) {
                    // Cleared before the request goes out, so the pad is ready for the next number
                    // whatever the outcome.
                    callKeyboard.setInputText("");

                    HxMptyUser user = new HxMptyUser();
                    user.setUsertel(utel);
                    // The success body is empty; the avatar grid is redrawn by
                    // onMptyMembersChanged, not by this callback.
                    TransferClient.getInstance().getMptyManager().inviteMember(mpty.getConfid(), user, new HttpCallback<List<HxMptyUser>>(activity) {
                        @Override
                        public void onSuccess(List<HxMptyUser> data) {
                        }
                    });
                } else {
                    IntentUtils.showToast(activity, "用户已在通话中");
                }
            }

            @Override
            public void onThirdCall(View view) {
                IntentUtils.startActivity(activity, SmsSendActiviy.class);
            }

            @Override
            public void onCityClick(View view) {
                IntentUtils.startActivity(activity, ChargeSelectActivity.class);
            }

            @Override
            public void onAccountClick(View view) {

            }

            @Override
            public void onPadClick(View view) {
                // The pad's own button slides it away again.
                hideKeyboard();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the views are not bound. Otherwise the pad's city is refreshed on every
        // resume, so a country stored while another screen was on top shows up on return.
        if (callKeyboard != null) {
            HxCharge charge = HxPreferences.getInstance(context).getChargeCountry();
            if (charge != null)
                callKeyboard.setCallCityState("" + charge.getCode(), charge.getCname(), charge.canCall(), charge.canSms());
            else
                callKeyboard.setCallCity("86", "中国");
        }
    }

    private void placeCall() {
        // A stored pay account takes precedence; without one, the current user's id is sent as the
        // pay account.
        HxPayAccount payAccountBean = HxPreferences.getInstance(context).getMptyPayAccount();
        String payAccount;
        if (payAccountBean == null)
            payAccount = "" + user.getId();
        else
            payAccount = payAccountBean.getAid();
        // Starts the conference with the member list taken from the intent.
        TransferClient.getInstance().getMptyManager().startMpty(user.getUtel(), payAccount, members, new HttpCallback(activity) {
            @Override
            public void onSuccess(Object data) {
                String callid = (String) data;
                tvTime.setText("多方通话呼叫中...");
                // The returned call id becomes the conference id that all later invite, mute, kick
                // and end requests send. In the new-call path mpty has no id set before this
                // point.
                mpty.setConfid(callid);
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                tvTime.setText("呼叫失败，请重试");
                // On failure the dialog either calls placeCall again or leaves the screen.
                new AlertDialog.Builder(activity)
                        .setTitle("拨打失败")
                        .setMessage("多方电话拨打失败，是否重拨？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackClick(null);
                            }
                        })
                        .setPositiveButton("重拨", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                placeCall();
                            }
                        })
                        .show();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_MEMBER && resultCode == RESULT_OK) {
            // Attendees picked in CallMemberSelectActivity.
            List<HxUser> list = (ArrayList<HxUser>) data.getSerializableExtra("key_select_attendee");

            List<HxMptyUser> exist = memberAdapter.getUsers();
            // Same duplicate rule as the dial pad: a pick whose number matches a connecting member
            // is dropped.
            List<String> connecting = new ArrayList<>();
            if (exist != null) {
                for (HxMptyUser user : exist) {
                    if (user.isConnecting()) {
                        connecting.add(user.getUsertel());
                    }
                }
            }
            List<HxMptyUser> selected = new ArrayList<>();
            if (list != null) {
                for (HxUser hxUser : list) {
                    if (!connecting.contains(hxUser.getUtel())) {
                        // Each pick becomes an HxMptyUser with its id as a string, its description
                        // as the name and its phone number.
                        HxMptyUser user = new HxMptyUser();
                        user.setUserid("" + hxUser.getId());
                        user.setUsername(hxUser.getUserdesc());
                        user.setUsertel(hxUser.getUtel());
                        selected.add(user);
                    }
                }
            }

            // Nothing is sent when the list was empty or every pick was a duplicate.
            if (selected.size() > 0) {
                TransferClient.getInstance().getMptyManager().inviteMembers(mpty.getConfid(), selected, new HttpCallback<List<HxMptyUser>>(activity) {
                    @Override
                    public void onSuccess(List<HxMptyUser> data) {
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops callbacks from reaching this destroyed screen, and clearing
        // the queued message 0 ends the timer loop.
        TransferClient.getInstance().getMptyManager().removeMptyListener(this);
        timerHandler.removeMessages(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_shrink:
                // Shrinking needs a conference that is connecting; earlier taps do nothing.
                if (mpty != null && mpty.isConnecting()) {
                    // For a new call the info is built from mpty, so the floating window gets the
                    // same id and start time.
                    if (callInfo == null) {
                        callInfo = new HxCallInfo();
                        callInfo.setCallId(mpty.getConfid());
                        callInfo.setStartTime(mpty.getStarttime());
                        callInfo.setMode(HxCallInfo.MODE_MPTY);
                    }

                    // Without float-window permission the screen stays open; with it, the floating
                    // window takes over the call info and this activity finishes.
                    if (FloatWindowPermission.getInstance().checkPermission(this)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_call_info", callInfo);
                        FloatWindowManager.getInstance().showFloatWindow(this, bundle);
                        finish();
                    }
                }
                break;
            case R.id.img_phone:
                Bundle bundle = new Bundle();
                List<HxMptyUser> exist = memberAdapter.getUsers();
                // The picker may add at most 15 minus the current member count; for example, 4
                // members leave room for 11, and a null list counts as 0.
                bundle.putInt("key_select_count", 15 - (exist != null ? exist.size() : 0));
                IntentUtils.startActivityForResultWithBundle(activity, CallMemberSelectActivity.class, bundle, REQUEST_SELECT_MEMBER);
                break;
            case R.id.img_call:
                showKeyboard();
                break;
            case R.id.img_mute:
                // The button's selected state is flipped first and decides which request is sent.
                // Each failure handler flips it back, so the button again matches the call.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    TransferClient.getInstance().getMptyManager().muteSelf(mpty.getConfid(), "" + user.getId(), new HttpCallback(activity) {
                        @Override
                        public void onSuccess(Object data) {
                            handleResult((String) data);
                        }

                        public void handleResult(String result) {
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            super.onFailure(errCode, errMsg);
                            view.setSelected(!view.isSelected());
                        }
                    });
                } else {
                    TransferClient.getInstance().getMptyManager().unmuteSelf(mpty.getConfid(), "" + user.getId(), new HttpCallback(activity) {
                        @Override
                        public void onSuccess(Object data) {
                            handleResult((String) data);
                        }

                        public void handleResult(String result) {
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            super.onFailure(errCode, errMsg);
                            view.setSelected(!view.isSelected());
                        }
                    });
                }
                break;
            case R.id.img_hangup:
                // Ending needs confirmation; the cancel button only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("结束通话")
                        .setMessage("结束多方通话并关闭通话管理？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("结束", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TransferClient.getInstance().getMptyManager().endMpty(mpty.getConfid(), new HttpCallback(activity) {
                                    @Override
                                    public void onSuccess(Object data) {
                                        handleResult((String) data);
                                    }

                                    @Override
                                    public void onFailure(int errCode, String errMsg) {
                                        // If the end request fails, the manager's conference state
                                        // is cleared locally anyway and the screen closes.
                                        TransferClient.getInstance().getMptyManager().clearMpty();
                                        onBackClick(null);
                                    }

                                    public void handleResult(String entity) {
                                        // On success the listener is removed before leaving, so
                                        // later manager callbacks no longer reach this closing
                                        // screen.
                                        TransferClient.getInstance().getMptyManager().removeMptyListener(CallControlActivity.this);
                                        onBackClick(null);
                                    }
                                });
                            }
                        })
                        .show();
                break;
        }
    }

    private void showKeyboard() {
        // Skipped while any slide is running, so a double tap cannot start a second animation
        // partway through.
        if (keyboardAnimator == null || !keyboardAnimator.isRunning()) {
            callKeyboard.setVisibility(View.VISIBLE);
            // Slides up over 200 ms, from one pad height below its place to its resting position.
            keyboardAnimator = ObjectAnimator.ofFloat(callKeyboard, "translationY", callKeyboard.getHeight(), 0);
            keyboardAnimator.setDuration(200);
            keyboardAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            keyboardAnimator.start();
        }
    }

    private void hideKeyboard() {
        if (keyboardAnimator == null || !keyboardAnimator.isRunning()) {
            // Slides down by the pad's own height; the pad is only translated and keeps its
            // VISIBLE state.
            keyboardAnimator = ObjectAnimator.ofFloat(callKeyboard, "translationY", 0, callKeyboard.getHeight());
            keyboardAnimator.setDuration(200);
            keyboardAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            keyboardAnimator.start();
        }
    }

    @Override
    public void onItemClick(View v, int position, final HxMptyUser user) {
        ActionDialog.Builder builder = new ActionDialog.Builder(activity);
        // The header item shows the name, or the phone number when the name is empty.
        builder.setItem(new ActionDialog.ActionItem(TextUtils.isEmpty(user.getUsername()) ? user.getUsertel() : user.getUsername()));
        // The actions offered depend on the member's state string. "1" gets mute or unmute plus
        // remove; "0", "2" and "3" get recall plus remove; "4" gets only remove; any other value
        // gets just the header.
        if ("1".equals(user.getState())) {
            // canSpeaker true offers mute, false offers unmute.
            if (user.canSpeaker()) {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_voice_off, "静音"));
            } else {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_voice, "解除静音"));
            }
            builder.addItem(new ActionDialog.ActionItem(R.drawable.call_ic_kickout, "移出通话"));
        } else if ("0".equals(user.getState()) || "2".equals(user.getState()) || "3".equals(user.getState())) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.call_ic_recall, "重新呼叫"));
            builder.addItem(new ActionDialog.ActionItem(R.drawable.call_ic_kickout, "移出通话"));
        } else if ("4".equals(user.getState())) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.call_ic_kickout, "移出通话"));
        }
        builder.setListener(new ActionDialog.ActionListener() {
            @Override
            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                // Actions are told apart by their icon resource id, so every action needs its own
                // icon; both remove entries share call_ic_kickout and so reach the same branch.
                if (R.drawable.mt_ic_voice_off == item.icon) {
                    TransferClient.getInstance().getMptyManager()
                            .muteMember(mpty.getConfid(), user.getMemid(), user.getUserid(),
                                    new HttpCallback(activity) {
                                        @Override
                                        public void onSuccess(Object data) {
                                            handleResult((String) data);
                                        }

                                        public void handleResult(String result) {
                                        }
                                    });
                } else if (R.drawable.mt_ic_voice == item.icon) {
                    TransferClient.getInstance().getMptyManager()
                            .unmuteMember(mpty.getConfid(), user.getMemid(), user.getUserid(),
                                    new HttpCallback(activity) {
                                        @Override
                                        public void onSuccess(Object data) {
                                            handleResult((String) data);
                                        }

                                        public void handleResult(String result) {
                                        }
                                    });
                } else if (R.drawable.call_ic_kickout == item.icon) {
                    // A member without a memid is only dropped from the manager's list, with no
                    // request. With a memid, a member in state "1" is kicked and one in any other
                    // state is cancelled.
                    if (!TextUtils.isEmpty(user.getMemid())) {
                        if ("1".equals(user.getState()))
                            TransferClient.getInstance().getMptyManager()
                                    .kickMember(mpty.getConfid(), user.getMemid(),
                                            new HttpCallback(activity) {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    handleResult((String) data);
                                                }

                                                public void handleResult(String result) {
                                                }
                                            });
                        else
                            TransferClient.getInstance().getMptyManager()
                                    .cancelMember(mpty.getConfid(), user.getMemid(),
                                            new HttpCallback(activity) {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    handleResult((String) data);
                                                }

                                                public void handleResult(String result) {
                                                }
                                            });
                    } else {
                        TransferClient.getInstance().getMptyManager().removeMember(user);
                    }
                } else if (R.drawable.call_ic_recall == item.icon) {
                    // Recall sends the same invite request as the dial pad, using the existing
                    // member object.
                    TransferClient.getInstance().getMptyManager()
                            .inviteMember(mpty.getConfid(), user,
                                    new HttpCallback<List<HxMptyUser>>(activity) {
                                        @Override
                                        public void onSuccess(List<HxMptyUser> data) {
                                        }
                                    });
                }
            }
        });
        builder.show();
    }

    @Override
    public void onCallAvatarMoreClick(View view) {
        Bundle bundle = new Bundle();
        // Passes the whole conference object, id and start time included, to the member screen.
        bundle.putSerializable("key_mpty", mpty);
        IntentUtils.startActivityWithBundle(activity, CallMemberActivity.class, bundle);
    }

    /**
     * Taken as the signal that the call has started, and ignored while the timer already runs.
     * Elapsed time is measured from this moment, not from when the call was placed.
     */
    @Override
    public void onMptyStarted(String confid) {
        // 开始计时
        if (timerHandler.hasMessages(0))
            return;
        mpty.setStarttime(System.currentTimeMillis());
        // Sets the same state 1 that setupCallView gives a call already in progress.
        mpty.setState(1);
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    public void onMptyMembersChanged(String confid, List<HxMptyUser> members) {
        // The list passed in is not used; the adapter redraws from the users it already holds.
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMptyEnded(String confid) {
        // The loop is stopped first, so the next tick cannot overwrite the end text.
        timerHandler.removeMessages(0);
        tvTime.setText("通话已结束");
        // Redial runs placeCall again with the same mpty object and the members field.
        new AlertDialog.Builder(activity)
                .setTitle("通话已结束")
                .setMessage("通话已结束，是否重新发起呼叫")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackClick(null);
                    }
                })
                .setPositiveButton("重拨", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        placeCall();
                    }
                })
                .show();
    }

    /**
     * Tick loop for the elapsed-time label: each message 0 redraws the label and queues the next
     * one a second later, so one pending message keeps the loop going and removeMessages(0) ends
     * it.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Elapsed time is now minus mpty's start time; for example, a start 65000 ms
                    // ago passes 65000 to formatClock.
                    String time = AppHelper.formatClock(System.currentTimeMillis() - mpty.getStarttime());
                    tvTime.setText(String.format("通话中 %s", time));
                    if (timerHandler != null)
                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
            }
        }

    };

    /**
     * Left empty, so this screen does no work of its own here.
     */
    @Override
    public void onKeyBack(View view) {

    }

    @Override
    public void onBackClick(View view) {
        super.onBackClick(view);
        // Passing zero for both animations switches off the close transition.
        overridePendingTransition(0, 0);
    }

}
