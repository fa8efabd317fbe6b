package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): what {@link Endpoint#handleIpChange(IpChangeParam)} restarts.
 */
public class IpChangeParam {
    private boolean restartListener = true;

    public boolean getRestartListener() {
        return restartListener;
    }

    public void setRestartListener(boolean restartListener) {
        this.restartListener = restartListener;
    }
}
