/*
 * Lets the user pick a region for their account and saves it to the server. On creation it asks
 * for fine-location permission and starts a one-shot AMap location request whose result fills a
 * header row. It also loads a bundled city list on an io thread, sorts it by pinyin, and on the
 * main thread appends it after a block of common regions. Taps on a row, the located-position row
 * or the search box open ChooseProvinceActivity, open CitySearchActivity for a result, or call
 * updateRegion, which stores the returned user and finishes with RESULT_OK.
 */
package com.lc.hx.setting;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.SearchView;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.base.view.sort.SortModel;
import com.lc.hx.base.view.sort.SortModelComparator;
import com.lc.hx.login.CitySearchActivity;
import com.lc.hx.login.adapter.CityAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.user.ReqUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegionActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * Intent extra with the currently chosen area; when it is non-empty, the header's chosen row
     * shows it.
     */
    public static final String KEY_CHOOSE_AREA = "key_choose_area";
    @Bind(R.id.search)
    SearchView search;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;
    @Bind(R.id.dialog)
    TextView dialog;
    private String[] cityList = new String[]{};
    /**
     * Full sorted city list, without the common regions; the sidebar letters and the search screen
     * both use it.
     */
    private List<SortModel> mSourceDatas = new ArrayList<>();
    /**
     * Filled only on the background thread by buildSortedCities, then copied into mSourceDatas on
     * the main thread.
     */
    private List<SortModel> mLoadedDatas = new ArrayList<>();
    private Disposable mLoadDisposable;
    /**
     * The adapter's backing list: common regions first, then mSourceDatas. It is changed in place
     * and followed by notifyDataSetChanged, because the adapter holds this same list.
     */
    private List<SortModel> mDatas = new ArrayList<>();
    private String[] commonCityList = new String[]{};
    private LinearLayout llayPosition;
    private TextView tvCity;
    private TextView tvLocation;
    /**
     * Country, province and city joined by commas from the last successful fix. It stays null
     * until a fix arrives, and the position row ignores taps while it is null.
     */
    private String locationRegion;
    private CityAdapter adapter;
    private String chosenArea;
    private LinearLayout llayChoose;

    /**
     * 声明mlocationClient对象
     */
    public AMapLocationClient mlocationClient = null;
    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_region);
        ButterKnife.bind(this);
        setToolbarTitle("选择地区");
        // Only asks; initViews starts location right after, without waiting for the user's answer.
        requestLocationPermission();
        Intent intent = getIntent();
        if (null != intent) {
            // Read before initViews, because initViews decides from chosenArea whether the
            // chosen-area row is visible.
            chosenArea = intent.getStringExtra(KEY_CHOOSE_AREA);
        }
        initViews();
        loadCityList();
    }

    /**
     * Does nothing if permission is already granted. If the system says a rationale should be
     * shown, a dialog offers to open the app settings instead of asking again. Otherwise the
     * system prompt is shown with request code 1010.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("需要开启位置权限").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IntentUtils.openAppSettings(activity);
                    }
                }).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1010);
            }
        }
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views. Location is set to a
     * single high-accuracy fix with address, a 20000 ms timeout and no cache. Each startLocation
     * therefore yields one onLocationChanged call, which is why a retry simply calls startLocation
     * again.
     */
    private void initViews() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否开启最新定位策略
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
/**
 * 设置定位请求超时时间，单位毫秒
 *
 */
        mLocationOption.setHttpTimeOut(20000);
        //关闭定位缓存
        mLocationOption.setLocationCacheEnable(false);
//给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();
        search.setSearchTitle("请输入国家");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity, LinearLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
        adapter = new CityAdapter(mDatas, false);
        recyclerView.setAdapter(adapter);
        xrefreshview.setPinnedTime(1000);
        // Pull gestures and auto-load are all off, so this view never triggers loading; the list
        // is filled only by loadCityList.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);
        // The header holds the current-location row (tvLocation, llayPosition) and the chosen-area
        // row (llayChoose, tvCity). It is attached through the adapter, so it scrolls with the
        // list.
        View heardView = LayoutInflater.from(activity).inflate(R.layout.set_item_city_head, null);
        TextView tvIndex = (TextView) heardView.findViewById(R.id.tv_index);
        tvLocation = (TextView) heardView.findViewById(R.id.tv_location);
        llayPosition = (LinearLayout) heardView.findViewById(R.id.llay_position);
        tvCity = (TextView) heardView.findViewById(R.id.tv_city);
        llayChoose = (LinearLayout) heardView.findViewById(R.id.llay_choose);
        if (!TextUtils.isEmpty(chosenArea)) {
            llayChoose.setVisibility(View.VISIBLE);
            tvCity.setText(chosenArea);
        } else {
            llayChoose.setVisibility(View.GONE);
        }

        tvIndex.setText("当前位置");
        adapter.addHeaderView(heardView, recyclerView);

        // Sends taps on these three views to onClick; onDestroy clears the same three.
        IntentUtils.setClickListeners(RegionActivity.this, search, llayPosition,tvCity);

        adapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                llayChoose.setVisibility(View.VISIBLE);
                // The region name is the text before the first '*': "A*B" gives "A", and text
                // without '*' is used whole. The value "中国 " opens the province picker instead of
                // saving a region.
                String name = mDatas.get(position).getContent();
                String[] m = name.split("\\*");
                if (m[0].equals("中国 ")) {
                    IntentUtils.startActivity(activity, ChooseProvinceActivity.class);
                } else {
                    ReqUser reqUser = new ReqUser();
                    reqUser.setRegionname(m[0]);
                    updateRegion(reqUser);
                }
            }
        });

        // The sidebar shows the letter being touched in the dialog TextView.
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionByIndex(s);
                // A negative position means no row has that index, so nothing scrolls.
                if (position >= 0) {
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });
    }

    // 在后台线程加载并排序城市列表，完成后在主线程刷新列表
    @SuppressLint("CheckResult")
    private void loadCityList() {
        // The "" source value is never read; it only starts the chain. buildSortedCities fills
        // mLoadedDatas, which is appended to mSourceDatas on the main thread, and always returns
        // true, so running this twice would duplicate every entry.
        mLoadDisposable = Observable.just("").subscribeOn(Schedulers.io()).map(new Function() {
            @Override
            public Object apply(@NonNull Object o) throws Exception {
                return buildSortedCities(((String) o));
            }

            // Runs on the io thread. For each entry in the city_list resource it builds a
            // SortModel with a first-letter index and the full spelling from PinyinHelper, then
            // sorts with SortModelComparator. It writes only mLoadedDatas and never touches the
            // adapter's list off the main thread.
            public Boolean buildSortedCities(@NonNull String s) throws Exception {
                cityList = getResources().getStringArray(R.array.city_list);
                for (int i = 0; i < cityList.length; i++) {
                    String index = PinyinHelper.getInstance().getFirstLetter(cityList[i], "#");
                    mLoadedDatas.add(new SortModel(index, cityList[i], PinyinHelper.getInstance().getSpelling(cityList[i])));
                }
                Collections.sort(mLoadedDatas, new SortModelComparator());
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                loadCommonCities(((Boolean) o));
            }

            // Runs on the main thread. The common regions are added first, all under one index, so
            // they lead the list. Sidebar letters come only from mSourceDatas, so the common group
            // has no sidebar entry.
            public void loadCommonCities(@NonNull Boolean s) throws Exception {
                mSourceDatas.addAll(mLoadedDatas);
                commonCityList = getResources().getStringArray(R.array.city_common_list);
                for (int i = 0; i < commonCityList.length; i++) {
                    mDatas.add(new SortModel("常用地区", commonCityList[i], PinyinHelper.getInstance().getSpelling(commonCityList[i])));
                }

                sdrFilter.setLetter(getSectionIndexes(mSourceDatas));
                mDatas.addAll(mSourceDatas);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns distinct index values in first-seen order, which follows the list's sort order. For
     * example, indexes A, A, B give [A, B]. A null or empty list gives an empty array.
     */
    public static String[] getSectionIndexes(List<? extends SortModel> list) {
        List<String> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (!result.contains(list.get(i).getIndex())) {
                    result.add(list.get(i).getIndex());
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                Bundle bundle = new Bundle();
                bundle.putString("key_top", "设置");
                // Passes the full sorted list under request code 1; onActivityResult handles the
                // answer.
                bundle.putSerializable("KEY_MEETING", (Serializable) mSourceDatas);
                IntentUtils.startActivityForResultWithBundle(activity, CitySearchActivity.class, bundle, 1);
                break;
            case R.id.llay_position:
                String str = tvLocation.getText().toString();
                // The label doubles as state. A failed fix sets this text, and a tap then restarts
                // the one-shot location. After a fix, a tap saves locationRegion.
                if (str.equals("重新定位")) {
                    mlocationClient.startLocation();//启动定位
                } else {
                    if (null != locationRegion) {
                        ReqUser reqUser = new ReqUser();
                        reqUser.setRegionname(locationRegion);
                        updateRegion(reqUser);
                    }
                }

                break;
            case R.id.tv_city:
                // Only opens the province picker when the chosen row shows 中国; other values do
                // nothing.
                if(tvCity.getText().equals("中国")){
                    IntentUtils.startActivity(activity, ChooseProvinceActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listeners set in initViews. Disposing the load stops the main-thread consumer
        // from running after destroy. The location client is destroyed and nulled.
        IntentUtils.setClickListeners(null, search, llayPosition,tvCity);
        if (null != mLoadDisposable) {
            mLoadDisposable.dispose();
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is success. The display joins parts with spaces and the saved value
            // with commas, so country X, province Y, city Z shows "X Y Z" and sends "X,Y,Z".
            if (amapLocation.getErrorCode() == 0) {
                tvLocation.setText(amapLocation.getCountry() + " " + amapLocation.getProvince() + " " + amapLocation.getCity());
                locationRegion = amapLocation.getCountry() + "," + amapLocation.getProvince() + "," + amapLocation.getCity();
            } else {
                // Sets the retry label that onClick checks, and logs the code and info.
                tvLocation.setText("重新定位");
                LogUtils.error("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Sends only the fields set on reqUser. A non-null user is stored in HxPreferences, and the
     * screen finishes with RESULT_OK. A null user leaves the screen open.
     */
    private void updateRegion(ReqUser reqUser) {
        TransferClient.getInstance().getUserService().updateUser(reqUser,
                new HttpCallback<HxUser>(activity) {
                    @Override
                    public void onSuccess(HxUser user) {
                        if (null != user) {
                            HxPreferences.getInstance(context).setUser(user);
                            RegionActivity.this.setResult(RESULT_OK);
                            RegionActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the search screen returns RESULT_OK for request 1, this screen closes too. The
        // returned data is not read, and no result is set here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
