/*
 * Pages through the shop's emoji packets from a remote service, 30 per page, replacing the list on
 * pull-down refresh and appending on load-more. currentPage records the last page that loaded, so
 * the next load-more asks for the one after it. Row clicks open the packet screen or start or
 * resume the packet's download through the DownloadManager singleton. Download callbacks redraw
 * the matching row. The listener is added in onCreate and removed in onDestroy.
 */
package com.lc.hx.team.emoji;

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
import com.lc.common.http.callback.HttpCallback3;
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
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.friend.adapter.EmojiPacketAdapter2;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.io.File;
import java.util.List;

public class EmojiShopActivity extends BaseActivity implements DownloadListener, EmojiPacketAdapter2.EmojiPacketClickListener{

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    private EmojiPacketAdapter2 adapter;
    /**
     * The page size is both sent to the service and used to judge whether more pages exist.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * The page index is 1-based and changes only in onSuccess, so a failed load-more asks for the
     * same page again next time. For example, after page 2 loads, load-more requests page 3; if
     * that fails, currentPage stays 2.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        ButterKnife.bind(this);

        setToolbarTitle("");

        initViews();
        loadFirstPage();

        DownloadManager.getInstance().addListener(this);
    }

    /**
     * Unlike the record screen, this screen enables pull-down refresh and automatic load-more.
     */
    private void initViews(){
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setAutoLoadMore(true);
        xrefreshview.setPullRefreshEnable(true);

        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmptyView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmptyView = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmptyView.setImageResource(R.drawable.frd_ic_emoji_record_empty);
        tvEmptyView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecoration = new DividerDecoration(activity,
                LinearLayoutManager.VERTICAL, 0, 0);
        itemDecoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new EmojiPacketAdapter2(activity);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Gives the adapter a NoMoreFooterView shown beneath the rows.
        adapter.setFooterView(new NoMoreFooterView(activity));

        // Callback a restarts from page 1 and replaces the list. Callback b requests currentPage +
        // 1 and appends to it. Neither reads its boolean argument.
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                loadFirstPage();
            }

            @Override
            public void b(boolean isSilence) {
                loadPage(currentPage + 1, PAGE_SIZE, true);
            }
        });
    }

    private void loadFirstPage(){
        loadPage(1, PAGE_SIZE, false);
    }

    /**
     * The page and append flag are final so that the async callback can see the request they
     * describe. append decides between addPackets and setPackets.
     */
    private void loadPage(final int page, final int pageSize, final boolean append){
        TransferClient.getInstance().getEmojiService().getShopPackets(page, pageSize, new HttpCallback3<List<HxEmojiPacket>>(activity) {
            @Override
            public void onSuccess(List<HxEmojiPacket> result) {
                // Recorded before the adapter update, so the next load-more builds on this page
                // even if the page was empty.
                currentPage = page;
                if(append){
                    adapter.addPackets(result);
                }else{
                    adapter.setPackets(result);
                }
                // A null or short page means there are no more pages. With PAGE_SIZE 30, a page of
                // 30 leaves load-more open and a page of 12 marks loading complete. A last page
                // holding exactly 30 items keeps it open, and the next request then returns fewer.
                if(result == null || result.size() != pageSize){
                    xrefreshview.setLoadComplete(true);
                }else{
                    xrefreshview.setLoadComplete(false);
                }

                // Success and failure both end with these same two calls on xrefreshview.
                xrefreshview.g();
                xrefreshview.h();
            }

            @Override
            public void onFailure(int code, String message) {
                // Keeps the base callback's failure handling before the two closing calls.
                // currentPage and the adapter are left unchanged.
                super.onFailure(code, message);
                xrefreshview.g();
                xrefreshview.h();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the download manager from calling back into this activity.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onPacketClick(EmojiPacketAdapter2 adapter, int position, HxEmojiPacket packet) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_emoji_packet", packet);
        IntentUtils.startActivityWithBundle(activity, EmojiPacketActivity.class, bundle);
    }

    @Override
    public void onDownloadClick(EmojiPacketAdapter2 adapter, int position, HxEmojiPacket packet) {
        // This key has to match the one the two callbacks derive for each row, or the row would
        // never be redrawn.
        String taskId = EmojiUtils.emojiKey(packet.getId() + "");
        DownloadEntity downloadEntity = DownloadManager.getInstance().getTask(taskId);
        // a finished task whose file is gone is downloaded again
        if(downloadEntity != null && downloadEntity.getState() == DownloadState.DONE){
            File downloadFile = new File(downloadEntity.getSavePath(), downloadEntity.getFileName());
            if(!downloadFile.exists()){
                downloadEntity = null;
            }
        }
        // A task that is still present, whether partial or finished with its file in place, goes
        // to resumeTask rather than being started again.
        if(downloadEntity != null){
            DownloadManager.getInstance().resumeTask(downloadEntity.getTaskId());
        }else{
            // A new task is saved as the packet id plus .zip in AppConfig.emojiDir, for example
            // 7.zip for packet 7. Its tag holds the packet as fastjson JSON.
            downloadEntity = new DownloadEntity();
            downloadEntity.setTaskId(taskId);
            downloadEntity.setFileName(String.format("%d.zip", packet.getId()));
            downloadEntity.setPath(EmojiUtils.expressionUrl(packet.getId() + ""));
            downloadEntity.setSavePath(AppConfig.emojiDir);
            downloadEntity.setFlag(TransferCategory.EMOJI.getCode());
            downloadEntity.setTag(JSON.toJSONString(packet));
            ZipDownloadTask downloadTask = new ZipDownloadTask(downloadEntity);
            DownloadManager.getInstance().startTask(downloadTask);
        }
    }

    /**
     * Redraws the first row whose key matches the failed task and shows a toast. Tasks with no
     * matching row are ignored.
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
     * Performs the same scan without the toast, redrawing only the matching row.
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
