/*
 * Lists the charges held by the transfer client's charge manager. A tap stores the chosen region
 * in HxPreferences and closes the screen, so the choice reaches the call screen through the
 * preferences, not through a result intent.
 */
package com.lc.hx.call;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.call.adapter.ChargeAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCharge;

/**
 * 资费选择：列出各地区的通话资费，选中的地区存为呼出地区，通话界面回到前台时读取
 */
public class ChargeSelectActivity extends BaseActivity implements ChargeAdapter.OnChargeClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_acti_list);
        setToolbarTitle(getString(R.string.call_charges));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ChargeAdapter adapter = new ChargeAdapter(activity);
        // Shows whatever the charge manager already holds; this screen loads nothing itself.
        adapter.setCharges(TransferClient.getInstance().getChargeManager().getCharges());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(ChargeAdapter adapter, View v, int position, HxCharge charge) {
        // Saved before finish so the call screen reads the new region when it comes back to the
        // front.
        HxPreferences.getInstance(activity).setChargeCountry(charge);
        finish();
    }
}
