/*
 * Lets the user type a new password twice, checks it, and sends it to the user service together
 * with a code taken from the launching intent. onCreate binds the views, reads the code and sets
 * up the button. A button click runs the checks in onClick, which ends in submitNewPassword. The
 * callback then saves the MD5 of the new password on the stored user and finishes with RESULT_OK.
 */
package com.lc.hx.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.crypto.Md5Utils;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.setting.view.PassWordView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;

public class SetNewPassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key whose string value becomes code; if the starting intent lacks it, code
     * stays null and null is passed to changePassword.
     */
    public static final String KEY_CODE = "key_code";


    @Bind(R.id.llay_ori_view)
    PassWordView llayOriView;
    @Bind(R.id.llay_new_view)
    PassWordView llayNewView;
    @Bind(R.id.btn_next)
    TextView btnNext;

    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_acti_set_pass);
        // Binding must follow setContentView, because the binder looks the views up in the layout
        // that was just inflated.
        ButterKnife.bind(this);
        setToolbarTitle("");
        Intent intent = getIntent();
        if (intent != null) {
            code = intent.getStringExtra(KEY_CODE);
        }
        resetViews();
    }

    private void resetViews() {
        btnNext.setText("");
        llayOriView.getEdtPw().setHint("");
        llayOriView.getTvName().setText("");
        llayNewView.getEdtPw().setHint("");
        llayNewView.getTvName().setText("");
        // Only btnNext gets this activity as its listener, so onClick only ever handles that id.
        IntentUtils.setClickListeners(this, btnNext);
    }

    private void submitNewPassword(final String code, final String password) {
        // The password goes to the server as typed; only its MD5 is kept locally, in the callback
        // below.
        TransferClient.getInstance().getUserService().changePassword(code, password, new HttpCallback(activity) {
            @Override
            public void onResponse(Object data) {
                onPasswordSaved((String) data);
            }

            public void onPasswordSaved(String data) {
                HxUser user = HxPreferences.getInstance(context).getUser();
                // With no stored user nothing is saved and the screen stays open. Otherwise the
                // MD5 of the new password replaces the stored one, so the check in onClick
                // compares against it next time, and RESULT_OK tells the caller the change went
                // through.
                if (user != null) {
                    user.setPassword(Md5Utils.md5(password));
                    HxPreferences.getInstance(context).setUser(user);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, new View[]{});
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and the first failure shows a dialog and stops: format of the first
        // field, equality of both fields, then difference from the current password.
        switch (v.getId()) {
            case R.id.btn_next:
                //验证原始输入
                if (!PhoneUtils.containsPattern("", llayOriView.getContent())) {
                    //错误输入
                    new AlertDialog.Builder(activity)
                            .setTitle("")
                            .setMessage("\u5bc6\u7801\u5fc5\u987b\u662f6-16\u4f4d\u7684\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u4e24\u8005\u7ec4\u5408")
                            .setNegativeButton("", null)
                            .show();
                    // Flags the first field and returns, so none of the later checks run.
                    llayOriView.showError();
                    return;
                }

                // Example: typing 'abc123' and then 'abc124' fails here, shows the mismatch dialog
                // and flags the second field; no request is sent.
                if (!llayOriView.getContent().equals(llayNewView.getContent())) {
                    //连续两次输入的密码不一致
                    new AlertDialog.Builder(activity)
                            .setTitle("")
                            .setMessage("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u76f8\u540c\uff0c\u8bf7\u6838\u5bf9\u5e76\u4fee\u6539")
                            .setNegativeButton("", null)
                            .show();
                    llayNewView.showError();
                } else {
                    // The stored password is an MD5 hash, the same form onPasswordSaved writes, so
                    // the entered text is hashed before the comparison.
                    String oriPass = user.getPassword();
                    //验证新老密码差异
                    if (Md5Utils.md5(llayOriView.getContent()).equals(oriPass)) {
                        new AlertDialog.Builder(activity)
                                .setTitle("")
                                .setMessage("\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e0e\u539f\u5bc6\u7801\u76f8\u540c")
                                .setNegativeButton("", null)
                                .show();
                        return;
                    }
                    // Both fields are equal at this point, so the first field's text is the new
                    // password.
                    submitNewPassword(code, llayOriView.getContent());
                }
                break;
            default:
                break;
        }
    }
}
