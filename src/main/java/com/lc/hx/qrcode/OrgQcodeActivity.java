/*
 * Shows the QR code for the organization in the key_org extra. The link carries the org id and its
 * name, percent-encoded with Uri.encode so spaces, & or ? in the name cannot break the query
 * string.
 */
package com.lc.hx.qrcode;

import android.net.Uri;
import android.os.Bundle;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxOrg;

/**
 * 机构二维码：QR_URL_PREFIX + "o/机构id?n=机构名"，扫码后打开 OrgQrcodeResultActivity
 */
public class OrgQcodeActivity extends BaseQcodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HxOrg org = (HxOrg) getIntent().getSerializableExtra("key_org");
        showCode(R.string.qr_org_code, org.getOrgname(), org.getOrgavatar(),
                QR_URL_PREFIX + "o/" + org.getId() + "?n=" + Uri.encode(org.getOrgname()));
    }
}
