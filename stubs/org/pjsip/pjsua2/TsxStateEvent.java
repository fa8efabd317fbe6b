package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a transaction's state event.
 */
public class TsxStateEvent {
    private final SipTransaction tsx;

    TsxStateEvent(SipTransaction tsx) {
        this.tsx = tsx;
    }

    public SipTransaction getTsx() {
        return tsx;
    }
}
