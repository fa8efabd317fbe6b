/*
 * Shows six notification settings as switches, starting from the stored user config, and sends
 * each change to the settings manager. onCreate sets every switch through
 * setCheckedImmediatelyNoEvent before registering the activity as listener, so the initial values
 * are in place before any toggle can reach onCheckedChanged. Each toggle sends one request for the
 * matching setting. If that request fails, the switch is set back to its previous state through
 * the same NoEvent setter. Success needs no UI work, because the switch already shows the new
 * value.
 */
package com.lc.hx.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUserConfig;

import java.util.List;

/**
 * 新消息提醒界面
 *
 */

public class MessageRemindActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.switch_audio)
    SwitchButton switchAudio;
    @Bind(R.id.switch_vibration)
    SwitchButton switchVibration;
    @Bind(R.id.switch_detail)
    SwitchButton switchDetail;
    @Bind(R.id.switch_message)
    SwitchButton switchMessage;
    @Bind(R.id.switch_invitation)
    SwitchButton switchInvitation;
    @Bind(R.id.switch_ring)
    SwitchButton switchRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_message);
        ButterKnife.bind(this);
        setToolbarTitle("新消息提醒");

        // Each switch pairs with one config flag: audio with canVoice, vibration with
        // canVibration, detail with canDetails, message with canNotify, invitation with
        // canCallinvite and ring with canCallring.
        HxUserConfig config = TransferClient.getInstance().getSettingManager().getUserConfig();
        switchAudio.setCheckedImmediatelyNoEvent(config.canVoice());
        switchVibration.setCheckedImmediatelyNoEvent(config.canVibration());
        switchDetail.setCheckedImmediatelyNoEvent(config.canDetails());
        switchMessage.setCheckedImmediatelyNoEvent(config.canNotify());
        switchInvitation.setCheckedImmediatelyNoEvent(config.canCallinvite());
        switchRing.setCheckedImmediatelyNoEvent(config.canCallring());

        switchAudio.setOnCheckedChangeListener(this);
        switchVibration.setOnCheckedChangeListener(this);
        switchDetail.setOnCheckedChangeListener(this);
        switchMessage.setOnCheckedChangeListener(this);
        switchInvitation.setOnCheckedChangeListener(this);
        switchRing.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatch is by view id, so each case must reset the same switch whose id it matched.
        // isChecked is the new state the user chose; the anonymous callbacks capture it and reset
        // the switch to its negation. Example: turning audio on sends setVoiceEnabled(true), and
        // if that fails, switchAudio goes back to off.
        switch (buttonView.getId()) {
            case R.id.switch_audio:
                TransferClient.getInstance().getSettingManager().setVoiceEnabled(isChecked, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The base class's failure handling runs before the switch is reset.
                        super.onFailure(code, msg);
                        switchAudio.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                });

                break;
            case R.id.switch_vibration:
                TransferClient.getInstance().getSettingManager().setVibrationEnabled(isChecked, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        switchVibration.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                });

                break;
            case R.id.switch_detail:
                TransferClient.getInstance().getSettingManager().setDetailsEnabled(isChecked, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        switchDetail.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                });

                break;
            case R.id.switch_message:
                TransferClient.getInstance().getSettingManager().setNotifyEnabled(isChecked, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        switchMessage.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                });

                break;
            case R.id.switch_invitation:
                // Invitation and ring are separate settings: setCallInviteEnabled here and
                // setCallRingEnabled in the ring case below.
                TransferClient.getInstance().getSettingManager().setCallInviteEnabled(isChecked, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        switchInvitation.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                });

                break;
            case R.id.switch_ring:

                TransferClient.getInstance().getSettingManager().setCallRingEnabled(isChecked, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        switchRing.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                });
                break;
        }
    }
}
