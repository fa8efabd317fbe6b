package com.lc.hx.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.common.http.callback.RequestCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.enterprise.certification.CertificationActivity;
import com.lc.hx.enterprise.entity.Industry;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.request.org.ReqCertification;
import com.lc.hx.transfer.request.org.ReqOrg;

/**
 * 企业设置：企业名称，所属行业（选好后提交给企业信息），企业认证，解散企业
 */
public class EnterpriseConfigActivity extends BaseActivity implements View.OnClickListener {
    /** K-V: 当前企业 */
    public static final String EXTRA_ORGS_CUR = "orgs_cur";
    private static final int REQUEST_INDUSTRY = 1;

    TextView tvOrgname;
    TextView tvIndustry;
    TextView tvCertification;
    TextView btnExit;

    private HxOrg org;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_config);
        tvOrgname = (TextView) findViewById(R.id.tv_orgname);
        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvCertification = (TextView) findViewById(R.id.tv_certification);
        btnExit = (TextView) findViewById(R.id.btn_exit);
        setToolbarTitle("企业设置");
        org = (HxOrg) getIntent().getSerializableExtra(EXTRA_ORGS_CUR);
        tvOrgname.setText(org.getOrgname());
        IntentUtils.setClickListeners(this, tvIndustry, tvCertification, btnExit);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_industry:
                IntentUtils.startActivityForResult(activity, IndustryInfoActivity.class, REQUEST_INDUSTRY);
                break;
            case R.id.tv_certification:
                bundle.putSerializable(CertificationActivity.EXTRA_ORG, org);
                IntentUtils.startActivityWithBundle(activity, CertificationActivity.class, bundle);
                break;
            case R.id.btn_exit:
                TransferClient.getInstance().getOrgManager().deleteOrg(org.getId(), new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        IntentUtils.showToast(activity, msg);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INDUSTRY && resultCode == RESULT_OK) {
            final Industry industry = (Industry) data.getSerializableExtra(IndustryInfoActivity.EXTRA_KEY_RESULT);
            ReqCertification enterprise = new ReqCertification(String.valueOf(org.getOrgeid()));
            enterprise.setClassid(String.valueOf(industry.getId()));
            // the org part is written back whole, so it keeps its names
            ReqOrg names = new ReqOrg(org.getId());
            names.setOrgname(org.getOrgname());
            names.setOrgshortname(org.getOrgshortname());
            TransferClient.getInstance().getOrgManager().updateOrgEnterprise(org.getId(), names, enterprise,
                    new RequestCallback<HxOrg>() {
                        @Override
                        public void onSuccess(HxOrg data) {
                            tvIndustry.setText(industry.getName());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            IntentUtils.showToast(activity, msg);
                        }
                    });
        }
    }
}
