package org.pjsip.pjsua2;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a snapshot of a call: its ends, state, last status and media.
 */
public class CallInfo {
    private final int id;
    private final int accId;
    private final pjsip_role_e role;
    private final String localUri;
    private final String remoteUri;
    private final String callIdString;
    private final pjsip_inv_state state;
    private final pjsip_status_code lastStatusCode;
    private final String lastReason;
    private final long remAudioCount;
    private final long remVideoCount;
    private final CallMediaInfoVector media;

    CallInfo(int id, int accId, pjsip_role_e role, String localUri, String remoteUri, String callIdString,
             pjsip_inv_state state, pjsip_status_code lastStatusCode, String lastReason,
             long remAudioCount, long remVideoCount, CallMediaInfoVector media) {
        this.id = id;
        this.accId = accId;
        this.role = role;
        this.localUri = localUri;
        this.remoteUri = remoteUri;
        this.callIdString = callIdString;
        this.state = state;
        this.lastStatusCode = lastStatusCode;
        this.lastReason = lastReason;
        this.remAudioCount = remAudioCount;
        this.remVideoCount = remVideoCount;
        this.media = media;
    }

    public int getId() {
        return id;
    }

    public int getAccId() {
        return accId;
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public String getLocalUri() {
        return localUri;
    }

    /**
     * Gives the local URI in this stub, while pjsua2 fills localContact separately from the
     * Contact header.
     */
    public String getLocalContact() {
        return localUri;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    /**
     * Likewise returns the remote URI here, unlike pjsua2's separate remote Contact.
     */
    public String getRemoteContact() {
        return remoteUri;
    }

    public String getCallIdString() {
        return callIdString;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return state.name().substring("PJSIP_INV_STATE_".length());
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public long getRemAudioCount() {
        return remAudioCount;
    }

    public long getRemVideoCount() {
        return remVideoCount;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
