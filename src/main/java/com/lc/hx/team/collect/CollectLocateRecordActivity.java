/*
 * Collect list titled "位置" with the select-all menu. Pages come from the collect manager under the
 * key "5", with Integer.MAX_VALUE for the first page.
 */
package com.lc.hx.team.collect;

import android.os.Bundle;

import com.lc.hx.R;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;

import java.util.List;

/**
 * 描述：位置收藏
 */

public class CollectLocateRecordActivity extends CollectBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("位置");
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_select_all;
    }

    @Override
    protected List<HxCollect> queryRecords(int lastIndex) {
        // 30 matches the full-page size the base class checks to decide whether more pages remain.
        return TransferClient.getInstance().getCollectManager().queryCollects("5", lastIndex, 30);
    }
}
