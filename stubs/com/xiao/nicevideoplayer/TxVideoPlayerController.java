/*
 * Lays a cover image, a title bar with a back button, a centre play/pause label and a time label
 * over the player, and drives the player from the back and play taps. Unlike the library's
 * controller, this stub has no seek bar, full-screen button or gesture panels, so mode changes and
 * the seek, volume and brightness callbacks do nothing.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for NiceVideoPlayer's (com.xiao.nicevideoplayer) ready-made controller, a library no
 * registry serves: a cover image, a title bar with a back button, a play/pause button and the
 * position and length. a() is the cover image; a_2 is the back listener, told a(view).
 */
public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {

    private final ImageView cover;
    private final TextView back;
    private final TextView title;
    private final TextView playButton;
    private final TextView timeText;
    private long length;
    private a_2 backListener;

    public TxVideoPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        back = label("返回");
        title = label("");
        top.addView(back);
        top.addView(title);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = label("播放");
        playButton.setBackgroundColor(Color.parseColor("#80000000"));
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        timeText = label("");
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        back.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    public void setOnPlayerBackListener(a_2 listener) {
        backListener = listener;
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void setImage(int resId) {
        cover.setImageResource(resId);
    }

    @Override
    public ImageView a() {
        return cover;
    }

    @Override
    public void setLength(long length) {
        this.length = length;
        timeText.setText(f.a(length));
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            if (b != null && b.m()) {
                b.q();
            } else if (backListener != null) {
                backListener.a(v);
            }
        } else if (v == playButton && b != null) {
            if (b.d()) {
                b.a();
            } else if (b.i() || b.g()) {
                b.c();
            } else {
                b.b();
            }
        }
    }

    @Override
    protected void a(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                playButton.setText("正在准备...");
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                cover.setVisibility(GONE);
                g();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                playButton.setText("暂停");
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                playButton.setText("播放");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                h();
                playButton.setText("播放失败，点击重试");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                h();
                cover.setVisibility(VISIBLE);
                playButton.setText("重新播放");
                break;
            default:
                break;
        }
    }

    @Override
    protected void b(int playMode) {
    }

    @Override
    protected void b() {
        h();
        cover.setVisibility(VISIBLE);
        playButton.setText("播放");
        timeText.setText(f.a(length));
    }

    @Override
    protected void c() {
        if (b != null) {
            timeText.setText(f.a(b.getCurrentPosition()) + " / " + f.a(b.getDuration()));
        }
    }

    /**
     * Empty in this stub, whereas the library's controller shows a panel for seek, volume and
     * brightness changes in these callbacks.
     */
    @Override
    protected void a(long duration, int newPositionProgress) {
    }

    @Override
    protected void d() {
    }

    @Override
    protected void c(int newVolumeProgress) {
    }

    @Override
    protected void e() {
    }

    @Override
    protected void d(int newBrightnessProgress) {
    }

    @Override
    protected void f() {
    }

    /** Told a(view) when the back button is tapped outside full screen. */
    public interface a_2 {

        void a(View view);
    }
}
