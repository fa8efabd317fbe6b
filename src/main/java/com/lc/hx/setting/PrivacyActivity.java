/*
 * Shows one privacy switch for the add-group check and keeps it in step with the server. onCreate
 * asks the user service for the current user, sets the switch from isAddgroupcheck when the reply
 * arrives, and registers the listener. Each toggle then sends setAddGroupCheck. On success the new
 * value is stored in HxPreferences; on failure the switch is reset.
 */
package com.lc.hx.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.switchbtn.SwitchButton;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;

/**
 * 隐私设置界面
 *
 */

public class PrivacyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.switch_auto_pass)
    SwitchButton switchAutoPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_privacy);
        ButterKnife.bind(this);
        setToolbarTitle("隐私设置");

        TransferClient.getInstance().getUserService()
                .getUserInfo("" + user.getId(), new HttpCallback2<HxUser>() {
                    @Override
                    public void onSuccess(HxUser hxUser) {
                        switchAutoPass.setCheckedImmediatelyNoEvent(hxUser.isAddgroupcheck());

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The toast shows the message followed directly by the code. For example,
                        // a message of "error" with code 500 gives "error500".
                        IntentUtils.showToast(activity, msg + code);
                    }
                });

        // The listener is attached right after the request is sent, while its reply may still be
        // pending.
        switchAutoPass.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the state from the switch itself rather than from the isChecked argument; with one
        // bound switch, the two agree.
        updateAddGroupCheck(switchAutoPass.isChecked());


    }

    private void updateAddGroupCheck(boolean isChecked) {
        TransferClient.getInstance().getUserService()
                .setAddGroupCheck(isChecked, new HttpCallback<String>(activity) {
                    @Override
                    public void onSuccess(String s) {
                        saveAddGroupCheck(s);
                    }

                    private void saveAddGroupCheck(String s) {
                        HxUser user = HxPreferences.getInstance(context).getUser();

                        // The stored flag is the inverse of the switch: on stores "N" and off
                        // stores "Y". Example: turning the switch on and getting a success reply
                        // saves "N" to the stored user.
                        user.setAddgroupcheck(isChecked ? "N" : "Y");

                        HxPreferences.getInstance(context).setUser(user);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // A failed request leaves the preferences untouched; only the switch goes
                        // back to its prior state, through the NoEvent setter.
                        switchAutoPass.setCheckedImmediatelyNoEvent(!isChecked);
                    }
                });
    }
}
