package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the transaction behind a call state change, with its last status code.
 */
public class SipTransaction {
    private final int statusCode;

    SipTransaction(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
