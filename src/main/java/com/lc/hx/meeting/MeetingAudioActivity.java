package com.lc.hx.meeting;

import android.os.Bundle;

import com.lc.hx.R;
import com.lc.hx.meeting.view.WaveAudioVolume;

/**
 * 语音会议界面: the meeting controls of MeetingBaseActivity over a wave that follows the call's
 * sound level.
 */
public class MeetingAudioActivity extends MeetingBaseActivity {

    private WaveAudioVolume waveVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.mt_acti_meeting_audio, false);
        waveVolume = (WaveAudioVolume) findViewById(R.id.wave_volume);
        waveVolume.startSampling();
    }

    @Override
    protected void onDestroy() {
        waveVolume.stopSampling();
        super.onDestroy();
    }
}
