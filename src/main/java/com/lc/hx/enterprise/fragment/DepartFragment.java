/*
 * Drives the department view of an org. The org passed in the arguments is queried on an io
 * thread, and the result is applied to an OrgTreeAdapter on the main thread. Every reload goes
 * through loadDepartments, whether it comes from creation, a drill-down click, showOrgById or an
 * OrgDataListener callback. Paths that change the level set the field org first, so later
 * callbacks reload the same level. The listener is registered in onCreate and removed in
 * onDestroy, and org rows open an action dialog whose choices lead to member selection, group chat
 * or department files.
 */
package com.lc.hx.enterprise.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.clouddisk.EnterpriseFileActivity;
import com.lc.hx.enterprise.DeptMemberSelectActivity;
import com.lc.hx.enterprise.EnterpriseShowActivity;
import com.lc.hx.enterprise.OrgMemberDetailActivity;
import com.lc.hx.enterprise.adapter.MemberAdapter;
import com.lc.hx.enterprise.adapter.OrgTreeAdapter;
import com.lc.hx.enterprise.api.EnterpriseApi;
import com.lc.hx.enterprise.externals.ExternalContactActivity;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.sync.OrgDataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one org level as a single list: the org's members first, then its sub-orgs, with a letter
 * sidebar over the members. It listens for org data from the org manager and rebuilds the list
 * when that data changes.
 */
public class DepartFragment extends BaseFragment implements View.OnClickListener, OrgTreeAdapter.OnOrgTreeClickListener, MemberAdapter.MemberListener, OrgDataListener {

    /**
     * Argument key for the serialized HxOrg this fragment starts on; gotoExternalContact reuses it
     * when passing the org on.
     */
    public static final String ORGS_CUR_KEY = "orgs_cur";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;   //字母筛选器
    @Bind(R.id.dialog)
    TextView dialog;
    @Bind(R.id.rlay_empty)
    RelativeLayout rlayEmpty;
    /**
     * Org level currently on screen. Drill-downs, showOrgById and matching onOrgs updates replace
     * it, and every reload and click handler reads it.
     */
    private HxOrg org;
    private View rootView;
    /**
     * Host activity, cast in onCreate and kept so drill-downs can tell it which org is shown.
     */
    private EnterpriseShowActivity activity;
    private final int headLayoutRes = R.layout.eps_layout_head;
    private final int listLayoutRes = R.layout.eps_acti_list;
    /**
     * Header inflated once in setupList and kept so showOrgById can reattach it after onOrgClick
     * has removed it.
     */
    private View headView;

    private TextView departDescView;
    private OrgTreeAdapter adapter;
    /**
     * Members of the last loaded org. buildDepartmentList assigns it on an io thread, and
     * updateList reads it on the main thread to drive the sidebar.
     */
    private List<HxOrgMember> members = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is an EnterpriseShowActivity. The
        // arguments must carry an HxOrg under ORGS_CUR_KEY, because the first load reads it.
        activity = (EnterpriseShowActivity) getActivity();
        org = (HxOrg) getArguments().getSerializable(ORGS_CUR_KEY);
        // Registered here rather than in onCreateView, so org updates arrive for the whole
        // fragment lifetime; onDestroy removes it.
        TransferClient.getInstance().getOrgManager().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eps_acti_list, null);
        // Binding must come first, because setupList and setupSidebar dereference the bound views.
        ButterKnife.bind(this, rootView);
        // setupList creates the adapter, which both the load result and the sidebar listener use,
        // so it has to run before loadData and setupSidebar.
        setupList();
        loadData();
        setupSidebar();
        return rootView;
    }


    private void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerDecoration divider = new DividerDecoration(context, LinearLayoutManager.VERTICAL, 66, 0);
        recyclerView.addItemDecoration(divider);
        divider.setDrawLastDivider(true);
        //刷新控件设置
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);//上拉加载
        xrefreshview.setPullRefreshEnable(false);  //下拉刷新
        xrefreshview.setAutoLoadMore(false);//自动加载更多
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);  //不让头部滑动
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);  //不让底部滑动
        headView = LayoutInflater.from(context).inflate(headLayoutRes, null);
        departDescView = (TextView) headView.findViewById(R.id.tv_depart_desc);
        departDescView.setText("按部门显示");
        RelativeLayout rlayInf = (RelativeLayout) headView.findViewById(R.id.rlay_info);
        // A tap on the header's info row reaches onClick, which opens the external contact screen
        // for org.
        rlayInf.setOnClickListener(this);
        adapter = new OrgTreeAdapter(context);
        adapter.setHeaderView(headView, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(this);
    }

    private void loadData() {
        loadDepartments(org);
    }

    /**
     * Reloads the list for department: the query runs on an io thread, and the adapter, sidebar
     * and empty view are updated on the main thread. The returned Disposable is not kept, which is
     * what the suppressed CheckResult lint warning refers to.
     */
    @SuppressLint("CheckResult")
    private void loadDepartments(HxOrg department) {
        Observable.just(department).subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return buildDepartmentList((HxOrg) o);
                    }

                    // Builds the rows in display order: the org's members, then its sub-orgs if
                    // any exist, with a placeholder HxOrg of id -1 between the two groups at level
                    // 1. For example, a level-1 org with 3 members and 2 sub-orgs yields 6 rows (3
                    // members, the placeholder, 2 orgs). The same org at level 2 yields 5, and an
                    // org with no sub-orgs gets no placeholder.
                    public List<Object> buildDepartmentList(@NonNull HxOrg department) throws Exception {
                        List<Object> list = new ArrayList<>();
                        list.clear();
                        //查成员列表
                        members = TransferClient.getInstance().getOrgManager().getMembersByOrg(department.getId());
                        if (members != null && members.size() > 0)
                            list.addAll(members);

                        // getSubOrgs takes the id as a String, so the id is turned into text here.
                        List<HxOrg> orgs = TransferClient.getInstance().getOrgManager().getSubOrgs(department.getId() + "");
                        if (orgs != null && orgs.size() > 0) {
                            if (department.curlevel() == 1) {
                                HxOrg placeholder = new HxOrg();
                                placeholder.setId(-1L);
                                list.add(placeholder);
                            }
                            list.addAll(orgs);
                        }
                        return list;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        updateList((List<Object>) o);
                    }

                    // Runs on the main thread and replaces all adapter rows. The sidebar is shown
                    // only when the org has members, and rlayEmpty only when the adapter has no
                    // items.
                    public void updateList(@NonNull List<Object> items) throws Exception {
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        if (members != null && members.size() > 0) {
                            sdrFilter.setVisibility(View.VISIBLE);
                            // Sidebar letters come from the members alone; sub-org rows contribute
                            // none.
                            sdrFilter.setLetter(EnterpriseApi.getFirstLetters(members));
                        } else
                            sdrFilter.setVisibility(View.GONE);

                        if(adapter.getItems().size()>0){
                            rlayEmpty.setVisibility(View.GONE);
                        }else{
                            rlayEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed query leaves the list as it was.
                    }
                });
    }

    private void setupSidebar() {
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // findPositionByLetter gives a negative position when no row matches the letter,
                // and then the list does not move.
                int position = adapter.findPositionByLetter(s);
                if (position >= 0) {
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });
    }

    /**
     * The passed list is not used. The current org is queried again from the org manager.
     */
    @Override
    public void onMembers(List<HxOrgMember> members) {
        loadDepartments(org);
    }

    @Override
    public void onOrgs(List<HxOrg> orgs) {
        // Handles the first org in the batch that is either this org or a direct child of it, then
        // returns; unrelated orgs are skipped. With this.org id 5, an update for id 5 replaces the
        // field and reloads unless it is marked deleted, in which case nothing changes. An update
        // for id 7 whose parent is 5 reloads org 5 as it is, and id 9 with parent 3 is ignored.
        if (orgs != null) {
            // The loop variable shadows the field, so the field is reached as this.org inside the
            // loop.
            for (HxOrg org : orgs) {
                if (org.getId().equals(this.org.getId())) {
                    if (!org.hasDelete()) {
                        this.org = org;
                        loadDepartments(this.org);
                    }
                    return;
                } else if (this.org.getId().longValue() == org.getOrgparent()) {
                    loadDepartments(this.org);
                    return;
                }

            }
        }
    }

    @Override
    public void onNotifies(List<HxNotify> notifies) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlay_info:
                gotoExternalContact(org);
                break;
            default:
                break;
        }
    }

    private void gotoExternalContact(HxOrg org) {
        // Passes the current org, not a clicked row, under the same key this fragment reads its
        // own argument from.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORGS_CUR_KEY, org);
        IntentUtils.startActivityWithBundle(context, ExternalContactActivity.class, bundle);
    }


    @Override
    public void onDestroy() {
        // Removed before super so the org manager stops calling into this fragment; it pairs with
        // addListener in onCreate.
        TransferClient.getInstance().getOrgManager().removeListener(this);
        super.onDestroy();
    }

    /**
     * MemberAdapter callback. It builds the same member detail request as onMemberClick, passing
     * the current org under the literal key key_orgs_cur rather than ORGS_CUR_KEY.
     */
    @Override
    public void onItemClick(MemberAdapter adapter, int position, HxOrgMember item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_orgs_cur", org);
        bundle.putSerializable(OrgMemberDetailActivity.ORGMEMBER_KEY, item);
        IntentUtils.startActivityWithBundle(context, OrgMemberDetailActivity.class, bundle);
    }

    /**
     * Title for the host: the short name when it is non-empty, otherwise the full name, and null
     * when org is null.
     */
    public String getOrgTitle() {
        if (org != null) {
            return TextUtils.isEmpty(org.getOrgshortname()) ? org.getOrgname() : org.getOrgshortname();
        }
        return null;
    }


    /**
     * Drills into a sub-org without the header. item becomes this.org, so onMembers and onOrgs
     * reload the level on screen.
     */
    @Override
    public void onOrgClick(OrgTreeAdapter adapter, int position, HxOrg item) {
        org = item;
        // Keeps the host activity's org in step with the fragment's.
        activity.setOrg(item);
        this.adapter.setHeaderView(null, recyclerView); //移除头部
        loadDepartments(item);

    }

    /**
     * Same as onOrgClick, but puts the header back. It also makes the org shown this.org.
     */
    public void showOrgById(String orgId) {
        // The field and the host are updated before the reload, so a listener callback that
        // arrives during the query already refers to this org.
        HxOrg hxOrg = TransferClient.getInstance().getOrgManager().getOrgById(orgId);
        org = hxOrg;
        activity.setOrg(hxOrg);
        adapter.setHeaderView(headView, recyclerView);
        loadDepartments(hxOrg);
    }

    /**
     * Opens member detail for a member row of OrgTreeAdapter with the same bundle as onItemClick.
     */
    @Override
    public void onMemberClick(OrgTreeAdapter adapter, int position, HxOrgMember item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_orgs_cur", org);
        bundle.putSerializable(OrgMemberDetailActivity.ORGMEMBER_KEY, item);
        IntentUtils.startActivityWithBundle(context, OrgMemberDetailActivity.class, bundle);
    }

    /**
     * Builds the action menu for an org row, always offering multi-party call and instant meeting.
     * Department message is added only when the org has a group (groupid above 0) and the current
     * user's record belongs directly to that org; department files need only the second condition.
     * The user's record is looked up by user.getUtel() in the top org of this.org, not of item.
     */
    @Override
    public void onOrgMoreClick(OrgTreeAdapter adapter, int position, final HxOrg item) {
        ActionDialog.Builder builder = new ActionDialog.Builder(context);
        builder.setItem(new ActionDialog.ActionItem(context.getResources().getString(R.string.cm_select_optional)));
        builder.addItem(new ActionDialog.ActionItem(R.drawable.eps_ic_menu_call, "多方通话"));
        builder.addItem(new ActionDialog.ActionItem(R.drawable.eps_ic_menu_metting, "即时会议"));
        HxOrgMember member = TransferClient.getInstance().getOrgManager().findMemberByName(org.getOrgtopid(), user.getUtel());
        if (item.getGroupid() > 0 && member.getOrgid() == item.getId()) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.eps_ic_menu_notify, "部门消息"));
        }
        if (member.getOrgid() == item.getId()) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.eps_ic_menu_file, "部门文件"));
        }
        builder.setListener(new ActionDialog.ActionListener() {
            @Override
            public void onItemClick(ActionDialog action, ActionDialog.ActionItem actionItem, int position) {

                // The drawable id selects the action, so each added item needs its own icon, and
                // any other id falls to default.
                switch (actionItem.icon) {
                    case R.drawable.eps_ic_menu_metting:
                        // Members are read again from the org manager at tap time, not when the
                        // menu was built.
                        List<HxOrgMember> members = TransferClient.getInstance().getOrgManager().getMembersByOrg(item.getId());
                        if (members != null) {
                            Bundle bundle = new Bundle();
                            // The meeting request passes key_one as 2 and the call request below
                            // passes 1; otherwise the two requests are identical.
                            bundle.putString("key_one", "2");
                            // The cast throws ClassCastException if the list returned by the org
                            // manager is not Serializable.
                            bundle.putSerializable("key_members", (Serializable) members);
                            IntentUtils.startActivityWithBundle(context, DeptMemberSelectActivity.class, bundle);
                        }
                        break;
                    case R.drawable.eps_ic_menu_call:
                        List<HxOrgMember> callMembers = TransferClient.getInstance().getOrgManager().getMembersByOrg(item.getId());
                        if (callMembers != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_one", "1");
                            bundle.putSerializable("key_members", (Serializable) callMembers);
                            IntentUtils.startActivityWithBundle(context, DeptMemberSelectActivity.class, bundle);
                        }
                        break;
                    case R.drawable.eps_ic_menu_file:
                        Bundle bundle = new Bundle();
                        // Ids are passed as strings, built by concatenating with an empty string.
                        bundle.putString("key_enterprise_id", item.getOrgtopid() + "");
                        bundle.putString("key_department_id", item.getId() + "");
                        bundle.putString("key_department_name", item.getOrgname());
                        IntentUtils.startActivityWithBundle(context, EnterpriseFileActivity.class, bundle);
                        break;
                    case R.drawable.eps_ic_menu_notify:
                        // Fetches the org's group asynchronously by its groupid as text, and the
                        // chat screen opens only once a non-null group comes back.
                        TransferClient.getInstance().getGroupSyncManager().fetchGroup(item.getGroupid() + "", new HttpCallback2<HxGroup>() {

                            @Override
                            public void onSuccess(HxGroup result) {
                                if (result != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("key_group", result);
                                    IntentUtils.startActivityWithBundle(context, ChatGroupActivity.class, bundle);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // The code is shown directly followed by the message, so code 1
                                // with message x reads as 1x.
                                IntentUtils.showToast(context, code + msg);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

        }).show();
    }


}
