/*
 * Shows the call records in a paged, scrolling list and starts calls from them. onCreateView binds
 * the views, sets up the list, the empty view and loading at the bottom, and registers the
 * fragment for call-state events. Each onResume reloads the newest records, and loading at the
 * bottom appends pages of 30 older ones. Both run a background query and then update the adapter
 * on the main thread. Items can open a detail screen, start a new call with the same members, or
 * be deleted after confirmation. The menu action picks members for a new call, and the keypad
 * button is hidden while a call is active.
 */
package com.lc.hx.home;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.UiUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.LineItemDecoration;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.call.CallDetailActivity;
import com.lc.hx.call.KeyBoardActivity;
import com.lc.hx.call.adapter.CallLogAdapter;
import com.lc.hx.call.util.CallLauncher;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.transfer.TransferManager;
import com.lc.hx.transfer.entity.HxMpty;
import com.lc.hx.transfer.entity.HxMptyUser;
import com.lc.hx.transfer.listener.MptyStateListener;

import java.util.ArrayList;
import java.util.List;

public class CallFragment extends BaseFragment implements View.OnClickListener, CallLogAdapter.OnItemActionListener, MptyStateListener {
    /**
     * Request code that onActivityResult matches to act on the member selection.
     */
    private static final int REQUEST_SELECT_MEMBER = 100;
    private CallLogAdapter adapter;
    @Bind(R.id.img_pad)
    ImageView imgPad;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_fragment_log, null);
        // Binding has to come before initView, which uses the bound fields.
        ButterKnife.bind(this, view);
        initView();
        // Paired with the removal in onDestroy.
        TransferManager.getInstance().getMptyManager().addMptyListener(this);
        return view;
    }

    private void initView() {
        UiUtils.setOnClickListeners(this, imgPad);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        LineItemDecoration decoration = new LineItemDecoration(context, LinearLayoutManager.VERTICAL, 36, 0);
        decoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decoration);
        adapter = new CallLogAdapter(context);
        adapter.setOnItemActionListener(this);
        recyclerView.setAdapter(adapter);
        xrefreshview.setPinnedTime(1000);
        // Only loading at the bottom is turned on; pull-to-refresh is off, and reloading happens
        // in onResume instead.
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(true);
        adapter.setLoadMoreView(new NoMoreFooterView(context));
        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        ((ImageView) emptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.call_ic_record_empty);
        emptyText.setText("\u8fd8\u6ca1\u6709\u901a\u8bdd\u8bb0\u5f55");
        xrefreshview.setEmptyView(emptyView);
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean pullDown) {

            }

            @Override
            public void b(boolean silence) {
                loadData(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen reloads from the newest record and replaces the list, so
        // changes made elsewhere show up.
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        // The emitted value only starts the chain on the io thread; queryMpties ignores it.
        Observable.just("").subscribeOn(Schedulers.io()).map(new Function() {
            @Override
            public Object apply(@NonNull Object input) throws Exception {
                return queryMpties((String) input);
            }

            public List<HxMpty> queryMpties(@NonNull String s) throws Exception {
                // 刷新时从最新记录查起，加载更多时从当前最后一条记录之前查起
                int maxId = Integer.MAX_VALUE;
                if (!refresh) {
                    List<HxMpty> list = adapter.getData();
                    if (list != null && list.size() > 0) {
                        // For example, if the last loaded record has id 57, the query becomes
                        // getMptyList(57, 30).
                        maxId = list.get(list.size() - 1).getId();
                    }
                }
                List<HxMpty> list = TransferManager.getInstance().getMptyManager().getMptyList(maxId, 30);
                // A null result becomes an empty list, so handleResult can call size() safely.
                return list == null ? new ArrayList<HxMpty>() : list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(@NonNull Object result) throws Exception {
                handleResult((List) result);
            }

            public void handleResult(@NonNull List<HxMpty> list) throws Exception {
                if (refresh) {
                    // A refresh replaces the list, while loading more appends to it.
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                adapter.notifyDataSetChanged();
                // A short page is taken as the last one. With 12 rows loading is marked complete;
                // with exactly 30 it is not, so one more load may come back empty.
                xrefreshview.setLoadComplete(list.size() < 30);
                xrefreshview.h();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_call, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_call:
                UiUtils.startActivityForResult(this, CallMemberSelectActivity.class, REQUEST_SELECT_MEMBER);
                break;
            default:
                break;
        }
        // The superclass result is returned even for the handled action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_MEMBER && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen attendees as a serializable list under
            // "key_select_attendee".
            CallLauncher.startCallWithUsersFromFragment(this, (ArrayList) data.getSerializableExtra("key_select_attendee"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_pad:
                UiUtils.startActivity(context, KeyBoardActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UiUtils.setOnClickListeners(null, new View[]{});
        // Stops call-state events reaching this fragment once it is destroyed.
        TransferManager.getInstance().getMptyManager().removeMptyListener(this);
    }

    @Override
    public void onItemClick(View view, int position, HxMpty mpty) {
        Bundle bundle = new Bundle();
        // The detail screen gets the whole record under "key_mpty".
        bundle.putSerializable("key_mpty", mpty);
        UiUtils.startActivity(context, CallDetailActivity.class, bundle);
    }

    @Override
    public void onRecallClick(View view, int position, HxMpty mpty) {
        // Only the id, name and phone of each member are copied into new user objects, so the
        // launcher never receives the record's own member instances. A record with no members
        // starts nothing.
        List<HxMptyUser> memlist = mpty.getMemlist();
        if (memlist != null && memlist.size() > 0) {
            List<HxMptyUser> list = new ArrayList<>();
            for (HxMptyUser user : memlist) {
                HxMptyUser copy = new HxMptyUser();
                copy.setUserid(user.getUserid());
                copy.setUsername(user.getUsername());
                copy.setUsertel(user.getUsertel());
                list.add(copy);
            }
            CallLauncher.startCallWithMembersFromFragment(this, list);
        }
    }

    @Override
    public void onDeleteClick(View view, final int position, final HxMpty mpty) {
        new AlertDialog.Builder(context).setMessage("").setNegativeButton("取消").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The record is deleted from the store by its pcode. It is then removed from the
                // adapter's list at the clicked position, so only that row is animated out.
                TransferManager.getInstance().getMptyManager().deleteMpty(mpty.getPcode());
                adapter.getData().remove(position);
                adapter.notifyItemRemoved(position);
            }
        }).show();
    }

    @Override
    public void onMptyStart(String s) {
        // INVISIBLE keeps the button's space in the layout while the call is active; onMptyEnd
        // shows it again.
        imgPad.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMptyMemberChanged(String s, List<HxMptyUser> list) {

    }

    @Override
    public void onMptyEnd(String s) {
        imgPad.setVisibility(View.VISIBLE);
    }
}
