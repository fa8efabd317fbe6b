/*
 * Shows the friend label groups as a list that is rebuilt on each onResume. loadLabels reads the
 * friend label setting and matches its names against the locally stored label groups on an io
 * thread, then hands the result to the adapter on the main thread. A tap opens
 * FriendLabelListActivity for that group. A long press offers a delete that removes the row once
 * the server call succeeds. onCreateView must run before loadLabels because the subscriber uses
 * the adapter built in setupRecycler, and loadDisposable ties each load to the view's lifetime.
 */
package com.lc.hx.friend.fragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.friend.adapter.LabelGroupAdapter;
import com.lc.hx.friend.label.FriendLabelListActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxLabel;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendLabelFragment extends BaseFragment {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    /**
     * Built in setupRecycler; both the click handlers and the load subscriber write to its list.
     */
    private LabelGroupAdapter labelAdapter;
    /**
     * Holds the current load; loadLabels replaces it and onDestroyView disposes it.
     */
    private Disposable loadDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the layout's root tag are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        // Binding must come before setupRecycler, which dereferences both bound fields.
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }

    private void setupRecycler() {
        // Sets the text and image the status layout uses for its empty state.
        recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
        recyclerLayout.setEmptyImage(R.drawable.frd_ic_label_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerDecoration decoration = new DividerDecoration(context, 1, 66, 0);
        decoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decoration);

        // The second argument is 0 here and 1 in GroupLabelFragment, which otherwise sets up this
        // adapter the same way.
        labelAdapter = new LabelGroupAdapter(context, 0);
        labelAdapter.setListener(new LabelGroupAdapter.LabelGroupClickListener() {
            @Override
            public void onLabelClick(LabelGroupAdapter adapter, int position, final HxLabelGroup group) {
                Bundle bundle = new Bundle();
                // The group travels as a Serializable under "key_label_friend", so
                // FriendLabelListActivity must read that same key.
                bundle.putSerializable("key_label_friend", group);
                IntentUtils.startActivityWithBundle(context, FriendLabelListActivity.class, bundle);
            }

            @Override
            public void onLabelLongClick(LabelGroupAdapter adapter, final int position, final HxLabelGroup group) {
                // The dialog has a single item, so the click handler ignores which.
                new ListDialog.Builder(context).addItem("删除").setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server delete is keyed by group name. Only the success callback
                        // changes the list, so a request that does not succeed leaves the row in
                        // place.
                        TransferClient.getInstance().getSettingManager().deleteFriendLabel(group.getName(),
                                new HttpCallback<List<HxSetting>>(context) {
                            @Override
                            public void onSuccess(List<HxSetting> settings) {
                                // Removes by the position captured at long-press time, then
                                // redraws the whole list.
                                labelAdapter.getLabels().remove(position);
                                labelAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).show();

            }
        });
        recyclerView.setAdapter(labelAdapter);
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a pending load from writing to the adapter after the view is gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    private void loadLabels() {
        // Cancels any earlier load so that overlapping loads, such as one from a quick pause and
        // resume, do not both push results.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // just("") only starts the chain and its value is ignored; subscribeOn moves the map step
        // onto an io thread, keeping the setting and database reads off the main thread.
        loadDisposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxLabelGroup>>() {
                    @Override
                    public List<HxLabelGroup> apply(String s) throws Exception {
                        HxSetting setting = TransferClient.getInstance().getSettingManager().getFriendLabelSetting();
                        List<HxLabelGroup> groups = new ArrayList<>();
                        // A missing setting, label body or name list all lead to an empty list,
                        // which still reaches the subscriber.
                        if (setting != null) {
                            HxLabel label = (HxLabel) setting.getInfoBody();
                            if (label != null && label.getAllname() != null) {
                                // Local groups are indexed by name. If two groups share a name,
                                // the later one overwrites the earlier in the map.
                                Map<String, HxLabelGroup> mappedGroups = new HashMap<>();
                                List<HxLabelGroup> localGroups = TransferClient.getInstance().getMessageManager().getLabelGroups();
                                if (localGroups != null) {
                                    for (HxLabelGroup group : localGroups) {
                                        mappedGroups.put(group.getName(), group);
                                    }
                                }

                                // Output order follows the setting's names, with one entry per
                                // name. A name with no local group gets a new HxLabelGroup(name,
                                // 0). For example, names [A, B] with only B stored locally give
                                // [new A, stored B].
                                for (String groupName : label.getAllname()) {
                                    HxLabelGroup labelGroup = mappedGroups.get(groupName);
                                    if (labelGroup == null) {
                                        labelGroup = new HxLabelGroup(groupName, 0);
                                        groups.add(labelGroup);
                                    } else {
                                        groups.add(labelGroup);
                                    }
                                }
                            }
                        }

                        return groups;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxLabelGroup>>() {
                    @Override
                    public void accept(List<HxLabelGroup> labelGroups) throws Exception {
                        // As in GroupLabelFragment, an empty result also replaces the shown list.
                        labelAdapter.setLabels(labelGroups);
                        labelAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the list current again after returning from the label
        // list activity.
        loadLabels();
    }
}
