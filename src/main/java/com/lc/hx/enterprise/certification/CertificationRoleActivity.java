package com.lc.hx.enterprise.certification;

import android.view.View;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.request.org.ReqCertification;

/**
 * 人员岗位认证：只有一张岗位证明照片（类型 3），流程同实名认证
 */
public class CertificationRoleActivity extends CertificationRealNameActivity {

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.eps_cert_role));
        cetName.setVisibility(View.GONE);
        cetCode.setVisibility(View.GONE);
        showPicture(enterprise.getCaimage(), enterprise.getCaerrordesc());
    }

    @Override
    protected boolean isCommitted() {
        return "Y".equals(enterprise.getCaiscommit());
    }

    @Override
    protected String uploadType() {
        return "3";
    }

    @Override
    protected String checkInput() {
        return null;
    }

    @Override
    protected void fillRequest(ReqCertification certification, String image) {
        certification.setCaimage(image);
        certification.setCaiscommit("Y");
    }

    @Override
    protected String errorOf(HxEnterprise result) {
        return result.getCaerrordesc();
    }
}
