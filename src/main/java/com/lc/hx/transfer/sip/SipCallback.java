package com.lc.hx.transfer.sip;

import org.pjsip.pjsua2.OnCallSdpCreatedParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * What the SIP stack reports to the application (TransferClient): registration, calls and instant
 * messages. Called on pjsua's threads.
 */
public interface SipCallback {

    void onRegState(pjsip_status_code code, String reason, int expiration);

    void onCallSdpCreated(OnCallSdpCreatedParam param);

    void onCallEnded(SipCall sipCall);

    void onIncomingCall(OnIncomingCallParam param, CallSession callSession);

    void onCallState(CallSession callSession, OnCallStateParam param);

    void onCallMediaState(CallSession callSession);

    void onInstantMessage(OnInstantMessageParam param);
}
