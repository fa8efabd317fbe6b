package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the body of a SIP event.
 */
public class SipEventBody {
    private final TsxStateEvent tsxState;

    SipEventBody(TsxStateEvent tsxState) {
        this.tsxState = tsxState;
    }

    public TsxStateEvent getTsxState() {
        return tsxState;
    }
}
