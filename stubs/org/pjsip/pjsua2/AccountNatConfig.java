package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an account's NAT traversal (ICE on or off).
 */
public class AccountNatConfig {
    private boolean iceEnabled;

    public boolean getIceEnabled() {
        return iceEnabled;
    }

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }
}
