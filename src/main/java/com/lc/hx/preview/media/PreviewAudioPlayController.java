/*
 * Drives the overlay of a preview audio player: a(int) records each state in curState and shows or
 * hides the loading and completed layouts, the play/pause icon and an error toast. e() fills the
 * seek bar and time labels from the inherited a field, and b() resets them. onClick maps
 * play/pause, replay and share taps to calls on a. The seek bar uses its own listener object,
 * which pins progress to 0 unless a reports one of four states, and on release seeks by percent.
 * setTopBottomVisible changes no views here; it only sets a flag and starts or cancels an 8-second
 * timer.
 */
package com.lc.hx.preview.media;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.xiao.nicevideoplayer.b_2;
import com.xiao.nicevideoplayer.f;

/**
 * 预览界面音频播放控制器
 */
public class PreviewAudioPlayController extends AudioPlayerController implements View.OnClickListener, b_2.a_2 {
    private Context context;
    private ImageView coverImage;
    private ImageView restartOrPause;
    private TextView position;
    private TextView duration;
    private SeekBar seekBar;
    private TextView musicName;
    private TextView musicSize;
    private LinearLayout loadingLayout;
    private TextView loadText;
    private LinearLayout completedLayout;
    private TextView replay;
    private TextView share;
    /**
     * Only set by setTopBottomVisible and b(); no view visibility depends on it in this class.
     */
    private boolean topBottomVisible;
    /**
     * Created on the first startHideTimer call, so cancelHideTimer must allow it to still be null.
     */
    private CountDownTimer hideTimer;

    public PreviewAudioPlayController(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaching to this view puts the layout's children inside the controller, so findViewById
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.pre_audio_palyer_controller, this, true);
        coverImage = findViewById(R.id.image);
        restartOrPause = findViewById(R.id.restart_or_pause);
        position = findViewById(R.id.position);
        duration = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seek);
        musicName = findViewById(R.id.tv_music_name);
        musicSize = findViewById(R.id.tv_music_size);
        loadingLayout = findViewById(R.id.loading);
        loadText = findViewById(R.id.load_text);
        completedLayout = findViewById(R.id.completed);
        replay = findViewById(R.id.replay);
        share = findViewById(R.id.share);
        restartOrPause.setOnClickListener(this);
        replay.setOnClickListener(this);
        share.setOnClickListener(this);
        // seekListener is a field initializer, so it already holds its listener when the
        // constructor body reaches initView.
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    public void setmTvMusicName(String name) {
        musicName.setText(name);
    }

    public void setmTvMusicSize(String musicSize) {
        // The null check comes first so that equals is never called on null. INVISIBLE keeps the
        // label's space in the layout, while the label stays blank.
        if (musicSize == null || musicSize.equals("") || musicSize.equals("0K")) {
            this.musicSize.setVisibility(View.INVISIBLE);
        } else {
            this.musicSize.setText(musicSize);
            this.musicSize.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Titles are ignored; the track name is set through setmTvMusicName instead.
     */
    @Override
    public void setTitle(String title) {
    }

    @Override
    public ImageView a() {
        return coverImage;
    }

    @Override
    public void setImage(@DrawableRes int resId) {
        coverImage.setImageResource(resId);
    }

    @Override
    public void setLength(long length) {
    }

    @Override
    public void setAudioPlayer(AudioPlayer audioPlayer) {
        super.setAudioPlayer(audioPlayer);
    }

    /**
     * Holds the last state given to a(int); it starts idle, and onClick reads it to treat the
     * error state like a paused one.
     */
    private int curState = AudioPlayer.STATE_IDLE;

    @Override
    protected void a(int playState) {
        // The state is recorded before the switch, so states not listed below are still kept.
        curState = playState;
        switch (playState) {
            // 准备中
            case AudioPlayer.STATE_PREPARING:
                loadingLayout.setVisibility(View.VISIBLE);
                loadText.setText("正在准备...");
                completedLayout.setVisibility(View.GONE);
                break;
            // 准备完成
            case AudioPlayer.STATE_PREPARED:
                c();
                break;
            // 播放中
            case AudioPlayer.STATE_PLAYING:
                loadingLayout.setVisibility(View.GONE);
                restartOrPause.setImageResource(R.drawable.cloud_ic_redio_pause);
                startHideTimer();
                break;
            // 暂停
            case AudioPlayer.STATE_PAUSED:
                loadingLayout.setVisibility(View.GONE);
                restartOrPause.setImageResource(R.drawable.cloud_ic_redio_play);
                cancelHideTimer();
                break;
            // 播放时缓冲
            case AudioPlayer.STATE_BUFFERING_PLAYING:
                loadingLayout.setVisibility(View.VISIBLE);
                restartOrPause.setImageResource(R.drawable.cloud_ic_redio_pause);
                loadText.setText("正在缓冲...");
                startHideTimer();
                break;
            // 暂停时缓冲
            case AudioPlayer.STATE_BUFFERING_PAUSED:
                loadingLayout.setVisibility(View.VISIBLE);
                restartOrPause.setImageResource(R.drawable.cloud_ic_redio_play);
                loadText.setText("正在缓冲...");
                cancelHideTimer();
                break;
            // 播放错误
            case AudioPlayer.STATE_ERROR:
                // Error and completion both call d() and cancel the hide timer. Only the error
                // state also clears the loading layout and shows the error toast from resources.
                d();
                setTopBottomVisible(false);
                loadingLayout.setVisibility(View.GONE);
                IntentUtils.showToast(context, context.getString(R.string.cloud_redio_play_error));
                break;
            // 播放完成
            case AudioPlayer.STATE_COMPLETED:
                d();
                setTopBottomVisible(false);
                coverImage.setVisibility(View.VISIBLE);
                completedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void b(int playMode) {
    }

    @Override
    protected void b() {
        topBottomVisible = false;
        d();
        cancelHideTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        // Resetting the maximum to 100 keeps e(), a(long, int) and the seek listener on the same
        // percent scale.
        seekBar.setMax(100);
        coverImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        completedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void e() {
        long duration = a.getDuration();
        long position = a.getCurrentPosition();
        int bufferPercentage = a.getBufferPercentage();
        seekBar.setSecondaryProgress(bufferPercentage);
        // For example, position 45000 and duration 180000 give 100f*45000/180000 = 25. With
        // duration 0 the float result is Infinity or NaN, which cast to Integer.MAX_VALUE or 0.
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        this.position.setText(f.a(position));
        this.duration.setText(f.a(duration));
    }

    @Override
    protected void a(long duration, int percent) {
        // Moves only the bar and the position label. For example, percent 50 with duration 180000
        // shows f.a(90000).
        seekBar.setProgress(percent);
        position.setText(f.a((long) (percent * duration / 100f)));
    }

    /**
     * This callback, and c(int), g(), d(int) and h() below, are left empty.
     */
    @Override
    protected void f() {
    }

    @Override
    protected void c(int second) {
    }

    @Override
    protected void g() {
    }

    @Override
    protected void d(int errorCode) {
    }

    @Override
    protected void h() {
    }

    @Override
    public void onClick(View v) {
        if (v == restartOrPause) {
            if (a.i() || a.g()) {
                a.c();
            } else if (a.j() || a.h() || curState == AudioPlayer.STATE_ERROR) {
                a.b();
            } else {
                a.start();
            }
        } else if (v == replay) {
            // Replay calls a.b() directly, whatever the current state.
            a.b();
        } else if (v == share) {
            // 分享
            IntentUtils.showToast(context, context.getString(R.string.frd_share));
        }
    }

    /**
     * The index argument is not used. The current position is read before a.m() and then passed,
     * cast to int, to a.a.
     */
    @Override
    public void e(int index) {
        long currentPosition = a.getCurrentPosition();
        a.m();
        a.a((int) currentPosition);
    }

    @Override
    public void i() {
        // This only sets the flag and starts the hide timer, unless a.j() or a.h() is true.
        setTopBottomVisible(true);
    }

    /**
     * Only the flag and the timer change here; no views are shown or hidden.
     */
    private void setTopBottomVisible(boolean visible) {
        topBottomVisible = visible;
        if (visible) {
            if (!a.j() && !a.h()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    private void startHideTimer() {
        // Cancelling first gives each call a full 8 seconds from now.
        cancelHideTimer();
        if (hideTimer == null) {
            // The total time and the interval are both 8000 ms and onTick does nothing; onFinish
            // just clears the flag.
            hideTimer = new CountDownTimer(8000, 8000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * SeekBar进度条正常监听
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Unless one of a.i(), a.g(), a.j() or a.h() is true, any progress change is pushed
            // back to 0, so the bar cannot move before playback. The reset re-enters this callback
            // at most once, because the progress is then already 0.
            if (!a.i() && !a.g() && !a.j() && !a.h()) {
                seekBar.setProgress(0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // If a.h() or a.j() is true, a.b() is called before seeking.
            if (a.h() || a.j()) {
                a.b();
            }
            long duration = a.getDuration();
            // For example, duration 200000 and progress 40 give 2000f*40 = 80000, which is passed
            // to a.b as an int.
            int newPosition = (int) (duration / (float) 100 * seekBar.getProgress());
            a.b(newPosition);
            startHideTimer();
        }
    };
}
