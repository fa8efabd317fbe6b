/*
 * Base for the call screens that owns the device audio and ringtone while the screen is open.
 * onCreate saves the audio mode and voice-call volume, switches to communication mode, keeps the
 * screen on over the lock screen and starts listening for phone calls. onDestroy unmutes, turns
 * the speaker off, restores the mode, stops ringing and stops listening. Subclasses call the
 * protected helpers to ring, mute and route audio, and override hangUp, which a ringing or
 * answered phone call triggers.
 */
package com.lc.hx.friend;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.lc.common.util.LogUtils;
import com.lc.hx.base.media.Ringer;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.sip.CallSession;

public class MessageMediaActivity extends BaseActivity {
    private AudioManager audioManager;
    /**
     * Voice-call volume from before the speaker is used. The 1 is replaced in onCreate and read
     * back when the speaker is turned off.
     */
    private int originalVolume = 1;
    private int originalAudioMode;
    private Ringer ringtonePlayer;
    /**
     * A phone call that rings or is answered ends this call through hangUp. The idle state is only
     * logged.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.info("挂断");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.info("接听");
                    hangUp();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.info("响铃:来电号码" + incomingNumber);
                    hangUp();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        originalAudioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Read after the mode switch, so this is the voice-call volume in communication mode.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        setupWindowFlags();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio is restored before the mode. Turning the speaker off brings the volume back to
        // originalVolume, and then the saved mode is set.
        unmuteMic();
        disableSpeaker();
        audioManager.setMode(originalAudioMode);
        setRinging(false);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // The listener is unregistered first and then dropped.
        phoneStateListener = null;
    }

    /**
     * 保持屏幕常亮，并可在锁屏上显示
     */
    private void setupWindowFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Does nothing here. The phone-call listener calls it, so it only ends a call in a subclass
     * that overrides it.
     */
    protected void hangUp() {

    }

    protected void setRinging(boolean enabled) {
        if (enabled) {
            // Ringing starts only when the user setting allows call ringing. The player is created
            // once and is not restarted while already ringing. Turning ringing off stops and drops
            // the player, so the next ring builds a new one.
            if (TransferClient.getInstance().getSettingManager().getUserSetting().canCallring()) {
                if (ringtonePlayer == null) {
                    ringtonePlayer = new Ringer(getApplicationContext());
                }

                if (!ringtonePlayer.isRinging()) {
                    ringtonePlayer.startRinging("", Settings.System.DEFAULT_RINGTONE_URI.toString());
                }
            }
        } else {
            if (ringtonePlayer != null) {
                ringtonePlayer.stopRinging();
                ringtonePlayer = null;
            }
        }
    }

    protected void enableSpeaker() {
        try {
            // The check makes repeat calls harmless. The volume is forced to the voice-call
            // maximum only when the speaker goes from off to on, and disableSpeaker restores
            // originalVolume only from on to off. Flags 0 means no volume UI is shown.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    protected void disableSpeaker() {
        try {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, 0);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    protected boolean isSpeakerOn() {
        return audioManager.isSpeakerphoneOn();
    }

    protected boolean isMicMuted() {
        return audioManager.isMicrophoneMute();
    }

    protected void muteMic() {
        audioManager.setMicrophoneMute(true);
    }

    protected void unmuteMic() {
        audioManager.setMicrophoneMute(false);
    }

    protected void controlCall(boolean accept) {
        try {
            CallSession callSession = TransferClient.getInstance().getCallManager().getSipCall();
            // Does nothing when the manager has no current session. Errors from accept or decline
            // are only logged.
            if (callSession != null) {
                if (accept) {
                    callSession.accept();
                } else {
                    callSession.decline();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

}
