package com.lc.hx.preview.media;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The view laid over an AudioPlayer, told of its state (the NiceVideoPlayer controller's names):
 * a(state) a state change, b(mode) a mode change, b() a reset, e() the progress (once a second
 * between c() and d()), a(duration, percent) and f() a seek shown and hidden, c(volume) and g(),
 * d(brightness) and h() the same for volume and brightness; a() is the cover image. a is the player.
 */
public abstract class AudioPlayerController extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected AudioPlayer a;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            e();
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AudioPlayerController(Context context) {
        super(context);
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        a = audioPlayer;
    }

    public abstract void setTitle(String title);

    public abstract ImageView a();

    public abstract void setImage(@DrawableRes int resId);

    public abstract void setLength(long length);

    protected abstract void a(int playState);

    protected abstract void b(int playMode);

    protected abstract void b();

    protected abstract void e();

    protected abstract void a(long duration, int newPositionProgress);

    protected abstract void f();

    protected abstract void c(int newVolumeProgress);

    protected abstract void g();

    protected abstract void d(int newBrightnessProgress);

    protected abstract void h();

    /** Starts the once-a-second progress updates. */
    protected void c() {
        d();
        post(progressUpdate);
    }

    /** Stops the progress updates. */
    protected void d() {
        removeCallbacks(progressUpdate);
    }

    /** Called by the player on each state change. */
    void onPlayStateChanged(int playState) {
        a(playState);
    }
}
