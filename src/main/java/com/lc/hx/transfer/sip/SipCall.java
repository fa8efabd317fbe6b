package com.lc.hx.transfer.sip;

/**
 * A call target kept with its account: the URI is saved in the pjsua2 config file and the target
 * is added back to the account on the next start.
 */
public class SipCall {
    public String uri;

    public SipCall(String uri) {
        this.uri = uri;
    }
}
