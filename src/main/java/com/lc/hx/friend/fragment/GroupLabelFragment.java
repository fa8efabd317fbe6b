/*
 * Lists the group label groups and rebuilds the list on each onResume. loadLabels reads the group
 * label setting and matches its names against the group sync manager's stored label groups on an
 * io thread, then sets the result on the adapter on the main thread. A tap opens
 * GroupLabelListActivity for that group, while a long press does nothing. loadDisposable links
 * each load to the view, and onCreateView must run before loadLabels because the subscriber uses
 * the adapter built in setupRecycler.
 */
package com.lc.hx.friend.fragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.os.Bundle;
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
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.friend.adapter.LabelGroupAdapter;
import com.lc.hx.friend.label.GroupLabelListActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxLabel;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupLabelFragment extends BaseFragment {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;

    /**
     * Created in setupRecycler and written by the load subscriber.
     */
    private LabelGroupAdapter labelAdapter;
    /**
     * The current load; each loadLabels replaces it and onDestroyView disposes it.
     */
    private Disposable loadDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root's layout params are not resolved against the container.
        View view = inflater.inflate(R.layout.cm_acti_recycler_status, null);
        // Must precede setupRecycler, which uses both bound fields.
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }

    private void setupRecycler() {
        recyclerLayout.setEmptyText(getString(R.string.cm_empty_info));
        // The empty image here differs from the friend label screen's.
        recyclerLayout.setEmptyImage(R.drawable.frd_ic_label_emptyone);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerDecoration decoration = new DividerDecoration(context, 1, 66, 0);
        decoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decoration);

        // Passes 1 as the second argument, where FriendLabelFragment passes 0 to the same adapter.
        labelAdapter = new LabelGroupAdapter(context, 1);
        labelAdapter.setListener(new LabelGroupAdapter.LabelGroupClickListener() {
            @Override
            public void onLabelClick(LabelGroupAdapter adapter, int position, final HxLabelGroup group) {
                Bundle bundle = new Bundle();
                // Sent as a Serializable under "key_label_group", the key GroupLabelListActivity
                // has to read.
                bundle.putSerializable("key_label_group", group);
                IntentUtils.startActivityWithBundle(context, GroupLabelListActivity.class, bundle);
            }

            @Override
            public void onLabelLongClick(LabelGroupAdapter adapter, final int position, final HxLabelGroup group) {

            }
        });
        recyclerView.setAdapter(labelAdapter);
    }

    @Override
    public void onDestroyView() {
        // Stops a pending load from reaching the adapter once the view is destroyed.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }

    private void loadLabels() {
        // Cancels the previous load so that only the latest one updates the adapter.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // just("") only triggers the chain; the map step runs on an io thread.
        loadDisposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxLabelGroup>>() {
                    @Override
                    public List<HxLabelGroup> apply(String s) throws Exception {
                        HxSetting setting = TransferClient.getInstance().getSettingManager().getGroupLabelSetting();
                        List<HxLabelGroup> groups = new ArrayList<>();
                        // A missing setting, body or name list produces an empty list, which then
                        // clears the screen.
                        if (setting != null) {
                            HxLabel label = (HxLabel) setting.getInfoBody();
                            if (label != null && label.getAllname() != null) {
                                // Stored groups are indexed by name, and for a repeated name the
                                // last one wins.
                                Map<String, HxLabelGroup> mappedGroups = new HashMap<>();
                                List<HxLabelGroup> localGroups = TransferClient.getInstance().getGroupSyncManager().getLabelGroups();
                                if (localGroups != null) {
                                    for (HxLabelGroup group : localGroups) {
                                        mappedGroups.put(group.getName(), group);
                                    }
                                }

                                // Output follows the setting's name order. Names with no stored
                                // group become HxLabelGroup(name, 0); for example, names [X, Y]
                                // with only X stored give [stored X, new Y].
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
                        // Every result, including an empty one, replaces the adapter's list.
                        labelAdapter.setLabels(labelGroups);
                        labelAdapter.notifyDataSetChanged();

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made in the label list activity.
        loadLabels();
    }
}
