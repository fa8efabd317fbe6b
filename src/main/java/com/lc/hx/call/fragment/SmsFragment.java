/*
 * Shows the SMS list. After ButterKnife binds the views, initViews sets up the empty state, layout
 * manager, divider and adapter over the shared smsList. The list is fetched from the transfer
 * client's SMS service on an IO thread and copied into smsList on the main thread. A load runs
 * when the view is created and again on every resume. A tap opens the send screen for that entry's
 * phone number, and a long press offers a delete that removes the entry from the service and from
 * the list.
 */
package com.lc.hx.call.fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.call.SmsSendActiviy;
import com.lc.hx.call.adapter.SmsReceiveAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxSms;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信列表 fragment
 */

public class SmsFragment extends BaseFragment implements BaseRecyclerAdapter.ItemEventListener {

    @Bind(R.id.recycler_view)
    RecyclerView           recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout         recyclerLayout;
    private SmsReceiveAdapter adapter;
    /**
     * The fragment owns this single list and hands it to the adapter. Loads clear and refill it in
     * place rather than replacing it, so the adapter keeps reading the same list.
     */
    private List<HxSms> smsList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }



    private void initViews() {
        recyclerLayout.setEmptyImage(R.drawable.call_ic_sms_empty);
        recyclerLayout.setEmptyText("还没有短信记录");

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerDecoration divider = new DividerDecoration(context, 1, 66, 0);
        divider.setDrawLastDivider(true);
        recyclerView.addItemDecoration(divider);

        // The adapter is assigned before loadSmsList starts, because the load's main-thread
        // callback calls notifyDataSetChanged on it.
        adapter = new SmsReceiveAdapter(context, smsList);
        recyclerView.setAdapter(adapter);
        loadSmsList();
        adapter.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSmsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes smsList directly, which matches the adapter because the adapter was
        // built over the same list.
        HxSms hxSms = smsList.get(position);
        String phone = hxSms.getUtel();
        Bundle bundle = new Bundle();
        bundle.putString("key_phone", phone);
        IntentUtils.startActivityFromFragmentWithBundle(this, SmsSendActiviy.class, bundle);
    }

    private void loadSmsList() {
        // The empty-string item only triggers the chain. subscribeOn moves the blocking getSmsList
        // call to the IO scheduler, and observeOn delivers its result on the main thread, where
        // the adapter may be notified.
        Observable.just("").subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object s) throws Exception {
                        return TransferClient.getInstance().getSmsService().getSmsList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void accept(@NonNull Object result) throws Exception {
                        // The result arrives as Object because raw Function and Consumer types are
                        // used, so it is cast back to the list. This local shadows the field,
                        // which is why the field is reached through SmsFragment.this.
                        List<HxSms> smsList = (List<HxSms>) result;
                        SmsFragment.this.smsList.clear();
                        SmsFragment.this.smsList.addAll(smsList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onItemLongClick(View view, int position) {
        final HxSms hxSms = smsList.get(position);
        new ListDialog.Builder(context).addItem("删除").setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete is keyed by the entry's country id and phone text. The same position
                // is then removed locally and the adapter is notified.
                TransferClient.getInstance().getSmsService().deleteSms(hxSms.getCountryid(), String.valueOf(hxSms.getUtel()));
                smsList.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyDataSetChanged();
            }
        }).show();
    }
}
