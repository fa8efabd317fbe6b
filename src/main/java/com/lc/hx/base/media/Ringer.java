/*
 * Plays a looping ringtone and/or a repeating vibration according to the device ringer mode.
 * startRinging posts the first message to an internal Handler, which keeps each effect alive by
 * reposting itself. stopRinging cancels both, clears pending messages and restores the saved audio
 * mode.
 */
package com.lc.hx.base.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

/**
 * 根据铃声模式播放铃声和/或振动
 */
public class Ringer {

    private static final String TAG = "Ringer";

    private static final int VIBRATE_DURATION = 1000;
    private static final int RING_DELAY = 1000;

    Uri uri;
    private boolean ringing;
    private Context context;
    private Vibrator vibrator;
    private Ringtone ringtone;
    private int audioMode;

    public Ringer(Context context) {
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so a Ringer must be
     * created on a thread that has one. Message 0 drives vibration and message 1 drives the
     * ringtone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (vibrator != null) {
                        vibrator.vibrate(VIBRATE_DURATION);
                        // Vibrates 1000 ms, then reposts after 2000 ms: one second on, one second
                        // off.
                        handler.sendEmptyMessageDelayed(0, VIBRATE_DURATION + RING_DELAY);
                    }
                    break;

                case 1:

                    if (ringtone != null) {
                        if (!ringtone.isPlaying())
                            ringtone.play();
                        // Polls every 100 ms and restarts a finished ringtone, so a short sound
                        // loops.
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
            }
        }
    };

    public void startRinging(String tip, String ringSound) {
        synchronized (this) {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON
                        || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    ringing = true;
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                }
                if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0)
                        return;
                    // The audio mode is saved only when no ringtone is active, so a repeated call
                    // keeps the original mode rather than MODE_RINGTONE.
                    if (ringtone != null)
                        ringtone.stop();
                    else
                        audioMode = audioManager.getMode();
                    ringtone = getRingtone(tip, ringSound);
                    // With a null ringtone the mode stays unchanged and only any vibration runs.
                    if (ringtone != null) {
                        audioManager.setMode(AudioManager.MODE_RINGTONE);
                        ringing = true;
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    public boolean isRinging() {
        return ringing;
    }

    public void stopRinging() {
        synchronized (this) {
            if (vibrator != null)
                vibrator.cancel();
            if (ringtone != null) {
                ringtone.stop();
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                        .setMode(audioMode);
                ringtone = null;
            }
            handler.removeMessages(0);
            handler.removeMessages(1);
            ringing = false;
        }
    }

    private Ringtone getRingtone(String tip, String ringSound){
        return RingtoneManager.getRingtone(context, Uri.parse(ringSound));
    }
}
