/*
 * Builds its views in code: a cover filling the frame and, at the bottom, a bar holding the title,
 * a play/pause button and a time line. A tap on the button pauses or resumes the linked player.
 * Each state the player reports sets the button's label and starts or stops the once-a-second
 * progress ticks, and every tick writes the position against the duration into the time line.
 */
package com.lc.hx.preview.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.xiao.nicevideoplayer.f;

/**
 * The plain controller of an audio page: its cover, the title, a play/pause button and the
 * position against the length.
 */
public class TxAudioPlayerController extends AudioPlayerController implements View.OnClickListener {

    private final ImageView cover;
    private final TextView title;
    private final TextView playButton;
    private final TextView timeText;

    public TxAudioPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        title = label("");
        // Starts with the pause label, as for a player that is playing; later state changes set
        // the label again.
        playButton = label(context.getString(R.string.pre_audio_pause));
        playButton.setBackgroundColor(Color.parseColor("#80000000"));
        timeText = label("");
        bar.addView(title);
        bar.addView(playButton);
        bar.addView(timeText);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(this);
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public ImageView a() {
        return cover;
    }

    @Override
    public void setImage(int resId) {
        cover.setImageResource(resId);
    }

    @Override
    public void setLength(long length) {
        timeText.setText(f.a(length));
    }

    @Override
    public void onClick(View v) {
        // Taps arriving before a player is linked are ignored.
        if (a == null) {
            return;
        }
        // Playing, or buffering while playing, pauses. Anything else goes to b(), which resumes a
        // pause or restarts after the end, an error or a reset, and does nothing while preparing.
        if (a.i() || a.g()) {
            a.c();
        } else {
            a.b();
        }
    }

    @Override
    protected void a(int playState) {
        switch (playState) {
            case AudioPlayer.STATE_PREPARED:
                // Progress ticks start once the source is prepared. c() first removes any pending
                // tick, so a repeated call does not double them.
                c();
                break;
            case AudioPlayer.STATE_PLAYING:
            case AudioPlayer.STATE_BUFFERING_PLAYING:
                playButton.setText(R.string.pre_audio_pause);
                break;
            case AudioPlayer.STATE_PAUSED:
            case AudioPlayer.STATE_BUFFERING_PAUSED:
                playButton.setText(R.string.pre_audio_play);
                break;
            case AudioPlayer.STATE_COMPLETED:
                d();
                playButton.setText(R.string.pre_audio_replay);
                break;
            case AudioPlayer.STATE_ERROR:
                d();
                playButton.setText(R.string.pre_audio_replay);
                // An error replaces the time line with a message, so the last position is no
                // longer shown.
                timeText.setText(R.string.cloud_redio_play_error);
                break;
        }
    }

    @Override
    protected void b(int playMode) {
    }

    @Override
    protected void b() {
        // The player calls this reset when this controller is attached and when the player is
        // released: ticks stop and the time line empties.
        d();
        timeText.setText("");
    }

    @Override
    protected void e() {
        // Reads the linked player on each tick. Ticks start only from a state change sent by a
        // player, which has linked itself before sending any.
        timeText.setText(f.a(a.getCurrentPosition()) + " / " + f.a(a.getDuration()));
    }

    @Override
    protected void a(long duration, int newPositionProgress) {
    }

    @Override
    protected void f() {
    }

    @Override
    protected void c(int newVolumeProgress) {
    }

    @Override
    protected void g() {
    }

    @Override
    protected void d(int newBrightnessProgress) {
    }

    @Override
    protected void h() {
    }
}
