/*
 * Shows a meeting's user list, fetched with member type "3", and lets the local user lower their
 * hand from a bottom bar. The activity closes itself once the call disconnects. onCreate reads the
 * HxMeeting from the intent, binds views, sets up the list with every pull gesture off, loads the
 * users and registers as a call listener; onDestroy unregisters it. A tap on the bar sends a
 * request only while the list holds users, and on success clears the list. The meeting must arrive
 * under KEY_MEETING, because loading and the tap both read its confid.
 */
package com.lc.hx.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.meeting.adapter.MeetingUserAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;

import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * 说明：我的举手界面
 */
public class RaiseHandListActivity extends BaseActivity implements View.OnClickListener,CallListener{
    /**
     * Extra key for the Serializable HxMeeting read in onCreate; a caller must put the meeting
     * under this key before starting the activity.
     */
    public static final String KEY_MEETING="key_meeting";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.llay_hand_down)
    LinearLayout llayHandDown;//放下手
    @Bind(R.id.rlay_view)
    RelativeLayout rlayView;//父布局

    /**
     * Stays null when the intent lacks the extra; initViews and onClick both read its confid, so
     * it must be set before initViews runs.
     */
    private HxMeeting meeting;//会议信息

    private MeetingUserAdapter attendeeAdapter;//显示用户列表的适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_raise_hand);//最外层的填充布局方式
        // Has to follow setContentView so the @Bind fields find their views; initViews uses all of
        // them.
        ButterKnife.bind(this);

        setToolbarTitle("");//没有标题

        Intent intent = getIntent();
        if(intent != null) {
            meeting = (HxMeeting) intent.getSerializableExtra(KEY_MEETING);
        }

        // Runs after the meeting is read, because initViews ends by calling loadAttendees, which
        // needs the meeting's confid.
        initViews();

        //注册通话状态监听
        TransferClient.getInstance().getCallManager().addCallListener(this);

    }

    /**
     * 初始化会议室UI界面
     */
    private void initViews() {
        // Routes taps on the lower-hand bar to onClick.
        IntentUtils.setClickListeners(this, new View[]{llayHandDown});
        llayHandDown.setSelected(true);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        //设置分类间距
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 66));
        recyclerView.setLayoutManager(layoutManager);
        //设置界面刷新控件的参数
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);

        // The empty view has blank text and is shown by XRefreshView when the list has nothing to
        // show, for example after the hand is lowered.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty,null);
        TextView tvEmpty = (TextView)emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("");
        xrefreshview.setEmptyView(emptyView);

        attendeeAdapter = new MeetingUserAdapter(activity, user);
        recyclerView.setAdapter(attendeeAdapter);//绑定头像适配器

        loadAttendees();
    }

    private void loadAttendees() {
        // The "3" matches the memtype that onClick sends. On success the adapter's list is
        // replaced and redrawn; a null response leaves the previous list as it was.
        TransferClient.getInstance().getCallManager().fetchMeetingUsers(meeting.getConfid(), "3", new HttpCallback<List<HxMeetingUser>>(activity) {
            @Override
            public void onSuccess(List<HxMeetingUser> response) {
                if(response != null) {
                    attendeeAdapter.setUsers(response);
                    attendeeAdapter.notifyDataSetChanged();
                }
            }

        });

    }

    /**
     * onCall and onMessages are required by CallListener but do nothing here; only onCallState
     * matters to this screen.
     */
    @Override
    public void onCall(CallSession session) {

    }

    @Override
    public void onMessages(List<HxMsg> messages) {

    }
    @Override
    public void onClick(View v) {
        // No request is sent while the list is null or empty, so taps before the load finishes are
        // ignored.
        if (attendeeAdapter.getUsers()!=null&&attendeeAdapter.getUsers().size()>0){
            ReqMeetingOpt reqMeetingOpt = new ReqMeetingOpt();
            reqMeetingOpt.setConfid(meeting.getConfid());
            // The numeric user id is sent as a decimal string built by concatenation.
            reqMeetingOpt.setUid(user.getId()+"");
            reqMeetingOpt.setMemtype("3");
            TransferClient.getInstance().getCallManager().lowerHand(reqMeetingOpt, new HttpCallback(activity) {
                @Override
                public void onSuccess(Object o) {
                    // The response body is not inspected; any success clears the list.
                    handleResponse((String)o);
                }
                public void handleResponse(String response) {
                    // The list is set to null rather than emptied, and is redrawn right after.
                    attendeeAdapter.setUsers((List<HxMeetingUser>)null);
                    attendeeAdapter.notifyDataSetChanged();//刷新列表
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        IntentUtils.setClickListeners(null, new View[]{});
        // Unregisters the listener added in onCreate so the call manager stops calling into a
        // destroyed activity.
        TransferClient.getInstance().getCallManager().removeCallListener(this);
    }

    /**
     * Finishes on a DISCONNECTED state or a null state; every other call state is ignored.
     */
    @Override
    public void onCallState(CallSession session, pjsip_inv_state state, OnCallStateParam param) {//监听通话是否挂断
        if(state != null) {
            if(state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                finish();
            }
        } else {
            finish();
        }
    }



}
