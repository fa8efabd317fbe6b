package com.lc.hx.enterprise;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.enterprise.adapter.MemberSelectAdapter;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.sync.OrgDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members of one org. On every member, org or notify callback it reloads the full list
 * from the org manager and ignores the lists passed in.
 */
public class OrgMemberMultiActivity extends BaseActivity implements OrgDataListener {
    /**
     * Intent extra key under which the caller passes the HxOrg whose members are listed.
     */
    public static final String ORGS_OBJECT_KEY = "orgs_object";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;
    @Bind(R.id.dialog)
    TextView dialog;
    protected MemberSelectAdapter adapter;
    protected HxOrg org;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the bound views inside
        // it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setToolbarTitle("选择成员");
        // Read before initViews, which loads members for this org straight away.
        org = (HxOrg) getIntent().getSerializableExtra(ORGS_OBJECT_KEY);
        initViews();
        // Registered last so that a callback reload finds the adapter already created. Paired with
        // unregisterListener in onDestroy.
        TransferClient.getInstance().getOrgManager().registerListener(this);
    }

    /**
     * A subclass may return another layout, but it must still contain recycler_view,
     * recycler_layout and dialog, or binding fails.
     */
    public int getLayoutId() {
        return R.layout.eps_acti_org_member_select;
    }

    private void initViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 66));
        adapter = new MemberSelectAdapter(activity);
        adapter.setMultiSelect(false);
        recyclerView.setAdapter(adapter);
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_user_empty);
        recyclerLayout.setEmptyText("暂无成员");
        loadMembers(org);
    }

    /**
     * Load members.
     *
     * @param currentOrgs the current orgs
     */
    public void loadMembers(HxOrg currentOrgs) {
        // Every call starts a fresh query for the org passed in, which need not be the field.
        disposables.add(Observable.just(currentOrgs).subscribeOn(Schedulers.io()).map(new Function<HxOrg, List<HxOrgMember>>() {

            /**
             * Query members list.
             *
             * @param orgs the orgs
             * @return the list
             * @throws Exception the exception
             */
            @Override
            public List<HxOrgMember> apply(@NonNull HxOrg orgs) throws Exception {
                List<HxOrgMember> members = TransferClient.getInstance().getOrgManager().queryOrgMembers(orgs.getId());
                // A null result becomes an empty list, so the @NonNull consumer can always hand it
                // to the adapter.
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
                adapter.setMembers(hxOrgMembers);
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A failed query leaves the current list as it is.
            }
        }));
    }

    /**
     * On destroy.
     */
    @Override
    protected void onDestroy() {
        // Unregister before super so the manager stops calling back into this screen while it is
        // torn down.
        TransferClient.getInstance().getOrgManager().unregisterListener(this);
        disposables.clear();
        super.onDestroy();
    }

    /**
     * On members.
     *
     * @param addOrgMembers the add org members
     */
    @Override
    public void onMembers(List<HxOrgMember> addOrgMembers) {
        // 加载当前团队成员
        loadMembers(org);
    }

    /**
     * On orgs.
     *
     * @param orgs the orgs
     */
    @Override
    public void onOrgs(List<HxOrg> orgs) {
        // 加载团队成员
        loadMembers(org);
    }

    /**
     * On notifies.
     *
     * @param notifies the notifies
     */
    @Override
    public void onNotifies(List<HxNotify> notifies) {
        // 加载团队成员
        loadMembers(org);
    }
}
