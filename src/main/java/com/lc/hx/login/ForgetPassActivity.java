/*
 * First step of password recovery: the user enters a phone number and can change the area code.
 * The area code starts as "+86" and is replaced by the code part of the entry CityActivity
 * returns. Next validates the entry, after stripping non-digits, as either a mobile or a landline
 * number. On success it passes the title, the raw account text and the area code to
 * RegisterForgetNextActivity; otherwise it shows an alert.
 */
package com.lc.hx.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.login.view.LoginView;

/**
 * 忘记密码
 */
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_area_code)
    TextView tvAreaCode;//区号
    /**
     * Holds the area code alone, while tvAreaCode shows the name and the code together.
     */
    private String areaCode;
    @Bind(R.id.llay_view)
    LoginView llayView;
    @Bind(R.id.btn_next)
    TextView btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_acti_forgetpass);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.log_forgetpass));
        // The listeners set here are cleared again in onDestroy.
        IntentUtils.setClickListeners(this,btnNext,tvAreaCode);
        areaCode="+86";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_area_code:
                // Request code 1 must match the check in onActivityResult.
                IntentUtils.startActivityForResult(activity,CityActivity.class,1);
                break;
            case R.id.btn_next:
                String accountinfo = llayView.getContent();
                if (TextUtils.isEmpty(accountinfo)) {
                    IntentUtils.showToast(activity,"");
                } else {
                    // Validation runs on the digits only, but the unstripped text is what goes
                    // into the bundle.
                    if (PhoneUtils.isMobile(PhoneUtils.stripNonDigits(accountinfo))
                            || PhoneUtils.isLandline(PhoneUtils.stripNonDigits(accountinfo))) {
                        Bundle bundle=new Bundle();
                        bundle.putString("key_title",getString(R.string.log_forgetpass));
                        bundle.putString("key_account",accountinfo);
                        bundle.putString("key_area_code",areaCode);
                        IntentUtils.startActivityWithBundle(this,RegisterForgetNextActivity.class,bundle);

                    } else {
                        new AlertDialog.Builder(activity).setTitle("")
                                .setMessage("您输入的是无效的手机号/座机号")
                                .setNegativeButton("", null).show();
                    }

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地区选择
        if(requestCode==1&&resultCode==RESULT_OK){
            String content = data.getStringExtra(CityActivity.CHOOSE_DATA);
            // CityActivity returns name*code; for example "A*+44" sets areaCode to "+44" and the
            // label to "A (+44)".
            String[] split = content.split("\\*");
            areaCode=split[1];
            tvAreaCode.setText(split[0]+" ("+split[1]+")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null,btnNext,tvAreaCode);
    }
}
