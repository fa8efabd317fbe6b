/*
 * Shows the account's phone number and opens screens to change the phone or password. The number
 * is reread from the user in HxPreferences on each resume and after a request-code-1 result, so
 * changes made on those screens appear on return. The password row opens original-password
 * verification when the user has a password, or else a security-code screen for the +86-formatted
 * phone.
 */
package com.lc.hx.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.transfer.entity.HxUser;

/**
 * 账号与安全
 */
public class SecurityActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.llay_phone)
    RelativeLayout llayPhone;
    @Bind(R.id.llay_password)
    RelativeLayout llayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_security);
        ButterKnife.bind(this);
        setToolbarTitle("账号与安全");
        // Uses the inherited user; onResume then replaces this with the stored user.
        tvPhone.setText(user.getUtel());
        IntentUtils.setClickListeners(SecurityActivity.this, llayPassword, llayPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listeners set in onCreate.
        IntentUtils.setClickListeners(null, llayPassword, llayPhone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPhone();
    }

    private void refreshPhone() {
        HxUser hxUser = HxPreferences.getInstance(activity).getUser();
        tvPhone.setText(hxUser.getUtel());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llay_phone:
                IntentUtils.startActivity(activity, ModifyUtelActivity.class);
                break;
            case R.id.llay_password:
                // With no password set there is nothing to verify, so the code-based flow opens
                // with request code 1, and onActivityResult refreshes the phone afterward.
                if(!TextUtils.isEmpty(user.getPassword())) {
                    IntentUtils.startActivity(activity, VerifyOriginalPasswordActivity.class);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_toppage", getString(R.string.set_ori_pw));
                    bundle.putString("key_area_code", "+86");
                    bundle.putString("key_account", PhoneUtils.formatPhone(user.getUtel()));
                    IntentUtils.startActivityForResultWithBundle(this, SecurityCodeActivity.class, bundle, 1);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshPhone();
        }
    }
}
