/*
 * Plays one audio source through a MediaPlayer created in start(), keeping the play state in one
 * field; every change except the reset in m() goes through setState to the attached controller.
 * start() runs only from idle: it makes this PlayerManager's current player, which releases any
 * other one. It then opens the source and prepares asynchronously, and the prepared callback
 * starts playback and applies any pending start position. c() and b() toggle between playing and
 * paused, and a restart after the end or an error first calls m(), so start() passes its idle
 * check again.
 */
package com.lc.hx.preview.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * An audio player view over the platform's MediaPlayer; its controller lies over it and is told
 * each state. setUp(url, headers) sets the source and start() (or play) starts it; besides, under
 * the names its controllers use: b() restarts, c() pauses, b(position) seeks, a(position) starts
 * from a position, m() releases the media player; g() buffering while playing, h() buffering while
 * paused, i() playing, j() paused.
 */
public class AudioPlayer extends FrameLayout {

    /**
     * Values handed to the controller on each change. The two buffering states record whether
     * buffering began while playing or while paused, so the end of buffering can return to the
     * matching state.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    private String url;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private AudioPlayerController controller;
    private int state = STATE_IDLE;
    private int bufferPercentage;
    private long startPosition;

    public AudioPlayer(Context context) {
        this(context, null);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void play(String url, Map<String, String> headers) {
        setUp(url, headers);
        start();
    }

    /**
     * Removes any controller already shown, resets the new one with b() and links it to this
     * player before laying it over the whole view.
     */
    public void setController(AudioPlayerController newController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = newController;
        controller.b();
        controller.setAudioPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) {
            controller.onPlayStateChanged(newState);
        }
    }

    public void start() {
        // Calls made while preparing, playing or paused do nothing. After completion or an error,
        // m() must first reset the state to idle, as b() does.
        if (state != STATE_IDLE) {
            return;
        }
        // When this player differs from PlayerManager's current one, PlayerManager releases the
        // old one, so starting here stops any other player.
        PlayerManager.getInstance().setCurrent(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                mp.start();
                // The seek comes after start(). For example, a(30000) stores 30000; once prepared,
                // playback starts, jumps to 30 s, and the field is cleared so a later restart
                // begins at 0.
                if (startPosition > 0) {
                    mp.seekTo((int) startPosition);
                    startPosition = 0;
                }
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Buffering that begins while paused, or while already buffering paused, stays
                    // on the paused side; otherwise it counts as buffering while playing.
                    setState(j() || h() ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(h() ? STATE_PAUSED : STATE_PLAYING);
                }
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        try {
            // Any exception from setting the source or starting preparation leaves the error
            // state; the MediaPlayer object is kept until m() releases it.
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    /** Starts playing from position (ms). */
    public void a(long position) {
        startPosition = position;
        start();
    }

    /** Goes on after a pause, or plays again after the end, an error or a release. */
    public void b() {
        // A paused player resumes in place and keeps its buffering flag. A finished, failed or
        // idle one is released and opened anew. While preparing, nothing happens.
        if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(state == STATE_PAUSED ? STATE_PLAYING : STATE_BUFFERING_PLAYING);
        } else if (state == STATE_COMPLETED || state == STATE_ERROR || state == STATE_IDLE) {
            m();
            start();
        }
    }

    public void c() {
        if (state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(state == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    public void b(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public boolean g() {
        return state == STATE_BUFFERING_PLAYING;
    }

    public boolean h() {
        return state == STATE_BUFFERING_PAUSED;
    }

    public boolean i() {
        return state == STATE_PLAYING;
    }

    public boolean j() {
        return state == STATE_PAUSED;
    }

    /** Releases the media player only; start() opens the source again. */
    public void m() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        bufferPercentage = 0;
        // Written directly rather than through setState, so the controller is not told of this
        // reset; release() resets the controller itself.
        state = STATE_IDLE;
    }

    /** Releases the media player and resets the controller. */
    public void release() {
        m();
        if (controller != null) {
            controller.d();
            controller.b();
        }
    }

    public long getDuration() {
        // Returns 0 without a media player, while preparing, or after an error, states in which
        // MediaPlayer gives no valid duration.
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_PREPARING ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_PREPARING ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }
}
