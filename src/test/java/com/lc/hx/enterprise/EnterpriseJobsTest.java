package com.lc.hx.enterprise;

import android.content.Intent;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.enterprise.certification.CertificationActivity;
import com.lc.hx.enterprise.certification.CertificationOrgActivity;
import com.lc.hx.enterprise.certification.CertificationRealNameActivity;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest extends EnterpriseSupport {

    @Test
    public void aCreatedEnterpriseIsShownUnderItsName() throws Exception {
        logInHome();
        HxOrg org = createEnterprise("星河科技");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), EnterpriseShowActivity.class)
                .putExtra(EnterpriseShowActivity.EXTRA_ORGS_CUR, org);
        EnterpriseShowActivity screen = Robolectric.buildActivity(EnterpriseShowActivity.class, show).setup().get();
        assertEquals("星河科技", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void realNameCertificationRefusesAnEmptyName() throws Exception {
        logInHome();
        HxOrg org = createEnterprise("云帆");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CertificationRealNameActivity.class)
                .putExtra(CertificationActivity.EXTRA_ORG, org)
                .putExtra(CertificationOrgActivity.EXTRA_ENTERPRISE_CERT, new HxEnterprise());
        CertificationRealNameActivity screen = Robolectric.buildActivity(CertificationRealNameActivity.class, start).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_confirm);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }
}
