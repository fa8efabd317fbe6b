/*
 * First step of setting a new password: sends a verification code to the account's phone, collects
 * it, and hands it to SetNewPassActivity. The code button calls sendCode. The next button checks
 * the field and starts the next screen with request code 1. Only a RESULT_OK returned for that
 * request makes this screen finish with RESULT_OK as well. sendCode is static so the phone-change
 * screen shares the same code-button handling.
 */
package com.lc.hx.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.setting.view.ValidateView;
import com.lc.hx.transfer.TransferClient;

/**
 * 发送验证码到账号手机并输入验证码，下一步设置新密码（SetNewPassActivity）；新密码设置成功后以 RESULT_OK 结束。
 * Extras: key_toppage or key_title (title), key_account, key_area_code.
 */
public class SecurityCodeActivity extends BaseActivity implements View.OnClickListener, ValidateView.OnTextViewClickListener {

    /** 验证码用途：设置/找回密码 */
    public static final String SEND_TYPE_PASSWORD = "2";

    TextView tvAccount;
    ValidateView llayView;
    TextView btnNext;

    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_security_code);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        llayView = (ValidateView) findViewById(R.id.llay_view);
        btnNext = (TextView) findViewById(R.id.btn_next);
        Intent intent = getIntent();
        String title = intent.getStringExtra("key_toppage");
        // key_toppage takes precedence over key_title when both extras are present.
        setToolbarTitle(title != null ? title : intent.getStringExtra("key_title"));
        account = intent.getStringExtra("key_account");
        // The area code is only displayed; the code request uses the account with non-digits
        // stripped and no area code.
        tvAccount.setText(intent.getStringExtra("key_area_code") + " " + account);
        llayView.getTvPw().setText(R.string.set_code);
        llayView.switchInputMode();
        llayView.setOnTextViewClickListener(this);
        IntentUtils.setClickListeners(this, btnNext);
    }

    @Override
    public void onTextViewClick(View view) {
        sendCode(activity, llayView, PhoneUtils.stripNonDigits(account), SEND_TYPE_PASSWORD);
    }

    /**
     * 获取验证码：发送成功后按钮倒计时 60 秒，失败时按钮恢复并提示原因
     */
    static void sendCode(final Activity activity, final ValidateView codeView, String phone, String sendType) {
        final TextView tvCode = codeView.getTvCode();
        // Disabled before the request so the button cannot be tapped again. It stays disabled
        // until resetCodeButton is called, either on error or when the countdown ends.
        tvCode.setEnabled(false);
        TransferClient.getInstance().getUserService().sendCode(phone, sendType, new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                IntentUtils.showToast(activity, activity.getString(R.string.set_code_sent));
                // Counts 60000 ms in 1000 ms ticks; each tick shows whole seconds left, so 59000
                // ms remaining shows 59.
                final CountDownTimer timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvCode.setText(activity.getString(R.string.set_code_wait, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        codeView.resetCodeButton();
                    }
                };
                // When the button leaves the window, for example because its screen is destroyed,
                // the timer is cancelled and this listener removes itself, so ticks stop updating
                // a detached view.
                tvCode.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        timer.cancel();
                    }
                });
                timer.start();
            }

            @Override
            public void onError(int code, String msg) {
                codeView.resetCodeButton();
                IntentUtils.showToast(activity, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String code = llayView.getContent();
        // Only an empty code is rejected here; the code is not checked against the server on this
        // screen but passed on to SetNewPassActivity.
        if (TextUtils.isEmpty(code)) {
            IntentUtils.showToast(activity, getString(R.string.set_empty_code));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SetNewPassActivity.KEY_CODE, code);
        IntentUtils.startActivityForResultWithBundle(this, SetNewPassActivity.class, bundle, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of SetNewPassActivity, keeps this screen open so
        // the user can retry.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, btnNext);
    }
}
