package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an SDP text.
 */
public class SdpSession {
    private String wholeSdp;

    SdpSession(String wholeSdp) {
        this.wholeSdp = wholeSdp;
    }

    public String getWholeSdp() {
        return wholeSdp;
    }

    public void setWholeSdp(String wholeSdp) {
        this.wholeSdp = wholeSdp;
    }
}
