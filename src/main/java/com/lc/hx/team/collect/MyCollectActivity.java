/*
 * Collect list titled "我的收藏" using menu_search_select. Pages come from the collect manager under
 * the key "1", with Integer.MAX_VALUE for the first page.
 */
package com.lc.hx.team.collect;

import android.os.Bundle;

import com.lc.hx.R;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;

import java.util.List;

/**
 * 描述：我的收藏
 */

public class MyCollectActivity extends CollectBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("我的收藏");
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_search_select;
    }

    @Override
    protected List<HxCollect> queryRecords(int lastIndex) {
        // 30 matches the full-page size the base class checks to decide whether more pages remain.
        return TransferClient.getInstance().getCollectManager().queryCollects("1", lastIndex, 30);
    }
}
