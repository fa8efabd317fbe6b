/*
 * Shows the app's version name and runs a manual update check when the update row is tapped. The
 * activity is both its own click listener and the AppUpdateManager callback, and it reports "no
 * update" and request failures with toasts.
 */
package com.lc.hx.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.AppConfig;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.setting.update.AppUpdateManager;

/**
 * 关于：版本号和检查更新
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, AppUpdateManager.UpdateCallback {

    TextView tvVersion;
    LinearLayout llayUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_about);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        llayUpdate = (LinearLayout) findViewById(R.id.llay_update);
        setToolbarTitle(getString(R.string.set_about));
        tvVersion.setText(getString(R.string.set_version, AppConfig.VERSION_NAME));
        IntentUtils.setClickListeners(this, llayUpdate);
    }

    @Override
    public void onClick(View v) {
        // 手动检查时不看忽略的版本
        AppUpdateManager.getInstance().checkUpdate(activity, false, this);
    }

    /**
     * Left empty because this screen shows no loading indicator of its own, so there is nothing to
     * dismiss.
     */
    @Override
    public void dismissLoading() {
    }

    @Override
    public void onNoUpdate() {
        IntentUtils.showToast(activity, getString(R.string.set_no_update));
    }

    @Override
    public void onRequestFailed() {
        IntentUtils.showToast(activity, getString(R.string.set_update_failed));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared on destroy so the row no longer refers to this activity after it
        // ends.
        IntentUtils.setClickListeners(null, llayUpdate);
    }
}
