/*
 * Searches the members of an organization and returns the one the user taps. onCreate reads the
 * HxOrg from the intent and sets up the list. Each onSearch cancels the previous search, runs
 * searchMembers on an io thread and shows the result on the main thread. A tap on a member
 * finishes the activity with RESULT_OK and puts that member under EXTRA_KEY_ORG_MEMBER.
 */
package com.lc.hx.enterprise;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.choice.adapter.MemberAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.List;

public class OrgAdminSearchActivity extends BaseSearchActivity {
    /**
     * Key for the serializable HxOrg whose getOrgtopid value scopes every search.
     */
    public static final String EXTRA_ORGS_OBJECT = "orgs_object";
    public static final String EXTRA_KEY_ORG_MEMBER = "key_org_member";

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    private HxOrg org;
    private MemberAdapter adapter;
    /**
     * Subscription of the latest search, kept so that the next search and onDestroy can cancel it.
     */
    private Disposable searchDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            org = (HxOrg) intent.getSerializableExtra(EXTRA_ORGS_OBJECT);
        }

        setupList();
    }

    private void setupList() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        DividerDecoration decoration = new DividerDecoration(activity, LinearLayoutManager.VERTICAL, 66, 0);
        decoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decoration);

        adapter = new MemberAdapter(activity);
        adapter.setOnMemberClickListener(new MemberAdapter.OnMemberItemClickListener() {
            @Override
            public void onMemberItemClick(MemberAdapter adapter, View view, int position, HxOrgMember member) {
                // setResult comes before finish so that the caller receives the member.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_KEY_ORG_MEMBER, member);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null or empty keyword lists every member under org's getOrgtopid value; any other keyword
     * goes to findMembers with the same id. Both lookups use the top id, not org's own id.
     */
    protected List<HxOrgMember> searchMembers(HxOrg org, String content) {
        return TextUtils.isEmpty(content) ? TransferClient.getInstance().getOrgManager().getMembers(org.getOrgtopid())
                : TransferClient.getInstance().getOrgManager().findMembers(org.getOrgtopid(), content);
    }

    @Override
    protected void onSearch(final String keyword) {
        // Disposing the previous search first means a slower earlier query can no longer overwrite
        // the results of this one.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = Observable.just(keyword)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxOrgMember>>() {
                    @Override
                    public List<HxOrgMember> apply(@NonNull String s) throws Exception {
                        List<HxOrgMember> members = searchMembers(org, s);
                        // RxJava 2 does not allow map to return null, so a null lookup becomes an
                        // empty list and reaches the toast below.
                        return members == null ? new ArrayList<HxOrgMember>() : members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxOrgMember>>() {
                    @Override
                    public void accept(@NonNull List<HxOrgMember> members) throws Exception {
                        adapter.setKeyword(keyword);
                        adapter.setMembers(members);
                        adapter.notifyDataSetChanged();
                        // An empty result still replaces the previous list, so the screen clears
                        // before the not-found toast shows.
                        if (members.size() == 0) {
                            IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed lookup, including one caused by a missing org, is only logged;
                        // the list keeps its previous results.
                        Log.w("OrgAdminSearch", "member search failed", throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels a search that is still running so its result is not delivered to the destroyed
        // activity.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }
}
