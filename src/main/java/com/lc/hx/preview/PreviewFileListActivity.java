/*
 * Shows a swipeable list of preview files with one fragment per file, plus a title bar, a bottom
 * action bar and an inline comment input. initViews builds the fragments in the same order as
 * config.getPreviewFiles(), so one pager index addresses both lists. showPage then updates the
 * title, description, star state and comment count for the selected page. Clicks on the star,
 * note, menu, comment and write controls act on the file at the pager's current item; star changes
 * go to the collect manager for IM sources and to the cloud file API otherwise. Comment counts are
 * cached per file id, and fragment taps slide the bars in or out unless the keyboard is open.
 */
package com.lc.hx.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import com.lc.common.http.callback.DefaultCallback;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.ResultCallback;
import com.lc.common.util.ActivityUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.KeyboardVisibilityWatcher;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.base.adapter.FragmentTabAdapter;
import com.lc.hx.base.view.ClearEditText;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.preview.callback.PreviewActions;
import com.lc.hx.preview.callback.PreviewHost;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.fragment.AudioFragment;
import com.lc.hx.preview.fragment.FileFragment;
import com.lc.hx.preview.fragment.ImageFragment;
import com.lc.hx.preview.fragment.UnknowFragment;
import com.lc.hx.preview.fragment.VideoFragment;
import com.lc.hx.preview.utils.PreviewConfig;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.preview.view.PreviewBottom;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.request.cloud.RspComments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the PreviewHost for its fragments, receiving their taps and player-back events, and
 * registers itself with KeyboardVisibilityWatcher for keyboard show and hide events.
 */
public class PreviewFileListActivity extends PreviewConfigActivity implements View.OnClickListener, KeyboardVisibilityWatcher.KeyboardListener, PreviewHost {

    /**
     * Request code used when starting CommentListActivity; onActivityResult reads only results
     * that carry this code.
     */
    private static final int REQUEST_CODE_COMMENT = 103;

    @Bind(R.id.view_pager) ViewPager viewPager;
    @Bind(R.id.tv_describe) TextView tvDescribe;
    @Bind(R.id.preview_bottom) PreviewBottom previewBottom;
    @Bind(R.id.rlay_bottom) RelativeLayout rlayBottom;
    @Bind(R.id.llay_bottom) LinearLayout llayBottom;
    @Bind(R.id.img_back) ImageView imgBack;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.img_menu) ImageView imgMenu;
    @Bind(R.id.rlay_title) RelativeLayout rlayTitle;

    @Bind(R.id.rlay_input_acti_comments) LinearLayout inputLinearLayout;
    @Bind(R.id.cet_acti_comments) ClearEditText commentText;
    @Bind(R.id.btn_acti_send) TextView btnSend;
    @Bind(R.id.view_acti) View myView;

    /**
     * One fragment per preview file, index-aligned with config.getPreviewFiles().
     */
    private List<Fragment> fragments = new ArrayList<>();

    private FragmentTabAdapter pagerAdapter;
    /**
     * Index of the page last passed to showPage. onPageSelected reads it before showPage
     * overwrites it, so it can release the page being left.
     */
    private int currentPosition;

    /**
     * Comment counts keyed by file id. A present entry stops loadCommentUnread from fetching
     * again.
     */
    private Map<String, Integer> commentUnreadCounts = new HashMap<>();

    /**
     * The last bar animation started; while it is running, showBars and hideBars ignore calls.
     */
    private AnimatorSet animatorSet;
    /**
     * Whether the bars should be visible; onFragmentClick uses it to choose between hiding and
     * showing them.
     */
    private boolean titleBarShown = true;
    /**
     * Set and cleared by the keyboard callbacks. While true, hideBars closes the input instead of
     * sliding the bars away.
     */
    private boolean keyboardShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated before ButterKnife.bind, which needs the inflated views. Binding
        // must run before initViews, which uses the bound fields.
        StatusBarUtil.initStatusBar(this, false);
        setContentView(R.layout.pre_acti_files);
        ButterKnife.bind(this);

        initViews();
    }


    private void initViews() {
        KeyboardVisibilityWatcher.observe(this, this);
        btnSend.setOnClickListener(this);
        // Pads the title bar by the status bar height so its content starts below the status bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        rlayTitle.setPadding(0, statusBarHeight, 0, 0);
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The send button is selected only while the input has text; typing one character
                // selects it, and deleting that character clears it.
                if (charSequence.length() > 0) {
                    btnSend.setSelected(true);
                } else {
                    btnSend.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each fragment receives as arguments the file itself, the SVG flag, and whether the
        // preview source is IM.
        for (PreviewFile file : config.getPreviewFiles()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_preview_file", file);
            bundle.putBoolean("key_load_svg", config.isLoadSvg());
            bundle.putBoolean("key_im", config.getPreviewSource() == PreviewConfig.PreviewSource.IM);
            Fragment fragment;
            // pick the fragment by the file type of the name
            switch (PreviewUtils.getFileType(file.getFileName())) {
                case PreviewUtils.TYPE_IMAGE:
                    fragment = new ImageFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
                case PreviewUtils.TYPE_VIDEO:
                    fragment = new VideoFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
                case PreviewUtils.TYPE_AUDIO:
                    fragment = new AudioFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
                // The five document types all share FileFragment.
                case PreviewUtils.TYPE_PDF:
                case PreviewUtils.TYPE_WORD:
                case PreviewUtils.TYPE_EXCEL:
                case PreviewUtils.TYPE_PPT:
                case PreviewUtils.TYPE_TXT:
                    fragment = new FileFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
                // Unmatched types fall to UnknowFragment, so every file still gets a page and the
                // index alignment with the file list holds.
                default:
                    fragment = new UnknowFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    break;
            }
        }

        // The adapter is given the same list instance that the loop above filled.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);
        // The initial page is set without smooth scrolling, and the listener is added only
        // afterwards. That is why the first page is shown through the explicit showPage call below
        // rather than through onPageSelected.
        viewPager.setCurrentItem(config.getPosition(), false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition still names the page being left, so that fragment is released
                // before showPage moves currentPosition to the new index.
                Fragment fragment = fragments.get(currentPosition);
                if (fragment instanceof PreviewActions) {
                    ((PreviewActions) fragment).release();
                }
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        showPage(config.getPosition());
    }

    private void showPage(int position) {
        currentPosition = position;
        // The title counts from one; for example, position 0 of 5 files shows 1/5.
        tvTitle.setText(String.format("%d/%d", position + 1, config.getPreviewFiles().size()));

        final PreviewFile file = config.getPreviewFiles().get(position);
        final String fileId = file.getFileId(); // 共享maybe null
        final String fileName = file.getFileName();
        final String localPath = file.getLocalPath();

        // Only image and file pages get the title and bottom bars; every other page type hides
        // both.
        Fragment fragment = fragments.get(position);
        if (fragment instanceof ImageFragment || fragment instanceof FileFragment) {
            rlayTitle.setVisibility(View.VISIBLE);
            llayBottom.setVisibility(View.VISIBLE);
            if (config.getPreviewSource() != PreviewConfig.PreviewSource.IM) {
                imgMenu.setVisibility(View.GONE);
            }

            {// 图片描述
                String describe = file.getDescribe();
                if (!TextUtils.isEmpty(describe)) {
                    tvDescribe.setText(describe);
                    tvDescribe.setVisibility(View.VISIBLE);
                } else {
                    tvDescribe.setVisibility(View.GONE);
                }
            }

            // 显示评论
            boolean visible = false;
            // The bottom bar appears only when the config allows it and the file has a non-empty
            // id, because the star and comment calls take that id.
            if (config.isShowBottom()) {
                if (!TextUtils.isEmpty(fileId)) {
                    visible = true;

                    // 收藏状态
                    if (config.getPreviewSource() == PreviewConfig.PreviewSource.IM) {
                        // For IM sources, the star shows whether any local collect record matches
                        // the id, name and path. For other sources it uses the file's own star
                        // flag.
                        List<HxCollect> collects = TransferClient.getInstance().getCollectManager().getCollects(fileId, fileName, localPath);
                        if (collects != null && collects.size() > 0) {
                            previewBottom.setStarEnable(true);
                        } else {
                            previewBottom.setStarEnable(false);
                        }
                    } else {
                        previewBottom.setStarEnable(file.isStar());
                    }
                }
            }

            if (visible) {
                rlayBottom.setVisibility(View.VISIBLE);
                // The note button is enabled only for files marked as SVG that are not GIFs.
                previewBottom.setSvgEnable(!PreviewUtils.isGifFile(fileName) && file.isSvg());
                previewBottom.setCommentEnable(config.isComment());
                // Listeners are attached again on every qualifying page change. setOnClickListener
                // replaces the previous listener, so they do not stack.
                previewBottom.getImgComment().setOnClickListener(this);
                previewBottom.getImgStar().setOnClickListener(this);
                previewBottom.getImgSvg().setOnClickListener(this);

                previewBottom.getLlayWrite().setOnClickListener(this);

                loadCommentUnread(file);
            } else {
                // Without the bottom bar the comment input is also hidden, so an input row opened
                // on an earlier page does not stay visible.
                rlayBottom.setVisibility(View.GONE);
                inputLinearLayout.setVisibility(View.GONE);
            }
            imgBack.setOnClickListener(this);
            imgMenu.setOnClickListener(this);
        } else {
            rlayTitle.setVisibility(View.GONE);
            llayBottom.setVisibility(View.GONE);
        }
    }

    private void loadCommentUnread(final PreviewFile previewFile) {
        // The count comes from the cache when an entry exists; otherwise it is fetched from the
        // file's comment list and then cached.
        Integer count = commentUnreadCounts.get(previewFile.getFileId());
        if (count != null) {
            previewBottom.setCommentUnread(count);
        } else {
            TransferClient.getInstance().getCloudFileApi().getComments(previewFile.getFileId(), new ResultCallback<RspComments>() {
                @Override
                public void onSuccess(RspComments rspComments) {
                    int unread = 0;
                    if (rspComments != null && rspComments.getCommentlist() != null) {
                        // The count is the size of the returned comment list, or 0 when the
                        // response or its list is null.
                        unread = rspComments.getCommentlist().size();
                    }
                    // The reply may arrive after the user has paged away. The bar is updated only
                    // if the current page still holds this same file object, but the cache is
                    // filled either way.
                    if (config.getPreviewFiles().get(currentPosition) == previewFile) {
                        previewBottom.setCommentUnread(unread);
                    }
                    commentUnreadCounts.put(previewFile.getFileId(), unread);
                }

                // Failures are not cached, so the next showPage for this file fetches again.
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                }
            });
        }
    }

    @Override
    protected int getCurrentPosition() {
        // Falls back to the superclass value while the pager is still unbound, before onCreate has
        // run ButterKnife.bind.
        if (viewPager != null) return viewPager.getCurrentItem();
        return super.getCurrentPosition();
    }

    @Override
    public void onClick(final View v) {
        // Each click acts on the file at the pager's current item.
        final PreviewFile currentFile = config.getPreviewFiles().get(viewPager.getCurrentItem());
        final String sid = currentFile.getSid();
        final String fileId = currentFile.getFileId();
        final String fileName = currentFile.getFileName();
        final String localPath = currentFile.getLocalPath();

        if (previewBottom.getImgStar().getId() == v.getId()) {
            // The star's selected state decides between adding and removing. For IM sources the
            // collect manager is updated and the UI changes at once. For other sources the UI and
            // the file's star flag change only in the success callback.
            if (config.getPreviewSource() == PreviewConfig.PreviewSource.IM) {
                if (!previewBottom.getImgStar().isSelected()) {
                    TransferClient.getInstance().getCollectManager().addCollect(sid, fileId, fileName, localPath);
                    ToastHelper.show(this, R.drawable.pre_ic_toast_collect_ok, "成功添加收藏", Toast.LENGTH_SHORT);

                    previewBottom.setStarEnable(true);
                    currentFile.setStar(true);
                } else {
                    TransferClient.getInstance().getCollectManager().deleteCollect(fileId, fileName, localPath);
                    {
                        ToastHelper.show(this, R.drawable.pre_ic_toast_collect_cancel, "成功取消收藏", Toast.LENGTH_SHORT);
                        previewBottom.setStarEnable(false);
                        currentFile.setStar(false);
                    }
                }
            } else {
                if (!previewBottom.getImgStar().isSelected()) {
                    TransferClient.getInstance().getCloudFileApi().addStar(fileId, new DefaultCallback(this) {
                        @Override
                        public void onSuccess(Object result) {
                            // handleResult ignores its argument, but the cast means the success
                            // result must be a String or null.
                            handleResult((String) result);
                        }

                        public void handleResult(String result) {
                            ToastHelper.show(PreviewFileListActivity.this, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                            previewBottom.setStarEnable(true);
                            currentFile.setStar(true);
                        }
                    });
                } else {
                    TransferClient.getInstance().getCloudFileApi().removeStar(fileId, new DefaultCallback(this) {
                        @Override
                        public void onSuccess(Object result) {
                            handleResult((String) result);
                        }

                        public void handleResult(String result) {
                            ToastHelper.show(PreviewFileListActivity.this, R.drawable.cloud_ic_toast_delstar, "成功取消星标", Toast.LENGTH_SHORT);
                            previewBottom.setStarEnable(false);
                            currentFile.setStar(false);
                        }
                    });
                }
            }
        } else if (previewBottom.getImgSvg().getId() == v.getId()) {
            // Note editing and the menu are both handed to the current fragment; nothing happens
            // if that fragment does not implement PreviewActions.
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof PreviewActions) {
                ((PreviewActions) fragment).startNoteEdit();
            }
        } else if (imgBack.getId() == v.getId()) {
            onBackClick(null);
        } else if (imgMenu.getId() == v.getId()) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof PreviewActions) {
                ((PreviewActions) fragment).showMenu();
            }
        } else if (previewBottom.getImgComment().getId() == v.getId()) {
            Bundle bundle = new Bundle();
            bundle.putString("key_file_id", fileId);
            // The comment list reports its count back through onActivityResult under
            // REQUEST_CODE_COMMENT.
            IntentUtils.startActivityForResultWithBundle(this, CommentListActivity.class, bundle, REQUEST_CODE_COMMENT); // 评论
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
        } else if (previewBottom.getLlayWrite().getId() == v.getId()) {
            // Shows the input row and makes the field focusable and focused before asking the
            // input method to open the keyboard for it.
            inputLinearLayout.setVisibility(View.VISIBLE);
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(commentText, 0);
        } else if (btnSend.getId() == v.getId()) {
            String commentStr = commentText.getText().toString();
            // An empty comment is not sent.
            if (TextUtils.isEmpty(commentStr)) {
                return;
            }
            TransferClient.getInstance().getCloudFileApi().sendComment(fileId, commentStr, new HttpCallback(this) {
                @Override
                public void onSuccess(Object result) {
                    handleResult((String) result);
                }

                public void handleResult(String result) {
                    ToastHelper.show(PreviewFileListActivity.this, R.drawable.cloud_ic_toast_done, "评论已发送", Toast.LENGTH_SHORT);
                    commentText.setText("");
                    // After a successful send the cached count grows by one; for example, 3
                    // becomes 4, and a file with no cached count starts at 1.
                    Integer count = commentUnreadCounts.get(currentFile.getFileId());
                    int unread = count != null ? count : 0;
                    previewBottom.setCommentUnread(unread + 1);
                    commentUnreadCounts.put(currentFile.getFileId(), unread + 1);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    ToastHelper.show(PreviewFileListActivity.this, R.drawable.cloud_ic_toast_warning, "评论失败", Toast.LENGTH_SHORT);
                }
            });
        }
    }


    @Override
    public void onFragmentClick(View view) {
        // Fragment taps toggle the bars according to titleBarShown.
        if (titleBarShown) {
            hideBars();
        } else {
            showBars();
        }
    }

    @Override
    public void onPlayerBack() {
        // Back from a player fragment takes the same path as the back icon.
        onBackClick(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the comment list updates the bar and the cache. It uses
        // the reply count, or 0 when that extra is absent, keyed by the file id carried in the
        // result.
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
            String fileId = data.getStringExtra("key_file_id");
            int count = data.getIntExtra("key_reply_count", 0);
            previewBottom.setCommentUnread(count);
            commentUnreadCounts.put(fileId, count);
        }
    }

    public void showBars() {
        // Calls made while an animation runs are dropped, so a quick second tap does not restart a
        // half-finished slide.
        if (animatorSet == null || !animatorSet.isRunning()) {
            titleBarShown = true;
            animatorSet = new AnimatorSet();

            // The title bar slides down from its height plus 26 dp above its place, and the bottom
            // bar slides up from its own height, both over 200 ms. For example, a 150 px title at
            // density 3 starts at -228 px (150 + 78).
            ObjectAnimator anim = ObjectAnimator.ofFloat(rlayTitle, "translationY", -rlayTitle.getHeight() - DensityUtils.dp2px(this, 26.0F), 0.0F);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(llayBottom, "translationY", llayBottom.getHeight(), 0.0F);

            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.play(anim).with(anim2);
            animatorSet.start();
        }
    }

    public void hideBars() {
        if (animatorSet == null || !animatorSet.isRunning()) {
            // With the keyboard open, a tap only hides the keyboard and the input row.
            // titleBarShown stays true, so the next tap hides the bars.
            if (keyboardShown) {
                ActivityUtils.hideSoftInput(this);
                inputLinearLayout.setVisibility(View.GONE);
            } else {
                titleBarShown = false;
                animatorSet = new AnimatorSet();

                // Mirrors showBars: the title bar ends its height plus 26 dp above its place, and
                // the bottom bar ends its own height below.
                ObjectAnimator anim = ObjectAnimator.ofFloat(rlayTitle, "translationY", 0.0F, -rlayTitle.getHeight() - DensityUtils.dp2px(this, 26.0F));
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(llayBottom, "translationY", 0.0F, llayBottom.getHeight());

                animatorSet.setDuration(200);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.play(anim).with(anim2);
                animatorSet.start();
            }
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        // myView's height follows the reported keyboard height, and its layout params are reset
        // only when that height has changed.
        if (myView.getHeight() != height) {
            ViewGroup.LayoutParams lp = myView.getLayoutParams();
            lp.height = height;
            myView.setLayoutParams(lp);
        }
        keyboardShown = true;
        myView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardHidden(int height) {
        // Hiding the keyboard also hides myView and the comment input row.
        keyboardShown = false;
        myView.setVisibility(View.GONE);
        inputLinearLayout.setVisibility(View.GONE);
    }
}
