/*
 * Shows the current user's utel value and lets the user start ValidatePhoneActivity to change it.
 * This screen closes once that flow reports success.
 */
package com.lc.hx.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;

/**
 * 好信账号修改的界面
 *
 */

public class ModifyUtelActivity extends BaseActivity {

    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.btn_switch)
    TextView btnSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_modify_utel);
        ButterKnife.bind(this);
        setToolbarTitle("好信账号");

        setupViews();
    }

    private void setupViews() {
        tvPhone.setText(user.getUtel());

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 must match the check in onActivityResult.
                IntentUtils.startActivityForResult(activity, ValidatePhoneActivity.class, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return for request code 1 closes this screen. A cancelled validation or
        // any other request code leaves it open, still showing the number set in setupViews.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
