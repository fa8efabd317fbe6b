/*
 * Drives the overlay of a preview video player: it turns the state codes passed to a(int) into
 * loading, error, completed and cover views, turns mode codes into the full-screen icon, and fills
 * the seek bar and time labels from c(). Taps are routed through onClick to calls on the inherited
 * b field. The title bar and bottom bar are shown and hidden together through setTopBottomVisible,
 * which keeps the topBottomVisible flag in step. One lazily created 8-second CountDownTimer hides
 * them again, and each play, pause and seek path starts or cancels it.
 */
package com.lc.hx.preview.media;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.f;

/**
 * 预览界面视频播放控制器
 */
public class PreVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context context;
    private ImageView coverImage;
    private LinearLayout bottomBar;
    private ImageView restartOrPause;

    private TextView position;
    private TextView duration;
    private SeekBar seekBar;
    private ImageView fullScreen;
    private LinearLayout loadingLayout;
    private TextView loadText;
    private LinearLayout errorLayout;
    private TextView retry;
    private LinearLayout completedLayout;
    private ImageView replay;
    private ImageView centerStart;
    /**
     * Written by setTopBottomVisible and read by the tap-on-controller branch of onClick; b()
     * clears it without touching view visibility.
     */
    private boolean topBottomVisible;
    /**
     * Created on the first startHideTimer call and reused afterwards, so cancelHideTimer must
     * allow it to still be null.
     */
    private CountDownTimer disappearCountDown;

    private OnBackClickListener onBackListener;
    private RelativeLayout titleBar;
    private ImageView closeButton;
    private TextView titleText;

    public PreVideoPlayerController(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaching to this view puts the layout's children inside the controller, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.pre_video_palyer_controller, this, true);
        centerStart = findViewById(R.id.center_start);
        coverImage = findViewById(R.id.image);
        titleBar = findViewById(R.id.rlay_title);
        //根据各型号手机状态栏高度设置title Bar的padding
        int rawHeight = StatusBarUtil.getStatusBarHeight(context);
        titleBar.setPadding(0, rawHeight, 0, 0);
        closeButton = findViewById(R.id.img_closed);
        titleText = findViewById(R.id.tv_title);
        bottomBar = findViewById(R.id.bottom);
        restartOrPause = findViewById(R.id.restart_or_pause);
        position = findViewById(R.id.position);
        duration = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seek);
        fullScreen = findViewById(R.id.full_screen);
        loadingLayout = findViewById(R.id.loading);
        loadText = findViewById(R.id.load_text);
        errorLayout = findViewById(R.id.error);
        retry = findViewById(R.id.retry);
        completedLayout = findViewById(R.id.completed);
        replay = findViewById(R.id.replay);
        centerStart.setOnClickListener(this);
        restartOrPause.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
        retry.setOnClickListener(this);
        replay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // A tap on the controller's own empty area reaches onClick with v == this and toggles the
        // bars; giving bottomBar a listener makes it consume its own taps, so they do not toggle
        // the bars.
        this.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The first icon comes from the orientation at construction time; b(int) swaps it later
        // when the mode changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen.setImageResource(R.drawable.ic_player_shrink);
        } else {
            fullScreen.setImageResource(R.drawable.ic_player_enlarge);
        }
        // The bars start hidden. This also calls cancelHideTimer, which does nothing here because
        // no timer exists yet.
        setTopBottomVisible(false);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public ImageView a() {
        return coverImage;
    }

    @Override
    public void setImage(@DrawableRes int resId) {
        coverImage.setImageResource(resId);
    }

    /**
     * Length is ignored; the duration label is filled from b.getDuration() in c().
     */
    @Override
    public void setLength(long length) {
    }

    /**
     * State codes not listed below leave every view as it is.
     */
    @Override
    protected void a(int playState) {
        switch (playState) {
            // 准备中
            case NiceVideoPlayer.STATE_PREPARING:
                loadingLayout.setVisibility(View.VISIBLE);
                loadText.setText("正在准备...");
                errorLayout.setVisibility(View.GONE);
                completedLayout.setVisibility(View.GONE);
                centerStart.setVisibility(View.GONE);
                break;
            // 准备完成
            case NiceVideoPlayer.STATE_PREPARED:
                // The cover is dropped once the media is prepared and is shown again only on
                // completion or in b().
                coverImage.setVisibility(View.GONE);
                g();
                break;
            // 播放中
            case NiceVideoPlayer.STATE_PLAYING:
                loadingLayout.setVisibility(View.GONE);
                restartOrPause.setImageResource(R.drawable.pre_ic_video_pause);
                // The playing and playing-while-buffering states start the 8-second hide
                // countdown. The two paused states cancel it, so the bars stay up while paused.
                startHideTimer();
                break;
            // 暂停
            case NiceVideoPlayer.STATE_PAUSED:
                loadingLayout.setVisibility(View.GONE);
                restartOrPause.setImageResource(R.drawable.pre_ic_video_play);
                cancelHideTimer();
                break;
            // 播放时缓冲
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                loadingLayout.setVisibility(View.VISIBLE);
                restartOrPause.setImageResource(R.drawable.pre_ic_video_pause);
                loadText.setText("正在缓冲...");
                startHideTimer();
                break;
            // 暂停时缓冲
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                loadingLayout.setVisibility(View.VISIBLE);
                restartOrPause.setImageResource(R.drawable.pre_ic_video_play);
                loadText.setText("正在缓冲...");
                cancelHideTimer();
                break;
            // 播放错误
            case NiceVideoPlayer.STATE_ERROR:
                h();
                errorLayout.setVisibility(View.VISIBLE);
                break;
            // 播放完成
            case NiceVideoPlayer.STATE_COMPLETED:
                h();
                coverImage.setVisibility(View.VISIBLE);
                completedLayout.setVisibility(View.VISIBLE);
                // Hiding the bars here also cancels any running countdown, so only the cover and
                // the completed layout remain.
                setTopBottomVisible(false);
                break;
        }
    }

    /**
     * Only the two listed modes change the icon; any other mode keeps the current one.
     */
    @Override
    protected void b(int playMode) {
        switch (playMode) {
            // 普通模式
            case NiceVideoPlayer.MODE_NORMAL:
                fullScreen.setImageResource(R.drawable.ic_player_enlarge);
                break;
            // 全屏模式
            case NiceVideoPlayer.MODE_FULL_SCREEN:
                fullScreen.setImageResource(R.drawable.ic_player_shrink);
                break;
        }
    }

    /**
     * Returns the overlay to its look before playback: progress is cleared, and the center start
     * button and cover are visible again.
     */
    @Override
    protected void b() {
        topBottomVisible = false;
        h();
        cancelHideTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        centerStart.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        completedLayout.setVisibility(View.GONE);
    }

    /**
     * The seek bar works on a 0–100 scale. For example, position 30000 and duration 120000 give
     * 100f*30000/120000 = 25. Float math avoids integer division truncating to 0. With duration 0
     * the result is Infinity (which casts to Integer.MAX_VALUE) or NaN (which casts to 0).
     */
    @Override
    protected void c() {
        long position = b.getCurrentPosition();
        long duration = b.getDuration();
        int bufferPercentage = b.getBufferPercentage();
        // The buffer percentage is already on the same 0–100 scale, so it is used as the secondary
        // progress directly.
        seekBar.setSecondaryProgress(bufferPercentage);
        int progress = (int) (100f * position / duration);
        seekBar.setProgress(progress);
        this.position.setText(f.a(position));
        this.duration.setText(f.a(duration));
    }

    /**
     * Moves only the bar and the position label. For example, percent 25 with duration 120000
     * shows f.a(30000).
     */
    @Override
    protected void a(long duration, int percent) {
        seekBar.setProgress(percent);
        position.setText(f.a((long) (percent * duration / 100f)));
    }

    /**
     * This callback, and c(int), e(), d(int) and f() below, are left empty, so this controller
     * shows nothing for them.
     */
    @Override
    protected void d() {

    }

    @Override
    protected void c(int second) {

    }

    @Override
    protected void e() {

    }

    @Override
    protected void d(int errorCode) {

    }

    @Override
    protected void f() {

    }

    /**
     * The listener is reached only from the close button, when neither b.m() nor b.n() is true.
     */
    public void setOnPlayerBackListener(OnBackClickListener listener) {
        this.onBackListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Branches compare v by identity against the views stored in initView.
        if (v == centerStart) {
            if (b.d()) {
                b.a();
            }
        } else if (v == restartOrPause) {
            // If b.i() or b.g() is true, b.c() is called. Otherwise, if b.j() or b.h() is true,
            // b.b() is called. In every other case, b.a() is called.
            if (b.i() || b.g()) {
                b.c();
            } else if (b.j() || b.h()) {
                b.b();
            } else {
                b.a();
            }
        } else if (v == fullScreen) {
            // Pressing the button again when b.m() is true calls b.q(); when b.o() or b.n() is
            // true it calls b.p().
            if (b.o() || b.n()) {
                b.p();
            } else if (b.m()) {
                b.q();
            }
        } else if (v == retry) {
            b.b();
        } else if (v == replay) {
            // performClick runs this same onClick with v == retry, so replay ends in b.b() like
            // retry.
            retry.performClick();
        } else if (v == closeButton) {
            //关闭播放器
            if (b.m()) {
                // 全屏时竖屏
                b.q();
            } else if (b.n()) {
                //小窗口时关闭
                b.s();
            } else if (onBackListener != null) {
                onBackListener.onBackClick(v);
            }
        } else if (v == bottomBar) {
            // 点击底部区域不做处理
        } else if (v == this) {
            // Taps toggle the bars only in the four states these checks cover; in any other state
            // the tap is ignored.
            if (b.i() || b.j() || b.g() || b.h()) {
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }

    /**
     * When b.j() or b.h() is true, the bars are shown without starting the countdown, so they stay
     * up until tapped. Hiding them always cancels the countdown.
     */
    private void setTopBottomVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        topBottomVisible = visible;
        if (visible) {
            if (!b.j() && !b.h()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    private void startHideTimer() {
        // Cancelling first means each call restarts the full 8 seconds from now, instead of
        // keeping an earlier deadline.
        cancelHideTimer();
        if (disappearCountDown == null) {
            // The total time and the interval are both 8000 ms and onTick does nothing, so only
            // onFinish matters; it hides the bars.
            disappearCountDown = new CountDownTimer(8000, 8000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        disappearCountDown.start();
    }

    private void cancelHideTimer() {
        if (disappearCountDown != null) {
            disappearCountDown.cancel();
        }
    }

    /**
     * The position changes only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // If b.h() or b.j() is true, b.b() is called before seeking.
        if (b.h() || b.j()) {
            b.b();
        }
        long duration = b.getDuration();
        // The 0–100 progress is turned back into a position. For example, duration 200000 with
        // progress 40 gives 80000.
        long newPosition = (long) (duration * seekBar.getProgress() / 100f);
        b.b(newPosition);
        // Restarting the countdown keeps the bars up for a full 8 seconds after the drag.
        startHideTimer();
    }

    /**
     * 预览界面播放器返回监听
     */
    public interface OnBackClickListener {

        /**
         * Receives the close button that was tapped.
         */
        void onBackClick(View view);
    }

}
