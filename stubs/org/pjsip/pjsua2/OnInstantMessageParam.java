package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): an instant message (SIP MESSAGE) received by an account.
 */
public class OnInstantMessageParam {
    private final String fromUri;
    private final String toUri;
    private final String contentType;
    private final String msgBody;

    OnInstantMessageParam(String fromUri, String toUri, String contentType, String msgBody) {
        this.fromUri = fromUri;
        this.toUri = toUri;
        this.contentType = contentType;
        this.msgBody = msgBody;
    }

    public String getFromUri() {
        return fromUri;
    }

    public String getToUri() {
        return toUri;
    }

    /**
     * Returns the From URI here, while pjsua2 takes contactUri from the Contact header.
     */
    public String getContactUri() {
        return fromUri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public SipRxData getRdata() {
        return new SipRxData("MESSAGE from " + fromUri, msgBody, "127.0.0.1");
    }
}
