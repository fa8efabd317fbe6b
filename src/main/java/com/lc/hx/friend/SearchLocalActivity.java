/*
 * Runs each keyword from the search base class against the local phone book database and shows the
 * hits in a vertical list. Tapping a row, or tapping its modify action, opens the same contact
 * detail screen.
 */
package com.lc.hx.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.choice.adapter.PhoneBookSearchAdapter;
import com.lc.hx.db.dao.PhoneBookDao;
import com.lc.hx.transfer.entity.HxPhoneBook;

import java.util.List;

/**
 * Searches the local phone book by name or spelling; a hit opens the contact's detail screen.
 */
public class SearchLocalActivity extends BaseSearchActivity {

    private PhoneBookSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PhoneBookSearchAdapter(activity);
        // Both callbacks deliberately lead to LocalPhoneActivity.openDetail, so a plain tap and a
        // modify tap behave the same way.
        adapter.setOnPhoneBookSearchClickListener(new PhoneBookSearchAdapter.OnPhoneBookSearchClickListener() {
            @Override
            public void onItemClick(View itemView, HxPhoneBook phoneBook, int position) {
                LocalPhoneActivity.openDetail(activity, phoneBook);
            }

            @Override
            public void onModifyClick(View itemView, HxPhoneBook phoneBook, int position) {
                LocalPhoneActivity.openDetail(activity, phoneBook);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSearch(String keyword) {
        // A new PhoneBookDao is made for each search, and the query runs on the calling thread.
        List<HxPhoneBook> found = new PhoneBookDao().searchByNameOrSpell(keyword);
        // The keyword is handed to the adapter together with the results before the adapter is
        // notified.
        adapter.setKeyword(keyword);
        adapter.setPhoneBooks(found);
        adapter.notifyDataSetChanged();
        // A null or empty result still reaches the adapter first, and then the "not found" toast
        // is shown.
        if (found == null || found.isEmpty()) {
            IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));
        }
    }
}
