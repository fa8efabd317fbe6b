package com.lc.hx.choice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.enterprise.adapter.MemberSelectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks members of one enterprise ("key_enterprise"), starting from the earlier picks
 * ("key_member_list"), and hands them back under the same keys.
 */
public class EnterpriseMemberActivity extends BaseActivity {

    private HxOrg org;
    private MemberSelectAdapter adapter;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler_status);
        org = (HxOrg) getIntent().getSerializableExtra("key_enterprise");
        setToolbarTitle(org.getOrgname());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MemberSelectAdapter(activity);
        adapter.setMultiSelect(true);
        List<HxOrgMember> picked = (List<HxOrgMember>) getIntent().getSerializableExtra("key_member_list");
        if (picked != null) {
            adapter.replaceSelection(picked);
        }
        recyclerView.setAdapter(adapter);

        disposable = Observable.just(org).subscribeOn(Schedulers.io())
                .map(new Function<HxOrg, List<HxOrgMember>>() {
                    @Override
                    public List<HxOrgMember> apply(@NonNull HxOrg org) throws Exception {
                        List<HxOrgMember> members = TransferClient.getInstance().getOrgManager().getMembers(org.getId());
                        return members == null ? new ArrayList<HxOrgMember>() : members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxOrgMember>>() {
                    @Override
                    public void accept(@NonNull List<HxOrgMember> members) throws Exception {
                        adapter.setMembers(members);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            Intent data = new Intent();
            data.putExtra("key_enterprise", org);
            data.putExtra("key_member_list", new ArrayList<>(adapter.getSelectedMembers()));
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
