package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the capture device and media index of a video stream operation.
 */
public class CallVidSetStreamParam {
    private int medIdx = -1;
    private int capDev = -1;

    public int getMedIdx() {
        return medIdx;
    }

    public void setMedIdx(int medIdx) {
        this.medIdx = medIdx;
    }

    public int getCapDev() {
        return capDev;
    }

    public void setCapDev(int capDev) {
        this.capDev = capDev;
    }
}
