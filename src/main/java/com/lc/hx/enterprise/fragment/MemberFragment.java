/*
 * Drives the member view of an org. Members of the org passed in the arguments are queried on an
 * io thread and handed to a MemberAdapter on the main thread, and the sidebar letters are rebuilt
 * from the same list. Every reload goes through loadMembers, which takes the org id as text: the
 * first load starts while the header is built, and onMembers and onOrgs call it again. The
 * listener added in onCreate is removed in onDestroy, and clicks on the info row or the img_qrcode
 * view open other screens with the current org.
 */
package com.lc.hx.enterprise.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.enterprise.OrgMemberDetailActivity;
import com.lc.hx.enterprise.adapter.MemberAdapter;
import com.lc.hx.enterprise.api.EnterpriseApi;
import com.lc.hx.enterprise.externals.ExternalContactActivity;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.qrcode.OrgQcodeActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.sync.OrgDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current org's members as one flat list with letter index headers and a sidebar. It
 * reloads when the org manager reports member or org changes.
 */
public class MemberFragment extends BaseFragment implements View.OnClickListener, MemberAdapter.MemberListener, OrgDataListener {

    public static final String ORGS_CUR_KEY = "orgs_cur";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;   //字母筛选器
    @Bind(R.id.dialog)
    TextView dialog;
    /**
     * Org whose members are listed; onOrgs replaces it with a newer copy that has the same id.
     */
    private HxOrg org;
    private View rootView;

    private final int headLayoutRes = R.layout.eps_layout_head;
    private final int listLayoutRes = R.layout.eps_acti_list;

    private MemberAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold an HxOrg under ORGS_CUR_KEY, because createHeaderView reads
        // org.getId() during onCreateView.
        org = (HxOrg) getArguments().getSerializable(ORGS_CUR_KEY);
        // Registered for the whole fragment lifetime and removed in onDestroy.
        TransferClient.getInstance().getOrgManager().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eps_acti_list, null);
        ButterKnife.bind(this, rootView);
        setupList();
        setupSidebar();
        return rootView;
    }

    /**
     * Builds the list header and, as a side effect, starts the first member load. setupList calls
     * it only after creating the adapter, which the load result writes to, so that order must be
     * kept.
     */
    private View createHeaderView() {
        View headView = LayoutInflater.from(context).inflate(headLayoutRes, null);
        TextView departDescView = (TextView) headView.findViewById(R.id.tv_depart_desc);
        departDescView.setText("按成员显示");
        ((RelativeLayout) headView.findViewById(R.id.rlay_info)).setOnClickListener(this);
        loadMembers(String.valueOf(org.getId()));
        // Taps on the whole header also reach onClick, where only the ids rlay_info and img_qrcode
        // lead anywhere.
        headView.setOnClickListener(this);
        return headView;
    }

    private void setupList() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(context, 66));

        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);


        adapter = new MemberAdapter(context);
        adapter.setHeaderView(createHeaderView(), recyclerView);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);

        //空数据显示
        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView img_empty = (ImageView) emptyView.findViewById(R.id.img_empty);
        img_empty.setImageResource(R.drawable.eps_ic_people_empty);
        tv_empty.setText("这里还没有人呐");
        // The empty state is handed to XRefreshView here, whereas DepartFragment toggles its own
        // rlayEmpty view.
        xrefreshview.setEmptyView(emptyView);

        // The index headers stay on and the sidebar stays visible even for an empty list;
        // updateMembers only swaps its letters.
        adapter.setHideIndex(false);
        sdrFilter.setVisibility(View.VISIBLE);
    }

    private void setupSidebar() {
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // positionOf returns a negative value when no row matches the letter, and then the
                // list stays put.
                int position = adapter.positionOf(s);
                if (position >= 0)
                    AppHelper.scrollToPositionTop(position, recyclerView);
            }
        });
    }

    @Override
    public void onMembers(List<HxOrgMember> members) {
        // The passed list is ignored, and the current org's members are queried again.
        loadMembers(String.valueOf(org.getId()));
    }

    @Override
    public void onOrgs(List<HxOrg> orgs) {
        // Checks every org in the batch against this.org by id, skipping null ids. A deleted match
        // finishes the host activity, and any other match replaces the field. The reload at the
        // end runs in every case, even when orgs is null or nothing matched, so with this.org id 5
        // an update for id 9 still reloads org 5.
        if (orgs != null) {
            for (HxOrg org : orgs) {
                if (org.getId() != null && org.getId().equals(this.org.getId())) {
                    if (org.hasDelete()) getActivity().finish();
                    else this.org = org;
                }
            }
        }
        loadMembers(String.valueOf(this.org.getId()));
    }

    @Override
    public void onNotifies(List<HxNotify> notifies) {

    }

    /**
     * A null query result becomes an empty list, so updateMembers always gets a list, and an org
     * without members clears the sidebar letters.
     */
    private void loadMembers(String orgId) {
        Observable.just(orgId).subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return queryMembers((String) o);
                    }

                    public List<HxOrgMember> queryMembers(@NonNull String orgId) throws Exception {
                        // The id arrives as text and is parsed back; a non-numeric value throws
                        // NumberFormatException, which ends in the error consumer below.
                        long id = Long.parseLong(orgId);
                        List<HxOrgMember> members = TransferClient.getInstance().getOrgManager().getMembersByOrgId(id);
                        if (members == null) return new ArrayList<>();
                        return members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        updateMembers((List<HxOrgMember>) o);
                    }

                    // Replaces all members at once, and the letters come from the same list, so
                    // the rows and the sidebar stay in step.
                    public void updateMembers(@NonNull List<HxOrgMember> members) throws Exception {
                        adapter.setMembers(members);
                        adapter.notifyDataSetChanged();
                        if (members.size() > 0) {
                            sdrFilter.setLetter(EnterpriseApi.getFirstLetters(members));
                        } else {
                            sdrFilter.clearLetters();
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed query leaves the list as it was.
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is made per click. The current org goes under ORGS_CUR_KEY for external
        // contacts and under key_org for the QR code screen.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rlay_info:
                bundle.putSerializable(ORGS_CUR_KEY, org);
                IntentUtils.startActivityWithBundle(context, ExternalContactActivity.class, bundle);
                break;
            case R.id.img_qrcode:
                bundle.putSerializable("key_org", org);
                IntentUtils.startActivityWithBundle(context, OrgQcodeActivity.class, bundle);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with addListener in onCreate, so the org manager stops calling this fragment.
        TransferClient.getInstance().getOrgManager().removeListener(this);
        super.onDestroy();
    }

    /**
     * Opens member detail with the current org under key_orgs_cur and the tapped member under
     * ORGMEMBER_KEY.
     */
    @Override
    public void onItemClick(MemberAdapter adapter, int position, HxOrgMember item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_orgs_cur", org);
        bundle.putSerializable(OrgMemberDetailActivity.ORGMEMBER_KEY, item);
        IntentUtils.startActivityWithBundle(context, OrgMemberDetailActivity.class, bundle);
    }


    /**
     * Returns the short name only, with no fallback to the full name as in DepartFragment, so the
     * result can be null or empty; it is also null when org is null.
     */
    public String getOrgTitle() {
        if (org != null) {
            return org.getOrgshortname();
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
