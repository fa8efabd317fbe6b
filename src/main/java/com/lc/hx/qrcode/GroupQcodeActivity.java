package com.lc.hx.qrcode;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxGroup;
import com.uuzuche.lib_zxing.activity.b_2;

/**
 * 群二维码：QR_URL_PREFIX + "g/群id?id=我的id&s=群人数"，扫码后由 BaseQcodeActivity 解析
 */
public class GroupQcodeActivity extends BaseQcodeActivity {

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
        setToolbarTitle(getString(R.string.qr_group_code));
        HxGroup group = (HxGroup) getIntent().getSerializableExtra("key_group");
        tvName.setText(group.getGname());
        AppHelper.loadCircleAvatar(activity, imgAvatar, group.getGavatar(), AppHelper.passThrough(group.getGname()));
        String url = QR_URL_PREFIX + "g/" + group.getId() + "?id=" + user.getId() + "&s=" + group.getMemberCount();
        ivShowQrcode.setImageBitmap(b_2.a(url, 400, 400,
                BitmapFactory.decodeResource(getResources(), R.drawable.cm_ic_avatar_default)));
    }
}
