/*
 * Lists the emojis the user has added in a five-column grid, supports selecting and deleting them
 * in a batch, and previews one on long press. onCreate builds the grid and reads the saved emojis
 * on an IO thread; the count goes into the title when there is at least one. The menu action
 * toggles selection mode, showing or hiding the fade image and bottom bar. The bottom bar's delete
 * button removes the selected ids, re-reads the list and leaves selection mode. One preview popup
 * is created lazily, reused, and dismissed in onDestroy.
 */
package com.lc.hx.team.emoji;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.GridSpacingItemDecoration;
import com.lc.hx.friend.adapter.EmojiAdapter;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.friend.view.EmojiPreviewPopup;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiStoreActivity extends BaseActivity implements BottomView.BottomSelectListener, EmojiAdapter.EmojiClickListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.img_fade)
    ImageView imgFade;
    @Bind(R.id.bottom_view)
    BottomView bottomView;

    private EmojiAdapter adapter;
    /**
     * Saved in onCreateOptionsMenu. The toggle and both exit paths of onBottomItemClick read its
     * first item, so they rely on the menu having been created.
     */
    private Menu menu;
    /**
     * Created on the first long press and then reused for every later preview. onDestroy dismisses
     * it and drops the reference.
     */
    private EmojiPreviewPopup popup;
    /**
     * Holds only the initial read started by loadEmojis.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler_batch);
        ButterKnife.bind(this);

        setToolbarTitle("我添加的表情");

        initViews();
        loadEmojis();
    }

    private void initViews() {
        // Registers a single entry, and onBottomItemClick never reads the index it receives.
        List<BottomView.BottomEntity> bottomEntities = new ArrayList<BottomView.BottomEntity>();
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cm_ic_btn_delete, ""));
        bottomView.setBottomEntities(bottomEntities);
        bottomView.setBottomSelectListener(this);

        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);

        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmptyView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmptyView = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmptyView.setImageResource(R.drawable.frd_ic_emoji_empty);
        tvEmptyView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        recyclerView.setHasFixedSize(true);
        // Uses a grid of five columns, with GridSpacingItemDecoration adding spacing between
        // cells.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(activity,
                5, 1);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new EmojiAdapter(activity);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadEmojis() {
        // The seed item only triggers map. A null result becomes an empty list because RxJava 2
        // rejects null from map. The read runs on IO and the adapter update runs on the main
        // thread.
        disposables.add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxEmoji>>() {
                    @Override
                    public List<HxEmoji> apply(String m) throws Exception {
                        List<HxEmoji> emojis = TransferClient.getInstance().getEmojiService().getMyEmojis();
                        if (emojis == null) {
                            emojis = new ArrayList<HxEmoji>();
                        }
                        return emojis;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxEmoji>>() {
                    @Override
                    public void accept(List<HxEmoji> emojis) throws Exception {
                        // With three emojis the title becomes 我添加的表情(3). With none, the title set
                        // in onCreate stays.
                        if (emojis.size() > 0) {
                            setToolbarTitle(String.format("我添加的表情(%d)", emojis.size()));
                        }
                        adapter.setEmojis(emojis);
                        // setEmojis is followed by an explicit full refresh of the grid.
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // a failed read of the stored emojis leaves the list as it was
                    }
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selected, menu);
        // Keeps the menu so later handlers can change its first item's title.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The branch taken depends on the first item's title. One branch shows the fade image and
        // bottom bar and turns selection mode on; the other hides them and turns it off. Both end
        // with a full redraw so every cell picks up the mode.
        if (id == R.id.action_selected) {
            if ("".equals(menu.getItem(0).getTitle())) {
                menu.getItem(0).setTitle("");
                imgFade.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                adapter.setSelectionMode(true);
                adapter.notifyDataSetChanged();
            } else {
                menu.getItem(0).setTitle("");
                imgFade.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                adapter.setSelectionMode(false);
                adapter.notifyDataSetChanged();
            }
        }

        // Returns the superclass result for every item, including the toggle.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the initial read from reaching the adapter after destroy.
        disposables.clear();

        // Dismisses a preview that is still visible before dropping the popup reference.
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
    }

    @Override
    public void onBottomItemClick(View delBtnView, int index) {
        // The selection is read on the main thread at click time, and the IO step works from this
        // list.
        final List<HxEmoji> selected = adapter.getSelectedEmojis();
        if (selected.size() > 0) {
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, List<HxEmoji>>() {
                        @Override
                        public List<HxEmoji> apply(String m) throws Exception {
                            // Collects the ids so that one deleteEmojis call removes them all,
                            // then re-reads the store so the grid shows what remains after the
                            // delete.
                            List<String> ids = new ArrayList<>();
                            for (HxEmoji emoji : selected) {
                                ids.add(emoji.getId());
                            }
                            TransferClient.getInstance().getEmojiService().deleteEmojis(ids);

                            List<HxEmoji> emojis = TransferClient.getInstance().getEmojiService().getMyEmojis();
                            // An empty list replaces null for the same RxJava 2 reason as in
                            // loadEmojis.
                            if (emojis == null) {
                                emojis = new ArrayList<HxEmoji>();
                            }
                            return emojis;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<HxEmoji>>() {
                        @Override
                        public void accept(List<HxEmoji> emojis) throws Exception {
                            // Leaves selection mode in the same way as the menu toggle, then swaps
                            // in the re-read list.
                            menu.getItem(0).setTitle("");
                            imgFade.setVisibility(View.GONE);
                            bottomView.setVisibility(View.GONE);
                            adapter.setSelectionMode(false);
                            adapter.setEmojis(emojis);
                            adapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // a failed delete or reload keeps the selection, so it can be tried again
                        }
                    });
        } else {
            // When nothing is selected, pressing the button simply leaves selection mode without
            // touching the store.
            menu.getItem(0).setTitle("");
            imgFade.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmojiClick(EmojiAdapter adapter, int position, HxEmoji emoji) {

    }

    @Override
    public void onEmojiChecked(EmojiAdapter adapter, int position, HxEmoji emoji, boolean checked) {
        // Uses this.adapter because the parameter of the same name hides the field. The bottom bar
        // is marked selected while at least one emoji is checked, so unchecking the last one
        // clears it.
        bottomView.setSelected(this.adapter.getSelectedEmojis().size() > 0);
    }

    @Override
    public void onEmojiLongPress(View anchor, int position, HxEmoji emoji) {
        // The popup is created only once; later long presses reuse it.
        if (popup == null) {
            popup = new EmojiPreviewPopup(activity);
        }

        String file = EmojiUtils.getEmojiPath(emoji);
        // Shows the file path from EmojiUtils.getEmojiPath, with a flag derived from the emoji's
        // exp value through EmojiUtils.isGif.
        popup.show(anchor, file, EmojiUtils.isGif(emoji.getExp()));
    }

    @Override
    public void onEmojiTouch(View anchor, int position, HxEmoji emoji) {
        // Any touch event on an emoji closes a preview that is currently showing; if none is
        // showing, nothing happens.
        if(popup != null && popup.isShowing()){
            popup.dismiss();
        }
    }
}
