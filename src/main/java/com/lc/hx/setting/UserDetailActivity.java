package com.lc.hx.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.transfer.TransferClient;

/**
 * 个人信息：头像、名字（可修改）、账号、地区（进入地区选择）
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    CircleImageView imgAvatar;
    LinearLayout llayName;
    TextView tvUsername;
    TextView tvPhone;
    LinearLayout llayRegion;
    TextView tvRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_user_detail);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        llayName = (LinearLayout) findViewById(R.id.llay_name);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llayRegion = (LinearLayout) findViewById(R.id.llay_region);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        setToolbarTitle(getString(R.string.set_user_detail));
        IntentUtils.setClickListeners(this, llayName, llayRegion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = HxPreferences.getInstance(context).getUser();
        tvUsername.setText(user.getUsername());
        tvPhone.setText(PhoneUtils.formatPhone(user.getUtel()));
        tvRegion.setText(user.getRegionname());
        AppHelper.loadCircleAvatar(activity, imgAvatar, user.getAvatar(), AppHelper.passThrough(user.getUsername()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llay_name:
                new InputDialog.Builder(activity).setTitle(getString(R.string.set_username))
                        .setHint(getString(R.string.set_username))
                        .setNegativeButton(getString(R.string.set_cancel), null)
                        .setPositiveButton(getString(R.string.set_ok), new InputDialog.OnInputListener() {
                            @Override
                            public void onInput(DialogInterface dialog, int which, String name) {
                                if (!TextUtils.isEmpty(name)) {
                                    updateName(name.trim());
                                }
                            }
                        }).show();
                break;
            case R.id.llay_region:
                Bundle bundle = new Bundle();
                bundle.putString(RegionActivity.KEY_CHOOSE_AREA, user.getRegionname());
                IntentUtils.startActivityWithBundle(activity, RegionActivity.class, bundle);
                break;
        }
    }

    private void updateName(final String name) {
        TransferClient.getInstance().getHistoryManager().updateAvatarInfo(user.getAvatar(), name, new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                user.setUsername(name);
                HxPreferences.getInstance(context).setUser(user);
                tvUsername.setText(name);
            }

            @Override
            public void onError(int code, String msg) {
                IntentUtils.showToast(activity, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, llayName, llayRegion);
    }
}
