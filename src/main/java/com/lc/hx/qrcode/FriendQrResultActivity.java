/*
 * Shows a user passed in through the intent and lets the viewer send that user a friend request
 * marked as coming from a QR scan. The add button is disabled while the request runs.
 */
package com.lc.hx.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;

/**
 * 扫到不在通讯录里的用户：显示该用户，可发送好友申请
 */
public class FriendQrResultActivity extends BaseActivity implements View.OnClickListener {

    /** 好友申请来源：扫码 */
    public static final String ACTION_FROM_QRCODE = "qrcode";

    CircleImageView imgAvatar;
    TextView tvName;
    TextView tvInfo;
    TextView btnAdd;

    private HxUser scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_result);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        setToolbarTitle(getString(R.string.qr_friend_result));
        // The screen needs an HxUser under the extra "key_user"; every line below reads it.
        scanned = (HxUser) getIntent().getSerializableExtra("key_user");
        tvName.setText(scanned.getUsername());
        tvInfo.setText(scanned.getUtel());
        AppHelper.loadCircleAvatar(activity, imgAvatar, scanned.getAvatar(), AppHelper.passThrough(scanned.getUsername()));
        btnAdd.setText(R.string.qr_add_friend);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Disabled before the request so further taps send no duplicate. Only a failure enables it
        // again, so after success it stays disabled and shows the sent text.
        btnAdd.setEnabled(false);
        // The request carries the scanned user's id as text, a reason filled with
        // user.getUsername(), and the source ACTION_FROM_QRCODE.
        TransferClient.getInstance().getFriendService().addFriend(String.valueOf(scanned.getId()),
                getString(R.string.qr_add_friend_reason, user.getUsername()), ACTION_FROM_QRCODE,
                new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        btnAdd.setText(R.string.qr_request_sent);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        btnAdd.setEnabled(true);
                        // The failure message from the callback is shown as it is.
                        IntentUtils.showToast(activity, msg);
                    }
                });
    }
}
