/*
 * Shows an interim screen while the user joins a meeting call. It reads the meeting, member id and
 * waiting flag from the launching Intent, fills in the header and the creator's details, and
 * listens to the shared call manager until the call settles. The waiting flag chooses between the
 * wait panel and the connect panel, and it decides whether leaving first sends quitMeeting to the
 * server before hanging up. Call state changes swap the panels or close the screen, and while
 * waiting, two message types open dialogs that end it.
 */
package com.lc.hx.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMsg;

import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * 加入会议过渡页
 */
public class MeetingBridgeActivity extends BaseActivity implements  View.OnClickListener, CallListener {
    /**
     * These are the Intent extra keys a launcher must use. KEY_MEETING carries a Serializable
     * HxMeeting, KEY_MEMBER_ID a String, and KEY_WAIT a boolean that defaults to true when absent.
     */
    public static final String KEY_MEETING="key_meeting";
    public static final String KEY_MEMBER_ID="key_memid";
    public static final String KEY_WAIT="key_wait";
    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.llay_connect)
    RelativeLayout llayConnect;
    @Bind(R.id.tv_meeting_name)
    TextView tvMeetingName;
    @Bind(R.id.llay_wait)
    LinearLayout llayWait;
    private HxMeeting meeting;
    private String memberId;
    private boolean waiting=true;

    @Bind(R.id.tv_head_title)
    TextView tvHeadTitle;
    @Bind(R.id.img_more)
    ImageView imgMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, and the colour takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both steps sit under this check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            //  绘制系统栏背景
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 状态栏颜色
            window.setStatusBarColor(0xff1b1b1b);
        }
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.mt_acti_bridge,false);
        // Binding has to follow inflateContent because the generated binder looks up each view by
        // id and fails on any missing one.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if(intent!=null){
           meeting=(HxMeeting)intent.getSerializableExtra(KEY_MEETING);
           memberId=intent.getStringExtra(KEY_MEMBER_ID);
           waiting=intent.getBooleanExtra(KEY_WAIT,true);
        }
        initViews();
        // This registration with the shared call manager is undone in onDestroy; without that, the
        // manager would keep calling back into a finished activity.
        TransferClient.getInstance().getCallManager().addCallListener(this);
    }

    private void initViews(){
        IntentUtils.setClickListeners(this,new View[]{imgMore});
        if(meeting!=null){
            applyTitle(meeting.getConfid());
            AppHelper.loadCircleAvatar(activity,imgAvatar,meeting.getCreateuavatar(),meeting.getCreateuname());
            tvMeetingName.setText(meeting.getTheme());
        }
        // In the waiting case llayConnect keeps its layout visibility until onCallState reports
        // CONNECTING; INVISIBLE keeps the hidden wait panel's space in the layout.
        if(waiting){
            llayWait.setVisibility(View.VISIBLE);
        }else{
            llayWait.setVisibility(View.INVISIBLE);
            llayConnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 会议号每三位用 "-" 分隔后显示为标题
     */
    public void applyTitle(String title) {
        // Appends each three-character slice plus a dash, then drops the last dash: "123456789"
        // becomes "123-456-789-" and then "123-456-789", and "12345" gives "123-45". An empty id
        // skips the trim and leaves the title blank; title must be non-null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < title.length(); i += 3) {
            sb.append(title.substring(i, Math.min(i + 3, title.length())));
            sb.append("-");
        }
        String result = sb.toString();
        if (result != null && result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        tvHeadTitle.setText(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransferClient.getInstance().getCallManager().removeCallListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_more:
                // The menu is offered only when a meeting was passed in, because the quit request
                // needs its confid.
                if(meeting!=null){
                    ActionDialog.Builder builder=new ActionDialog.Builder(activity);
                    builder.setItem(new ActionDialog.ActionItem(activity.getResources().getString(R.string.cm_select_optional)));
                    builder.addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_quit,""));
                    builder.setListener(new ActionDialog.ActionListener(){
                        @Override
                        public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                            // While still waiting with a known member id, the server is told of
                            // the exit first, and the call is hung up and the screen closed only
                            // in onSuccess. Otherwise the call is dropped and the screen closed at
                            // once.
                            if(waiting&&memberId!=null){
                                TransferClient.getInstance().getCallManager().quitMeeting(meeting.getConfid(), memberId,new HttpCallback(activity) {
                                    @Override
                                    public void onSuccess(Object data) {
                                        onExitMeeting((String) data);
                                    }
                                    public void onExitMeeting(String data) {
                                        TransferClient.getInstance().getCallManager().hangup();
                                        MeetingBridgeActivity.this.finish();
                                    }
                                });
                            }else{
                                TransferClient.getInstance().getCallManager().hangup();
                                MeetingBridgeActivity.this.finish();
                            }
                        }
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        // Back asks for confirmation only when a meeting is present. With no meeting this override
        // does nothing and the screen stays open.
        if(meeting!=null){
            new AlertDialog.Builder(activity).setMessage("你确定要退出会议吗？").setNegativeButton("", null)
                    .setPositiveButton("", getResources().getColor(R.color.red_primary), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This is the same exit path as the menu item: a server-side quit
                            // followed by hangup and finish while waiting, or a direct hangup
                            // otherwise.
                            if(waiting&&memberId!=null){
                                TransferClient.getInstance().getCallManager().quitMeeting(meeting.getConfid(), memberId,new HttpCallback(activity) {
                                    @Override
                                    public void onSuccess(Object data) {
                                        onExitMeeting((String) data);
                                    }
                                    public void onExitMeeting(String data) {
                                        TransferClient.getInstance().getCallManager().hangup();
                                        MeetingBridgeActivity.this.finish();
                                    }
                                });
                            }else{
                                TransferClient.getInstance().getCallManager().hangup();
                                finish();
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void onCall(CallSession session) {

    }

    @Override
    public void onCallState(CallSession session, pjsip_inv_state state, OnCallStateParam prm) {
        // A null state is handled like a lost call, with hangup and close. Among non-null states
        // only CONNECTING, CONFIRMED and DISCONNECTED act; any other state changes nothing.
        if(state!=null){
            if(state==pjsip_inv_state.PJSIP_INV_STATE_CONNECTING){
                llayConnect.setVisibility(View.VISIBLE);
                llayWait.setVisibility(View.INVISIBLE);
            }else if(state==pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED){
                // CONFIRMED means the call is up, so this screen closes without hanging up, and
                // overridePendingTransition(0, 0) suppresses the exit animation.
                finish();
                overridePendingTransition(0, 0);
            }else if(state==pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED){
                IntentUtils.showToast(activity,"");
                TransferClient.getInstance().getCallManager().hangup();
                finish();
                overridePendingTransition(0, 0);
            }
        }else{
             TransferClient.getInstance().getCallManager().hangup();
             finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onMessages(List<HxMsg> data) {
       // Messages act only while waiting. Each message's mtp text is parsed as an int, so it must
       // be numeric, and types other than the two below are ignored.
       if(data!=null) {
           if(waiting){
               for (HxMsg msg : data) {
                   int type = Integer.parseInt(msg.getMtp());
                   switch (type) {
                       // A matching message opens a dialog that finishes the screen only when its
                       // button is pressed. If one batch holds several matching messages, each
                       // opens its own dialog.
                       case 3339:
                           new AlertDialog.Builder(activity).setTitle("").setMessage("主持人拒绝您加入会议")
                                   .setPositiveButton("", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   finish();
                               }
                           }).show();
                           break;
                       case 3343:
                           new AlertDialog.Builder(activity).setTitle("").setMessage("会议等待超时").setPositiveButton("", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   finish();
                               }
                           }).show();
                           break;
                   }
               }
           }
       }
    }
}
