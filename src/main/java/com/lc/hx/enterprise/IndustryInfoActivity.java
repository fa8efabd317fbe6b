/*
 * Lets the user pick an industry from a list loaded through EnterpriseApi and returns it to the
 * caller. onCreate reads the current industry text and id from the intent, shows the text in a
 * header row when present, and wires an IndustryAdapter to a shared industries list before
 * starting the load. The load callback refills that list in place and notifies the adapter, and
 * RecyclerLayout's empty and error prompts retry the load. Tapping an item puts the Industry under
 * key_result, sets RESULT_OK and finishes.
 */
package com.lc.hx.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.enterprise.adapter.IndustryAdapter;
import com.lc.hx.enterprise.api.EnterpriseApi;
import com.lc.hx.enterprise.entity.Industry;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所属行业
 */
public class IndustryInfoActivity extends BaseActivity implements RecyclerLayout.OnRecyclerClickListener, IndustryAdapter.IndustryListener {
    /**
     * The result carries the whole Industry object under this key; the text and id keys below are
     * only read from the incoming intent.
     */
    public static final String EXTRA_KEY_RESULT = "key_result";
    public static final String EXTRA_RESULT_INDUSTRY_TEXT = "result_industry_text";
    public static final String EXTRA_RESULT_INDUSTRY_ID = "result_industry_id";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;
    @Bind(R.id.llay_area)
    LinearLayout llayArea;
    @Bind(R.id.tv_area)
    TextView tvArea;

    private IndustryAdapter adapter;
    /**
     * The adapter holds this same list instance, so loads must refill it rather than replace it.
     */
    private List<Industry> industries = new ArrayList<>();
    private String industryText;
    private String industryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eps_acti_top_list);
        ButterKnife.bind(this);
        setToolbarTitle("选择所属行业");

        Intent intent = getIntent();
        if (intent != null) {
            industryId = intent.getStringExtra(EXTRA_RESULT_INDUSTRY_ID);
            industryText = intent.getStringExtra(EXTRA_RESULT_INDUSTRY_TEXT);
        }

        setupList();
        loadIndustries();
    }

    private void setupList() {
        // A null or empty current industry hides the row.
        if (!TextUtils.isEmpty(industryText)) {
            llayArea.setVisibility(View.VISIBLE);
            tvArea.setText(industryText);
        } else {
            llayArea.setVisibility(View.GONE);
        }

        recyclerLayout.setOnClick4RecyclerListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new IndustryAdapter(activity, industries);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadIndustries() {
        EnterpriseApi.loadIndustries(new EnterpriseApi.IndustryCallback() {
            @Override
            public void onSuccess(List<Industry> arrs) {
                // Clearing before adding means a retry replaces the earlier rows instead of
                // appending duplicates.
                industries.clear();
                industries.addAll(arrs);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    @Override
    public void onViewClick(RecyclerLayout layout, View view, RecyclerLayout.State state) {

    }

    @Override
    public void onEmptyRemindClick(RecyclerLayout layout, View view) {
        // Both prompts simply rerun the same load.
        loadIndustries();
    }

    @Override
    public void onErrorRemindClick(RecyclerLayout layout, View view) {
        loadIndustries();
    }

    @Override
    public void onItemClick(View itemView, int adapterPosition, Industry item) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_RESULT, item);

        // RESULT_OK is set only here, so leaving the page any other way returns no selection.
        setResult(RESULT_OK, intent);
        finish();
    }
}
