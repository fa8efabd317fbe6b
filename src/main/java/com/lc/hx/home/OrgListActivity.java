package com.lc.hx.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.enterprise.EnterpriseConfigActivity;
import com.lc.hx.enterprise.EnterpriseShowActivity;
import com.lc.hx.enterprise.NotifyListActivity;
import com.lc.hx.enterprise.adapter.OrgAdapter;
import com.lc.hx.enterprise.certification.CertificationActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;

/**
 * 企业通讯录：用户所在的企业（侧边栏进入）；点企业进入组织架构，管理员可看企业通知、进入企业设置，未认证的企业可去认证
 */
public class OrgListActivity extends BaseActivity implements OrgAdapter.OrgActionListener {

    private OrgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler);
        setToolbarTitle(getString(R.string.hm_nav_org));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new OrgAdapter(activity);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setOrgs(TransferClient.getInstance().getFileManager().loadOrgs());
    }

    private void open(Class<?> target, String key, HxOrg org) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, org);
        IntentUtils.startActivityWithBundle(activity, target, bundle);
    }

    @Override
    public void onItemClick(OrgAdapter adapter, View view, int position, HxOrg org) {
        open(EnterpriseShowActivity.class, EnterpriseShowActivity.EXTRA_ORGS_CUR, org);
    }

    @Override
    public void onMoreClick(OrgAdapter adapter, View view, int position, HxOrg org, boolean isAdmin) {
        if (isAdmin) {
            open(EnterpriseConfigActivity.class, EnterpriseConfigActivity.EXTRA_ORGS_CUR, org);
        }
    }

    @Override
    public void onNotifyClick(OrgAdapter adapter, View view, int position, HxOrg org) {
        open(NotifyListActivity.class, NotifyListActivity.EXTRA_ORGS_CUR, org);
    }

    @Override
    public void onStateClick(OrgAdapter adapter, View view, int position, HxOrg org) {
        if (!org.hasAuth()) {
            open(CertificationActivity.class, CertificationActivity.EXTRA_ORG, org);
        }
    }
}
