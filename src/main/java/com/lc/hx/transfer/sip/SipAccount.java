/*
 * Forwards registration, incoming-call and instant-message events from pjsua2 to the single static
 * PjsuaService.callback, and keeps a list of SipCall targets made from URIs. An incoming call is
 * first wrapped in a CallSession holding this account, the call id and the raw INVITE before it is
 * handed on.
 */
package com.lc.hx.transfer.sip;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;

import java.util.ArrayList;

/**
 * A pjsua2 account that hands its registration state, incoming calls and instant messages to
 * PjsuaService.callback.
 */
public class SipAccount extends Account {
    public AccountConfig accountConfig;
    public ArrayList<SipCall> calls = new ArrayList<SipCall>();

    public SipAccount(AccountConfig config) {
        super();
        this.accountConfig = config;
    }

    /**
     * Each call appends a new SipCall even when the same URI is already listed, so duplicates are
     * kept.
     */
    public SipCall addCall(String uri) {
        SipCall call = new SipCall(uri);
        calls.add(call);
        return call;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        // Events that arrive while no callback is set are dropped, not queued.
        if (PjsuaService.callback != null) {
            PjsuaService.callback.onRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
        }
    }

    /**
     * The new call carries the whole INVITE text, whose header lines CallManager reads.
     */
    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        // The session is built before the null check, so it is created even when no callback
        // receives it.
        CallSession call = new CallSession(this, prm.getCallId(), prm.getRdata().getWholeMsg());
        if (PjsuaService.callback != null) {
            PjsuaService.callback.onIncomingCall(prm, call);
        }
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        if (PjsuaService.callback != null) {
            PjsuaService.callback.onInstantMessage(prm);
        }
    }
}
