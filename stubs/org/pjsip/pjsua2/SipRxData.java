package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a received SIP request, as text.
 */
public class SipRxData {
    private final String info;
    private final String wholeMsg;
    private final String srcAddress;

    SipRxData(String info, String wholeMsg, String srcAddress) {
        this.info = info;
        this.wholeMsg = wholeMsg;
        this.srcAddress = srcAddress;
    }

    public String getInfo() {
        return info;
    }

    public String getWholeMsg() {
        return wholeMsg;
    }

    public String getSrcAddress() {
        return srcAddress;
    }
}
