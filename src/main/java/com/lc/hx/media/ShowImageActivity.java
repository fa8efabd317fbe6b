/*
 * Shows one picture, whose path arrives in the KEY_PATH extra, in a zoomable PhotoView with a
 * close button. When hasInitialRect() is false, the photo and button are shown at once and closing
 * simply finishes. Otherwise, on the first window focus a reduced copy is loaded into bigImageView
 * and smallImageView, and bigImageView grows out of initialRect. The photo and close button are
 * revealed only when that ends or the load fails. Back or close then shrinks smallImageView into
 * initialRect before finishing with no window transition.
 */
package com.lc.hx.media;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.media.photoview.PhotoView;
import com.lc.hx.media.view.TransBigImageView;
import com.lc.hx.media.view.TransSmallImageView;

/**
 *  普通照片的展示
 */
public class ShowImageActivity extends ShowBaseActivity{

    /**
     * Intent extra key holding the image path; when the intent is null, path stays null.
     */
    public static final String KEY_PATH = "key_path";
    @Bind(R.id.img_close)
    ImageView imgClose;
    @Bind(R.id.img_photo)
    PhotoView imgPhoto;

    private String path;
    private boolean enterStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, false);
        setContentView(R.layout.med_acti_image_show);
        // Binding must come before initImage, which uses imgPhoto and imgClose.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null){
            path = intent.getStringExtra(KEY_PATH);
        }

        initImage();
    }

    private void initImage() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackClick, so it gets the same shrink-out
                // animation as the back key.
                onBackClick(v);
            }
        });

        // GIFs load through asGif so they animate, while other images use dontAnimate so no
        // transition plays when the drawable arrives; both skip the disk cache.
        if (MediaTypeUtils.isGif(path)){
            ImageLoader.with(ShowImageActivity.this).asGif().load(path).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgPhoto);
        }else {
            ImageLoader.with(ShowImageActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imgPhoto);
        }

        //未配置位置信息的，直接显示图片
        if (!hasInitialRect()){
            imgPhoto.setVisibility(View.VISIBLE);
            imgClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // This runs only the first time the window gains focus; enterStarted guards it.
        if (hasInitialRect() && hasFocus && !enterStarted){
            enterStarted = true;

            //开始做小图放大动画
            final String path = TextUtils.isEmpty(transPath) ? this.path : transPath;

            // Loads transPath when it is non-empty, else the activity's own path, with a 500-pixel
            // override size. It loads into a SimpleTarget rather than a view, so one drawable can
            // go to both transition views.
            ImageLoader.with(ShowImageActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).override(500).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // smallImageView gets the same drawable, and onBackClick checks it for a
                    // drawable to decide whether the exit animation can run.
                    bigImageView.setImageDrawable(resource);
                    if (smallImageView != null){
                        smallImageView.setImageDrawable(resource);
                    }

                    // The big view starts at the rectangle held in initialRect (for example left
                    // 40, top 300, 200 by 150) and grows from there.
                    bigImageView.playEnterAnimation(initialRect.left, initialRect.top, initialRect.width(), initialRect.height());
                    bigImageView.setOnTransEnd(new TransBigImageView.EndCallback() {

                        @Override
                        public boolean isFinished() {

                            // Once the grow finishes, the real PhotoView takes over and both
                            // transition views are hidden.
                            imgPhoto.setVisibility(View.VISIBLE);
                            imgClose.setVisibility(View.VISIBLE);
                            smallImageView.setVisibility(View.INVISIBLE);
                            bigImageView.setVisibility(View.INVISIBLE);
                            return false;
                        }

                    });
                }

                // If loading fails, the photo and button are revealed anyway. smallImageView then
                // has no drawable, so a later back press finishes without the exit animation.
                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    imgPhoto.setVisibility(View.VISIBLE);
                    imgClose.setVisibility(View.VISIBLE);
                    bigImageView.setVisibility(View.INVISIBLE);
                    smallImageView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * There are three outcomes: no rectangle means a plain finish, a drawable in smallImageView
     * means the shrink animation, and otherwise a plain finish.
     */
    @Override
    public void onBackClick(View view) {

        //未配置位置信息的，直接回退
        if (!hasInitialRect()){
            finish();
            return;
        }

        //做退出的小图缩小动画
        if (smallImageView.getDrawable() != null){

            //隐藏大图和关闭按钮
            imgPhoto.setVisibility(View.GONE);
            imgClose.setVisibility(View.GONE);
            smallImageView.setVisibility(View.VISIBLE);

            // The thumbnail shrinks back into the same rectangle the enter animation started from,
            // and finish waits for its callback.
            smallImageView.playExitAnimation(initialRect.left, initialRect.top, initialRect.width(), initialRect.height());
            smallImageView.setExitEnd(new TransSmallImageView.ExitCallback() {
                @Override
                public void onExit() {
                    finish();
                    // Zero animation resources suppress the system window transition that would
                    // otherwise play after the shrink.
                    overridePendingTransition(0, 0);
                }
            });
        }else {
            // Reached when smallImageView never received a drawable, for example when the enter
            // load failed or has not completed yet.
            finish();
        }
    }
}
