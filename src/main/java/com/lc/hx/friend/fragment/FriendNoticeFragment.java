/*
 * Shows friend-request notices in a list under a "新的朋友" header, inside a refresh view whose pull
 * and auto-load features are all turned off. loadNotices reads the notices on an io thread and
 * hands them to the adapter on the main thread. It runs on each onResume and whenever the friend
 * service reports onNotifiesLoaded, which can only happen while the fragment is registered between
 * onResume and onPause. A tap opens either a friend's details or the request screen, a long press
 * deletes a notice, and accepting marks the notice as operated in place. The notifies field is
 * shared between loading and the delete handler.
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
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.friend.NotifyFriendActivity;
import com.lc.hx.friend.adapter.NotifyAdapter;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.sync.FriendNotifyListener;

import java.util.ArrayList;
import java.util.List;

public class FriendNoticeFragment extends BaseFragment implements FriendNotifyListener {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    /**
     * Built in setupViews, before any load can call setNotifies on it.
     */
    private NotifyAdapter noticeAdapter;

    /**
     * Starts empty and is replaced by the manager's list on each load. The long-press delete
     * removes entries from it by position.
     */
    private List<HxNotify> notifies = new ArrayList<>();

    /**
     * Request code for opening NotifyFriendActivity on a notice that has not yet been handled.
     */
    private static final int REQUEST_NOTIFY = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SectionDividerDecoration(context, 66));

        noticeAdapter = new NotifyAdapter(context);
        recyclerView.setAdapter(noticeAdapter);

        xrefreshview.setPinnedTime(1000);
        // With pull refresh, pull load and auto load all disabled, the refresh view only hosts the
        // list and its empty view.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);

        // 设置空布局
        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView img_empty = (ImageView) emptyView.findViewById(R.id.img_empty);
        // The empty view pairs the notice icon with the shared empty text.
        img_empty.setImageResource(R.drawable.cm_ic_notice);
        tv_empty.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        // 设置标题
        View headerView = LayoutInflater.from(context).inflate(R.layout.cm_item_classify, null);
        TextView tv_index = (TextView) headerView.findViewById(R.id.tv_index);
        // The header text is fixed. The header is attached to the adapter on the next line instead
        // of being a data row.
        tv_index.setText("新的朋友");

        //添加为HeaderView
        noticeAdapter.setHeaderView(headerView, recyclerView);

        noticeAdapter.setListener(new NotifyAdapter.NotifyClickListener() {
            @Override
            public void onNotifyClick(NotifyAdapter adapter, int position, HxNotify notify) {

                // Only notices whose type maps through AppHelper.getLabelById to 8210 react to a
                // tap; taps on all others do nothing.
                if (AppHelper.getLabelById(notify.getType()) == 8210) {
                    // A handled notice opens the sender's details. The friend is looked up by
                    // userid as a string, and if no local friend matches, nothing opens.
                    if (notify.isDispose()) {
                        HxFriend friend = TransferClient.getInstance().getMessageManager().getFriend(notify.getUserid() + "");
                        if (friend != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key_friend", friend);
                            IntentUtils.startActivityWithBundle(context, FriendDetailActivity.class, bundle);
                        }
                    } else {
                        // An unhandled notice opens NotifyFriendActivity for a result, with the
                        // notice serialized under "key_notify".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_notify", notify);
                        IntentUtils.startActivityForResultWithBundle(context, NotifyFriendActivity.class, bundle, REQUEST_NOTIFY);
                    }
                }
            }

            @Override
            public void onNotifyLongClick(final NotifyAdapter adapter, final int position, final HxNotify notify) {
                new ListDialog.Builder(context).addItem("删除").setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the entry locally by position, asks the manager to delete it by
                        // its action request id, and redraws without waiting for any result.
                        notifies.remove(position);
                        TransferClient.getInstance().getNotifyManager().deleteNotify(notify.getActionrequestid());
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }

            @Override
            public void onAcceptClick(final NotifyAdapter adapter, int position, final HxNotify notify) {
                // On success the same notice object is changed in place with isOpr set to 1, so
                // the adapter row that holds it shows the new state after the redraw.
                TransferClient.getInstance().getMessageManager().acceptRequest(notify, new HttpCallback<String>(context) {
                    @Override
                    public void onSuccess(String s) {
                        markOperated(s);
                    }

                    // Helper on the callback that onSuccess delegates to; the response string is
                    // not used.
                    public void markOperated(String s) {
                        notify.setIsOpr(1);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Takes no arguments and puts nothing in the fragment's arguments.
     */
    public static FriendNoticeFragment newInstance() {
        return new FriendNoticeFragment();
    }

    private void loadNotices() {
        // just("") only starts the chain; subscribeOn runs the map step, and so the manager read,
        // on an io thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxNotify>>() {
                    @Override
                    public List<HxNotify> apply(String s) throws Exception {
                        // Assigning the field as well means the long-press delete acts on the most
                        // recently loaded list.
                        notifies = TransferClient.getInstance().getNotifyManager().getNotifies();
                        return notifies;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxNotify>>() {
                    @Override
                    public void accept(List<HxNotify> hxNotifies) throws Exception {
                        // Passes the field, which holds the same list the map step returned.
                        noticeAdapter.setNotifies(notifies);
                        noticeAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the listener attached only while the
        // fragment is resumed; the two calls must stay paired.
        TransferClient.getInstance().getFriendService().addListener(this);
        loadNotices();
    }

    @Override
    public void onPause() {
        super.onPause();
        TransferClient.getInstance().getFriendService().removeListener(this);
    }

    @Override
    public void onFriendIdsUpdated(List<String> userIds) {

    }

    @Override
    public void onNotifiesLoaded(List<HxNotify> notifies) {
        loadNotices();
    }

    @Override
    public void onFriendsLoaded(List<HxFriend> friends) {

    }
}
