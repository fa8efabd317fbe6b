/*
 * Edits the Pmi settings kept in HxPreferences through five switches. initSwitches loads the
 * stored Pmi once into the pmi field, shows it on the switches, then attaches listeners. Every
 * later toggle copies all five switch states back into that same object and saves it. Two switches
 * are inverted: the stored flags say a video is off, while the switches show it on.
 */
package com.lc.hx.meeting;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.HxPreferences;
import com.lc.hx.meeting.entity.Pmi;

public class MeetingPMIActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.switch_rec)
    SwitchButton switchRec;
    @Bind(R.id.switch_emcee_video)
    SwitchButton switchEmceeVideo;
    @Bind(R.id.switch_attendee_video)
    SwitchButton switchAttendeeVideo;
    @Bind(R.id.switch_attendee_mute)
    SwitchButton switchAttendeeMute;
    @Bind(R.id.switch_wait)
    SwitchButton switchWait;

    private Pmi pmi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_acti_pmi);
        ButterKnife.bind(this);
        setToolbarTitle("PMI设置");

        initSwitches();
    }

    private void initSwitches() {
        // pmi must be loaded here, before any listener can fire, since onCheckedChanged writes
        // into it.
        pmi = HxPreferences.getInstance(context).getPmi();
        switchRec.setCheckedImmediatelyNoEvent(pmi.isRecord());
        switchEmceeVideo.setCheckedImmediatelyNoEvent(!pmi.isOffmasvideo());
        switchAttendeeVideo.setCheckedImmediatelyNoEvent(!pmi.isOffmemvideo());
        switchAttendeeMute.setCheckedImmediatelyNoEvent(pmi.isListen());
        switchWait.setCheckedImmediatelyNoEvent(pmi.isWait());

        // Listeners are attached only after the initial states are set, so loading cannot call
        // onCheckedChanged.
        switchRec.setOnCheckedChangeListener(this);
        switchEmceeVideo.setOnCheckedChangeListener(this);
        switchAttendeeVideo.setOnCheckedChangeListener(this);
        switchAttendeeMute.setOnCheckedChangeListener(this);
        switchWait.setOnCheckedChangeListener(this);
    }

    /**
     * Ignores which button changed and rebuilds all five flags from the switches, so the saved Pmi
     * matches the screen. For example, turning on the emcee video switch stores offmasvideo as
     * false.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        pmi.setRecord(switchRec.isChecked());
        pmi.setOffmasvideo(!switchEmceeVideo.isChecked());
        pmi.setOffmemvideo(!switchAttendeeVideo.isChecked());
        pmi.setListen(switchAttendeeMute.isChecked());
        pmi.setWait(switchWait.isChecked());

        HxPreferences.getInstance(context).setPmi(pmi);
    }
}
