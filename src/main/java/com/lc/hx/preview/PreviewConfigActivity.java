/*
 * A preview screen that plays an image transition on entry and on exit. onCreate reads a
 * PreviewConfig from the intent. setContentView nests the subclass layout beside two transition
 * image views and decides whether an enter transition applies. onAttachedToWindow then loads the
 * start file's image and grows the big image out of that file's on-screen rectangle. Back, by key
 * or onBackClick, shrinks the small image toward the current file's rectangle, or toward a spot
 * above or below the screen, and then finishes. Subclasses hear about these steps through
 * onFallbackShown and onExitPrepared, and report paging through getCurrentPosition.
 */
package com.lc.hx.preview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lc.common.util.DensityUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.ImageRequestBuilder;
import com.lc.hx.R;
import com.lc.hx.media.view.TransBigImageView;
import com.lc.hx.media.view.TransSmallImageView;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewConfig;
import com.lc.hx.preview.utils.PreviewUtils;

import java.util.List;

/**
 * 带进入和退出转场动画的预览界面基类
 */

public class PreviewConfigActivity extends AppCompatActivity {

    /**
     * The intent must carry a Serializable PreviewConfig under this key, because setupTransition
     * and onBackClick read config without a null check.
     */
    public static final String EXTRA_CONFIG = "key_config";

    /**
     * Its position indexes getPreviewFiles() and names the file the enter animation starts from
     * and the fallback exit compares against.
     */
    protected PreviewConfig config;
    /**
     * The subclass content lives here; it is shown once the enter transition ends or is skipped,
     * and hidden when the exit animation starts.
     */
    protected RelativeLayout previewLayout;
    protected TransBigImageView bigImage;
    /**
     * If this is null, onBackClick skips the exit animation and finishes at once.
     */
    protected TransSmallImageView smallImage;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must run before a subclass calls setContentView, since setupTransition reads config
        // there.
        config = (PreviewConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
    }

    /**
     * Wraps the subclass layout inside pre_acti_config so the transition images sit alongside it.
     * setupTransition reads config, so this must run only after super.onCreate here has set it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.pre_acti_config);
        // preview
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        previewLayout = (RelativeLayout) findViewById(R.id.rlay_preview);
        // The layout was inflated with no parent, so any layout params from its root are lost;
        // MATCH_PARENT is supplied here instead.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayout.addView(view, params);
        // transition
        bigImage = (TransBigImageView) findViewById(R.id.img_trans_big);
        smallImage = (TransSmallImageView) findViewById(R.id.img_trans_small);

        // This leaves bigImage VISIBLE only when a transition will play, and onAttachedToWindow
        // checks exactly that.
        setupTransition();
    }

    private void setupTransition() {
        final List<PreviewFile> previewFiles = config.getPreviewFiles();
        final PreviewFile file = previewFiles.get(config.getPosition());
        final String animateUrl = file.getAnimateUrl();
        boolean needTransition;
        // All four must hold. For example, animate is true but the file has no source view, so the
        // preview is shown at once with no animation.
        needTransition = config.isAnimate()
                && null != bigImage
                && file.hasView()
                && !TextUtils.isEmpty(animateUrl);
        // 仅在动画情况，且存在背景信息时启用
        if (!needTransition) {
            previewLayout.setVisibility(View.VISIBLE);
            onFallbackShown();
            bigImage.setVisibility(View.INVISIBLE);
        } else {
            bigImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 加载大图展示
        if (bigImage.getVisibility() == View.VISIBLE) {
            final List<PreviewFile> previewFiles = config.getPreviewFiles();
            final PreviewFile file = previewFiles.get(config.getPosition());
            final String animateUrl = file.getAnimateUrl();

            ImageRequestBuilder<Drawable> bitmapRequestBuilder
                    = ImageLoader
                    .with(this)
                    .load(animateUrl);
            // A remote image is taken only from cache; if it is not cached, the load fails and
            // onLoadFailed shows the preview without animation, so no network fetch can delay it.
            if (!PreviewUtils.isLocalFile(animateUrl)) {
                bitmapRequestBuilder.onlyRetrieveFromCache(true);
            }
            bitmapRequestBuilder
                    .override(500)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The same drawable goes to the small image too, so both transition
                            // views show the picture the user tapped.
                            bigImage.setImageDrawable(resource);
                            if (smallImage != null) {
                                smallImage.setImageDrawable(resource);
                            }
                            playEnterAnimation(file);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            previewLayout.setVisibility(View.VISIBLE);
                            onFallbackShown();
                            bigImage.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    /**
     * This animates from the file's recorded left, top, width and height; when the animation ends,
     * the callback reveals the preview and hides the big image.
     */
    protected void playEnterAnimation(final PreviewFile file) {
        bigImage.playEnterAnimation(file.getLeft(),
                file.getTop(),
                file.getWidth(),
                file.getHeight());
        bigImage.setOnTransEnd(new TransBigImageView.EndCallback() {
            @Override
            public boolean isFinished() {
                previewLayout.setVisibility(View.VISIBLE);
                onFallbackShown();
                bigImage.setVisibility(View.INVISIBLE);
                return false;
            }
        });
    }

    /**
     * Called each time the preview is revealed: transition skipped, image load failed, or enter
     * animation finished.
     */
    public void onFallbackShown() {
        // 回调给相关子类予以处理
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        switch (keyCode) {
            // Back is consumed and routed to onBackClick, so the exit animation can run instead of
            // an immediate finish.
            case KeyEvent.KEYCODE_BACK:
                onBackClick(null);
                handle = true;
                break;
            default:
                handle = super.onKeyDown(keyCode, event);
                break;
        }
        return handle;
    }

    public void onBackClick(View view) {
        // With animation off, or no small image, there is nothing to animate, so the activity
        // simply closes.
        if (!config.isAnimate() || null == smallImage) {
            finish();
        } else {
            final List<PreviewFile> previewFiles = config.getPreviewFiles();
            // By default this is the start position; a paging subclass reports the page now on
            // screen.
            final int current = getCurrentPosition();
            final int beginPosition = config.getPosition();
            final PreviewFile file = previewFiles.get(current);
            // If the current file's source view exists, the image shrinks back into its rectangle.
            if (file.hasView()) {
                playExitAnimation(file, file.getLeft(), file.getTop(), file.getWidth(), file.getHeight());
            } else if (current < beginPosition) {
                // 左侧不可见，从上方消失
                Rect screenSize = DensityUtils.getScreenRect(this);
                int size = DensityUtils.dp2px(this, 80.0F);
                // The 80dp square is centred horizontally and sits 72dp down; on a 1080px-wide
                // screen at density 3, size is 240, left is (1080-240)/2 = 420 and top is 216.
                int left = (screenSize.width() - size) / 2;
                int top = DensityUtils.dp2px(this, 72.0F);
                playExitAnimation(file, left, top, size, size);
            } else if (current > beginPosition) {
                // 右侧不可见，从下方消失
                Rect screenSize = DensityUtils.getScreenRect(this);
                int size = DensityUtils.dp2px(this, 80.0F);
                int left = (screenSize.width() - size) / 2;
                // Top equal to the screen height puts the square just below the bottom edge, so
                // the image slides off downward.
                int top = screenSize.height();
                playExitAnimation(file, left, top, size, size);
            } else {
                // 没有同视图，直接退出
                finish();
            }
        }
    }

    /**
     * The image is loaded the same way as on entry; if it cannot be loaded, for example a remote
     * URL that is not cached, the activity finishes without animation.
     */
    private void playExitAnimation(final PreviewFile file, final int left, final int top, final int width, final int height) {
        final String animateUrl = file.getAnimateUrl();
        ImageRequestBuilder<Drawable> bitmapRequestBuilder
                = ImageLoader
                .with(this)
                .load(animateUrl);
        if (!PreviewUtils.isLocalFile(animateUrl)) {
            bitmapRequestBuilder.onlyRetrieveFromCache(true);
        }
        bitmapRequestBuilder
                .override(500)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        smallImage.setImageDrawable(resource);
                        // The preview and the big image are hidden before the small image
                        // animates, so only the shrinking image stays in view.
                        previewLayout.setVisibility(View.INVISIBLE);
                        onExitPrepared();
                        bigImage.setVisibility(View.INVISIBLE);
                        smallImage.playExitAnimation(left, top, width, height);
                        smallImage.setExitEnd(new TransSmallImageView.ExitCallback() {
                            @Override
                            public void onExit() {
                                finish();
                                // Zero animations stop the system close transition from playing on
                                // top of the one just finished.
                                overridePendingTransition(0, 0);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        finish();
                    }
                });
    }

    /**
     * Called after the preview layout is hidden and before the small image starts its exit
     * animation.
     */
    public void onExitPrepared() {
        // 回调给相关子类予以处理
    }

    /**
     * This returns the start position; a subclass that pages must override it, or the exit targets
     * the file that was first opened.
     */
    protected int getCurrentPosition() {
        return config.getPosition();
    }

}
