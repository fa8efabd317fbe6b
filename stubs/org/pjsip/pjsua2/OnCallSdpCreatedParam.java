package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the local SDP of a call as it is created, and the remote one when known.
 */
public class OnCallSdpCreatedParam {
    private final SdpSession sdp;
    private final SdpSession remSdp;

    OnCallSdpCreatedParam(String sdp, String remSdp) {
        this.sdp = new SdpSession(sdp);
        this.remSdp = new SdpSession(remSdp);
    }

    public SdpSession getSdp() {
        return sdp;
    }

    public SdpSession getRemSdp() {
        return remSdp;
    }
}
