/*
 * Lets the user choose a city or area entry and returns its content string to the caller under
 * CHOOSE_DATA. After binding views, loadCityData reads the city_list array on an io thread, builds
 * index-letter SortModel entries into sortedCities and sorts them. Back on the main thread it
 * fills commonCities with the common entries followed by all of sortedCities, sets the sidebar
 * letters and refreshes the adapter. The search box opens CitySearchActivity with sortedCities and
 * forwards its chosen entry unchanged.
 */
package com.lc.hx.login;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.SearchView;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.base.view.sort.SortModel;
import com.lc.hx.base.view.sort.SortModelComparator;
import com.lc.hx.login.adapter.CityAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.search)
    SearchView search;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;
    @Bind(R.id.dialog)
    TextView dialog;
    /**
     * Filled on the background thread inside sortCities.
     */
    private String[] cityNames = new String[0];
    private CityAdapter cityAdapter;
    /**
     * Holds only the alphabetical entries; it supplies the sidebar letters and the list handed to
     * CitySearchActivity.
     */
    private List<SortModel> sortedCities = new ArrayList<>();
    /**
     * The list the adapter is built with and the list item clicks index into: common entries come
     * first, then every sorted entry.
     */
    private List<SortModel> commonCities = new ArrayList<>();
    private String[] commonCityNames = new String[0];
    /**
     * CitySearchActivity defines a key with the same value, so results from either screen read the
     * same way.
     */
    public static final String CHOOSE_DATA = "choose_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_acti_city);
        // Views must be bound before initViews touches search, recyclerView and sdrFilter.
        ButterKnife.bind(this);
        setToolbarTitle("");
        initViews();
        // Runs after initViews because its main-thread callback uses cityAdapter and sdrFilter.
        loadCityData();
    }

    private void initViews() {
        search.setSearchTitle("请输入国家/地区/区号");
        IntentUtils.setClickListeners(this, search);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity, LinearLayoutManager.VERTICAL));
        // The list is empty at this point; loadCityData fills commonCities later and then calls
        // notifyDataSetChanged.
        cityAdapter = new CityAdapter(commonCities,true);
        recyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes commonCities, so the common entries occupy the first positions.
                String content = commonCities.get(position).getContent();
                Intent intent=new Intent();
                intent.putExtra(CHOOSE_DATA,content);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        // The sidebar shows the letter being touched in the dialog TextView.
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A negative position means no row carries that letter, and the list is not
                // scrolled.
                int position = cityAdapter.getPositionByIndex(s);
                if(position>=0){
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadCityData() {
        // The emitted value only starts the chain; sortCities ignores its argument, and the map
        // step runs on an io thread.
        Observable.just("").subscribeOn(Schedulers.io())
                .map(new Function() {
                    /**
                     * Apply some calculation to the input value and return some other value.
                     *
                     * @param o the input value
                     * @return the output value
                     * @throws Exception on error
                     */
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return sortCities((String) o);
                    }

                    public Boolean sortCities(@NonNull String val) throws Exception {
                        cityNames = getResources().getStringArray(R.array.city_list);
                        for (int i = 0; i < cityNames.length; i++) {
                            // The first-letter string becomes the entry's index, which the sidebar
                            // lists and getPositionByIndex looks up; the full spelling goes in as
                            // the third argument.
                            String pinyin = PinyinHelper.getInstance().getFirstLetter(cityNames[i], "#");
                            SortModel sortModel = new SortModel(pinyin, cityNames[i],
                                    PinyinHelper.getInstance().getSpelling(cityNames[i]));
                            sortedCities.add(sortModel);
                        }
                        //排序源数据
                        Collections.sort(sortedCities, new SortModelComparator());
                        // The Boolean carries no information; it only hands control to the
                        // main-thread consumer.
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    /**
                     * Consume the given value.
                     *
                     * @param o the value
                     * @throws Exception on error
                     */
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // observeOn moves this step to the main thread, which is required for the
                        // adapter and sidebar calls.
                        onCitiesSorted((Boolean) o);
                    }

                    public void onCitiesSorted(@NonNull Boolean val) throws Exception {
                        commonCityNames = getResources().getStringArray(R.array.city_common_list);
                        for (int i = 0; i < commonCityNames.length; i++) {
                            // Common entries get an empty index and are not in sortedCities, so
                            // they add no sidebar letter.
                            commonCities.add(new SortModel("", commonCityNames[i],
                                    PinyinHelper.getInstance().getSpelling(commonCityNames[i])));
                        }
                        // Letters come from sortedCities only, in sorted order of first
                        // appearance.
                        sdrFilter.setLetter(extractIndexLetters(sortedCities));
                        //重新维护一份数据
                        commonCities.addAll(sortedCities);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 提取字母表
     */
    public static String[] extractIndexLetters(List<?extends SortModel> cities) {
        // Collects distinct index values in first-seen order. Example: indexes A, A, B, # give [A,
        // B, #]. A null or empty list gives an empty array.
        List<String> indexLetters = new ArrayList<>();
        if (cities == null || cities.isEmpty()) {
            return indexLetters.toArray(new String[indexLetters.size()]);
        }
        for (int i = 0; i < cities.size(); i++) {
            // contains is a linear scan, but the number of distinct letters stays small.
            if (!indexLetters.contains(cities.get(i).getIndex())) {
                indexLetters.add(cities.get(i).getIndex());
            }
        }
        return indexLetters.toArray(new String[indexLetters.size()]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.setClickListeners(null, new View[]{});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Bundle bundle=new Bundle();
                bundle.putString("key_top","");
                // The "key_top" value is empty, so CitySearchActivity takes its non-settings
                // branch and returns the chosen content. sortedCities is declared as an ArrayList,
                // so the Serializable cast holds.
                bundle.putSerializable(CitySearchActivity.KEY_CITIES, (Serializable) sortedCities);
                // Request code 1 is the one onActivityResult matches.
                IntentUtils.startActivityForResultWithBundle(activity, CitySearchActivity.class,bundle, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search result is forwarded; the activity then finishes with the same
        // content under its own CHOOSE_DATA key.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String content = data.getStringExtra(CitySearchActivity.CHOOSE_DATA);
            Intent intent=new Intent();
            intent.putExtra(CHOOSE_DATA,content);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
