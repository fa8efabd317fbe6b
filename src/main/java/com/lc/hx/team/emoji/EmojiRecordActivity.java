/*
 * Shows the emoji packets the user has downloaded as a vertical list, where each row can open its
 * packet or start its download. onCreate builds the list, reads the stored records on an IO thread
 * into the adapter, and registers with the DownloadManager singleton. onDestroy disposes the read
 * and unregisters. Download callbacks redraw the row whose packet id maps to the entity's task id,
 * so onDownloadClick and both callbacks must derive that key the same way, through
 * EmojiUtils.emojiKey.
 */
package com.lc.hx.team.emoji;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadListener;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.c.ZipDownloadTask;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.friend.adapter.EmojiPacketDateAdapter;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both the download manager and the adapter's row clicks, so all of the
 * list's behaviour lives in this class.
 */
public class EmojiRecordActivity extends BaseActivity implements DownloadListener, EmojiPacketDateAdapter.EmojiPacketDateClickListener{

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    private EmojiPacketDateAdapter adapter;
    /**
     * Holds the records read so that onDestroy can dispose it before it reaches the adapter of a
     * finished screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        ButterKnife.bind(this);

        setToolbarTitle("表情下载记录");

        initViews();
        loadRecords();

        // Registered after initViews has created the adapter, because both download callbacks read
        // it. The matching removal is in onDestroy.
        DownloadManager.getInstance().addListener(this);
    }

    /**
     * The record list is read once, so pull-to-refresh and load-more are both off, and the view is
     * told not to move its header or footer either. The empty state uses the record icon and the
     * shared empty text.
     */
    private void initViews(){
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);

        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmptyView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmptyView = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmptyView.setImageResource(R.drawable.frd_ic_emoji_record_empty);
        tvEmptyView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        // The adapter is created here and stays the same object for the activity's life, so
        // loadRecords and the callbacks can use the field without null checks.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecoration = new DividerDecoration(activity,
                LinearLayoutManager.VERTICAL, 0, 0);
        itemDecoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new EmojiPacketDateAdapter(activity);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadRecords(){
        // The seed item only triggers map, and its value is never read. map returns an empty list
        // in place of null because RxJava 2 rejects a null from map, which would send the read to
        // the error consumer instead of clearing the list.
        disposables.add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxEmojiPacket>>() {
                    @Override
                    public List<HxEmojiPacket> apply(String m) throws Exception {
                        List<HxEmojiPacket> packets = TransferClient.getInstance().getEmojiService().getPacketRecords();
                        if(packets == null){
                            packets = new ArrayList<HxEmojiPacket>();
                        }

                        return packets;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxEmojiPacket>>() {
                    @Override
                    public void accept(List<HxEmojiPacket> packets) throws Exception {
                        // Runs on the main thread because of observeOn, so the adapter changes on
                        // the thread where the RecyclerView reads it.
                        adapter.setPackets(packets);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // a failed read of the stored packets leaves the list as it was
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a read still running on the IO thread from delivering into the adapter
        // after the activity is gone.
        disposables.clear();

        // After this the manager no longer calls onError or onStateChanged on this activity.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onPacketClick(EmojiPacketDateAdapter adapter, int position, HxEmojiPacket packet) {
        Bundle bundle = new Bundle();
        // The packet travels as a Serializable extra under "key_emoji_packet" to
        // EmojiPacketActivity.
        bundle.putSerializable("key_emoji_packet", packet);
        IntentUtils.startActivityWithBundle(activity, EmojiPacketActivity.class, bundle);
    }

    @Override
    public void onDownloadClick(EmojiPacketDateAdapter adapter, int position, HxEmojiPacket packet) {
        // This is the same key that onError and onStateChanged compute for each row. For example,
        // packet id 42 becomes emojiKey("42").
        String taskId = EmojiUtils.emojiKey(packet.getId() + "");
        DownloadEntity downloadEntity = DownloadManager.getInstance().getTask(taskId);
        // a finished task whose file is gone is downloaded again
        if(downloadEntity != null && downloadEntity.getState() == DownloadState.DONE){
            File downloadFile = new File(downloadEntity.getSavePath(), downloadEntity.getFileName());
            if(!downloadFile.exists()){
                downloadEntity = null;
            }
        }
        // Any task left non-null above is handed to resumeTask whatever its state, including a
        // finished one whose file still exists.
        if(downloadEntity != null){
            DownloadManager.getInstance().resumeTask(downloadEntity.getTaskId());
        }else{
            // A new task saves into AppConfig.emojiDir as the packet id plus .zip, for example
            // 42.zip for packet 42. It is flagged as the EMOJI transfer category and carries the
            // whole packet, serialized with fastjson, in its tag.
            downloadEntity = new DownloadEntity();
            downloadEntity.setTaskId(taskId);
            downloadEntity.setFileName(String.format("%d.zip", packet.getId()));
            downloadEntity.setPath(EmojiUtils.expressionUrl(packet.getId() + ""));
            downloadEntity.setSavePath(AppConfig.emojiDir);
            downloadEntity.setFlag(TransferCategory.EMOJI.getCode());
            downloadEntity.setTag(JSON.toJSONString(packet));
            ZipDownloadTask downloadTask = new ZipDownloadTask(downloadEntity);
            // Progress after this arrives only through the two listener methods below.
            DownloadManager.getInstance().startTask(downloadTask);
        }
    }

    /**
     * Scans rows in order for the first packet whose key equals the failed task id, redraws that
     * row and shows a toast. A task with no matching row changes nothing here.
     */
    @Override
    public void onError(DownloadEntity entity, Exception e) {
        List<HxEmojiPacket> packets = adapter.getPackets();
        if(packets != null){
            for(int index = 0; index < adapter.getDataCount(); index++){
                String taskId = EmojiUtils.emojiKey(packets.get(index).getId() + "");
                if(entity.getTaskId().equals(taskId)){
                    adapter.notifyItemChanged(index);
                    IntentUtils.showToast(activity, "");
                    break;
                }
            }
        }
    }

    /**
     * Performs the same scan as onError but without the toast. Each call costs one pass over the
     * rows until the match, and only the matching row is redrawn rather than the whole list.
     */
    @Override
    public void onStateChanged(DownloadEntity entity) {
        List<HxEmojiPacket> packets = adapter.getPackets();
        if(packets != null) {
            for (int index = 0; index < adapter.getDataCount(); index++) {
                String taskId = EmojiUtils.emojiKey(packets.get(index).getId() + "");
                if (entity.getTaskId().equals(taskId)) {
                    adapter.notifyItemChanged(index);
                    break;
                }
            }
        }
    }
}
