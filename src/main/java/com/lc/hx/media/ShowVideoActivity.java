/*
 * Full-screen player for one local video whose path arrives in the launching intent. onCreate
 * binds the views and sets up the player with a titled controller and a thumbnail. If the base
 * class supplies an initial rect, the video container stays hidden until the first window focus:
 * an image is then loaded, animated from that rect to full size, and swapped for the player. Back
 * presses from the controller run the reverse animation into the rect when they can, and otherwise
 * just finish.
 */
package com.lc.hx.media;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.media.view.TransBigImageView;
import com.lc.hx.media.view.TransSmallImageView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.g;

import java.io.File;

/**
 * @Class ShowVideoActivity
 */
public class ShowVideoActivity extends ShowBaseActivity {

    /**
     * Intent extra that must hold the local video file path.
     */
    public static final String KEY_PATH = "key_path";

    @Bind(R.id.nice_video_player)
    NiceVideoPlayer niceVideoPlayer;
    @Bind(R.id.rlay_video)
    RelativeLayout rlayVideo;

    private String path;

    private TxVideoPlayerController playerController;

    /**
     * Guards the enter animation so that later focus gains, such as after a dialog closes, do not
     * replay it.
     */
    private boolean enterStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, false);

        setContentView(R.layout.med_acti_video_show);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra(KEY_PATH);
        }

        showVideo();
    }

    private void showVideo() {
        setupPlayer();
        // Without an initial rect there is no enter animation, so the player container is shown at
        // once; otherwise onWindowFocusChanged reveals it.
        if (!hasInitialRect()) {
            rlayVideo.setVisibility(View.VISIBLE);
        }
    }

    private void setupPlayer() {
        File file = new File(path);

        niceVideoPlayer.setPlayerType(222);
        niceVideoPlayer.a(path, null);

        playerController = new TxVideoPlayerController(this);
        // The title is just the file name; for example, /sdcard/DCIM/clip.mp4 gives clip.mp4.
        playerController.setTitle(file.getName());
        playerController.setLength(niceVideoPlayer.getDuration());
        // The controller's back listener calls onBackClick, so its back button shares the animated
        // exit path.
        playerController.setOnPlayerBackListener(new TxVideoPlayerController.a_2() {
            @Override
            public void a(View v) {
                onBackClick(v);
            }
        });
        niceVideoPlayer.setController(playerController);
        // Loads an image from the video path, with no disk cache and no fade, into the view
        // returned by playerController.a().
        ImageLoader.with(this)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(playerController.a());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus gain while an initial rect exists.
        if (hasInitialRect() && hasFocus && !enterStarted) {
            enterStarted = true;
            // Uses transPath from the base class for the transition image, and falls back to the
            // video path when transPath is null or empty.
            String url = TextUtils.isEmpty(transPath) ? path : transPath;

            ImageLoader.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(500)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bigImageView.setImageDrawable(resource);
                            if (smallImageView != null) {
                                smallImageView.setImageDrawable(resource);
                            }

                            // Animates the big image from the rect's left, top and size out to its
                            // final layout; the small image gets the same drawable so the exit
                            // animation can reuse it.
                            bigImageView.playEnterAnimation(initialRect.left, initialRect.top,
                                    initialRect.width(), initialRect.height());
                            bigImageView.setOnTransEnd(new TransBigImageView.EndCallback() {
                                @Override
                                public boolean isFinished() {
                                    // When the enter animation ends, the player container takes
                                    // over and both transition images are hidden.
                                    rlayVideo.setVisibility(View.VISIBLE);
                                    smallImageView.setVisibility(View.INVISIBLE);
                                    bigImageView.setVisibility(View.INVISIBLE);
                                    return false;
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // If the image cannot load, the animation is skipped and the player is
                            // shown directly.
                            rlayVideo.setVisibility(View.VISIBLE);
                            bigImageView.setVisibility(View.INVISIBLE);
                            smallImageView.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Makes the same g.a().e() call that VideoFragment issues in onStop and pause.
        g.a().e();
    }

    @Override
    public void onBackClick(View view) {
        // Back does nothing while g.a().f() returns true.
        if (!g.a().f()) {
            // The exit animation needs the drawable set during the enter load; without it the
            // activity simply finishes.
            if (hasInitialRect() && smallImageView.getDrawable() != null) {
                rlayVideo.setVisibility(View.INVISIBLE);
                smallImageView.setVisibility(View.VISIBLE);
                smallImageView.playExitAnimation(initialRect.left, initialRect.top,
                        initialRect.width(), initialRect.height());
                smallImageView.setExitEnd(new TransSmallImageView.ExitCallback() {
                    @Override
                    public void onExit() {
                        finish();
                        // Turns off the finish transition, since the shrink animation has already
                        // played.
                        overridePendingTransition(0, 0);
                    }
                });
            } else {
                finish();
            }
        }
    }
}
