/*
 * Shows one image from the inherited preview config in a full-screen view and, when the config
 * enables it, draws saved notes over it. Glide loads the image from the local path when one is
 * set, and otherwise from the file's download URL. A bottom bar offers star or collect, note
 * editing, a comment list and a comment input, and which star action runs depends on whether the
 * preview source is IM. Tapping the image slides the title and bottom bars out or back in, and the
 * keyboard callbacks show or hide a spacer and the input row. The click, keyboard and result paths
 * share the bar and keyboard flags, the current animator set and the comment count on the badge.
 */
package com.lc.hx.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.ResultCallback;
import com.lc.common.http.callback.SimpleCallback;
import com.lc.common.util.ActivityUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.KeyboardVisibilityWatcher;
import com.lc.common.util.KeyboardVisibilityWatcher.KeyboardListener;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.GlideApp;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.ActionDialog.ActionItem;
import com.lc.hx.base.view.ActionDialog.ActionListener;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewConfig.PreviewSource;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.preview.view.PreviewBottom;
import com.lc.hx.svg.SvgLauncher;
import com.lc.hx.svg.convert.SvgFileConverter;
import com.lc.hx.svg.entity.FileSVG;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.ShareSetting;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.request.cloud.RspComments;
import com.lc.hx.transfer.request.svg.RspSVG;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */

public class PreviewImageActivity extends PreviewConfigActivity implements OnClickListener, KeyboardListener {

    /**
     * onActivityResult uses these request codes to tell the note editor's result apart from the
     * comment list's result.
     */
    private static final int REQUEST_SVG = 0x66;
    private static final int REQUEST_COMMENTS = 0x67;
    @Bind(R.id.img_photo)
    NoteGraphView imgPhoto;
    @Bind(R.id.tv_describe)
    TextView tvDescribe;
    @Bind(R.id.preview_bottom)
    PreviewBottom previewBottom;
    @Bind(R.id.rlay_bottom)
    RelativeLayout rlayBottom;
    @Bind(R.id.llay_bottom)
    LinearLayout llayBottom;
    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_menu)
    ImageView imgMenu;
    @Bind(R.id.rlay_title)
    RelativeLayout rlayTitle;
    // 添加评论
    @Bind(R.id.rlay_input_acti_comments)
    LinearLayout inputLinearLayout;
    @Bind(R.id.cet_acti_comments)
    ClearEditText commentText;
    @Bind(R.id.btn_acti_send)
    TextView btnSend;
    @Bind(R.id.view_acti)
    View myView;
    /**
     * barsShown decides whether an image tap hides or shows the bars. keyboardShown is kept by the
     * keyboard callbacks and makes an image tap close the keyboard instead of hiding the bars.
     */
    private boolean barsShown = true;
    private boolean keyboardShown = false;
    /**
     * This is the last animator started for the bars. A new slide starts only when it is null or
     * no longer running, so taps during the 200 ms animation are ignored.
     */
    private AnimatorSet animatorSet;
    /**
     * 文件当前的评论数
     */
    private int commentCount = 0;

    /**
     * setupViews must run after ButterKnife.bind because it uses the bound fields, which are null
     * before binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarLight(this, false);
        setContentView(R.layout.pre_acti_image);
        ButterKnife.bind(this);
        setupViews();
    }

    @SuppressWarnings("deprecation")
    private void setupViews() {
        // Registers this activity for onKeyboardShown and onKeyboardHidden, which keep
        // keyboardShown and the input row in step with the keyboard.
        KeyboardVisibilityWatcher.register(this, this);
        btnSend.setOnClickListener(this);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Top padding equal to the status bar height places the title row below the status bar.
        // The title is fixed at 1/1 because only one image is shown.
        rlayTitle.setPadding(0, statusBarHeight, 0, 0);
        tvTitle.setText("1/1");
        // 有输入时才让发送按钮可用
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The selected state only marks the button as active. onClick still checks for
                // empty text on its own before it sends anything.
                if (s.length() > 0) {
                    btnSend.setSelected(true);
                } else {
                    btnSend.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Everything below reads the preview file from config, so config must already hold it when
        // setupViews runs.
        PreviewFile previewFile = config.getPreviewFile();
        String fileId = previewFile.getFileId();
        String fileName = previewFile.getFileName();
        String localPath = previewFile.getLocalPath();
        // The download URL built from the file id is the default source. A non-empty local path
        // replaces it, so a file already on the device is loaded from that path.
        String fileUrl = AppHelper.buildFileDownloadUrl(fileId);
        if (!TextUtils.isEmpty(localPath)) {
            fileUrl = localPath;
        }
        // 预览原文件
        String animateUrl = previewFile.getAnimateUrl();
        // A GIF file name loads as an animated GIF with its source data cached on disk. Otherwise,
        // a non-empty animate URL is loaded as a thumbnail, kept out of the memory cache and sized
        // with override(500), while the full image loads.
        if (PreviewUtils.isGifFile(fileName)) {
            GlideApp.with(this).asGif().load(fileUrl).placeholder(R.drawable.cloud_ic_image_default).diskCacheStrategy(DiskCacheStrategy.DATA).into(imgPhoto);
        } else if (!TextUtils.isEmpty(animateUrl)) {
            GlideApp.with(this).load(fileUrl)
                    .thumbnail(GlideApp.with(this).load(animateUrl).skipMemoryCache(true).override(500))
                    .placeholder(R.drawable.cloud_ic_image_default).into(imgPhoto);
        } else {
            GlideApp.with(this).load(fileUrl)
                    .placeholder(R.drawable.cloud_ic_image_default).into(imgPhoto);
        }
        // 设置顶部按钮
        PreviewSource previewSource = config.getPreviewSource();
        // The menu button stays visible only for IM previews, and every other source hides it.
        if (previewSource != PreviewSource.IM) {
            imgMenu.setVisibility(View.GONE);
        }
        // The description view is shown only for non-empty text and is set to GONE otherwise, so
        // it takes no space.
        String describe = previewFile.getDescribe();
        if (!TextUtils.isEmpty(describe)) {
            tvDescribe.setText(describe);
            tvDescribe.setVisibility(View.VISIBLE);
        } else {
            tvDescribe.setVisibility(View.GONE);
        }
        // 设置底部按钮
        if (config.isShowBottom() && !TextUtils.isEmpty(fileId)) {
            // For IM previews, the star shows whether the local collect manager holds any record
            // for this id, name and path. For other sources, it takes the file's own star flag.
            if (previewSource == PreviewSource.IM) {
                List<HxCollect> hxCollects = TransferClient.getInstance().getCollectManager().queryCollectFiles(fileId, fileName, localPath);
                if (hxCollects != null && hxCollects.size() > 0) {
                    previewBottom.setStarEnable(true);
                } else {
                    previewBottom.setStarEnable(false);
                }
            } else {
                previewBottom.setStarEnable(previewFile.isStar());
            }
            rlayBottom.setVisibility(View.VISIBLE);
            // Note editing needs both isSvg and a non-GIF name. For example, a GIF whose isSvg is
            // true still gets the note button disabled.
            previewBottom.setSvgEnable(!PreviewUtils.isGifFile(fileName) && previewFile.isSvg());
            previewBottom.setCommentEnable(config.isComment());
            // All four bottom controls send their clicks to onClick, which tells them apart by
            // view id.
            previewBottom.getImgComment().setOnClickListener(this);
            previewBottom.getImgStar().setOnClickListener(this);
            previewBottom.getImgSvg().setOnClickListener(this);
            previewBottom.getLlayWrite().setOnClickListener(this);
            // The comment count is fetched only when the bottom bar is shown and a file id exists.
            // Without it, the badge is never set here.
            loadCommentCount();
        } else {
            rlayBottom.setVisibility(View.GONE);
        }

        //加载注释笔记
        if (config.isLoadSvg() && !TextUtils.isEmpty(fileId)) {
            loadSvg(fileId);
        }

        //点击切换导航栏显示与隐藏
        imgPhoto.setOptMode(NoteGraphView.OptMode.NONE);
        imgPhoto.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
    }

    /**
     * 加载笔记
     */
    private void loadSvg(String fileId) {
        // A failed request is ignored, so the image simply shows without notes.
        TransferClient.getInstance().getSvgService().loadSvgList(fileId, "1", new ResultCallback<List<RspSVG>>() {
            @Override
            public void onSuccess(List<RspSVG> svgs) {
                if (svgs != null) {
                    List<com.lc.hx.svg.view.notes.NoteItem> notes = new ArrayList<>();
                    List<Object> noteAttrs = new ArrayList<>();
                    for (RspSVG svg : svgs) {
                        // Each entry's content is parsed as JSON into a FileSVG and converted to a
                        // note shape. Entries that convert to null are skipped, so fewer notes
                        // than entries may be drawn.
                        com.lc.hx.svg.view.notes.NoteItem noteShape = SvgFileConverter.readSvgView(JSON.parseObject(svg.getContent(), FileSVG.class));
                        if (noteShape != null) {
                            notes.add(noteShape);
                            noteAttrs.add(noteShape.getAttrs());
                        }
                    }
                    imgPhoto.setNoteList(notes);
                } else {
                    // A null response clears the notes on the image view.
                    imgPhoto.setNotes((List<com.lc.hx.svg.view.notes.NoteItem>) null, true);
                }

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * 加载文件的评论数量
     */
    private void loadCommentCount() {
        // The count is the size of the returned comment list, and a failed request leaves the
        // badge unchanged.
        TransferClient.getInstance().getCloudFileApi().getComments(config.getPreviewFile().getFileId(), new ResultCallback<RspComments>() {
            @Override
            public void onSuccess(RspComments comments) {
                // When the response or its list is null, the previous count is kept (0 at start)
                // and still pushed to the badge.
                if (comments != null && comments.getCommentlist() != null) {
                    commentCount = comments.getCommentlist().size();
                }
                previewBottom.setCommentUnread(commentCount);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Clicks are told apart by comparing view ids. The file fields are read once at the top and
     * made final so the callbacks below can use them.
     */
    @Override
    public void onClick(View v) {
        PreviewFile previewFile = config.getPreviewFile();
        final String sid = previewFile.getSid();
        final String fileId = previewFile.getFileId();
        final String fileName = previewFile.getFileName();
        final String localPath = previewFile.getLocalPath();
        // The star's current selected state decides the action: unselected adds and selected
        // removes.
        if (previewBottom.getImgStar().getId() == v.getId()) {
            // 收藏
            PreviewSource previewSource = config.getPreviewSource();
            // IM previews change the local collect store and update the bar and the file at once.
            // Other sources call the cloud star API and update only in onSuccess, so a failed call
            // leaves the star as it was.
            if (previewSource == PreviewSource.IM) {
                if (!previewBottom.getImgStar().isSelected()) {
                    TransferClient.getInstance().getCollectManager().addCollectFile(sid, fileId, fileName, localPath);
                    ToastHelper.show(this, R.drawable.pre_ic_toast_collect_ok, "成功添加收藏", Toast.LENGTH_SHORT);
                    previewBottom.setStarEnable(true);
                    previewFile.setStar(true);
                } else {
                    TransferClient.getInstance().getCollectManager().removeCollectFile(fileId, fileName, localPath);
                    ToastHelper.show(this, R.drawable.pre_ic_toast_collect_cancel, "成功取消收藏", Toast.LENGTH_SHORT);
                    previewBottom.setStarEnable(false);
                    previewFile.setStar(false);
                }
            } else {
                if (!previewBottom.getImgStar().isSelected()) {
                    // 加注星标
                    TransferClient.getInstance().getCloudFileApi().addStar(fileId, new SimpleCallback<String>(this) {
                        @Override
                        public void onSuccess(String result) {
                            ToastHelper.show(PreviewImageActivity.this, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                            previewBottom.setStarEnable(true);
                            previewFile.setStar(true);
                        }
                    });
                } else {
                    // 取消星标
                    TransferClient.getInstance().getCloudFileApi().removeStar(fileId, new SimpleCallback<String>(this) {
                        @Override
                        public void onSuccess(String result) {
                            ToastHelper.show(PreviewImageActivity.this, R.drawable.cloud_ic_toast_delstar, "成功取消星标", Toast.LENGTH_SHORT);
                            previewBottom.setStarEnable(false);
                            previewFile.setStar(false);
                        }
                    });
                }
            }
        } else if (previewBottom.getImgSvg().getId() == v.getId()) {
            // 注释
            NoteItem noteItem = new NoteItem();
            // The editor receives a note item with the file id, and with the sid as its file name.
            // Its result returns to onActivityResult under REQUEST_SVG.
            noteItem.setId(fileId);
            noteItem.setFileName(sid);
            SvgLauncher.from(this).setMode(ShareSetting.MODE_ONE).addSvg(noteItem).setTitle("完成").startForResult(REQUEST_SVG);
        } else if (previewBottom.getImgComment().getId() == v.getId()) {
            // 评论
            Bundle bundle = new Bundle();
            // The comment list gets the file id under key_file_id and returns its reply count
            // under key_reply_count, which onActivityResult reads.
            bundle.putString("key_file_id", fileId);
            IntentUtils.startActivityForResultWithBundle(this, CommentListActivity.class, bundle, REQUEST_COMMENTS);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
        } else if (imgBack.getId() == v.getId()) {
            // Back
            onBackClick(null);
        } else if (imgMenu.getId() == v.getId()) {
            PreviewUtils.showMenu(this, new ActionListener() {

                @Override
                public void onItemClick(ActionDialog dialog, ActionItem item, int which) {
                    // Menu positions 0, 1 and 2 map to share, download and open locally, and any
                    // other position does nothing.
                    switch (which) {
                        case 0:
                            PreviewUtils.share(PreviewImageActivity.this, fileId, fileName);
                            break;
                        case 1:
                            PreviewUtils.download(PreviewImageActivity.this, previewFile);
                            break;
                        case 2:
                            PreviewUtils.openLocal(PreviewImageActivity.this, fileId, fileName, localPath);
                            break;

                        default:
                            break;
                    }
                }
            });
        } else if (R.id.img_photo == v.getId()) {
            if (barsShown) {
                hideBars();
            } else {
                showBars();
            }
        } else if (previewBottom.getLlayWrite().getId() == v.getId()) {
            //点击弹出键盘的情况
            inputLinearLayout.setVisibility(View.VISIBLE);
            // The field is made focusable in touch mode before requestFocus, and then the soft
            // keyboard is requested. When the keyboard appears, onKeyboardShown runs.
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(commentText, 0);
        } else if (btnSend.getId() == v.getId()) {
            // Empty text returns without a request, so clicking the unselected button sends
            // nothing.
            String comments = commentText.getText().toString();
            if (TextUtils.isEmpty(comments)) {
                return;
            }
            TransferClient.getInstance().getCloudFileApi().sendComment(fileId, comments, new HttpCallback<String>(this) {
                @Override
                public void onSuccess(String data) {
                    ToastHelper.show(PreviewImageActivity.this, R.drawable.cloud_ic_toast_done, "评论已发送", Toast.LENGTH_SHORT);
                    // The input is cleared only on success, so after a failure the typed text
                    // stays for another try.
                    commentText.setText("");
                    // Each sent comment adds one to the count shown on the badge.
                    commentCount++;
                    previewBottom.setCommentUnread(commentCount);
                }

                @Override
                public void onFailure(int code, String message) {
                    ToastHelper.show(PreviewImageActivity.this, R.drawable.cloud_ic_toast_warning, "评论失败", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Slides the title row from its own height plus 26 dp above back to 0, and the bottom row from
     * its own height below back to 0, together over 200 ms. For example, a 120 px title on a
     * density-3 screen starts at -(120 + 78) = -198 px. barsShown is set before the animation
     * starts.
     */
    public void showBars() {
        // 动画未在进行时才显示导航栏
        if (animatorSet == null || !animatorSet.isRunning()) {
            barsShown = true;
            animatorSet = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(rlayTitle, "translationY", -rlayTitle.getHeight() - DensityUtils.dpToPx(this, 26.0F), 0);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(rlayBottom, "translationY", rlayBottom.getHeight(), 0);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(anim1).with(anim2);
            animatorSet.start();
        }
    }

    /**
     * When the keyboard is up, this only closes the keyboard and hides the input row, leaving
     * barsShown true, so the next tap hides the bars. Otherwise it slides both rows out to the
     * offsets that showBars starts from.
     */
    public void hideBars() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            // 当键盘显示的时候单击图片是为了隐藏输入框,隐藏的方式直接设置其隐藏
            if (keyboardShown) {
                ActivityUtils.hideKeyboard(this);
                inputLinearLayout.setVisibility(View.GONE);
            } else {
                barsShown = false;
                animatorSet = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(rlayTitle, "translationY", 0, -rlayTitle.getHeight() - DensityUtils.dpToPx(this, 26.0F));
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(rlayBottom, "translationY", 0, rlayBottom.getHeight());
                animatorSet.setDuration(200);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.play(anim1).with(anim2);
                animatorSet.start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the note editor replaces the notes. Just the first returned item
        // is read, so the editor must return at least one.
        if (requestCode == REQUEST_SVG && resultCode == Activity.RESULT_OK) {
            List<com.lc.hx.svg.view.notes.NoteItem> notes = new ArrayList<>();
            NoteItem noteItem = SvgLauncher.getSvgList(data).get(0);
            for (ShapeData page : noteItem.getPages()) {
                // The shape type comes from each page's color value, and the page becomes the
                // shape's attrs.
                com.lc.hx.svg.view.notes.NoteItem shape = ShapeConfig.createShape(ShapeConfig.ShapeType.fromValue(page.getColor()));
                shape.setAttrs(page);
                notes.add(shape);
            }
            imgPhoto.setNotes(notes, true);
        } else if (requestCode == REQUEST_COMMENTS && resultCode == Activity.RESULT_OK) {
            String fileId = data.getStringExtra("key_file_id");
            // The count from the comment list replaces the local count, and a missing extra sets
            // the badge to 0.
            commentCount = data.getIntExtra("key_reply_count", 0);
            previewBottom.setCommentUnread(commentCount);
        }
    }

    /**
     * The spacer takes the keyboard's height and its layout params are reset only when the height
     * differs. Setting keyboardShown makes the next image tap close the keyboard.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // 高度与键盘高度不一致时进行设置
        if (myView.getHeight() != keyboardHeight) {
            LayoutParams layoutParams = myView.getLayoutParams();
            layoutParams.height = keyboardHeight;
            myView.setLayoutParams(layoutParams);
        }
        keyboardShown = true;
        myView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the keyboard also hides the spacer and the input row, so the input row is visible
     * only while the keyboard is up.
     */
    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        keyboardShown = false;
        myView.setVisibility(View.GONE);
        inputLinearLayout.setVisibility(View.GONE);
    }
}
