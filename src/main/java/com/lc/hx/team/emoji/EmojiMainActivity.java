/*
 * Shows the user's stored emoji packets in a list under a header with add, shop and
 * download-record entries. setupViews builds the list, its adapter and the header once. Each
 * onResume starts loadPackages, which reads the packets off the main thread and hands them to the
 * adapter, and onPause disposes that load. Tapping a packet opens EmojiPacketActivity with it. A
 * long press offers deletion, which removes the packet's download task, files and record before
 * dropping it from the adapter. The header's index row and divider toggle on whether any packets
 * remain.
 */
package com.lc.hx.team.emoji;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.friend.adapter.EmojiPacketAdapter;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.util.ArrayList;
import java.util.List;

public class EmojiMainActivity extends BaseActivity implements View.OnClickListener, EmojiPacketAdapter.PacketClickListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    /**
     * divider and indexLayout live inside the header view, and exactly one of them is visible: the
     * index row when the list has packets, the divider when it is empty.
     */
    private EmojiPacketAdapter packetAdapter;
    private View divider, indexLayout;
    /**
     * Holds the running load from loadPackages so onPause can cancel it; it is null when no load
     * is pending.
     */
    private Disposable loadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        ButterKnife.bind(this);
        setToolbarTitle("我的表情");
        setupViews();
    }

    private void setupViews() {
        // Pull refresh and pull load are both disabled below, so the list content comes from
        // loadPackages instead.
        xrefreshview.setPinnedTime(1000);
        //是否可以上拉
        xrefreshview.setPullLoadEnable(false);
        //设置上拉自动加载到底部自动加载更多
        xrefreshview.setAutoLoadMore(false);
        //是否可以下拉
        xrefreshview.setPullRefreshEnable(false);
        //是否可以在滑动列表到头部时不移动header
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        //是否可以在滑动列表到底部时不移动footer
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionDividerDecoration(activity));
        packetAdapter = new EmojiPacketAdapter(activity);
        packetAdapter.setListener(this);
        recyclerView.setAdapter(packetAdapter);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The header is inflated without a parent and handed to the adapter, which shows it above
        // the packet rows; its three entries get this activity as click listener and are routed in
        // onClick.
        View headerView = inflater.inflate(R.layout.frd_layout_header_emoji, null);
        View llayAdd = headerView.findViewById(R.id.llay_add);
        View llayShop = headerView.findViewById(R.id.llay_shop);
        View llayDownload = headerView.findViewById(R.id.llay_download);
        divider = headerView.findViewById(R.id.v_line);
        indexLayout = headerView.findViewById(R.id.rlay_index);
        packetAdapter.addHeaderView(headerView, recyclerView);

        IntentUtils.setClickListeners(this, llayAdd, llayShop, llayDownload);
    }

    /**
     * Reloading on every resume refreshes the list after returning from any activity opened from
     * this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPackages();
    }

    @Override
    protected void onPause() {
        // Disposing stops a pending load from delivering into the views while the activity is
        // paused; onResume starts a fresh one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onPause();
    }

    private void loadPackages() {
        // Read the stored packets on the io scheduler, then show them on the main thread
        loadDisposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxEmojiPacket>>() {
                    @Override
                    public List<HxEmojiPacket> apply(String id) throws Exception {
                        // A null result from the emoji service becomes an empty list, so the
                        // subscriber can call size() without a null check.
                        List<HxEmojiPacket> packets = TransferClient.getInstance().getEmojiService().getPackets();
                        if (packets == null) {
                            return new ArrayList<>();
                        }
                        return packets;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxEmojiPacket>>() {
                    @Override
                    public void accept(List<HxEmojiPacket> packets) throws Exception {
                        // Example: three stored packets show the index row and hide the divider;
                        // zero packets hide the index row and show the divider.
                        if (packets.size() > 0) {
                            indexLayout.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.GONE);
                        } else {
                            indexLayout.setVisibility(View.GONE);
                            divider.setVisibility(View.VISIBLE);
                        }
                        packetAdapter.setPackets(packets);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // a failed read of the stored packets leaves the list as it was
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // The ids come from the three header entries registered in setupViews; any other view id
        // falls through all branches and does nothing.
        int viewId = v.getId();
        if (viewId == R.id.llay_add) {
            IntentUtils.startActivity(activity, EmojiStoreActivity.class);

        } else if (viewId == R.id.llay_shop) {
            IntentUtils.startActivity(activity, EmojiShopActivity.class);

        } else if (viewId == R.id.llay_download) {
            IntentUtils.startActivity(activity, EmojiRecordActivity.class);

        }
    }

    @Override
    public void onPacketClick(EmojiPacketAdapter adapter, int position, HxEmojiPacket packet) {
        Bundle bundle = new Bundle();
        // The packet travels as a Serializable under EmojiPacketActivity.EXTRA_EMOJI_PACKET, the
        // key that activity reads in onCreate.
        bundle.putSerializable(EmojiPacketActivity.EXTRA_EMOJI_PACKET, packet);
        IntentUtils.startActivityWithBundle(activity, EmojiPacketActivity.class, bundle);
    }

    @Override
    public void onPacketLongClick(EmojiPacketAdapter adapter, final int position, final HxEmojiPacket packet) {
        // Shows a one-item dialog; picking the item deletes the packet given by position and
        // packet, which are final so the listener can use them.
        new ListDialog.Builder(activity)
                .addItem("删除")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task id is derived from the packet id with emojiKey, the same way
                        // EmojiPacketActivity names the download, so this removes that packet's
                        // download task before its local album is deleted.
                        String taskId = EmojiUtils.emojiKey(packet.getId() + "");
                        DownloadManager.getInstance().deleteTask(taskId);
                        EmojiUtils.deleteEmojiAlbum(packet.getId() + "");
                        //先删除表情
                        TransferClient.getInstance().getEmojiService().deletePacket(packet.getId());
                        //再刷新界面
                        packetAdapter.removePacket(position);
                        // The header state is recomputed from the adapter's remaining count after
                        // removal; deleting the last packet hides the index row and shows the
                        // divider, as loadPackages does for an empty list.
                        if (packetAdapter.getPacketCount() > 0) {
                            indexLayout.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.GONE);
                        } else {
                            indexLayout.setVisibility(View.GONE);
                            divider.setVisibility(View.VISIBLE);
                        }
                    }
                }).show();
    }
}
