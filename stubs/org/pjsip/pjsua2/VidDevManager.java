package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): the video devices. There is no camera here: it only records the orientation set
 * for each capture device.
 */
public class VidDevManager {
    private final Map<Integer, pjmedia_orient> orients = new HashMap<>();

    public void setCaptureOrient(int devId, pjmedia_orient orient) {
        setCaptureOrient(devId, orient, true);
    }

    public void setCaptureOrient(int devId, pjmedia_orient orient, boolean keep) {
        orients.put(devId, orient);
    }

    public pjmedia_orient getCaptureOrient(int devId) {
        pjmedia_orient orient = orients.get(devId);
        return orient == null ? pjmedia_orient.PJMEDIA_ORIENT_NATURAL : orient;
    }

    public int getDevCount() {
        return 0;
    }
}
