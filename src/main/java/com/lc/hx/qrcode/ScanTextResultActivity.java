/*
 * Displays plain text read from a QR code, passed in the key_text extra, on its own screen titled
 * as a scan result; the text is only shown, not parsed or acted on.
 */
package com.lc.hx.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;

/**
 * 扫出的纯文本（不是链接）
 */
public class ScanTextResultActivity extends BaseActivity {

    TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_acti_text);
        tvText = (TextView) findViewById(R.id.tv_text);
        setToolbarTitle(getString(R.string.qr_scan_result));
        tvText.setText(getIntent().getStringExtra("key_text"));
    }
}
