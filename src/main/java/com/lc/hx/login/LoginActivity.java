package com.lc.hx.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import okhttp3.HttpUrl;

import com.lc.common.crypto.Md5Utils;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.login.view.LoginView;
import com.lc.hx.setting.view.PassWordView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;

/**
 * 登录（启动页）：已登录且会话仍在时直接进入首页，否则用手机号和密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView tvAreaCode;
    LoginView llayAccount;
    PassWordView llayPassword;
    TextView btnLogin;
    TextView tvForget;

    private String areaCode = "+86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLoggedIn()) {
            IntentUtils.startActivity(activity, HomeActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.log_acti_login);
        tvAreaCode = (TextView) findViewById(R.id.tv_area_code);
        llayAccount = (LoginView) findViewById(R.id.llay_account);
        llayPassword = (PassWordView) findViewById(R.id.llay_password);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        tvForget = (TextView) findViewById(R.id.tv_forget);
        setToolbarTitle(getString(R.string.log_login));
        setHomeAsUp(false);
        llayPassword.getTvName().setText(R.string.log_password);
        llayPassword.getEdtPw().setHint(R.string.log_password_hint);
        IntentUtils.setClickListeners(this, tvAreaCode, btnLogin, tvForget);
    }

    /**
     * 上次登录成功后没有退出（会话 cookie 仍在）
     */
    protected boolean isLoggedIn() {
        HxPreferences preferences = HxPreferences.getInstance(context);
        return !preferences.isLoginFirst() && CookieHelper.getInstance(context)
                .getCookie(HttpUrl.parse(AppConfig.apiBaseUrl), "sessionid") != null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_area_code:
                IntentUtils.startActivityForResult(activity, CityActivity.class, 1);
                break;
            case R.id.tv_forget:
                IntentUtils.startActivity(activity, ForgetPassActivity.class);
                break;
            case R.id.btn_login:
                String phone = PhoneUtils.stripNonDigits(llayAccount.getContent());
                String password = llayPassword.getContent();
                if (TextUtils.isEmpty(phone)) {
                    IntentUtils.showToast(activity, getString(R.string.log_empty_account));
                } else if (TextUtils.isEmpty(password)) {
                    IntentUtils.showToast(activity, getString(R.string.log_empty_password));
                } else {
                    login(phone, password);
                }
                break;
        }
    }

    private void login(String phone, final String password) {
        btnLogin.setEnabled(false);
        TransferClient.getInstance().getUserService().login(phone, password,
                HxPreferences.getInstance(context).getHuaweiToken(), com.lc.common.AppConfig.VERSION_NAME,
                new HttpCallback2<HxUser>() {
                    @Override
                    public void onSuccess(HxUser hxUser) {
                        btnLogin.setEnabled(true);
                        if (hxUser == null) {
                            IntentUtils.showToast(activity, getString(R.string.log_login_failed));
                            return;
                        }
                        // 本地保存密码摘要，修改密码时用来校验原密码
                        hxUser.setPassword(Md5Utils.md5(password));
                        HxPreferences preferences = HxPreferences.getInstance(context);
                        preferences.setUser(hxUser);
                        preferences.setLoginFirst(false);
                        IntentUtils.startActivity(activity, HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        btnLogin.setEnabled(true);
                        IntentUtils.showToast(activity, TextUtils.isEmpty(msg) ? getString(R.string.log_login_failed) : msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String[] split = data.getStringExtra(CityActivity.CHOOSE_DATA).split("\\*");
            areaCode = split[1];
            tvAreaCode.setText(split[0] + " (" + areaCode + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, tvAreaCode, btnLogin, tvForget);
    }
}
