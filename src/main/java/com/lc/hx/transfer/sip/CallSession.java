package com.lc.hx.transfer.sip;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallVidSetStreamParam;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallSdpCreatedParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_vid_strm_op;
import org.pjsip.pjsua2.pjsua_call_media_status;

/**
 * One pjsua2 call. Its state and media changes go to PjsuaService.callback; once the media is
 * active the audio is joined to the sound device and the video window and preview are kept here
 * for the screens.
 */
public class CallSession extends Call {
    /**
     * The whole SIP message that opened an incoming call (its header lines carry "conf:" and
     * "myheader:"); null for outgoing calls.
     */
    public String sipHeaders;
    /**
     * The callindex both sides share (header "myheader"), used to address in-call messages.
     */
    public String callIndex;
    /**
     * Same value as callIndex, under the name the video screen reads.
     */
    public String sessionId;
    /**
     * The last SIP status code of the call's transaction, e.g. 486 when the peer was busy;
     * lastStatusCode holds the same value for the video screen.
     */
    public int statusCode;
    public int lastStatusCode;
    public AudioMedia audioMedia;
    public VideoWindow videoWindow;
    public VideoPreview videoPreview;

    public CallSession(SipAccount account, int callId, String sipHeaders) {
        super(account, callId);
        this.sipHeaders = sipHeaders;
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        if (PjsuaService.callback != null) {
            PjsuaService.callback.onCallState(this, prm);
        }
    }

    @Override
    public void onCallSdpCreated(OnCallSdpCreatedParam prm) {
        if (PjsuaService.callback != null) {
            PjsuaService.callback.onCallSdpCreated(prm);
        }
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        CallInfo info;
        try {
            info = getInfo();
        } catch (Exception e) {
            return;
        }
        CallMediaInfoVector media = info.getMedia();
        for (int i = 0; i < media.size(); i++) {
            CallMediaInfo mediaInfo = media.get(i);
            if (mediaInfo.getStatus() != pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                continue;
            }
            if (mediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                Media m = getMedia(i);
                audioMedia = AudioMedia.typecastFromMedia(m);
                try {
                    AudDevManager devManager = PjsuaService.endpoint.audDevManager();
                    devManager.getCaptureDevMedia().startTransmit(audioMedia);
                    audioMedia.startTransmit(devManager.getPlaybackDevMedia());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO
                    && mediaInfo.getVideoIncomingWindowId() != -1) {
                videoWindow = new VideoWindow(mediaInfo.getVideoIncomingWindowId());
                videoPreview = new VideoPreview(mediaInfo.getVideoCapDev());
            }
        }
        if (PjsuaService.callback != null) {
            PjsuaService.callback.onCallMediaState(this);
        }
    }

    /**
     * Answers the ringing call with 200 OK.
     */
    public void accept() throws Exception {
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        answer(prm);
    }

    /**
     * Refuses or ends the call with 603 Decline.
     */
    public void decline() throws Exception {
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        hangup(prm);
    }

    /**
     * Stops sending the microphone into the call; nothing happens before the audio is active.
     */
    public void muteAudio() throws Exception {
        if (audioMedia != null) {
            PjsuaService.endpoint.audDevManager().getCaptureDevMedia().stopTransmit(audioMedia);
        }
    }

    public void unmuteAudio() throws Exception {
        if (audioMedia != null) {
            PjsuaService.endpoint.audDevManager().getCaptureDevMedia().startTransmit(audioMedia);
        }
    }

    public void startVideo() throws Exception {
        vidSetStream(pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_START_TRANSMIT, new CallVidSetStreamParam());
    }

    public void stopVideo() throws Exception {
        vidSetStream(pjsua_call_vid_strm_op.PJSUA_CALL_VID_STRM_STOP_TRANSMIT, new CallVidSetStreamParam());
    }
}
