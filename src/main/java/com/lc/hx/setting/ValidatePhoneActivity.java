/*
 * Changes the account's phone number. The typed number is checked, a code is sent to it through
 * SecurityCodeActivity.sendCode, and the number plus code are submitted through
 * ChooseProvinceActivity.updateUser, which saves the returned user and finishes with RESULT_OK.
 */
package com.lc.hx.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.login.view.LoginView;
import com.lc.hx.setting.view.ValidateView;
import com.lc.hx.transfer.request.user.ReqUser;

/**
 * 更换手机号：向新号码发送验证码，验证通过后把新号码保存为账号，以 RESULT_OK 结束
 */
public class ValidatePhoneActivity extends BaseActivity implements View.OnClickListener, ValidateView.OnTextViewClickListener {

    /** 验证码用途：更换手机号 */
    public static final String SEND_TYPE_PHONE = "3";

    LoginView llayPhone;
    ValidateView llayView;
    TextView btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_validate_phone);
        llayPhone = (LoginView) findViewById(R.id.llay_phone);
        llayView = (ValidateView) findViewById(R.id.llay_view);
        btnNext = (TextView) findViewById(R.id.btn_next);
        setToolbarTitle(getString(R.string.set_validate_phone));
        llayView.getTvPw().setText(R.string.set_code);
        llayView.switchInputMode();
        llayView.setOnTextViewClickListener(this);
        IntentUtils.setClickListeners(this, btnNext);
    }

    /**
     * 新号码不是有效的手机号时提示，不发送
     */
    private String validPhone() {
        // Non-digits are removed first; the stripped digits are what gets checked, sent the code,
        // and submitted.
        String phone = PhoneUtils.stripNonDigits(llayPhone.getContent());
        if (!PhoneUtils.isMobile(phone)) {
            new AlertDialog.Builder(activity).setMessage(getString(R.string.set_invalid_phone))
                    .setNegativeButton(getString(R.string.set_ok), null).show();
            // null tells both callers to stop; the dialog has already told the user why.
            return null;
        }
        return phone;
    }

    @Override
    public void onTextViewClick(View view) {
        String phone = validPhone();
        if (phone == null) {
            return;
        }
        SecurityCodeActivity.sendCode(activity, llayView, phone, SEND_TYPE_PHONE);
    }

    @Override
    public void onClick(View v) {
        // The number is read and checked again on submit because the field may have been edited
        // after the code was sent.
        String phone = validPhone();
        if (phone == null) {
            return;
        }
        String code = llayView.getContent();
        if (TextUtils.isEmpty(code)) {
            IntentUtils.showToast(activity, getString(R.string.set_empty_code));
            return;
        }
        ReqUser reqUser = new ReqUser();
        reqUser.setUtel(phone);
        // The code travels with the new number to the server; locally it is only checked for being
        // non-empty.
        reqUser.setRandomcode(code);
        ChooseProvinceActivity.updateUser(this, reqUser);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, btnNext);
    }
}
