/*
 * Callback contract for call events: receives a new CallSession, pjsua2 invite-state changes with
 * their parameters, and lists of HxMsg messages.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.sip.CallSession;

import java.util.List;

import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

public interface CallListener {

    public void onCall(CallSession callSession);

    public void onCallState(CallSession callSession ,pjsip_inv_state state, OnCallStateParam prm);

    public void onMessages(List<HxMsg> mlist);

}
