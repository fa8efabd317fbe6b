/*
 * Wave view driven by the active call's audio levels. After startSampling, a Handler on the
 * creating thread's looper runs pollRunnable every 300 ms. Each run starts the wave on first use
 * and passes the summed receive and transmit levels to updateAmplitude. stopSampling stops the
 * wave, removes pending callbacks and resets started, so the next sampling starts the wave again.
 */
package com.lc.hx.meeting.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.lc.common.util.LogUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.sip.CallSession;

public class WaveAudioVolume extends SiriWaveView {

    private boolean started;
    private int intervalMillis = 300;
    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        public void run() {
            sampleVolume();

            if (handler != null) {
                // Rescheduling after every sample keeps the loop running until stopSampling
                // removes the callbacks.
                handler.postDelayed(pollRunnable, intervalMillis);
            }
        }
    };

    public WaveAudioVolume(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public WaveAudioVolume(Context context) {
        this(context, null);
    }

    private void sampleVolume() {
        try {
            if (!started) {
                started = true;

                startWave();
            }

            CallSession activeCallSession = TransferClient.getInstance().getCallManager().getActiveCallSession();

            if (activeCallSession != null && activeCallSession.audioMedia != null) {
                long rxLevel = activeCallSession.audioMedia.getRxLevel();
                long txLevel = activeCallSession.audioMedia.getTxLevel();
                long total = rxLevel + txLevel;

                LogUtils.info(">>>>", ">>>>" + total);

                // The amplitude is total * 4 / 100 with a floor of 0.05. For example, a total of
                // 10 gives 0.4 and a total of 0 gives 0.05.
                updateAmplitude(Math.max(total * 4L / 100.0f, 0.05f));
            }
        } catch (Exception e) {
            // Exceptions end only this sample; run() still reschedules the next one.
            e.printStackTrace();
        }
    }


    public void stopSampling() {
        started = false;
        stopWave();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void startSampling() {
        if (handler != null) {
            // The first sample comes after one second. Each call posts another self-rescheduling
            // loop, so pair every call with stopSampling.
            handler.postDelayed(pollRunnable, 1000);
        }
    }
}
