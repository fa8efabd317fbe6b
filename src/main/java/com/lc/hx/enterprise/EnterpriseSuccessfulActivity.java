/*
 * Result page shown after an enterprise is created. It reads the HxOrg from the intent, loads its
 * logo, and offers two actions. tv_setting opens EnterpriseConfigActivity for that org and closes
 * this page. tv_qrcode opens OrgQcodeActivity and keeps this page underneath. A close menu item
 * finishes the page.
 */
package com.lc.hx.enterprise;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.qrcode.OrgQcodeActivity;
import com.lc.hx.transfer.entity.HxOrg;

public class EnterpriseSuccessfulActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the created HxOrg. It is required, because onCreate reads its avatar and
     * short name immediately.
     */
    public static final String EXTRA_KEY_ORGS_CUR = "key_orgs_cur";
    @Bind(R.id.img_avatar)
    CornerImageView imgAvatar;
    @Bind(R.id.tv_setting)
    TextView tvSetting;
    @Bind(R.id.tv_qrcode)
    TextView tvQrcode;

    private HxOrg org;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_successful);
        ButterKnife.bind(this);
        setToolbarTitle("创建企业通讯录");

        org = (HxOrg) getIntent().getSerializableExtra(EXTRA_KEY_ORGS_CUR);
        AppHelper.loadCompanyLogo(activity, imgAvatar, org.getOrgavatar(), org.getOrgshortname());

        IntentUtils.setClickListeners(this, tvSetting, tvQrcode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
            finish();
        }
        // After finishing on close, the item is still passed to the base class and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_setting:
                Bundle bundle = new Bundle();
                bundle.putSerializable("orgs_cur", org);
                IntentUtils.startActivityWithBundle(activity, EnterpriseConfigActivity.class, bundle);
                // Finishing here means that pressing back from the config page does not return to
                // this page.
                finish();
                break;
            case R.id.tv_qrcode:
                Bundle bundle2 = new Bundle();
                // The QR page takes its org under "key_org", the same key EnterpriseShowActivity
                // uses.
                bundle2.putSerializable("key_org", org);
                IntentUtils.startActivityWithBundle(activity, OrgQcodeActivity.class, bundle2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(this, tvSetting, tvQrcode);
    }
}
