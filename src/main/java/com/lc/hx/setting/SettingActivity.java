/*
 * Shows the settings screen: the stored user's name, formatted phone number and avatar, plus rows
 * that open other screens, a service-call dialog and a logout dialog. onCreate binds the views and
 * makes this activity the click listener for the eight clickable views. onResume reloads the user
 * from HxPreferences each time the screen comes back, and onClick sends each id to its action.
 * Logout asks the user service to end the session and, whether that request succeeds or fails,
 * clears local data and cookies, then either exits the process or returns to LoginActivity.
 */
package com.lc.hx.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.manager.ActivityManager;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.login.validate.PhoneUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.img_avatar)
    CircleImageView imgAvatar;
    @Bind(R.id.tv_username)
    TextView tvUsername;
    @Bind(R.id.llay_persion)
    LinearLayout llayPersion;
    @Bind(R.id.llay_clear)
    LinearLayout llayClear;
    @Bind(R.id.llay_private)
    LinearLayout llayPrivate;
    @Bind(R.id.llay_account)
    LinearLayout llayAccount;
    @Bind(R.id.llay_message)
    LinearLayout llayMessage;
    @Bind(R.id.llay_aboutus)
    LinearLayout llayAboutus;
    @Bind(R.id.llay_serve)
    LinearLayout llayServe;
    @Bind(R.id.tv_account)
    TextView tvAccount;
    @Bind(R.id.btn_login_out)
    TextView btnLoginOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_fragment_setting);
        ButterKnife.bind(this);
        setToolbarTitle("");
        // Eight of the eleven bound views are clickable; imgAvatar, tvUsername and tvAccount only
        // show data.
        IntentUtils.setClickListeners(this, llayPersion, llayClear, llayPrivate, llayAccount, llayMessage, llayAboutus, llayServe, btnLoginOut);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up user data saved while another screen
        // was in front.
        refreshUserInfo();
    }

    //刷新用户信息
    private void refreshUserInfo() {
        // Expects HxPreferences to hold a user, since the getters below are called on it directly.
        HxUser user = HxPreferences.getInstance(activity).getUser();
        tvUsername.setText(user.getUsername());
        tvAccount.setText("" + PhoneUtils.formatPhone(user.getUtel()));
        AppHelper.loadCircleAvatar(activity, imgAvatar, user.getAvatar(), AppHelper.passThrough(user.getUsername()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes a null listener for the same eight views that were registered in onCreate.
        IntentUtils.setClickListeners(null, btnLoginOut, llayPersion, llayClear, llayPrivate, llayAccount, llayMessage, llayAboutus, llayServe);
    }

    @Override
    public void onClick(View v) {
        // Every case either starts another screen or opens a dialog; an id without a case does
        // nothing.
        switch (v.getId()) {
            //消息通知
            case R.id.llay_message:
                IntentUtils.startActivity(activity, MessageRemindActivity.class);
                break;

            //帐号与安全
            case R.id.llay_account:
                IntentUtils.startActivity(activity, SecurityActivity.class);
                break;

            //个人信息
            case R.id.llay_persion:
                IntentUtils.startActivity(activity, UserDetailActivity.class);
                break;

            //隐私设置
            case R.id.llay_private:
                IntentUtils.startActivity(activity, PrivacyActivity.class);
                break;

            //关于我们
            case R.id.llay_aboutus:
                IntentUtils.startActivity(activity, AboutActivity.class);
                break;

            //客服电话
            case R.id.llay_serve:
                // Nothing is dialled until the positive button is pressed, which starts an
                // ACTION_CALL intent; the negative button has no listener.
                new AlertDialog.Builder(activity)
                        .setTitle("")
                        .setMessage("")
                        .setNegativeButton("", null)
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface maindialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(""));
                                startActivity(intent);
                            }
                        }).show();
                break;

            //消息记录
            case R.id.llay_clear:
                IntentUtils.startActivity(activity, ClearActivity.class);
                break;
            //退出
            case R.id.btn_login_out:
                // Switch user (negative button) calls logout(1) and log out (positive button)
                // calls logout(0); the dialog is cancelable, and dismissing it calls neither.
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.hm_dialog_title))
                        .setMessage(getString(R.string.hm_dialog_choose))
                        .setNegativeButton(getString(R.string.hm_dialog_swichuser), 0xFF1B1B1B, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout(1);
                            }
                        })
                        .setPositiveButton(getString(R.string.hm_dialog_logout), getResources().getColor(R.color.red_primary), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout(0);
                            }
                        }).setCancelable(true).show();
                break;
        }
    }


    /**
     * type picks what follows the request: 0 ends the app and 1 returns to LoginActivity; any
     * other value only sends the request.
     */
    private void logout(final int type) {
        HxPreferences hxPreferences = HxPreferences.getInstance(context);
        HxUser user = hxPreferences.getUser();
        // The stored user's machine id is sent with the logout request; as in refreshUserInfo, a
        // stored user is expected here.
        TransferClient.getInstance().getUserService().requestLogout(user.getMachineid(), new HttpCallback(activity) {
            @Override
            public void onResponse(Object data) {
                onSuccess((String) data);
            }

            public void onSuccess(String data) {
                // Finishes all activities tracked by ActivityManager and then ends the process
                // with System.exit(0), once local data and cookies are cleared.
                if(type==0){
                    AppHelper.clearLocalData();
                    CookieHelper.getInstance(context).clear();
                    ActivityManager.finishAll();
                    System.exit(0);
                }else if(type==1){
                    AppHelper.clearLocalData();
                    CookieHelper.getInstance(context).clear();
                    // LoginActivity is started before finishAll runs, while this activity can
                    // still serve as the starting context.
                    IntentUtils.startActivity(activity, LoginActivity.class);
                    ActivityManager.finishAll();
                }
            }

            @Override
            public void onError(int errorCode, String strMsg) {
                // The error path repeats the success path step for step, so a failed request still
                // signs the user out locally.
                if(type==0){
                    AppHelper.clearLocalData();
                    CookieHelper.getInstance(context).clear();
                    ActivityManager.finishAll();
                    System.exit(0);
                }else if(type==1){
                    AppHelper.clearLocalData();
                    CookieHelper.getInstance(context).clear();
                    IntentUtils.startActivity(activity, LoginActivity.class);
                    ActivityManager.finishAll();
                }
            }
        });
    }
}
