/*
 * Lets the user search the members of the org passed in the intent and returns the tapped member
 * to the calling screen. Each onSearch call cancels any earlier query, runs searchMembers with the
 * org id on the io scheduler and shows non-empty results on the main thread. The activity is its
 * own adapter listener: onItemClick puts the member in a result intent under RESULT_MEMBER_KEY
 * with RESULT_OK and finishes. onDestroy cancels a search that is still pending.
 */
package com.lc.hx.enterprise;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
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
 * 搜索成员并返回所选成员的Activity
 */
public class SearchMemberManagerActivity extends BaseSearchActivity implements MemberAdapter.MemberListener {
    /**
     * Intent extra key for the HxOrg whose members are searched.
     */
    public static final String ORGS_CUR_KEY = "orgs_cur";
    /**
     * Key of the chosen member in the result intent; the caller reads the member back with this
     * key.
     */
    public static final String RESULT_MEMBER_KEY = "key_result_member";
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
        ButterKnife.bind(this);
        // Must be set before a search runs, because onSearch reads its id.
        org = (HxOrg) getIntent().getSerializableExtra(ORGS_CUR_KEY);
        initSearchBar();
    }

    private void initSearchBar() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 66));
        adapter = new MemberAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Clicks on a row reach onItemClick of this activity.
        adapter.setListener(this);
    }

    /**
     * Apply title.
     *
     * @param newText the new text
     */
    @Override
    protected void onSearch(String newText) {
        // Disposing the earlier search first keeps an older, slower query from replacing the
        // results for newer text.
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
                // The search always goes through searchMembers with the org id, whatever the org's
                // level.
                List<HxOrgMember> members = TransferClient.getInstance().getOrgManager().searchMembers(org.getId(), s);
                // A null result becomes an empty list, because RxJava's map may not emit null; the
                // empty list then shows the not-found toast.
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
                // With no matches the toast appears and the earlier list stays visible.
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
                // A failed search is only logged; the list keeps its current contents.
                Log.w("SearchMemberManager", "member search failed", throwable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending search so its result is not applied after the activity is destroyed.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * On item click.
     *
     * @param memberAdapter the member adapter
     * @param position      the position
     * @param hxOrgMember   the hx org member
     */
    @Override
    public void onItemClick(MemberAdapter memberAdapter, int position, HxOrgMember hxOrgMember) {
        // The member is handed back through setResult before finish, so the caller gets it with
        // RESULT_OK in its result callback.
        Intent data = new Intent();
        data.putExtra(RESULT_MEMBER_KEY, hxOrgMember);
        this.setResult(RESULT_OK, data);
        finish();
    }

}
