/*
 * Base screen that lists collected items in a pull-to-refresh RecyclerView; subclasses supply
 * queryRecords and the menu resource. onResume and pull-to-refresh call loadFirstPage, which
 * queries on an io thread and replaces the adapter's list on the main thread. Reaching the end
 * calls loadMore, which passes the last row's indexId to queryRecords and appends the result. A
 * page of exactly 30 rows keeps further loading on. The menu and back key toggle a select mode in
 * which the bottom bar deletes the selected cids and then reloads from the first page.
 */
package com.lc.hx.team.collect;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.NoMoreFooterView;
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

/**
 * 描述：我的收藏父类
 */

public abstract class CollectBaseActivity extends BaseActivity implements BottomView.BottomSelectListener {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.img_fade)
    ImageView imgFade;
    @Bind(R.id.bottom_view)
    BottomView bottomView;
    /**
     * Its collect list is replaced by loadFirstPage and changed in place by loadMore and by the
     * single-item delete.
     */
    protected CollectAdapter adapter;

    /**
     * Saved in onCreateOptionsMenu so select mode can clear and re-inflate it; it is null until
     * the options menu has been created.
     */
    private Menu menu;
    /**
     * Holds every load subscription so onDestroy can cancel them and stop results reaching views
     * after the screen is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler_batch);
        // Binding must come before initViews, which uses every @Bind field.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        xrefreshview.setBackgroundColor(activity.getResources().getColor(R.color.norm_three));
        recyclerView.setClipToPadding(true);
        // The 12dp top gap is converted to pixels; with clipToPadding true, rows are clipped at
        // the padded edge instead of drawing into the gap.
        recyclerView.setPadding(0, DensityUtils.dp2px(activity, 12), 0, 0);

        List<BottomView.BottomEntity> bottomEntities = new ArrayList<>();
        // The bar has a single entry, so onBottomItemClick only handles position 0.
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_del, "删除"));
        bottomView.setBottomEntities(bottomEntities);
        bottomView.setBottomSelectListener(this);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        adapter = new CollectAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new CollectAdapter.ItemListener() {
            @Override
            public void onItemClick(CollectAdapter adapter, View view, int position, HxCollect collect) {
                // The msgtype is mapped to a label. 5014 opens the location screen, 5011 and 5021
                // open a preview animated from the row's image, and any other label opens a plain
                // file preview.
                int type = AppHelper.getLabelById(collect.getMsgtype());
                if (type == 5014) {
                    // msginfo holds the body as JSON; wd is put under the latitude key and jd
                    // under the longitude key.
                    HxLocationBody body = JSON.parseObject(collect.getMsginfo(), HxLocationBody.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("key_location_title", body.getName());
                    bundle.putString("key_location_info", body.getDesc());
                    bundle.putDouble("key_latitude", body.getWd());
                    bundle.putDouble("key_longitude", body.getJd());
                    IntentUtils.startActivityWithBundle(activity, LocationOpenActivity.class, bundle);
                } else if (type == 5011 || type == 5021) {
                    // fileid is either a local path or a remote id. If a file exists there, it
                    // becomes localPath and the animation source. Otherwise it is sent as the file
                    // id, and a small thumbnail URL built from it animates the preview. Only one
                    // of fileId and localPath is ever non-null.
                    boolean exists = AppHelper.fileExists(collect.getFileid());
                    String animateUrl = exists ? null : collect.getFileid();
                    String localPath = exists ? collect.getFileid() : null;

                    PreviewFile file = new PreviewFile();
                    file.setFileId(animateUrl);
                    file.setSid(collect.getSid());
                    file.setLocalPath(localPath);
                    file.setFileName(collect.getFilename());
                    file.setAnimateUrl(exists ? localPath : AppHelper.buildSmallThumbnailUrl(collect.getFileid()));
                    // The on-screen bounds of the row's img_avatar view give the preview its
                    // starting rectangle.
                    file.setViewRect(DensityUtils.getViewRect(view.findViewById(R.id.img_avatar)));
                    PreviewUtils.openPreview(activity, file, true);
                } else {
                    PreviewFile file = new PreviewFile();
                    file.setFileId(collect.getFileid());
                    file.setSid(collect.getSid());
                    file.setFileName(collect.getFilename());
                    PreviewUtils.openPreview(activity, file, false);
                }
            }

            @Override
            public void onItemSelected(CollectAdapter adapter, int position) {
                // The delete bar is marked selected only while at least one cid is selected.
                if (adapter.getSelectedCids().size() > 0) {
                    bottomView.setSelected(true);
                } else {
                    bottomView.setSelected(false);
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
                            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int indexInGroup) {
                                switch (indexInGroup) {
                                    case 0: {
                                        // Forwarding rebuilds a message from just the collect's
                                        // type and info and passes it serialized under
                                        // key_message.
                                        HxMessage message = new HxMessage();
                                        message.setType(collect.getMsgtype());
                                        message.setMessage(collect.getMsginfo());
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("key_message", message);
                                        IntentUtils.startActivityWithBundle(activity, ForwardMessageActivity.class, bundle);
                                    }
                                    break;

                                    case 1: {
                                        new AlertDialog.Builder(activity)
                                                .setTitle("删除提示")
                                                .setMessage("是否删除此条收藏")
                                                .setPositiveButton("删除", getResources().getColor(R.color.red_primary),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The row leaves the local list before the manager
                                                                // deletes it by cid, and before the adapter is
                                                                // notified. position is the one captured when the
                                                                // more menu opened.
                                                                adapter.getCollects().remove(position);
                                                                TransferClient.getInstance().getCollectManager().deleteCollect(collect.getCid());
                                                                adapter.notifyItemRemoved(position);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(true).show();
                                    }
                                    break;
                                }
                            }
                        }).show();
            }
        });

        // Both pull-to-refresh and load-more are on, and auto load means reaching the bottom
        // triggers loadMore without a pull.
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoLoadMore(true);
        adapter.setFooterView(new NoMoreFooterView(this));

        // The inflated empty layout is given the collect icon and text and handed to XRefreshView
        // to show when there are no rows.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null, false);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.frd_ic_collect);
        tvEmpty.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        // a is routed to loadFirstPage and b to loadMore, whatever their flag arguments are.
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean pullToRefresh) {
                loadFirstPage();
            }

            @Override
            public void b(boolean isSilence) {
                loadMore();
            }
        });
    }

    private void loadFirstPage() {
        // The "" item only starts the chain; the query runs on Schedulers.io and the display step
        // on the main thread.
        disposables.add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return fetchFirstPage((String) o);
                    }

                    public List<HxCollect> fetchFirstPage(@NonNull String path) throws Exception {
                        // The first page passes Integer.MAX_VALUE as lastIndex, where later pages
                        // pass the last shown row's indexId.
                        List<HxCollect> records = queryRecords(Integer.MAX_VALUE);
                        // null or empty becomes a new empty list, because RxJava 2 rejects a null
                        // value emitted from map.
                        if(records == null || records.size() == 0){
                            return new ArrayList<>();
                        }
                        return records;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        showFirstPage((List) o);
                    }

                    public void showFirstPage(@NonNull List<HxCollect> datas) throws Exception {
                        // With 30 rows, hasMore is true and setLoadComplete(false) keeps loading
                        // on. With 12 rows, hasMore is false and loading is marked complete.
                        adapter.setHasMore(datas.size() == 30);
                        adapter.setCollects(datas);
                        adapter.notifyDataSetChanged();
                        xrefreshview.g();
                        xrefreshview.setLoadComplete(datas.size() < 30);
                    }
                }));
    }

    private void loadMore() {
        // The copy is taken on the main thread before the io switch, so the background step reads
        // a fixed list and not the adapter's live one.
        final List<HxCollect> collects = new ArrayList<>(adapter.getCollects());
        disposables.add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return fetchNextPage((String) o);
                    }

                    public List<HxCollect> fetchNextPage(@NonNull String path) throws Exception {
                        // indexId is a string parsed to int; e.g. a last row with indexId "118"
                        // gives queryRecords(118). If parseInt throws, the error consumer below
                        // receives it.
                        int lastIndex = Integer.parseInt(collects.get(collects.size() - 1).getIndexId());
                        List<HxCollect> records = queryRecords(lastIndex);
                        if(records == null){
                            return new ArrayList<>();
                        }else{
                            return records;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        appendPage((List) o);
                    }

                    public void appendPage(@NonNull List<HxCollect> datas) throws Exception {
                        // An empty page changes nothing in the list but still runs the 30-row
                        // check below, which turns further loading off.
                        if (datas.size() > 0) {
                            adapter.getCollects().addAll(datas);
                            adapter.notifyDataSetChanged();
                        }

                        adapter.setHasMore(datas.size() == 30);
                        xrefreshview.setLoadComplete(datas.size() < 30);
                        xrefreshview.h();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed page leaves the list as it was and only ends the loading state.
                        xrefreshview.h();
                    }
                }));
    }

    /**
     * Called on an io thread with Integer.MAX_VALUE for the first page, or the last shown row's
     * indexId for later ones. A null result is turned into an empty list by both callers.
     */
    protected abstract List<HxCollect> queryRecords(int lastIndex);

    /**
     * Inflated on creation and again whenever select mode ends.
     */
    protected abstract int getMenuResId();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(getMenuResId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens MyCollectSearchActivity, and action_checked enters select mode with the
        // menu_cancel menu. Any other item, including those from menu_cancel, leaves select mode
        // and restores the normal menu. Every branch then clears the bar's selected state and
        // redraws rows so checkboxes match the mode.
        if (item.getItemId() == R.id.action_search) {
            IntentUtils.startActivity(this, MyCollectSearchActivity.class);
        } else if (item.getItemId() == R.id.action_checked) {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_cancel, menu);
            bottomView.setVisibility(View.VISIBLE);
            imgFade.setVisibility(View.VISIBLE);
            adapter.setSelectMode(true);
        } else {
            menu.clear(); // and add again
            adapter.setSelectMode(false);
            getMenuInflater().inflate(getMenuResId(), menu);
            bottomView.setVisibility(View.GONE);
            imgFade.setVisibility(View.GONE);
        }

        bottomView.setSelected(false);
        adapter.notifyDataSetChanged();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so no separate initial load is
        // started there.
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // Disposes every pending load so no result touches views after destruction.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onBottomItemClick(View view, int position) {
        switch (position) {
            case 0: {
                // cids is captured before the dialog opens. After the manager deletes them, the
                // list is rebuilt from the first page rather than edited row by row.
                final List<String> cids = adapter.getSelectedCids();
                if (cids.size() == 0) {
                    IntentUtils.showToast(activity, "请选择要删除的条目");
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle("删除提示")
                            .setMessage("是否删除此条收藏")
                            .setPositiveButton("删除", getResources().getColor(R.color.red_primary),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            TransferClient.getInstance().getCollectManager().deleteCollects(cids);
                                            loadFirstPage();
                                        }
                                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true).show();
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // In select mode, back mirrors the leave branch of onOptionsItemSelected and
                // consumes the event. Outside it, back goes to the default handling.
                if (adapter.isSelectMode()) {
                    menu.clear(); // and add again
                    adapter.setSelectMode(false);
                    getMenuInflater().inflate(getMenuResId(), menu);
                    bottomView.setVisibility(View.GONE);
                    imgFade.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    ret = true;
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
            }
            break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }
}
