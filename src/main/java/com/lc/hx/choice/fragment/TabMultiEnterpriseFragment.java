/*
 * Lets the user pick whole enterprises or single members from them, and reports the picks to the
 * host activity through UserSelectionSource. onCreate takes the host as an OrgFilter. The view
 * setup then binds the views, builds the list and loads every org on an io thread into the
 * adapter. Tapping an org opens a member screen seeded with the members already picked for it. Its
 * result is stored back in the adapter under the org id as text. Each check toggle and each
 * accepted result calls the host's refresh. getCount and getUsers both read the adapter's selected
 * orgs and selected members.
 */
package com.lc.hx.choice.fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.choice.EnterpriseMemberActivity;
import com.lc.hx.choice.adapter.OrgSelectAdapter;
import com.lc.hx.choice.callback.OrgFilter;
import com.lc.hx.choice.callback.UserSelectionSource;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选企业选择页
 */
public class TabMultiEnterpriseFragment extends BaseFragment implements UserSelectionSource {

    /**
     * Matches the member screen's result to this fragment in onActivityResult.
     */
    private static final int ENTERPRISE_REQUEST_CODE = 100;
    private OrgSelectAdapter enterpriseAdapter;
    /**
     * Set in onCreate by casting the activity, so a host that does not implement OrgFilter throws
     * ClassCastException there.
     */
    private OrgFilter enterpriseHost;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any click or result arrives, since both callbacks and
        // onActivityResult call refresh on it.
        enterpriseHost = (OrgFilter) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        // Binding has to come before initViews, which reads recyclerView and recyclerLayout
        // straight away.
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 94));
        recyclerLayout.setEmptyImage(R.drawable.eps_ic_company_empty);
        recyclerLayout.setEmptyText("没有企业通讯录");

        enterpriseAdapter = new OrgSelectAdapter(context);
        recyclerView.setAdapter(enterpriseAdapter);
        // Checking an org and opening an org are handled separately: a check only asks the host to
        // recount, while a click starts the member screen.
        enterpriseAdapter.setListener(new OrgSelectAdapter.OnOrgClickListener() {
            @Override
            public void onOrgCheck(View v, HxOrg org, int position, boolean checked) {
                enterpriseHost.refresh();
            }

            @Override
            public void onOrgClick(View v, HxOrg org, int position) {
                Bundle data = new Bundle();
                data.putSerializable("key_enterprise", org);
                // Members are keyed by the org id as text, so id 7 is stored under "7". The list
                // is only sent when the adapter already holds picks for that org.
                List<HxOrgMember> enterpriseMembers = enterpriseAdapter.getMembers("" + org.getId());
                if(enterpriseMembers != null) {
                    data.putSerializable("key_member_list", (ArrayList<HxOrgMember>) enterpriseMembers);
                }
                IntentUtils.startActivityForResultFromFragmentWithBundle(TabMultiEnterpriseFragment.this,
                        EnterpriseMemberActivity.class, data, ENTERPRISE_REQUEST_CODE);
            }
        });

        loadEnterprises();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result leaves the current selection untouched.
        if (requestCode == ENTERPRISE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            HxOrg org = (HxOrg) data.getSerializableExtra("key_enterprise");
            List<HxOrgMember> enterpriseMembers = (List<HxOrgMember>) data.getSerializableExtra("key_member_list");
            if (org != null) {
                // Uses the same text key as onOrgClick, so the returned picks replace the ones
                // that were sent.
                enterpriseAdapter.setMembers("" + org.getId(), enterpriseMembers);
            }

            enterpriseHost.refresh();
        }
    }

    private void loadEnterprises() {
        // The single emitted item only triggers the map step, and its value is not used.
        Observable.just("").subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxOrg>>() {
                    @Override public List<HxOrg> apply(@NonNull String input) throws Exception {
                        List<HxOrg> orgList = TransferClient.getInstance().getOrgManager().getAllOrgs();
                        // RxJava 2 does not let map return null, so a missing org list becomes an
                        // empty list and the adapter always receives a list.
                        return orgList == null ?new ArrayList<HxOrg>(): orgList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxOrg>>() {
                    @Override
                    public void accept(@NonNull List<HxOrg> data) throws Exception {
                        enterpriseAdapter.setOrgs(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed read leaves the list as it is.
                    }
                });
    }

    @Override
    public int getCount() {
        // Sums the memberCount of each selected org, then adds the adapter's own total for
        // individually picked members. For example, orgs of 10 and 5 members plus 3 single picks
        // give 18. Before the view exists the result is 0.
        int memberCount = 0;
        if(enterpriseAdapter != null) {
            List<HxOrg> orgs = enterpriseAdapter.getSelectedOrgs();
            if(orgs != null) {
                for(HxOrg org : orgs) {
                    memberCount += org.getMemberCount();
                }
            }
            memberCount += enterpriseAdapter.getTotalMemberCount();
        }

        return memberCount;
    }

    @Override
    public List<HxUser> getUsers() {
        if(enterpriseAdapter == null) {
            // The adapter only exists after onCreateView, so callers get null rather than an empty
            // list before then.
            return null;
        }

        List<HxOrg> orgs = enterpriseAdapter.getSelectedOrgs();
        // Holds the keys already emitted so that a person reached twice appears only once. Lookups
        // scan the list.
        List<String> setUser = new ArrayList<>();
        List<HxUser> listUser = new ArrayList<>();
        if(orgs != null) {
            for(HxOrg org : orgs) {
                // A fully selected org contributes all its members, read from the org manager
                // rather than the adapter. The loop requires a non-null list.
                List<HxOrgMember> enterpriseMembers = TransferClient.getInstance().getOrgManager().getOrgMembers(org.getId());
                // 筛选到list
                for(HxOrgMember member : enterpriseMembers) {
                    // Members are matched by utel; the first occurrence wins and later ones are
                    // skipped.
                    String key = "" + member.getUtel();
                    if(setUser.contains(key)) {
                        continue;
                    }
                    setUser.add(key);

                    HxUser user = new HxUser();
                    user.setId(member.getUserid());
                    user.setUsername(member.getUsername());
                    user.setUserdesc(member.getNickName());
                    user.setAvatar(member.getAvatar());
                    user.setUtel(member.getUtel());
                    user.setFirstLetter(member.getFirstLetter());
                    if (!TextUtils.isEmpty(member.getNickName())) {
                        // The spelling is only filled in when there is a nickname; otherwise it
                        // keeps whatever HxUser starts with.
                        user.setSpellword(PinyinHelper.getInstance().getSpelling(member.getNickName()));
                    }
                    listUser.add(user);
                }
            }
        }

        // 筛选到list
        List<HxOrgMember> selectedMembers = enterpriseAdapter.getSelectedMembers();
        // Unlike the selected orgs, this list is iterated without a null check, so the adapter
        // must return a list.
        for(HxOrgMember member : selectedMembers) {
            // Uses the same utel key as above, so a member already added through a whole org is
            // not repeated.
            String key = "" + member.getUtel();
            if(setUser.contains(key)) {
                continue;
            }
            setUser.add(key);

            HxUser user = new HxUser();
            user.setId(member.getUserid());
            user.setUsername(member.getUsername());
            user.setUserdesc(member.getNickName());
            user.setAvatar(member.getAvatar());
            user.setUtel(member.getUtel());
            user.setFirstLetter(member.getFirstLetter());
            if (!TextUtils.isEmpty(member.getNickName())) {
                user.setSpellword(PinyinHelper.getInstance().getSpelling(member.getNickName()));
            }
            listUser.add(user);
        }
        // Members of fully selected orgs come first, then individually picked members, each in the
        // order it was read.
        return listUser;
    }

    @Override
    public void setSelection(Object item) {
        // The item must be an HxOrgMember or the cast throws. Before the view exists the pick is
        // dropped, and the host is not refreshed here.
        HxOrgMember member = (HxOrgMember) item;
        if(enterpriseAdapter != null) {
            enterpriseAdapter.addMember(member);
        }
    }
}
