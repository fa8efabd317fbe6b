/*
 * Shows the stored notifications of one organization in a vertical list and lets the user open,
 * delete or accept them. onCreate reads the org from the intent, registers with the org manager,
 * builds the list and loads the data. loadNotifies reads from the notify manager on an io thread
 * and hands the result to the adapter on the main thread. The detail screen is started for a
 * result, and a RESULT_OK return triggers another load, as does every onNotifies callback; the
 * listener added in onCreate stays registered until onDestroy.
 */
package com.lc.hx.enterprise;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.friend.adapter.NotifyAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.sync.OrgDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the notifications of one organization, passed in under EXTRA_ORGS_CUR. The whole list is
 * reloaded whenever the org manager reports notification changes through OrgDataListener.
 */
public class NotifyListActivity extends BaseActivity implements OrgDataListener {
    /**
     * Key for the serializable HxOrg the caller passes in; loadNotifies reads its id.
     */
    public static final String EXTRA_ORGS_CUR = "orgs_cur";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    private NotifyAdapter adapter;

    /**
     * Matched in onActivityResult. Both the agree and the refuse path of NotifyOrgActivity finish
     * with RESULT_OK, so either one reloads the list.
     */
    private static final int REQUEST_CODE_NOTIFY = 100;

    private HxOrg org;
    /**
     * Replaced by each load with the list read from storage and then handed to the adapter; the
     * long-click delete removes rows from it by position.
     */
    private List<HxNotify> notifies = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler_status);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setToolbarTitle("企业通知");
        this.org= (HxOrg) getIntent().getSerializableExtra(EXTRA_ORGS_CUR);

        // Paired with removeListener in onDestroy so the org manager stops calling back once the
        // activity is gone.
        TransferClient.getInstance().getOrgManager().addListener(this);

        setupList();

        loadNotifies();
    }

    private void setupList() {
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        DividerDecoration decoration = new DividerDecoration(activity, LinearLayoutManager.VERTICAL, 66, 0);
        decoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decoration);

        adapter = new NotifyAdapter(activity);
        recyclerView.setAdapter(adapter);

        recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_notice);

        adapter.setListener(new NotifyAdapter.NotifyClickListener() {
            @Override
            public void onNotifyClick(final NotifyAdapter adapter, final int position, final HxNotify notify) {
                // Only the two organization labels open a detail screen; a tap on any other type
                // does nothing.
                int type = AppHelper.getLabelById(notify.getType());
                switch (type) {
                    // 8052: organization invitation, 8053: join request
                    case 8052:
                    case 8053:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(NotifyOrgActivity.EXTRA_NOTIFY, notify);
                        IntentUtils.startActivityForResultWithBundle(activity, NotifyOrgActivity.class, bundle, REQUEST_CODE_NOTIFY);
                        break;
                }
            }

            @Override
            public void onNotifyLongClick(final NotifyAdapter adapter, final int position, final HxNotify notify) {
                // The dialog has a single item, so any choice in it deletes the notify.
                new ListDialog.Builder(activity).addItem("删除")
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row leaves the list before notifyItemRemoved is called,
                                // because RecyclerView expects the data to have changed already;
                                // only that one row then animates away.
                                notifies.remove(position);
                                TransferClient.getInstance().getNotifyManager().deleteNotify(notify.getActionrequestid());
                                adapter.notifyItemRemoved(position);
                            }
                        }).show();
            }

            @Override
            public void onAcceptClick(final NotifyAdapter adapter, int position, final HxNotify notify) {
                TransferClient.getInstance().getOrgManager().acceptNotify(notify, new HttpCallback<String>(activity) {
                    @Override
                    public void onSuccess(String result) {
                        // Marks the tapped object in place instead of reloading from storage; the
                        // full redraw then shows it as handled.
                        notify.setIsOpr(1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void loadNotifies() {
        // The seed item is ignored; it only starts the chain on the io scheduler so that the
        // storage read stays off the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxNotify>>() {
                    @Override
                    public List<HxNotify> apply(String s) throws Exception {
                        notifies = TransferClient.getInstance().getNotifyManager().getNotifies(org.getId().longValue());
                        return notifies;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxNotify>>() {
                    @Override
                    public void accept(List<HxNotify> result) throws Exception {
                        // Reads the field set in map rather than the emitted value; both refer to
                        // the same list.
                        adapter.setNotifies(notifies);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed read leaves the list as it is.
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An agreed notice is stored as handled, a refused one deleted: the rows show it at once.
        if (requestCode == REQUEST_CODE_NOTIFY && resultCode == RESULT_OK) {
            loadNotifies();
        }
    }

    @Override
    protected void onDestroy() {
        TransferClient.getInstance().getOrgManager().removeListener(this);
        super.onDestroy();
    }

    /**
     * Ignores the list it is given and rereads the notifications of this activity's org through
     * loadNotifies.
     */
    @Override
    public void onNotifies(List<HxNotify> notifies) {
        loadNotifies();
    }

    /**
     * Member and org changes need no action on this screen.
     */
    @Override
    public void onMembers(List<HxOrgMember> members) {

    }

    @Override
    public void onOrgs(List<HxOrg> orgs) {

    }
}
