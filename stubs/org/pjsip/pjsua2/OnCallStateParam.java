package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a call state change and the event (status code) behind it.
 */
public class OnCallStateParam {
    private final SipEvent e;

    OnCallStateParam(int statusCode) {
        e = new SipEvent(statusCode);
    }

    public SipEvent getE() {
        return e;
    }
}
