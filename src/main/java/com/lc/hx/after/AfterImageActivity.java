/*
 * Shows one image message from the AfterConfig. Sent messages load straight away with no limit.
 * Received ones compute the seconds left. If none remain, the message is marked read-fired and the
 * screen closes before anything loads. Otherwise a one-second countdown in the title starts, and
 * the image loads through ImageLoader as an animated GIF or a plain drawable. The read start is
 * recorded when the image arrives. The countdown's end marks the message read-fired and closes the
 * screen.
 */
package com.lc.hx.after;

import android.graphics.Color;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.StatusBarUtil;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.media.photoview.PhotoView;
import com.lc.hx.preview.utils.PreviewUtils;

public class AfterImageActivity extends AfterConfigActivity {

    @Bind(R.id.img_photo)
    PhotoView imgPhoto;
    @Bind(R.id.rlay_title)
    RelativeLayout rlayTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_back)
    ImageView imgBack;

    private CountDownTimer countDownTimer;
    private static final long tickInterval = 1000;
    /**
     * Static, so every instance of this class shares it. It holds the remaining milliseconds and
     * is rewritten in onCreate and on each tick.
     */
    private static long millisUntilFinished = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, false);

        setContentView(R.layout.aft_acti_image_layout);
        ButterKnife.bind(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A sent image is shown with no countdown and, because markStartRead skips sent messages,
        // no read tracking.
        if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.SEND) {
            rlayTitle.setBackgroundColor(Color.parseColor(""));
            loadImage();
        } else if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.FROM) {
            rlayTitle.setBackgroundColor(Color.parseColor(""));

            long readed = 0;
            if (afterConfig.getAfterFile().getStartTime()>0) {
                readed = (System.currentTimeMillis() - afterConfig.getAfterFile().getStartTime())/1000;
            }

            // Duration in seconds, plus 1 ms so the title starts at the full count. For example,
            // duration 5 read 6 seconds ago gives -999 and duration 5 read 5 seconds ago gives 1.
            // Both fail the check below and close at once.
            millisUntilFinished = (afterConfig.getAfterFile().getDuration()-readed)*1000 + 1;
            if (millisUntilFinished <= 1) {
                markReadFired();
                finish();
                return;
            }
            // The timer starts before the image loads, so loading time counts against the limit,
            // while the read start is recorded only when the image is ready.
            createCountDownTimer();
            countDownTimer.start();
            loadImage();
        }
    }

    /**
     * Cancels any earlier timer and builds a new one from the current static remaining time,
     * ticking every second.
     */
    private void createCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(millisUntilFinished, tickInterval) {
            @Override
            public void onTick(long millisLeft) {
                millisUntilFinished = millisLeft;
                if (tvTitle != null) {
                    // Shows the prefix plus whole seconds left, for example 7001 ms as 7.
                    tvTitle.setText("阅后即焚剩余时长 " + millisLeft / 1000 + "");
                }
            }

            @Override
            public void onFinish() {
                // Time is up: the message is marked read-fired and the screen closes, whatever the
                // image has loaded.
                markReadFired();
                finish();
            }
        };
    }

    /**
     * Uses the stored local path, or else a download URL built from the file id. The GIF check
     * then runs on whichever string was chosen.
     */
    private void loadImage() {
        String fileId = afterConfig.getAfterFile().getFileId();
        String path = afterConfig.getAfterFile().getLocalPath();
        String netPath = AppHelper.buildFileDownloadUrl(fileId);

        if (TextUtils.isEmpty(path)) {
            path = netPath;
        }
        if (PreviewUtils.isGifFile(path)) {
            // Original data is cached on disk for GIFs. The drawable is started before display so
            // it animates.
            ImageLoader.with(AfterImageActivity.this)
                    .asGif()
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull com.bumptech.glide.load.resource.gif.GifDrawable drawable,
                                      @Nullable com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> transition) {
                            drawable.start();
                            imgPhoto.setImageDrawable(drawable);
                            markStartRead();
                        }
                    });
        } else {
            // Non-GIF images load without a fade, and the read start is recorded once the drawable
            // is set.
            ImageLoader.with(AfterImageActivity.this)
                    .load(path)
                    .dontAnimate()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            imgPhoto.setImageDrawable(drawable);

                            markStartRead();
                        }
                    });
        }

        // Made visible immediately, before either load finishes.
        imgPhoto.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer = null;
    }
}
