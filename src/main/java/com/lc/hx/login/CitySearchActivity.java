/*
 * Filters a city list passed in by the caller and lets the user pick one entry. onCreate reads the
 * list under KEY_CITIES and a mode string under KEY_TOP, then builds the adapter over
 * searchCities. onSearch, called by the base search activity, scans sortedCities on a background
 * AsyncTask and refills searchCities on the UI thread. A picked entry is either returned under
 * CHOOSE_DATA or, in the mode matched by topKey, opens province selection or submits the region
 * through the user service.
 */
package com.lc.hx.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.sort.SortModel;
import com.lc.hx.login.adapter.CityAdapter;
import com.lc.hx.setting.ChooseProvinceActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.user.ReqUser;

import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity extends BaseSearchActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private CityAdapter searchAdapter;
    private List<SortModel> searchCities = new ArrayList<>();
    private List<SortModel> sortedCities = new ArrayList<>();
    /**
     * Callers must use this constant, whose string value differs from its name; CityActivity does.
     */
    public static final String KEY_CITIES = "KEY_MEETING";
    public static final String KEY_TOP = "key_top";
    private String topKey;
    public static final String CHOOSE_DATA = "choose_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, this assigns null and replaces the empty list.
            sortedCities = (List<SortModel>) intent.getSerializableExtra(KEY_CITIES);
            topKey = intent.getStringExtra(KEY_TOP);
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity, LinearLayoutManager.VERTICAL));
        // topKey is compared with a fixed literal. When it matches, the hint is empty and the
        // adapter gets false; CityActivity passes an empty string, so it takes the else branch.
        if ("设置".equals(topKey)) {
            searchEdit.setHint("");
            searchAdapter = new CityAdapter(searchCities, false);
        } else {
            searchEdit.setHint("请输入国家/地区/区号");
            searchAdapter = new CityAdapter(searchCities, true);
        }
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                String content = searchCities.get(position).getContent();
                if ("设置".equals(topKey)) {
                    // Content has the form name*code; for example "X*+1" splits into "X" and "+1",
                    // and only the name part is used here.
                    String[] split = content.split("\\*");
                    // A first part equal to this literal, trailing space included, opens
                    // ChooseProvinceActivity instead of saving a region.
                    if (split[0].equals("中国 ")) {
                        IntentUtils.startActivity(activity, ChooseProvinceActivity.class);
                        finish();
                    } else {
                        ReqUser reqUser = new ReqUser();
                        reqUser.setRegionname(split[0]);
                        // The screen stays open until the server returns a non-null user.
                        saveUser(reqUser);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(CHOOSE_DATA, content);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onSearch(final String keyword) {
        // 在这里进行数据搜索
        new AsyncTask<Void, Void, List<SortModel>>() {
            @Override
            protected List<SortModel> doInBackground(Void... params) {
                // Results go into a fresh list in the background, so searchCities is changed only
                // on the UI thread in onPostExecute.
                List<SortModel> cities = new ArrayList<>();
                //假设至少匹配一个就行了
                for (int i = 0; i < sortedCities.size(); i++) {
                    if (sortedCities.get(i).getPinyin().contains(keyword) || sortedCities.get(i).getContent().contains(keyword)) {
                        cities.add(sortedCities.get(i));
                    }
                }
                return cities;
            }

            @Override
            protected void onPostExecute(List<SortModel> cities) {
                super.onPostExecute(cities);
                // The same list object the adapter was built with is refilled in place rather than
                // replaced.
                searchCities.clear();
                searchCities.addAll(cities);
                searchAdapter.notifyDataSetChanged();
                if (cities.isEmpty()) {
                    IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));
                }
            }
        }.execute();
    }

    /**
     * 设置用户地区
     */
    private void saveUser(ReqUser reqUser) {
        // Only onSuccess is overridden here; HttpCallback receives the activity as its context.
        TransferClient.getInstance().getUserService().submitUser(reqUser, new HttpCallback<HxUser>(activity) {
            @Override
            public void onSuccess(HxUser hxUser) {
                if (hxUser != null) {
                    HxPreferences.getInstance(context).setUser(hxUser);
                    // No data intent is attached; the caller learns only that the region was
                    // saved, and the new user is already stored in HxPreferences.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
