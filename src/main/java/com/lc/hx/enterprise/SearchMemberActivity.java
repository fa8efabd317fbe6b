/*
 * Searches the members of the org passed in the intent as the user types and lists the matches;
 * tapping one opens OrgMemberDetailActivity with the org and that member in a bundle. Each
 * onSearch call cancels the previous query, runs the lookup on the io scheduler and applies the
 * result on the main thread, so a newer search's result is never overwritten by an older one. The
 * lookup depends on the org's curlevel: level 0 uses searchMembers, any other level uses
 * searchSubOrgMembers. onDestroy cancels a search that is still pending.
 */
package com.lc.hx.enterprise;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.enterprise.adapter.MemberAdapter;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索成员Activity
 */
public class SearchMemberActivity extends BaseSearchActivity {
    /**
     * Intent extra key under which callers put the current HxOrg; onCreate reads it.
     */
    public static final String ORGS_CUR_KEY = "orgs_cur";
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private MemberAdapter adapter;
    private HxOrg org;
    /**
     * Handle to the running search, so the next search or onDestroy can cancel it; null until the
     * first search.
     */
    private Disposable searchDisposable;

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler);
        // Must run before initSearchBar, which uses recyclerView and expects it to be set by this
        // binding.
        ButterKnife.bind(this);
        // Read before any search runs, because onSearch uses its id and level.
        org = (HxOrg) getIntent().getSerializableExtra(ORGS_CUR_KEY);
        initSearchBar();
    }

    private void initSearchBar() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 66));
        adapter = new MemberAdapter(activity);
        recyclerView.setAdapter(adapter);
        // The clicked member goes under OrgMemberDetailActivity.KEY_MEMBER and the current org
        // under the literal key key_orgs_cur, not under ORGS_CUR_KEY.
        adapter.setListener(new MemberAdapter.MemberListener() {

            /**
             * On item click.
             *
             * @param memberAdapter the member adapter
             * @param position      the position
             * @param hxOrgMember   the hx org member
             */
            @Override
            public void onItemClick(MemberAdapter memberAdapter, int position, HxOrgMember hxOrgMember) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_orgs_cur", org);
                bundle.putSerializable(OrgMemberDetailActivity.KEY_MEMBER, hxOrgMember);
                IntentUtils.startActivityWithBundle(activity, OrgMemberDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Apply title.
     *
     * @param newText the new text
     */
    @Override
    protected void onSearch(String newText) {
        // Disposing the earlier search first stops a slow older query from replacing the list with
        // results for text the user has already changed.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = Observable.just(newText).subscribeOn(Schedulers.io()).map(new Function<String, List<HxOrgMember>>() {

            /**
             * Query members list.
             *
             * @param s the s
             * @return the list
             * @throws Exception the exception
             */
            @Override
            public List<HxOrgMember> apply(@NonNull String s) throws Exception {
                List<HxOrgMember> members;
                // With curlevel 0 the search covers the org's own members through searchMembers;
                // any other value, such as 1, uses searchSubOrgMembers. Both get the org id and
                // the typed text.
                if (org.curlevel() == 0) {
                    members = TransferClient.getInstance().getOrgManager().searchMembers(org.getId(), s);
                } else {
                    members = TransferClient.getInstance().getOrgManager().searchSubOrgMembers(org.getId(), s);
                }
                // A null result becomes an empty list, since RxJava's map may not emit null; the
                // empty list then leads to the not-found toast.
                return members == null ? new ArrayList<HxOrgMember>() : members;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HxOrgMember>>() {

            /**
             * Show members.
             *
             * @param hxOrgMembers the hx org members
             * @throws Exception the exception
             */
            @Override
            public void accept(@NonNull List<HxOrgMember> hxOrgMembers) throws Exception {
                // An empty result only shows a toast and keeps the previous matches on screen
                // instead of clearing the list.
                if (hxOrgMembers.size() > 0) {
                    adapter.setMembers(hxOrgMembers);
                    adapter.notifyDataSetChanged();
                } else {
                    IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A failed search is only logged; the list and adapter stay as they were.
                Log.w("SearchMemberActivity", "member search failed", throwable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending search so its result is not delivered to the adapter after the
        // activity is gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

}
