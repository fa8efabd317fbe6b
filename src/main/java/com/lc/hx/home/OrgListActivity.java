package com.lc.hx.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.enterprise.EnterpriseConfigActivity;
import com.lc.hx.enterprise.EnterpriseShowActivity;
import com.lc.hx.enterprise.EnterpriseSuccessfulActivity;
import com.lc.hx.enterprise.NotifyListActivity;
import com.lc.hx.enterprise.adapter.OrgAdapter;
import com.lc.hx.enterprise.certification.CertificationActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxOrg;

/**
 * 企业通讯录：用户所在的企业（侧边栏进入）；点企业进入组织架构，管理员可看企业通知、进入企业设置，未认证的企业可去认证；
 * 标题栏的添加按名称创建企业，进入创建成功页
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
        adapter.setOrgs(TransferClient.getInstance().getOrgManager().loadOrgs());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            new InputDialog.Builder(activity).setTitle(getString(R.string.eps_create))
                    .setHint(getString(R.string.eps_hint_org_name))
                    .setNegativeButton(getString(R.string.set_cancel), null)
                    .setPositiveButton(getString(R.string.set_ok), new InputDialog.OnInputListener() {
                        @Override
                        public void onInput(DialogInterface dialog, int which, String name) {
                            if (!TextUtils.isEmpty(name.trim())) {
                                createOrg(name.trim());
                            }
                        }
                    }).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createOrg(String name) {
        HxOrg org = new HxOrg();
        org.setOrgname(name);
        org.setOrgshortname(name);
        TransferClient.getInstance().getOrgManager().createOrg(org, new HxEnterprise(), new HttpCallback<HxOrg>(activity) {
            @Override
            public void onSuccess(HxOrg created) {
                open(EnterpriseSuccessfulActivity.class, EnterpriseSuccessfulActivity.EXTRA_KEY_ORGS_CUR, created);
            }
        });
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
