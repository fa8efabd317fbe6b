package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): one media stream of a call: its kind, state, incoming video window and capture
 * device.
 */
public class CallMediaInfo {
    private final int index;
    private final pjmedia_type type;
    private final pjsua_call_media_status status;
    private final int videoIncomingWindowId;
    private final int videoCapDev;

    CallMediaInfo(int index, pjmedia_type type, pjsua_call_media_status status, int videoIncomingWindowId, int videoCapDev) {
        this.index = index;
        this.type = type;
        this.status = status;
        this.videoIncomingWindowId = videoIncomingWindowId;
        this.videoCapDev = videoCapDev;
    }

    public long getIndex() {
        return index;
    }

    public pjmedia_type getType() {
        return type;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }

    public int getVideoIncomingWindowId() {
        return videoIncomingWindowId;
    }

    public int getVideoCapDev() {
        return videoCapDev;
    }

    public VideoWindow getVideoWindow() {
        return new VideoWindow(videoIncomingWindowId);
    }
}
