/*
 * Asks the signed-in user to re-enter their current password before changing it. The account line
 * is the fixed area code plus the formatted phone number. When the next button is pressed, the MD5
 * of the typed text is compared with the user's stored password. On a match, SecurityCodeActivity
 * is started for a result with request code 1, and this screen closes once that activity returns
 * RESULT_OK.
 */
package com.lc.hx.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.crypto.Md5Utils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.setting.view.PassWordView;

public class VerifyOriginalPasswordActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.tv_account)
    TextView tvAccount;
    @Bind(R.id.llay_view)
    PassWordView llayView;
    @Bind(R.id.btn_next)
    TextView btnNext;
    /**
     * Set only in setupViews. It is reused as the area code passed to the next screen, so the
     * displayed account and the forwarded one share the same prefix.
     */
    private String areaCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_verify_ori_pw);
        setToolbarTitle(getString(R.string.set_ori_pw));
        // Must come after setContentView, because binding looks views up in the inflated layout;
        // setupViews relies on the bound fields and must run after this.
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        String userPhone=user.getUtel();
        areaCode="+86";
        // With the fixed "+86" prefix, the label is that prefix joined directly to whatever
        // PhoneUtils.formatPhone returns, with no separator.
        tvAccount.setText(areaCode+ PhoneUtils.formatPhone(userPhone));
        IntentUtils.setClickListeners(this, btnNext);
        llayView.getEdtPw().setHint("");
        llayView.getTvName().setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                String password=user.getPassword();
                // The stored password is compared as an MD5 string. The typed content is hashed
                // the same way before the equals check, so plain text is never compared with the
                // stored value.
                if (!Md5Utils.encode(llayView.getContent()).equals(password)){
                    IntentUtils.showToast(activity,"");
                }else {
                    Bundle bundle =new Bundle();
                    bundle.putString("key_toppage",getString(R.string.set_ori_pw));
                    bundle.putString("key_area_code",areaCode);
                    // The account is sent as the formatted phone without the area code; the area
                    // code travels in its own key.
                    bundle.putString("key_account",PhoneUtils.formatPhone(user.getUtel()));
                    IntentUtils.startActivityForResultWithBundle(this, SecurityCodeActivity.class, bundle, 1);

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null,new View[]{});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 must match the one passed when SecurityCodeActivity was started. Only a
        // successful result closes this screen; cancelling returns here so the user can retry.
        if (requestCode==1&&resultCode==Activity.RESULT_OK){
            finish();
        }
    }
}
