/*
 * Ring screen for an incoming meeting call. onCreate shows the call id and registers the screen as
 * a CallManager listener, and onDestroy removes it again. Either button acts on the current call
 * through CallManager and then closes the screen. A state callback that reports null or
 * DISCONNECTED also closes it.
 */
package com.lc.hx.meeting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sync.CallListener;
import com.lc.hx.transfer.sync.CallManager;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

import java.util.List;

/**
 * 会议来电: an invitation into a meeting rings here. Answering accepts the call, and CallManager
 * opens the meeting screen once it is confirmed; refusing hangs up.
 */
public class CallAnswerActivity extends BaseActivity implements View.OnClickListener, CallListener {

    private CallManager callManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.mt_acti_call_answer, false);
        callManager = TransferClient.getInstance().getCallManager();
        HxCallInfo callInfo = (HxCallInfo) getIntent().getSerializableExtra(CallManager.CALL_INFO_KEY);
        TextView nameText = (TextView) findViewById(R.id.tv_name);
        if (callInfo != null) {
            // With no call-info extra, the name view keeps its layout text.
            nameText.setText("会议号 " + callInfo.getCallId());
        }
        IntentUtils.setClickListeners(this, findViewById(R.id.tv_answer), findViewById(R.id.tv_refuse));
        callManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops CallManager from calling back into a destroyed screen.
        callManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_answer:
                callManager.acceptCall();
                break;
            case R.id.tv_refuse:
                callManager.hangUp();
                break;
        }
        // Runs for both buttons, so the screen closes once a choice is made.
        finish();
    }

    @Override
    public void onCall(CallSession callSession) {
    }

    /** The caller gave up (or the call ended elsewhere): nothing is left to answer. */
    @Override
    public void onCallState(CallSession callSession, pjsip_inv_state state, OnCallStateParam prm) {
        // A null state is handled the same way as a disconnect.
        if (state == null || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            finish();
        }
    }

    @Override
    public void onMessages(List<HxMsg> mlist) {
    }
}
