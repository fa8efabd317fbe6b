package com.xiao.nicevideoplayer;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for NiceVideoPlayer's (com.xiao.nicevideoplayer) controller, a library no registry
 * serves: the view laid over the player, told of its state, under the obfuscated names its
 * subclasses use. b is the player; a(state) and b(mode) report changes, b() resets, c() updates
 * the progress, a(duration, percent) and d() show and hide a seek, c(volume) and e() a volume
 * change, d(brightness) and f() a brightness change; a() is the cover image. g() and h() start and
 * stop the once-a-second progress updates.
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected INiceVideoPlayer b;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            c();
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer player) {
        b = player;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(@DrawableRes int resId);

    public abstract ImageView a();

    public abstract void setLength(long length);

    protected abstract void a(int playState);

    protected abstract void b(int playMode);

    protected abstract void b();

    protected abstract void c();

    protected abstract void a(long duration, int newPositionProgress);

    protected abstract void d();

    protected abstract void c(int newVolumeProgress);

    protected abstract void e();

    protected abstract void d(int newBrightnessProgress);

    protected abstract void f();

    protected void g() {
        h();
        post(progressUpdate);
    }

    protected void h() {
        removeCallbacks(progressUpdate);
    }

    /** Called by the player on each state change. */
    void onPlayStateChanged(int playState) {
        a(playState);
    }

    /** Called by the player on each mode change. */
    void onPlayModeChanged(int playMode) {
        b(playMode);
    }
}
