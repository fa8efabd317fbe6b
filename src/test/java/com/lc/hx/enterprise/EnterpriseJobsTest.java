package com.lc.hx.enterprise;

import android.content.Intent;
import android.widget.TextView;

import com.lc.common.http.callback.RequestCallback;
import com.lc.hx.R;
import com.lc.hx.enterprise.certification.CertificationActivity;
import com.lc.hx.enterprise.certification.CertificationOrgActivity;
import com.lc.hx.enterprise.certification.CertificationRealNameActivity;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.TransferClient;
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
public class EnterpriseJobsTest extends LoginSupport {

    /** Logs in to the home screen and creates an enterprise of the known user on the backend. */
    private static HxOrg createEnterprise(String name) throws Exception {
        Robolectric.buildActivity(HomeActivity.class, logIn()).setup();
        HxOrg org = new HxOrg();
        org.setOrgname(name);
        org.setOrgshortname(name);
        final HxOrg[] created = new HxOrg[1];
        TransferClient.getInstance().getFileManager().createOrg(org, new HxEnterprise(), new RequestCallback<HxOrg>() {
            @Override
            public void onSuccess(HxOrg data) {
                created[0] = data;
            }
        });
        await(() -> created[0] != null);
        return created[0];
    }

    @Test
    public void aCreatedEnterpriseIsShownUnderItsName() throws Exception {
        HxOrg org = createEnterprise("星河科技");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), EnterpriseShowActivity.class)
                .putExtra(EnterpriseShowActivity.EXTRA_ORGS_CUR, org);
        EnterpriseShowActivity screen = Robolectric.buildActivity(EnterpriseShowActivity.class, show).setup().get();
        assertEquals("星河科技", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void realNameCertificationRefusesAnEmptyName() throws Exception {
        HxOrg org = createEnterprise("云帆");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CertificationRealNameActivity.class)
                .putExtra(CertificationActivity.EXTRA_ORG, org)
                .putExtra(CertificationOrgActivity.EXTRA_ENTERPRISE_CERT, new HxEnterprise());
        CertificationRealNameActivity screen = Robolectric.buildActivity(CertificationRealNameActivity.class, start).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_confirm);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }
}
