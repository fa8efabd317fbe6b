package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for pjsip's pjsua2 binding (no registry serves it): a SIP call between two accounts of
 * this process. There is no network and no media: the states are the ones an INVITE session goes
 * through, reported to both ends through {@link #onCallState(OnCallStateParam)}.
 * <ul>
 * <li>{@link #makeCall(String, CallOpParam)}: CALLING. When no account of this process is
 * registered for the callee, DISCONNECTED with 480. Else the callee's account gets
 * onIncomingCall with a new call id and the INVITE text (with the extra headers); a Call made
 * with that id takes the call over (INCOMING). If none does, DISCONNECTED with 486.</li>
 * <li>{@link #answer(CallOpParam)} by the callee: 1xx gives EARLY on both ends; 2xx CONNECTING
 * then CONFIRMED on both ends, then onCallMediaState with the media active; 3xx and up ends the
 * call like {@link #hangup(CallOpParam)}.</li>
 * <li>{@link #hangup(CallOpParam)}: DISCONNECTED on both ends, with 200 for a confirmed call, the
 * given code (603 by default) when the callee declines, 487 when the caller cancels.</li>
 * </ul>
 */
public class Call {
    /** Incoming calls waiting for the callee's Call object, by the callee's call id. */
    private static final Map<Integer, Call> invites = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger();

    private final Account account;
    private int id = -1;
    private pjsip_role_e role = pjsip_role_e.PJSIP_ROLE_UAC;
    private String localUri = "";
    private String remoteUri = "";
    private String callIdString = "";
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private pjsip_status_code lastStatus = pjsip_status_code.PJSIP_SC_TRYING;
    private String lastReason = "";
    private long videoCount;
    private int capDev = -1;
    private Call peer;
    private final AudioMedia audioMedia = new AudioMedia();

    public Call(Account account) {
        this(account, -1);
    }

    /**
     * With the id of an incoming call (from onIncomingCall) this object becomes that call.
     */
    public Call(Account account, int callId) {
        this.account = account;
        Call caller = callId >= 0 ? invites.remove(callId) : null;
        if (caller != null) {
            synchronized (Call.class) {
                id = callId;
                role = pjsip_role_e.PJSIP_ROLE_UAS;
                localUri = account.getConfig().getIdUri();
                remoteUri = "\"" + Account.userOf(caller.localUri) + "\" <" + caller.localUri + ">";
                callIdString = caller.callIdString;
                videoCount = caller.videoCount;
                capDev = account.getConfig().getVideoConfig().getDefaultCaptureDevice();
                state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
                peer = caller;
                caller.peer = this;
            }
        }
    }

    public void makeCall(String dstUri, CallOpParam prm) {
        AccountConfig config = account.getConfig();
        if (config == null) {
            throw new IllegalStateException("account not created");
        }
        synchronized (Call.class) {
            if (state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
                throw new IllegalStateException("call already made");
            }
            id = nextId.getAndIncrement();
            localUri = config.getIdUri();
            remoteUri = dstUri;
            callIdString = "call-" + id + "-" + Account.userOf(localUri);
            videoCount = prm.getOpt().getVideoCount();
            capDev = config.getVideoConfig().getDefaultCaptureDevice();
        }
        onCallSdpCreated(new OnCallSdpCreatedParam(sdp(), ""));
        changeState(pjsip_inv_state.PJSIP_INV_STATE_CALLING, pjsip_status_code.PJSIP_SC_TRYING, "Trying");
        Account callee = Account.findRegistered(Account.userOf(dstUri));
        if (callee == null) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_TEMPORARILY_UNAVAILABLE, "Temporarily Unavailable");
            return;
        }
        StringBuilder invite = new StringBuilder()
                .append("INVITE ").append(dstUri).append(" SIP/2.0\r\n")
                .append("From: <").append(localUri).append(">\r\n")
                .append("To: <").append(dstUri).append(">\r\n")
                .append("Call-ID: ").append(callIdString).append("\r\n");
        for (SipHeader header : prm.getTxOption().getHeaders()) {
            invite.append(header.getHName()).append(": ").append(header.getHValue()).append("\r\n");
        }
        invite.append("\r\n").append(sdp());
        int calleeId = nextId.getAndIncrement();
        invites.put(calleeId, this);
        Endpoint.log(3, "INVITE " + dstUri + " from " + localUri);
        callee.onIncomingCall(new OnIncomingCallParam(calleeId,
                new SipRxData("INVITE from " + localUri, invite.toString(), "127.0.0.1")));
        if (invites.remove(calleeId) != null) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_BUSY_HERE, "Busy Here");
        }
    }

    public void answer(CallOpParam prm) {
        Call other;
        synchronized (Call.class) {
            if (role != pjsip_role_e.PJSIP_ROLE_UAS || (state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING
                    && state != pjsip_inv_state.PJSIP_INV_STATE_EARLY)) {
                throw new IllegalStateException("no incoming call to answer in state " + state);
            }
            other = peer;
        }
        pjsip_status_code code = prm.getStatusCode() == null ? pjsip_status_code.PJSIP_SC_OK : prm.getStatusCode();
        if (code.swigValue() >= 300) {
            hangup(prm);
        } else if (code.swigValue() < 200) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, code, "Ringing");
            other.changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, code, "Ringing");
        } else {
            for (pjsip_inv_state next : new pjsip_inv_state[]{pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED}) {
                changeState(next, code, "OK");
                other.changeState(next, code, "OK");
            }
            onCallMediaState(new OnCallMediaStateParam());
            other.onCallMediaState(new OnCallMediaStateParam());
        }
    }

    public void hangup(CallOpParam prm) {
        Call other;
        pjsip_status_code code;
        synchronized (Call.class) {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                return;
            }
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING || state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                code = pjsip_status_code.PJSIP_SC_OK;
            } else if (role == pjsip_role_e.PJSIP_ROLE_UAS) {
                code = prm.getStatusCode() == null || prm.getStatusCode().swigValue() < 300
                        ? pjsip_status_code.PJSIP_SC_DECLINE : prm.getStatusCode();
            } else {
                code = pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED;
            }
            other = peer;
            peer = null;
            if (other != null) {
                other.peer = null;
            }
        }
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, prm.getReason());
        if (other != null) {
            other.changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, prm.getReason());
        }
    }

    /**
     * Negotiates the media again: both ends get onCallMediaState.
     */
    public void reinvite(CallOpParam prm) {
        Call other = requireConfirmed();
        onCallMediaState(new OnCallMediaStateParam());
        if (other != null) {
            other.onCallMediaState(new OnCallMediaStateParam());
        }
    }

    /**
     * Changes the capture device, or adds or removes the video stream (which renegotiates the media
     * of both ends); starting and stopping the transmission needs no work without a camera.
     */
    public void vidSetStream(pjsua_call_vid_strm_op op, CallVidSetStreamParam param) {
        Call other = requireConfirmed();
        switch (op) {
            case PJSUA_CALL_VID_STRM_CHANGE_CAP_DEV:
                capDev = param.getCapDev();
                break;
            case PJSUA_CALL_VID_STRM_ADD:
            case PJSUA_CALL_VID_STRM_REMOVE:
                long count = op == pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_ADD ? 1 : 0;
                videoCount = count;
                if (other != null) {
                    other.videoCount = count;
                }
                reinvite(new CallOpParam(true));
                break;
            default:
                break;
        }
    }

    private Call requireConfirmed() {
        synchronized (Call.class) {
            if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                throw new IllegalStateException("call is not confirmed: " + state);
            }
            return peer;
        }
    }

    private void changeState(pjsip_inv_state next, pjsip_status_code code, String reason) {
        synchronized (Call.class) {
            state = next;
            lastStatus = code;
            lastReason = reason == null ? "" : reason;
        }
        Endpoint.log(4, "call " + id + " " + next + " (" + code.swigValue() + ")");
        onCallState(new OnCallStateParam(code.swigValue()));
    }

    private String sdp() {
        String sdp = "v=0\r\no=- " + id + " 1 IN IP4 127.0.0.1\r\ns=pjmedia\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
                + "m=audio " + (4000 + 4 * id) + " RTP/AVP 96\r\na=rtcp:" + (4001 + 4 * id) + " IN IP4 127.0.0.1\r\n";
        if (videoCount > 0) {
            sdp += "m=video " + (4002 + 4 * id) + " RTP/AVP 97\r\na=rtcp:" + (4003 + 4 * id) + " IN IP4 127.0.0.1\r\n";
        }
        return sdp;
    }

    public synchronized CallInfo getInfo() {
        if (id < 0) {
            throw new IllegalStateException("call not made");
        }
        boolean active = state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
        pjsua_call_media_status status = active ? pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE
                : pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
        CallMediaInfoVector media = new CallMediaInfoVector();
        media.add(new CallMediaInfo(0, pjmedia_type.PJMEDIA_TYPE_AUDIO, status, -1, -1));
        if (videoCount > 0) {
            media.add(new CallMediaInfo(1, pjmedia_type.PJMEDIA_TYPE_VIDEO, status, active ? id : -1, capDev));
        }
        return new CallInfo(id, account.getId(), role, localUri, remoteUri, callIdString, state, lastStatus,
                lastReason, 1, videoCount, media);
    }

    public Media getMedia(long medIdx) {
        if (medIdx == 0) {
            return audioMedia;
        }
        return medIdx == 1 && videoCount > 0 ? new Media(pjmedia_type.PJMEDIA_TYPE_VIDEO) : null;
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return state != pjsip_inv_state.PJSIP_INV_STATE_NULL && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public boolean hasMedia() {
        return state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
    }

    public void delete() {
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onCallSdpCreated(OnCallSdpCreatedParam prm) {
    }
}
