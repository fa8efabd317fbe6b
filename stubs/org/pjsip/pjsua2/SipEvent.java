package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the SIP event that changed a call's state.
 */
public class SipEvent {
    private final SipEventBody body;

    SipEvent(int statusCode) {
        body = new SipEventBody(new TsxStateEvent(new SipTransaction(statusCode)));
    }

    public SipEventBody getBody() {
        return body;
    }
}
