package com.lc.hx.enterprise.externals;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.http.callback.RequestCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.enterprise.adapter.ExternalAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxExternals;
import com.lc.hx.transfer.entity.HxOrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人：当前企业（顶级组织）的外部联系人列表
 */
public class ExternalContactActivity extends BaseActivity {
    /** K-V: 当前组织 */
    public static final String ORGS_CUR_KEY = "orgs_cur";

    RecyclerView recyclerView;
    RecyclerLayout recyclerLayout;

    private final List<HxExternals> externals = new ArrayList<>();
    private ExternalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_external);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerLayout = (RecyclerLayout) findViewById(R.id.recycler_layout);
        setToolbarTitle("外部联系人");
        HxOrg org = (HxOrg) getIntent().getSerializableExtra(ORGS_CUR_KEY);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ExternalAdapter(activity, externals);
        // the adapter hands every row tap to its listener; a contact opens nothing more here
        adapter.setListener(new ExternalAdapter.ExternalListener() {
            @Override
            public void onItemClick(int position, View view, HxExternals item) {
            }

            @Override
            public void onMoreClick(int position, View view, HxExternals item) {
            }

            @Override
            public void onItemAction(int position, View view, HxExternals item) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerLayout.setAdapter(adapter);
        recyclerLayout.setEmptyText("暂无外部联系人");

        HxExternals filter = new HxExternals();
        filter.setOrgtopid(org.getOrgtopid());
        TransferClient.getInstance().getOrgManager().loadExternals(String.valueOf(org.getOrgtopid()), filter,
                new RequestCallback<List<HxExternals>>() {
                    @Override
                    public void onSuccess(List<HxExternals> data) {
                        externals.clear();
                        if (data != null) {
                            externals.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        IntentUtils.showToast(activity, msg);
                    }
                });
    }
}
