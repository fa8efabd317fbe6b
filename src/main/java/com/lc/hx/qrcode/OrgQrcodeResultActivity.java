/*
 * Shows an organization found by scanning. The id from the key_id extra is loaded from the server,
 * and the views are filled only in the callback, so until it returns they keep their layout
 * defaults.
 */
package com.lc.hx.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.common.http.callback.RequestCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;

/**
 * 扫到的机构：从服务端加载并显示名称和人数
 */
public class OrgQrcodeResultActivity extends BaseActivity {

    CircleImageView imgAvatar;
    TextView tvName;
    TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_result);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        setToolbarTitle(getString(R.string.qr_org_result));
        TransferClient.getInstance().getOrgManager().loadOrg(getIntent().getStringExtra("key_id"), new RequestCallback<HxOrg>() {
            @Override
            public void onSuccess(HxOrg org) {
                // A null org means the id matched nothing: only the name line is set, to a
                // missing-org message, and the count and avatar are left untouched.
                if (org == null) {
                    tvName.setText(R.string.qr_org_missing);
                    return;
                }
                tvName.setText(org.getOrgname());
                tvInfo.setText(getString(R.string.qr_org_count, org.getMemberCount()));
                AppHelper.loadCircleAvatar(activity, imgAvatar, org.getOrgavatar(), AppHelper.passThrough(org.getOrgname()));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request leaves the screen unfilled and only shows the server's message.
                IntentUtils.showToast(activity, msg);
            }
        });
    }
}
