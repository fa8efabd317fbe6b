/*
 * Shows a document as a vertical list of page images whose URLs come from an open-file request,
 * with a "page/total" title, a bottom bar for starring, annotating and commenting, and a comment
 * input row that rises with the soft keyboard. init runs once after the views are bound. It builds
 * the adapter over an empty URL list that the request callback fills, then configures the title
 * menu and bottom bar from the inherited config. onClick routes every click by view id, and
 * onActivityResult feeds annotation shapes and comment counts back to the adapter and badge. The
 * keyboard callbacks, the bar animations and the comment actions share the fields commentCount,
 * isShowBar, keyboardVisible and animatorSet.
 */
package com.lc.hx.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.callback.HttpCallback3;
import com.lc.common.util.ActivityUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.KeyboardVisibilityWatcher;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.HttpDownloadTask;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.preview.adapter.FileAdapter;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewConfig;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.preview.view.PreviewBottom;
import com.lc.hx.preview.view.SpeedLayoutManger;
import com.lc.hx.svg.SvgLauncher;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.ShareSetting;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.request.cloud.RspComments;
import com.lc.hx.transfer.request.cloud.RspOpenFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title, bottom bar and send button, and as the keyboard
 * listener that init registers.
 */
public class PreviewFileActivity extends PreviewConfigActivity implements  View.OnClickListener,
        KeyboardVisibilityWatcher.KeyboardListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.preview_bottom)
    PreviewBottom previewBottom;
    @Bind(R.id.rlay_bottom)
    RelativeLayout rlayBottom;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_menu)
    ImageView imgMenu;
    @Bind(R.id.rlay_title)
    RelativeLayout rlayTitle;
    /**
     * Holds the most recent bar animation; showBars and hideBars only build a new one when this is
     * null or no longer running, so taps during the 200 ms slide are ignored.
     */
    private AnimatorSet animatorSet;

    private FileAdapter adapter;
    /**
     * Kept as a field so the scroll listener can find the first visible item and its view when
     * scrolling stops.
     */
    private SpeedLayoutManger layoutManager;

    private static final int REQUEST_CODE_SVG = 102;
    private static final int REQUEST_CODE_COMMENTS = 103;

    /**
     * True while the title and bottom bars are on screen; it is changed only when an animation
     * actually starts, and the page tap listener reads it to pick hide or show.
     */
    private boolean isShowBar = true;

    /**
     * Set by the keyboard callbacks; while true, hideBars closes the keyboard and input row
     * instead of sliding the bars away.
     */
    private boolean keyboardVisible = false;

    @Bind(R.id.rlay_input_acti_comments)
    LinearLayout inputLinearLayout;
    @Bind(R.id.cet_acti_comments)
    ClearEditText commentText;
    @Bind(R.id.btn_acti_send)
    TextView btnSend;
    /**
     * Spacer whose height onKeyboardShown sets to the keyboard height; it is visible only while
     * the keyboard is reported as shown.
     */
    @Bind(R.id.view_acti)
    View myView;

    /**
     * Comment total shown on the bottom badge: set from the fetched list size, raised by one per
     * sent comment, and replaced by the count the comment list screen returns.
     */
    private int commentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this, false);
        setContentView(R.layout.pre_acti_file);
        // Binding must come after setContentView, because the @Bind fields are looked up in the
        // inflated layout, and before init, which uses them.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        KeyboardVisibilityWatcher.register(this, this);
        btnSend.setOnClickListener(this);
        // Pads the title bar down by the status bar height so its content sits below the status
        // bar drawn over it.
        int height = StatusBarUtil.getStatusBarHeight(this);
        rlayTitle.setPadding(0, height, 0, 0);
        final PreviewFile pf = config.getPreviewFile();
        final String fileId = pf.getFileId();
        final String fileName = pf.getFileName();
        final String localPath = pf.getLocalPath();
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the send button's selected look follows the text; sending still checks for
                // empty text on its own in onClick.
                if (s.length() > 0) {
                    btnSend.setSelected(true);
                } else {
                    btnSend.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts empty and is filled in place by the open-file callbacks, which then notify the
        // adapter that was built over it.
        final List<String> pageUrls = new ArrayList<>();
        adapter = new FileAdapter(PreviewFileActivity.this, pageUrls, fileId);
        layoutManager = new SpeedLayoutManger(PreviewFileActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with pages 1000 px tall, a first item whose top is at -600 is past
                    // -500, so the list settles on the next position; at -400 it settles back on
                    // the same one.
                    int first = layoutManager.findFirstVisibleItemPosition();
                    View v = layoutManager.findViewByPosition(first);
                    int position;
                    // snap to the next page when more than half of the first one is scrolled out
                    if (v != null && v.getTop() < -v.getHeight() / 2) {
                        position = first + 1;
                    } else {
                        position = first;
                    }
                    recyclerView.smoothScrollToPosition(position);
                    // The title is taken from the first visible item at the moment scrolling
                    // stops, not from the position the snap is heading to.
                    updatePageIndicator();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setListener(new FileAdapter.OnFileClickListener() {
            @Override
            public void onItemClick(FileAdapter adapter, View view, int pos) {
                // A tap on any page toggles both bars together.
                if (isShowBar) {
                    hideBars();
                } else {
                    showBars();
                }
            }
        });

        // IM files and cloud files use different open calls, but both success handlers do the same
        // work; on failure a warning toast is shown and the page list stays empty.
        if (config.getPreviewSource() == PreviewConfig.PreviewSource.IM) {
            TransferClient.getInstance().getCloudFileApi().openImFile(fileId, new HttpCallback2<RspOpenFile>() {

                @Override
                public void onSucceed(RspOpenFile rspOpenFile) {
                    // Clearing first means a repeated success replaces the pages instead of
                    // appending a second copy.
                    pageUrls.clear();
                    for (RspOpenFile.Pagelist page : rspOpenFile.getPagelist()) {
                        String imageUrl = AppHelper.buildFileDownloadUrl(page.getMiddleurl());
                        pageUrls.add(imageUrl);
                    }
                    adapter.notifyDataSetChanged();
                    // If no item is laid out yet, the indicator falls back to page 1, so five
                    // loaded pages show "1/5".
                    updatePageIndicator();
                }

                @Override
                public void onFailed(int code, String err) {
                    ToastHelper.show(PreviewFileActivity.this, R.drawable.cloud_ic_toast_warning, "\u6253\u5f00\u6587\u4ef6\u5931\u8d25", Toast.LENGTH_SHORT);
                }
            });
        } else {
            TransferClient.getInstance().getCloudFileApi().openCloudFile(fileId, new HttpCallback2<RspOpenFile>() {

                @Override
                public void onSucceed(RspOpenFile rspOpenFile) {
                    pageUrls.clear();
                    for (RspOpenFile.Pagelist page : rspOpenFile.getPagelist()) {
                        String imageUrl = AppHelper.buildFileDownloadUrl(page.getMiddleurl());
                        pageUrls.add(imageUrl);
                    }
                    adapter.notifyDataSetChanged();
                    updatePageIndicator();
                }

                @Override
                public void onFailed(int code, String err) {
                    ToastHelper.show(PreviewFileActivity.this, R.drawable.cloud_ic_toast_warning, "\u6253\u5f00\u6587\u4ef6\u5931\u8d25", Toast.LENGTH_SHORT);
                }
            });
        }

        // Page notes are shown only when annotation loading is configured and the file has an id.
        adapter.setShowNotes(config.isLoadSvg() && !TextUtils.isEmpty(fileId));

        // The share, download and open menu is offered only for IM files.
        if (config.getPreviewSource() != PreviewConfig.PreviewSource.IM) {
            imgMenu.setVisibility(View.GONE);
        }
        // With no file id or no bottom bar in the config, the bar stays gone, none of its click
        // listeners are set and the comment count is never fetched.
        if (config.isShowBottom() && !TextUtils.isEmpty(fileId)) {
            // For IM files the star reflects whether the local collect manager finds any matching
            // entry; for cloud files it takes the star flag already held on the file.
            if (config.getPreviewSource() == PreviewConfig.PreviewSource.IM) {
                List<HxCollect> hxCollects = TransferClient.getInstance().getCollectManager().findCollects(fileId, fileName, localPath);
                if (hxCollects != null && hxCollects.size() > 0) {
                    previewBottom.setStarEnable(true);
                } else {
                    previewBottom.setStarEnable(false);
                }
            } else {
                previewBottom.setStarEnable(pf.isStar());
            }
            rlayBottom.setVisibility(View.VISIBLE);
            previewBottom.setSvgEnable(config.isLoadSvg() && pf.isSvg());
            previewBottom.setCommentEnable(config.isComment());
            previewBottom.getImgComment().setOnClickListener(this);
            previewBottom.getImgStar().setOnClickListener(this);
            previewBottom.getImgSvg().setOnClickListener(this);
            previewBottom.getLlayWrite().setOnClickListener(this);
            loadCommentCount();
        } else {
            rlayBottom.setVisibility(View.GONE);
        }

        imgBack.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
    }

    /**
     * Example: first visible position 2 with 8 items gives "3/8"; when no item is visible the
     * position is treated as 0.
     */
    private void updatePageIndicator() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem;
        if (manager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
            firstItem = 0;
        } else
            firstItem = manager.findFirstVisibleItemPosition();
        int totalCount = manager.getItemCount();
        String tvText = (firstItem + 1) + "/" + totalCount;
        tvTitle.setText(tvText);
    }

    /**
     * Fetches the file's comments only to count them; a null response or list keeps the previous
     * count, which is still pushed to the badge, and failures change nothing.
     */
    public void loadCommentCount() {
        TransferClient.getInstance().getCloudFileApi().getComments(config.getPreviewFile().getFileId(), new HttpCallback2<RspComments>() {
            @Override
            public void onSucceed(RspComments comments) {
                if (comments != null) {
                    if (comments.getCommentlist() != null) {
                        commentCount = comments.getCommentlist().size();
                    }
                }

                previewBottom.setCommentUnread(commentCount);
            }

            @Override
            public void onFailed(int code, String err) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The file is read again on each click, so the star flag written back to it by the
        // handlers below is what later clicks see.
        final PreviewFile pf = config.getPreviewFile();
        final String sid = pf.getSid();
        final String fileId = pf.getFileId();
        final String fileName = pf.getFileName();
        final String localPath = pf.getLocalPath();

        // Add or remove is chosen from whether the star view is currently selected. IM files
        // change the local collect list at once, while cloud files change the star view and the
        // file's flag only inside onSucceed, and no failure handler is overridden here.
        if (previewBottom.getImgStar().getId() == v.getId()) {
            if (config.getPreviewSource() == PreviewConfig.PreviewSource.IM) {
                if (!previewBottom.getImgStar().isSelected()) {
                    TransferClient.getInstance().getCollectManager().addCollect(sid, fileId, fileName, localPath);
                    ToastHelper.show(this, R.drawable.pre_ic_toast_collect_ok, "\u6210\u529f\u6dfb\u52a0\u6536\u85cf", Toast.LENGTH_SHORT);
                    previewBottom.setStarEnable(true);
                    pf.setStar(true);
                } else {
                    TransferClient.getInstance().getCollectManager().removeCollect(fileId, fileName, localPath);
                    ToastHelper.show(this, R.drawable.pre_ic_toast_collect_cancel, "\u6210\u529f\u53d6\u6d88\u6536\u85cf", Toast.LENGTH_SHORT);
                    previewBottom.setStarEnable(false);
                    pf.setStar(false);
                }
            } else {
                if (!previewBottom.getImgStar().isSelected()) {
                    TransferClient.getInstance().getCloudFileApi().starFile(fileId, new HttpCallback3<String>(this) {
                        @Override
                        public void onSucceed(String result) {
                            ToastHelper.show(PreviewFileActivity.this, R.drawable.cloud_ic_toast_star, "\u6210\u529f\u52a0\u6ce8\u661f\u6807", Toast.LENGTH_SHORT);
                            previewBottom.setStarEnable(true);
                            pf.setStar(true);
                        }
                    });
                } else {
                    TransferClient.getInstance().getCloudFileApi().unstarFile(fileId, new HttpCallback3<String>(this) {
                        @Override
                        public void onSucceed(String result) {
                            ToastHelper.show(PreviewFileActivity.this, R.drawable.cloud_ic_toast_delstar, "\u6210\u529f\u53d6\u6d88\u661f\u6807", Toast.LENGTH_SHORT);
                            previewBottom.setStarEnable(false);
                            pf.setStar(false);
                        }
                    });
                }
            }
        } else if (previewBottom.getImgSvg().getId() == v.getId()) {
            // The annotation item carries the 1-based page as its type, so first visible position
            // 0 is sent as 1.
            int page = getFirstVisiblePosition() + 1;
            NoteItem item = new NoteItem();
            item.setType(page);
            item.setId(fileId);

            // The editor's result comes back through onActivityResult under REQUEST_CODE_SVG.
            SvgLauncher.from(this).setMode(ShareSetting.MODE_ONE).addSvg(item).setTitle("\u5b8c\u6210").startForResult(REQUEST_CODE_SVG);
        } else if (previewBottom.getImgComment().getId() == v.getId()) {
            // The comment screen receives the file id under "key_file_id", and its result is read
            // back under "key_reply_count" in onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putString("key_file_id", fileId);
            IntentUtils.startActivityForResultWithBundle(this, CommentListActivity.class, bundle, REQUEST_CODE_COMMENTS);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
        } else if (imgBack.getId() == v.getId()) {
            onBackClick(null);
        } else if (imgMenu.getId() == v.getId()) {
            PreviewUtils.showMenu(this, new ActionDialog.ActionListener() {
                @Override
                public void onItemClick(ActionDialog dlg, ActionDialog.ActionItem item, int pos) {
                    switch (pos) {
                        case 0://分享
                            PreviewUtils.share(PreviewFileActivity.this, fileId, fileName);
                            break;
                        case 1://下载
                            // The download URL is built from the file id, not from a page URL; the
                            // task is filed under the IM category and started at once, so the
                            // toast confirms only that it was queued.
                            String downUrl = AppHelper.buildFileDownloadUrl(fileId);
                            DownloadEntity downloadEntity = DownloadManager.getInstance().createTask(downUrl, fileName, TransferCategory.IM.getCode());
                            HttpDownloadTask downTask = new HttpDownloadTask(downloadEntity);
                            DownloadManager.getInstance().startTask(downTask);
                            IntentUtils.showToastResId(PreviewFileActivity.this, R.string.cm_down_task_add);
                            break;
                        case 2://本地打开
                            PreviewUtils.openLocal(PreviewFileActivity.this, fileId, fileName, localPath);
                            break;
                    }
                }
            });
        } else if (previewBottom.getLlayWrite().getId() == v.getId()) { // 添加评论
            // The field must be focusable and hold focus before showSoftInput is asked, since the
            // input method shows for the focused view; the keyboard callback then sizes the
            // spacer.
            inputLinearLayout.setVisibility(View.VISIBLE);
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentText, 0);
        } else if (btnSend.getId() == v.getId()) { // 发送
            // Only empty text is rejected, so text made only of spaces is still sent.
            String comment = commentText.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                return;
            }
            TransferClient.getInstance().getCloudFileApi().addComment(fileId, comment, new HttpCallback<String>(this) {
                @Override
                public void onSucceed(String response) {
                    ToastHelper.show(PreviewFileActivity.this, R.drawable.cloud_ic_toast_done, "\u8bc4\u8bba\u5df2\u53d1\u9001", Toast.LENGTH_SHORT);
                    // Clearing the field also deselects the send button through the text watcher.
                    commentText.setText("");
                    // The badge adds one to the held count, and the field keeps the new value.
                    commentCount++;
                    previewBottom.setCommentUnread(commentCount);
                }

                @Override
                public void onFailed(int code, String err) {
                    ToastHelper.show(PreviewFileActivity.this, R.drawable.cloud_ic_toast_warning, "\u8bc4\u8bba\u5931\u8d25", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Returns RecyclerView.NO_POSITION (-1) when no item is laid out; the callers here use the
     * value directly or add one.
     */
    private int getFirstVisiblePosition() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return manager.findFirstVisibleItemPosition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the pages of the first returned annotation item, builds one notes-view shape per
        // entry from the type its color value maps to, and copies the entry's attributes onto it.
        if (requestCode == REQUEST_CODE_SVG && resultCode == RESULT_OK) { //批注返回

            List<com.lc.hx.svg.view.notes.NoteItem> items = new ArrayList<>();

            List<NoteItem> list = SvgLauncher.getSvgList(data);
            List<ShapeData> shapeList = list.get(0).getPages();

            for (ShapeData shapeData : shapeList) {
                com.lc.hx.svg.view.notes.NoteItem item = ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(shapeData.getColor()));
                item.setAttrs(shapeData);
                items.add(item);
            }
            // The shapes go to the page visible now, which matches the page sent to the editor as
            // long as the list has not scrolled in between.
            int pos = getFirstVisiblePosition();
            adapter.updatePageNotes(pos, items);
        } else if (requestCode == REQUEST_CODE_COMMENTS && resultCode == RESULT_OK) { // 评论返回
            // The field and the badge take the returned count, which defaults to 0.
            commentCount = data.getIntExtra("key_reply_count", 0);
            previewBottom.setCommentUnread(commentCount);
        }
    }


    /**
     * Slides the title in from above its own height plus 26 dp and the bottom bar up from its own
     * height, both together over 200 ms; isShowBar is set before the slide runs.
     */
    public void showBars() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            isShowBar = true;
            animatorSet = new AnimatorSet();
            AnimatorSet.Builder builder = null;
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(rlayTitle, "translationY", -rlayTitle.getHeight() - DensityUtils.dipToPx(this, 26), 0);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(rlayBottom, "translationY", rlayBottom.getHeight(), 0);

            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            builder = animatorSet.play(anim1);
            builder.with(anim2);
            animatorSet.start();
        }
    }

    /**
     * While the keyboard is up, a page tap only closes it and hides the input row, and isShowBar
     * stays true, so the bars remain and the next tap hides them. Otherwise the slide mirrors
     * showBars.
     */
    public void hideBars() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            AnimatorSet.Builder builder = null;
            if (keyboardVisible) {
                ActivityUtils.hideSoftKeyboard(this);
                inputLinearLayout.setVisibility(View.GONE);
            } else {
                isShowBar = false;
                animatorSet = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(rlayTitle, "translationY", 0, -rlayTitle.getHeight() - DensityUtils.dipToPx(this, 26));
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(rlayBottom, "translationY", 0, rlayBottom.getHeight());
                animatorSet.setDuration(200);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                builder = animatorSet.play(anim1);
                builder.with(anim2);
                animatorSet.start();
            }
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        // The spacer's layout params are only changed when its height differs from the keyboard
        // height, so repeated reports of the same height cause no new layout.
        if (myView.getHeight() != height) {
            ViewGroup.LayoutParams cacheInputLinearLayoutLp = myView.getLayoutParams();
            cacheInputLinearLayoutLp.height = height;
            myView.setLayoutParams(cacheInputLinearLayoutLp);
        }
        keyboardVisible = true;
        myView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onKeyboardHidden(int bottomMargin) {
        // Any dismissal of the keyboard also hides the comment input row, so the row never stays
        // open without the keyboard.
        keyboardVisible = false;
        myView.setVisibility(View.GONE);
        inputLinearLayout.setVisibility(View.GONE);
    }
}
