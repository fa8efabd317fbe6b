/*
 * Searches the user's collected items by keyword, lists them, and lets each result be opened,
 * forwarded or deleted. onCreate inflates the layout, binds the views and connects the
 * RecyclerView to a CollectAdapter whose ItemListener sends clicks back here. onSearch loads
 * matches on an io thread, keeps them in collects and hands that same list object to the adapter
 * on the main thread, so a deletion from collects also changes what the adapter shows. Four
 * category labels open separate record screens. The mask layout, shown after a search with
 * results, is hidden by the next back press.
 */
package com.lc.hx.team.collect;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.team.LocationOpenActivity;
import com.lc.hx.team.collect.adapter.CollectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.ArrayList;
import java.util.List;

public class MyCollectSearchActivity extends BaseSearchActivity implements View.OnClickListener{

    @Bind(R.id.tv_picture)
    TextView tvPicture;
    @Bind(R.id.tv_video)
    TextView tvVideo;
    @Bind(R.id.tv_file)
    TextView tvFile;
    @Bind(R.id.tv_position)
    TextView tvPosition;
    @Bind(R.id.rlv_search)
    RecyclerView rlvSearch;
    @Bind(R.id.rlay_mask)
    RelativeLayout rlayMask;

    private CollectAdapter collectAdapter;

    /**
     * Null until a search returns. It is the list handed to the adapter, so removals made here
     * change the adapter's data too.
     */
    private List<HxCollect> collects ;
    /**
     * Holds the search subscription so that onDestroy can cancel a search still running when the
     * screen closes.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_collect_search);
        ButterKnife.bind(this);
        initSearchBar();
    }

    private void initSearchBar() {
        rlvSearch.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rlvSearch.setLayoutManager(linearLayoutManager);
        collectAdapter = new CollectAdapter(activity);
        rlvSearch.setAdapter(collectAdapter);
        // Makes this activity the click handler for the four category labels; onClick switches on
        // their ids.
        IntentUtils.setClickListeners(this, tvFile, tvPicture,tvPosition,tvVideo);
        collectAdapter.setItemListener(new CollectAdapter.ItemListener() {
            @Override
            public void onItemClick(CollectAdapter adapter, View view, int position, HxCollect collect) {
                // The message type is mapped to a label number, which picks one of three preview
                // paths: 5014 opens the location screen, 5011 and 5021 open a media preview with
                // an animation source, and any other label opens a plain file preview.
                int type = AppHelper.getLabelById(collect.getMsgtype());
                if (type == 5014){
                    // The location body is parsed from the collect's message info JSON. Its name
                    // and description, with getWd under key_latitude and getJd under
                    // key_longitude, go to LocationOpenActivity.
                    HxLocationBody locationBody = JSON.parseObject(collect.getMsginfo(), HxLocationBody.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_location_title", locationBody.getName());
                    bundle.putString("key_location_info", locationBody.getDesc());
                    bundle.putDouble("key_latitude", locationBody.getWd());
                    bundle.putDouble("key_longitude", locationBody.getJd());
                    IntentUtils.startActivityWithBundle(activity, LocationOpenActivity.class, bundle);
                }else if (type == 5011 || type == 5021){
                    // If the file id names a file that already exists locally, the preview gets it
                    // as localPath with a null fileId and animates from that path. Otherwise it
                    // gets the fileId and a small thumbnail URL built from it.
                    boolean exists = AppHelper.fileExists(collect.getFileid());
                    String fileId = exists ? null : collect.getFileid();
                    String localPath = exists ? collect.getFileid() : null;
                    PreviewFile previewFile = new PreviewFile();
                    previewFile.setFileId(fileId);
                    previewFile.setSid(collect.getSid());
                    previewFile.setLocalPath(localPath);
                    previewFile.setFileName(collect.getFilename());
                    previewFile.setAnimateUrl(exists?localPath:AppHelper.buildSmallThumbnailUrl(collect.getFileid()));
                    previewFile.setViewRect(DensityUtils.getViewRect(view.findViewById(R.id.img_avatar)));
                    PreviewUtils.openPreview(activity, previewFile, true);
                }else {
                    // Other labels pass only the file id, sid and name, with false instead of true
                    // as the last openPreview argument.
                    PreviewFile previewFile = new PreviewFile();
                    previewFile.setFileId(collect.getFileid());
                    previewFile.setSid(collect.getSid());
                    previewFile.setFileName(collect.getFilename());
                    PreviewUtils.openPreview(activity, previewFile, false);
                }
            }

            @Override
            public void onMoreClick(CollectAdapter adapter, int position, HxCollect collect) {
                new ActionDialog.Builder(activity)
                        .setItem(new ActionDialog.ActionItem(getString(R.string.cm_select_optional)))
                        .addItem(new ActionDialog.ActionItem(R.drawable.frd_ic_forward, getString(R.string.cloud_dialog_forward)))
                        .addItem(new ActionDialog.ActionItem(R.drawable.frd_ic_delete, getString(R.string.cloud_dialog_delete)))
                        .setListener(new ActionDialog.ActionListener() {
                            @Override
                            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int tag) {
                                switch (tag) {
                                    case 0: {
                                        // Forwarding rebuilds an HxMessage from the collect's type
                                        // and raw message info, and hands it to
                                        // ForwardMessageActivity as a serializable extra under
                                        // key_message.
                                        HxMessage message = new HxMessage();
                                        message.setType(collect.getMsgtype());
                                        message.setMessage(collect.getMsginfo());
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("key_message", message);
                                        IntentUtils.startActivityWithBundle(activity, ForwardMessageActivity.class, bundle);
                                    } break;
                                    case 1:
                                        // Deletion asks for confirmation first; cancelling only
                                        // dismisses the dialog and leaves the list as it was.
                                        new AlertDialog.Builder(activity)
                                                .setTitle("删除提示")
                                                .setMessage("是否删除此条收藏")
                                                .setPositiveButton("删除", MyCollectSearchActivity.this.getResources().getColor(R.color.red_primary), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The item leaves the shared list before
                                                        // notifyItemRemoved, because RecyclerView expects
                                                        // the adapter data to reflect a removal by the time
                                                        // it is notified. The stored collect is then deleted
                                                        // by its cid through the collect manager.
                                                        collects.remove(position);
                                                        TransferClient.getInstance().getCollectManager().deleteCollect(collect.getCid());
                                                        adapter.notifyItemRemoved(position);
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(true).show();
                                        break;
                                }
                            }
                        }).show();
            }

            // No handling is needed, since this screen never turns on the adapter's select mode.
            @Override
            public void onItemSelected(CollectAdapter adapter, int position) {

            }
        });
    }

    // 按关键字搜索收藏并展示结果
    @SuppressLint("CheckResult")
    @Override
    protected void onSearch(String keyword) {
        // An empty or null keyword only shows a prompt toast and starts no search.
        if (TextUtils.isEmpty(keyword)){
            IntentUtils.showToast(activity,"请输入想搜索的内容");
        }else {
            // The query runs on an io thread, and results come back on the main thread, where
            // views may be touched.
            disposables.add(Observable.just(keyword).subscribeOn(Schedulers.io()).map(new Function<String, List<HxCollect>>() {
                @Override
                public List<HxCollect> apply(@NonNull String s) throws Exception {
                    // A null result becomes an empty list, because RxJava 2 does not allow map to
                    // return null. The subscriber then shows the no-results toast instead of
                    // reaching the error path.
                    collects = TransferClient.getInstance().getCollectManager().searchCollects(keyword);
                    if (collects == null){
                        collects = new ArrayList<>();
                    }
                    return collects;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HxCollect>>() {
                @Override
                public void accept(@NonNull List<HxCollect> hxCollects) throws Exception {
                    // setCollects only stores the list, so the full refresh has to be triggered
                    // here.
                    collectAdapter.setCollects(hxCollects);
                    collectAdapter.notifyDataSetChanged();
                    // With results, the mask layout is made visible, and onBackClick hides it on
                    // the next back press. An empty list leaves the mask as it is and shows a
                    // no-results toast.
                    if (hxCollects.size() <= 0){
                        IntentUtils.showToast(activity,"未搜到相关结果");
                    }else {
                        rlayMask.setVisibility(View.VISIBLE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // Any failure in the query shows the same toast as an empty result.
                    IntentUtils.showToast(activity,"未搜到相关结果");
                }
            }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any search still in progress, so its callback never touches this
        // destroyed activity's views.
        disposables.clear();
        // Calls the same click helper for the four labels, with null in place of this activity.
        IntentUtils.setClickListeners(null, tvVideo,tvPosition,tvPicture,tvFile);
    }

    @Override
    public void onBackClick(View v) {
        // Back first hides a visible mask. Only when the mask is not visible does the base class
        // handle the back press.
        if (rlayMask.getVisibility() == View.VISIBLE){
            rlayMask.setVisibility(View.GONE);
        }else {
            super.onBackClick(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Each category label opens its own collect record screen; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_picture:
                IntentUtils.startActivity(activity, CollectImageRecordActivity.class);
                break;
            case R.id.tv_video:
                IntentUtils.startActivity(activity, CollectVideoRecordActivity.class);
                break;
            case R.id.tv_file:
                IntentUtils.startActivity(activity, CollectFileRecordActivity.class);
                break;
            case R.id.tv_position:
                IntentUtils.startActivity(activity, CollectLocateRecordActivity.class);
                break;
            default:
                break;
        }
    }
}
