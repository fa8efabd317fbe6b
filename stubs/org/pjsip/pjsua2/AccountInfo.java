/*
 * Reports an account's id, URI and registration state; unlike pjsua2, it always reports the
 * registration as configured with status 200.
 */
package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an account's identity and registration state.
 */
public class AccountInfo {
    private final int id;
    private final String uri;
    private final boolean regIsActive;
    private final int regExpiresSec;

    AccountInfo(int id, String uri, boolean regIsActive, int regExpiresSec) {
        this.id = id;
        this.uri = uri;
        this.regIsActive = regIsActive;
        this.regExpiresSec = regExpiresSec;
    }

    public int getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public boolean getRegIsConfigured() {
        return true;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }

    public int getRegExpiresSec() {
        return regExpiresSec;
    }

    public pjsip_status_code getRegStatus() {
        return pjsip_status_code.PJSIP_SC_OK;
    }

    public boolean getOnlineStatus() {
        return regIsActive;
    }
}
