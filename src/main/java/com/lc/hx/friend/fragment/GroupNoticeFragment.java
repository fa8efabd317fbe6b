/*
 * Shows stored notifications in a RecyclerView wrapped in an XRefreshView whose pull gestures are
 * all off. onCreateView binds the views and then initView sets up the list, empty view, header row
 * and item callbacks. While resumed, the fragment listens to the group sync manager, and each
 * notification change triggers loadNotifies. That method reads the list on an io thread and hands
 * it to the adapter on the main thread. Taps open NotifyGroupActivity, long presses offer
 * deletion, and accept clicks go to the friend service and mark the item as handled.
 */
package com.lc.hx.friend.fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.friend.NotifyGroupActivity;
import com.lc.hx.friend.adapter.NotifyAdapter;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.sync.DataListener;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeFragment extends BaseFragment implements DataListener {

    /**
     * Filled by the generated binder during ButterKnife.bind in onCreateView; these fields are
     * null before that call and after unbind.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;


    private NotifyAdapter adapter;


    /**
     * Replaced as a whole on each load; the long-press delete removes entries from whatever list
     * this field holds at that moment, by the position the adapter reports.
     */
    private List<HxNotify> notifies = new ArrayList<HxNotify>();

    /**
     * Request code sent along when NotifyGroupActivity is started from a tapped notification.
     */
    private static final int REQUEST_CODE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        // Binding has to run before initView, because initView dereferences recyclerView and
        // xrefreshview straight away.
        ButterKnife.bind(this, view);
        initView();

        return view;
    }


    private void initView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 66));
        adapter = new NotifyAdapter(context);
        recyclerView.setAdapter(adapter);

        // With pull refresh, pull load and auto load all switched off, the widget never starts a
        // load itself; the list changes only through loadNotifies and the item callbacks.
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);

        // The empty layout gets the notice icon and empty-info text and is registered as the
        // widget's empty view.
        final View emptyContainer = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        final TextView emptyView = (TextView) emptyContainer.findViewById(R.id.tv_empty);
        ImageView img = (ImageView) emptyContainer.findViewById(R.id.img_empty);
        img.setImageResource(R.drawable.cm_ic_notice);
        emptyView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyContainer);

        // Header row built from the classify item layout with its index text cleared, then handed
        // to the adapter together with the list it belongs to.
        View headerView = LayoutInflater.from(context).inflate(R.layout.cm_item_classify, null);
        TextView tv = (TextView) headerView.findViewById(R.id.tv_index);
        tv.setText("");
        adapter.setHeaderView(headerView, recyclerView);
        adapter.setListener(new NotifyAdapter.NotifyClickListener() {
            @Override
            public void onNotifyClick(NotifyAdapter adapter, int position, HxNotify hxNotify) {
                // HxNotify goes into the bundle through putSerializable under "key_notify", which
                // requires it to be Serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_notify", hxNotify);
                IntentUtils.startActivityForResultWithBundle(context, NotifyGroupActivity.class, bundle, REQUEST_CODE);
            }

            @Override
            public void onNotifyLongClick(final NotifyAdapter adapter, final int position, final HxNotify hxNotify) {
                // The dialog has a single item, and the handler ignores which, so any click
                // deletes. It removes the entry from the local list, deletes it from the notify
                // manager by its action request id, then redraws.
                new ListDialog.Builder(context).addItem("").setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifies.remove(position);
                        TransferClient.getInstance().getNotifyManager().deleteNotify(hxNotify.getActionrequestid());
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }

            @Override
            public void onAcceptClick(final NotifyAdapter adapter, int position, final HxNotify hxNotify) {
                // Only onSuccess is overridden here, so the notification is marked handled only on
                // that path.
                TransferClient.getInstance().getFriendService().handleNotify(hxNotify, new HttpCallback(context) {
                    @Override
                    public void onSuccess(Object t) {
                        // The result is cast to String, and onResult does not read it; it only
                        // sets isOpr to 1 on the clicked notification and redraws so the row
                        // reflects the change.
                        onResult((String) t);
                    }

                    public void onResult(String res) {
                        hxNotify.setIsOpr(1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public static GroupNoticeFragment newInstance() {
        return new GroupNoticeFragment();
    }

    // Reads the notifications off the main thread, then refreshes the list on the main thread.
    private void loadNotifies() {
        // just emits exactly one item, so the map below runs once per call on an io thread, and
        // its argument is not read.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxNotify>>() {
                    @Override
                    public List<HxNotify> apply(String token) throws Exception {
                        // The field is reassigned from the io thread and returned, so the
                        // consumer's parameter and the field are the same list.
                        notifies = TransferClient.getInstance().getNotifyManager().queryNotifies();
                        return notifies;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxNotify>>() {
                    @Override
                    public void accept(List<HxNotify> hxNotifies) throws Exception {
                        // Runs on the main thread because of observeOn, which is required before
                        // touching the adapter.
                        adapter.setNotifies(notifies);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause means onNotifies fires only while the fragment
        // is resumed; the reload on every resume picks up changes made while it was paused.
        TransferClient.getInstance().getGroupSyncManager().addDataListener(this);
        loadNotifies();
    }

    @Override
    public void onPause() {
        super.onPause();
        TransferClient.getInstance().getGroupSyncManager().removeDataListener(this);
    }

    /**
     * Group updates are ignored here.
     */
    @Override
    public void onGroups(List<HxGroup> groups) {

    }

    /**
     * Member updates are ignored here.
     */
    @Override
    public void onMembers(List<HxMember> members) {

    }

    @Override
    public void onNotifies(List<HxNotify> notifies) {
        // The pushed list is ignored; the fragment always re-reads from the notify manager, and
        // loadNotifies moves the work off the caller's thread.
        loadNotifies();
    }
}
