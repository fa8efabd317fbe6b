package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the user agent's name and threading.
 */
public class UaConfig {
    private String userAgent = "";
    private long threadCnt = 1;
    private boolean mainThreadOnly;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public long getThreadCnt() {
        return threadCnt;
    }

    public void setThreadCnt(long threadCnt) {
        this.threadCnt = threadCnt;
    }

    public boolean getMainThreadOnly() {
        return mainThreadOnly;
    }

    public void setMainThreadOnly(boolean mainThreadOnly) {
        this.mainThreadOnly = mainThreadOnly;
    }
}
