package com.lc.hx.qrcode;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxOrg;
import com.uuzuche.lib_zxing.activity.b_2;

/**
 * 机构二维码：QR_URL_PREFIX + "o/机构id?n=机构名"，扫码后打开 OrgQrcodeResultActivity
 */
public class OrgQcodeActivity extends BaseQcodeActivity {

    CircleImageView imgAvatar;
    TextView tvName;
    ImageView ivShowQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_code);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivShowQrcode = (ImageView) findViewById(R.id.iv_show_qrcode);
        setToolbarTitle(getString(R.string.qr_org_code));
        HxOrg org = (HxOrg) getIntent().getSerializableExtra("key_org");
        tvName.setText(org.getOrgname());
        AppHelper.loadCircleAvatar(activity, imgAvatar, org.getOrgavatar(), AppHelper.passThrough(org.getOrgname()));
        String url = QR_URL_PREFIX + "o/" + org.getId() + "?n=" + org.getOrgname();
        ivShowQrcode.setImageBitmap(b_2.a(url, 400, 400,
                BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default)));
    }
}
