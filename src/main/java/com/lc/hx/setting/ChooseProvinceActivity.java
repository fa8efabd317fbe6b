/*
 * Walks the region tree one level per tap, building a comma-separated path, and saves that path to
 * the user when a tapped area has no children. Each tap calls loadAreas with the area's id. The
 * callback either shows the children and advances regionPath, or submits the path through
 * updateUser, which stores the returned user and finishes. updateUser is static so the
 * phone-change screen can reuse it.
 */
package com.lc.hx.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.enterprise.api.EnterpriseApi;
import com.lc.hx.enterprise.entity.Area;
import com.lc.hx.setting.adapter.AreaAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.user.ReqUser;

import java.util.List;

/**
 * 中国的省、市选择：先列出省（parentid "0"），点省列出它的市；点一个没有下级的地区就把
 * "中国,省,市" 保存为用户地区。
 */
public class ChooseProvinceActivity extends BaseActivity implements AreaAdapter.OnItemClickListener {

    /** 省级地区的 parentid */
    public static final String PROVINCE_PARENT = "0";

    RecyclerView recyclerView;

    private AreaAdapter adapter;
    /** 已选的上级地区，e.g. "中国,广东省" */
    private String regionPath = "中国";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_acti_choose_province);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setToolbarTitle(getString(R.string.set_choose_region));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity, LinearLayoutManager.VERTICAL));
        adapter = new AreaAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadAreas(PROVINCE_PARENT, null);
    }

    /**
     * 加载 parentid 的下级地区；没有下级时保存 chosen
     */
    private void loadAreas(String parentId, final Area chosen) {
        // Captured when the request starts, so the callback extends the level that was on screen
        // at the time of the tap rather than reading regionPath later.
        final String basePath = regionPath;
        EnterpriseApi.loadRegions(parentId, new EnterpriseApi.RegionCallback() {
            @Override
            public void onSuccess(List<Area> list) {
                String path = basePath;
                // On the first load chosen is null and the path stays 中国. A tapped area appends
                // its name; for example, base 中国,广东省 plus a tapped 广州市 gives 中国,广东省,广州市.
                if (chosen != null) {
                    path = basePath + "," + chosen.getName();
                }
                // A null or empty child list marks a leaf: the path including the leaf is saved
                // and regionPath is not advanced. If the top-level load came back empty, just 中国
                // would be saved.
                if (list == null || list.isEmpty()) {
                    saveRegion(path);
                } else {
                    // regionPath advances only when children exist, so it always names the parent
                    // of the list now shown.
                    regionPath = path;
                    adapter.setAreas(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String message) {
                IntentUtils.showToast(activity, message);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, Area area) {
        loadAreas(String.valueOf(area.getId()), area);
    }

    private void saveRegion(String regionName) {
        ReqUser reqUser = new ReqUser();
        reqUser.setRegionname(regionName);
        updateUser(this, reqUser);
    }

    /**
     * 提交用户信息的修改；服务端返回用户后保存到本地，页面以 RESULT_OK 结束
     */
    static void updateUser(final BaseActivity activity, ReqUser reqUser) {
        TransferClient.getInstance().getUserService().updateUser(reqUser, new HttpCallback<HxUser>(activity) {
            @Override
            public void onSuccess(HxUser hxUser) {
                // A null user leaves the page open, saves nothing locally and sets no result.
                if (hxUser != null) {
                    HxPreferences.getInstance(activity).setUser(hxUser);
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }
        });
    }
}
