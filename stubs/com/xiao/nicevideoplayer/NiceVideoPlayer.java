/*
 * Plays through one MediaPlayer whose listeners push each state to the controller. The resume
 * position is kept only in a field of this object, not stored per URL in shared preferences as the
 * library does, so it is lost with the view.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), a library no registry serves: a video
 * view over the platform's MediaPlayer (both player types use it here), driving its controller
 * through the states of INiceVideoPlayer. Full screen moves the view over the activity's content.
 */
public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer, TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    private final FrameLayout container;
    private int playerType;
    private int state = STATE_IDLE;
    private int mode = MODE_NORMAL;
    private String url;
    private Map<String, String> headers;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private NiceVideoPlayerController controller;
    private int bufferPercentage;
    private boolean continueFromLastPosition = true;
    private long skipToPosition;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setController(NiceVideoPlayerController newController) {
        if (controller != null) {
            container.removeView(controller);
        }
        controller = newController;
        controller.b();
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void a(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /** Whether start() goes on from where the last playback stopped (b(false) turns it off). */
    public void b(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) {
            controller.onPlayStateChanged(newState);
        }
    }

    private void setMode(int newMode) {
        mode = newMode;
        if (controller != null) {
            controller.onPlayModeChanged(newMode);
        }
    }

    @Override
    public void a() {
        if (state != STATE_IDLE) {
            return;
        }
        g.a().a(this);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        openMediaPlayer();
    }

    private void openMediaPlayer() {
        setKeepScreenOn(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                mp.start();
                if (continueFromLastPosition && skipToPosition > 0) {
                    mp.seekTo((int) skipToPosition);
                }
                // The state becomes PLAYING right after start, whereas the library waits for
                // MEDIA_INFO_VIDEO_RENDERING_START before leaving PREPARED.
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                skipToPosition = 0;
                setKeepScreenOn(false);
                setState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED
                            ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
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
            if (url == null || url.isEmpty()) {
                throw new IllegalStateException("no source");
            }
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    @Override
    public void b() {
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (state == STATE_COMPLETED || state == STATE_ERROR) {
            mediaPlayer.reset();
            openMediaPlayer();
        } else if (state == STATE_IDLE) {
            a();
        }
    }

    @Override
    public void c() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void b(long position) {
        if (mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public boolean d() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean e() {
        return state == STATE_PREPARING;
    }

    @Override
    public boolean f() {
        return state == STATE_PREPARED;
    }

    @Override
    public boolean g() {
        return state == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean h() {
        return state == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean i() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean j() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean k() {
        return state == STATE_ERROR;
    }

    @Override
    public boolean l() {
        return state == STATE_COMPLETED;
    }

    @Override
    public boolean m() {
        return mode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean n() {
        return mode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean o() {
        return mode == MODE_NORMAL;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING && state != STATE_ERROR
                ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING && state != STATE_ERROR
                ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /** Moves the view from its place over the whole content of the activity. */
    private void moveOverContent(int newMode) {
        // The library finds the activity through wrapped contexts, but this does nothing unless
        // the context is itself an Activity. It also neither hides the action bar nor turns the
        // screen to landscape for full screen, and the tiny window fills the content instead of
        // sitting as a small box in a corner.
        if (!(getContext() instanceof Activity) || mode != MODE_NORMAL) {
            return;
        }
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(newMode);
    }

    private boolean moveBack() {
        if (mode == MODE_NORMAL || normalParent == null) {
            return false;
        }
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public void p() {
        moveOverContent(MODE_FULL_SCREEN);
    }

    @Override
    public boolean q() {
        return mode == MODE_FULL_SCREEN && moveBack();
    }

    @Override
    public void r() {
        moveOverContent(MODE_TINY_WINDOW);
    }

    @Override
    public boolean s() {
        return mode == MODE_TINY_WINDOW && moveBack();
    }

    @Override
    public void t() {
        if (mediaPlayer != null) {
            // Only playing or paused positions are kept, in memory and for any URL. The library
            // saves to shared preferences keyed by URL on release, also for buffering states, and
            // saves 0 on completion.
            skipToPosition = continueFromLastPosition && (state == STATE_PLAYING || state == STATE_PAUSED)
                    ? mediaPlayer.getCurrentPosition() : 0;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        setKeepScreenOn(false);
        state = STATE_IDLE;
    }

    @Override
    public void u() {
        moveBack();
        t();
        if (controller != null) {
            controller.h();
            controller.b();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else if (textureView != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
