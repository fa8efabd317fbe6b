/*
 * Shows the QR code for the group passed in the key_group extra; the encoded link carries the
 * group id, the current user's id and the group's member count.
 */
package com.lc.hx.qrcode;

import android.os.Bundle;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxGroup;

/**
 * 群二维码：QR_URL_PREFIX + "g/群id?id=我的id&s=群人数"，扫码后由 BaseQcodeActivity 解析
 */
public class GroupQcodeActivity extends BaseQcodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HxGroup group = (HxGroup) getIntent().getSerializableExtra("key_group");
        showCode(R.string.qr_group_code, group.getGname(), group.getGavatar(),
                QR_URL_PREFIX + "g/" + group.getId() + "?id=" + user.getId() + "&s=" + group.getMemberCount());
    }
}
