/*
 * Press-and-hold voice recorder. Touching down on the microphone starts recording through the
 * shared AudioRecorder, and dragging grows the audition and cancel rings. Lifting the finger over
 * cancel discards the clip, over audition opens a preview, and anywhere else finishes it.
 * recordState gates each step, and one Handler drives both the recording timer (capped at one
 * minute) and the playback progress loop. Results reach the host through RecordListener:
 * onRecordStart with the file path, then onRecordFinish with the elapsed milliseconds or
 * onRecordCancel, and from the preview, send reports a finish and cancel reports a cancel.
 */
package com.lc.hx.base.view.record;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircularProgressBar;

import java.util.Date;

/**
 * 描述: 录音处理布局
 */
public class AudioRecordLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * CANCLE_RECORD doubles as the idle state: it is the initial value, every stop, cancel and
     * preview returns to it, and startRecording begins only from it.
     */
    public enum RecordState {PREPARE_RECOIRD, STARTE_RECORD, CANCLE_RECORD}
    /**
     * recordTime is elapsed milliseconds, taken from recordElapsed and widened to float, not
     * seconds.
     */
    public interface RecordListener {
        void onRecordStart(String recordPath);
        void onRecordFinish(float recordTime, String recordPath);
        void onRecordCancel();
    }

    /**
     * Clips shorter than 500 ms are turned into cancels by stopRecording and stopAndPreview; once
     * the timer sees more than 60 000 ms, it finishes the recording.
     */
    public static final long minDurationMs = 500l;
    public static final long maxDurationMs = 1000 * 60;

    /**
     * Both message kinds go through the same handler, and what selects between the recording tick
     * and the playback progress update.
     */
    private static final int msgRecordTick = 0;
    private static final int msgPlayProgress = 1;

    private AuditionButton auditionButton;
    private AuditionButton cancelButton;
    private ImageView micView;
    private RelativeLayout controlLayout;
    private TextView tipsView;
    private TextView cancelText, sendText;
    private CircularProgressBar progressBar;
    private RelativeLayout playLayout;
    private TextView playTimeView;
    private ImageView playButton;

    private LineWaveVoiceView waveView;

    /**
     * Centres of the audition and cancel buttons and their distances to the mic centre. They are
     * measured once, on the first touch down on the mic, when the children already have a layout.
     */
    private float auditionCenterX, auditionCenterY;
    private float cancelCenterX, cancelCenterY;
    private double auditionDistance, cancelDistance;
    private boolean needsLayoutCalc = true;

    /**
     * Shared singleton; LineWaveVoiceView reads its amplitude too.
     */
    private AudioRecorder recorder;
    private RecordState recordState = RecordState.CANCLE_RECORD;
    private RecordListener recordListener;
    private long recordStartTime;
    /**
     * Length of the last finished clip. It is kept after recording, so the preview display and the
     * send button can still report it.
     */
    private long recordElapsed;
    private String recordPath;
    private MediaPlayer player;

    private AudioManager.OnAudioFocusChangeListener focusListener;

    public AudioRecordLayout(Context context) {
        super(context);
        initView();
    }

    public AudioRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with this view as root, so the layout's children are attached directly to it.
        LayoutInflater.from(getContext()).inflate(R.layout.cm_view_audio_record, this);

        waveView = (LineWaveVoiceView) findViewById(R.id.wave_recorder);
        auditionButton = (AuditionButton) findViewById(R.id.img_audition);
        cancelButton = (AuditionButton) findViewById(R.id.img_cancel);
        micView = (ImageView) findViewById(R.id.img_mic);
        controlLayout = (RelativeLayout) findViewById(R.id.rlay_control);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        playLayout = (RelativeLayout) findViewById(R.id.rlay_play);
        playTimeView = (TextView) findViewById(R.id.tv_play_time);
        progressBar = (CircularProgressBar) findViewById(R.id.pbr_progress);
        playButton = (ImageView) findViewById(R.id.img_play);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        sendText = (TextView) findViewById(R.id.tv_send);

        // The ring shows a percentage from 0 to 100, matching the percent computed by the playback
        // tick.
        progressBar.setBackgroundColor(0xffdedede);
        progressBar.setPrimaryColor(0xff08a1ef);
        progressBar.setCircleWidth(DensityUtils.dp2px(getContext(), 2));
        progressBar.setMax(100);
        progressBar.setProgress(0);

        playButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sendText.setOnClickListener(this);

        recorder = AudioRecorder.getInstance();
    }

    public void setOnRecordStatusListener(RecordListener listener) {
        this.recordListener = listener;
    }

    /**
     * Centres use integer halves of width and height. The two distances, measured from each button
     * centre to the mic centre, become the denominators of the ratios in ACTION_MOVE.
     */
    private void computeCenters() {
        auditionCenterX = auditionButton.getLeft() + auditionButton.getWidth() / 2;
        auditionCenterY = auditionButton.getTop() + auditionButton.getHeight() / 2;
        cancelCenterX = cancelButton.getLeft() + cancelButton.getWidth() / 2;
        cancelCenterY = cancelButton.getTop() + cancelButton.getHeight() / 2;

        float micCenterX = micView.getLeft() + micView.getWidth() / 2;
        float micCenterY = micView.getTop() + micView.getHeight() / 2;

        auditionDistance = distance(auditionCenterX, auditionCenterY, micCenterX, micCenterY);
        cancelDistance = distance(cancelCenterX, cancelCenterY, micCenterX, micCenterY);
    }

    /**
     * Always returns true, so the layout claims ACTION_DOWN and goes on to receive the MOVE and UP
     * events of the same gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pointX = event.getX();
        float pointY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInMic(pointX, pointY)) {
                    startRecording();
                    // Runs even when startRecording returned early to request permission, so the
                    // centres are ready for the next press.
                    if (needsLayoutCalc) {
                        computeCenters();
                        needsLayoutCalc = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each ratio is the finger's distance to a button over the mic's distance to it: 1
                // at the mic, 0 at the button centre. For example, a finger 60 px from the
                // audition centre with the mic 200 px away gives 0.3, so the ring grows by 70% of
                // its spare room.
                if (recordState == RecordState.STARTE_RECORD) {
                    double audDist = distance(auditionCenterX, auditionCenterY, pointX, pointY);
                    auditionButton.setDistance(audDist / auditionDistance);

                    double cancelDist = distance(pointX, pointY, cancelCenterX, cancelCenterY);
                    cancelButton.setDistance(cancelDist / cancelDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recordState == RecordState.STARTE_RECORD) {
                    // Cancel is checked before audition, so a point inside both counts as a
                    // cancel; a release outside both ends as a normal finish.
                    if (isInCancel(pointX, pointY)) {
                        cancelRecording();
                    } else if (isInAudition(pointX, pointY)) {
                        stopAndPreview();
                    } else {
                        stopRecording();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Built with the constructing thread's Looper, so ticks run on the UI thread when the view is
     * created there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == msgRecordTick) {
                if (recordState == RecordState.STARTE_RECORD) {
                    // The first tick comes 1 s after the start, and later ones every 500 ms. Past
                    // maxDurationMs the clip is finished through stopRecording, not cancelled.
                    long elapsed = System.currentTimeMillis() - recordStartTime;
                    if (elapsed <= maxDurationMs) {
                        waveView.setText(formatTime(elapsed));
                        handler.sendEmptyMessageDelayed(msgRecordTick, 500);
                    } else {
                        stopRecording();
                    }
                }
            } else if (msg.what == msgPlayProgress) {
                if (player != null) {
                    int duration = player.getDuration();
                    int pos = player.getCurrentPosition();
                    playTimeView.setText(formatTime(duration - pos));
                    // For example, position 1500 of 6000 ms gives 25%, and the time view counts
                    // down the remaining 4500 ms. A zero duration shows 0% instead of dividing by
                    // zero, and the loop ends once player is null.
                    int percent = duration > 0 ? pos * 100 / duration : 0;
                    progressBar.setProgress(percent);
                    handler.sendEmptyMessageDelayed(msgPlayProgress, 300);
                }
            }
        }
    };

    /**
     * Drops pending ticks, so a stale tick cannot act on the next recording.
     */
    private void resetTimer() {
        handler.removeMessages(msgRecordTick);
        recordStartTime = 0;
    }

    /**
     * Only an Activity context can show the permission dialog; with any other context this returns
     * true without checking. When permission is missing, it requests it with request code 100 and
     * this press does nothing, so the user must press again after granting.
     */
    private boolean checkRecordPermission() {
        if (getContext() instanceof Activity) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                return false;
            }
        }
        return true;
    }

    private void startRecording() {
        if (!checkRecordPermission()) {
            return;
        }
        // Starts only from the idle state, so an ACTION_DOWN during a recording is ignored.
        if (recordState == RecordState.CANCLE_RECORD) {


            // Created once and reused, because abandonAudioFocus must receive the same listener
            // instance that requested focus.
            if (focusListener == null) {
                focusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {

                    }
                };
            }
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Transient exclusive focus on the music stream. It is released in stopRecording,
            // cancelRecording and hidePlayLayout, so it covers the preview's playback.
            int result = am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            }

            recordPath = FileUtils.combinePath(AppConfig.voiceDir, generateFileName());
            try {
                recorder.prepare(recordPath);
                recorder.start();
                // The state is set before updateUiState so the recording controls appear. If
                // prepare or start throws, control goes to cancelRecording, which reports
                // onRecordCancel and releases focus.
                recordState = RecordState.STARTE_RECORD;
                updateUiState();
                recordStartTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(msgRecordTick, 1000);
                if (recordListener != null) {
                    recordListener.onRecordStart(recordPath);
                }
            } catch (Exception e) {
                cancelRecording();
            }

        }
    }

    private void stopRecording() {
        // A release under 500 ms, such as a quick tap on the mic, becomes a cancel, so no listener
        // sees a finish.
        recordElapsed = System.currentTimeMillis() - recordStartTime;
        if (recordElapsed >= minDurationMs) {
            recorder.stop();
            resetTimer();
            recordState = RecordState.CANCLE_RECORD;
            updateUiState();
            if (recordListener != null) {
                recordListener.onRecordFinish(recordElapsed, recordPath);
            }
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(focusListener);
        } else {
            cancelRecording();
        }
    }

    /**
     * Shared by failed starts and too-short clips. It cancels the recorder, resets the timer and
     * UI, reports onRecordCancel and abandons focus.
     */
    private void cancelRecording() {

            recorder.cancel();
            resetTimer();
            recordState = RecordState.CANCLE_RECORD;
            updateUiState();
            if (recordListener != null) {
                recordListener.onRecordCancel();
            }

        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(focusListener);

    }

    /**
     * Unlike stopRecording, this tells no listener yet and keeps audio focus. The clip is reported
     * only when send or cancel is pressed in the preview, and both go through hidePlayLayout.
     */
    private void stopAndPreview() {
        recordElapsed = System.currentTimeMillis() - recordStartTime;
        if (recordElapsed >= minDurationMs) {
            showPlayLayout();
            recorder.stop();
            resetTimer();
            recordState = RecordState.CANCLE_RECORD;
            updateUiState();
        } else {
            cancelRecording();
        }
    }

    /**
     * The recording branch shows the wave and controls and plays a 250 ms fade-in with a 1.3x mic
     * pulse. The idle branch reverses this and resets both rings to their resting size, distance
     * 1.
     */
    private void updateUiState() {
        if (recordState == RecordState.STARTE_RECORD) {
            tipsView.setVisibility(View.INVISIBLE);
            waveView.setVisibility(View.VISIBLE);
            waveView.startWave();
            controlLayout.setVisibility(View.VISIBLE);
            micView.setSelected(true);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(
                    ObjectAnimator.ofFloat(controlLayout, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(micView, "scaleX", 1f, 1.3f, 1f),
                    ObjectAnimator.ofFloat(micView, "scaleY", 1f, 1.3f, 1f)
            );
            animSet.setDuration(250).start();
        } else {
            tipsView.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.INVISIBLE);
            waveView.stopWave();
            waveView.setText("00:00");
            controlLayout.setVisibility(View.INVISIBLE);
            auditionButton.setDistance(1d);
            cancelButton.setDistance(1d);
            micView.setSelected(false);
        }
    }

    /**
     * 两点间距离
     */
    private double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 按下点是否在麦克风上
     */
    private boolean isInMic(float x, float y) {
        // The bounds are strict, so a touch exactly on an edge counts as outside.
        return micView.getLeft() < x && (micView.getLeft() + micView.getWidth() > x)
                && micView.getTop() < y && (micView.getTop() + micView.getHeight() > y);
    }

    /**
     * 按下点是否在试听上
     */
    private boolean isInAudition(float x, float y) {
        return auditionButton.getLeft() < x && auditionButton.getLeft() + auditionButton.getWidth() > x
                && auditionButton.getTop() < y && auditionButton.getTop() + auditionButton.getHeight() > y;
    }

    /**
     * 按下点是否在取消上
     */
    private boolean isInCancel(float x, float y) {
        return cancelButton.getLeft() < x && cancelButton.getLeft() + cancelButton.getWidth() > x
                && cancelButton.getTop() < y && cancelButton.getTop() + cancelButton.getHeight() > y;
    }

    private String formatTime(long timeMs) {
        return AppHelper.formatDurationHms(timeMs);
    }

    /**
     * The name is "audio", then the current time as yyyyMMddHHmmss, then the .amr extension, so
     * two recordings get distinct names only if they start in different seconds.
     */
    private String generateFileName() {
        return "audio" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".amr";
    }

    /**
     * Shows the full clip length before playback, with the play button unselected and the ring
     * empty.
     */
    private void showPlayLayout() {
        playLayout.setVisibility(View.VISIBLE);
        playTimeView.setText(formatTime(recordElapsed));
        playButton.setSelected(false);
        progressBar.setProgress(0);
    }

    /**
     * Releases the player and the focus taken in startRecording; both preview buttons go through
     * here.
     */
    private void hidePlayLayout() {
        playLayout.setVisibility(View.GONE);
        stopPlayback();
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(focusListener);
    }

    /**
     * Each play press builds a new MediaPlayer. The first progress message goes out at once, and
     * then the message repeats every 300 ms; on any failure, stopPlayback restores the UI.
     */
    private void startPlayback() {
        try {
            player = new MediaPlayer();
            player.reset();
            player.setOnErrorListener(errorListener);
            player.setOnCompletionListener(completionListener);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(recordPath);
            player.setLooping(false);
            player.prepare();
            player.start();
            playButton.setSelected(true);
            handler.sendEmptyMessage(msgPlayProgress);
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayback();
        }
    }

    /**
     * Shared by the stop press, completion, error and hiding. It releases any player, shows the
     * full clip length again, stops the progress loop and empties the ring.
     */
    private void stopPlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        playTimeView.setText(formatTime(recordElapsed));
        playButton.setSelected(false);
        handler.removeMessages(msgPlayProgress);
        progressBar.setProgress(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hidePlayLayout();
                if (recordListener != null) {
                    recordListener.onRecordCancel();
                }
                break;
            case R.id.img_play:
                // The play button's selected flag serves as the is-playing state, so a second
                // press stops and releases the player rather than pausing it.
                if (playButton.isSelected()) {
                    stopPlayback();
                } else {
                    startPlayback();
                }
                break;
            case R.id.tv_send:
                hidePlayLayout();
                if (recordListener != null) {
                    recordListener.onRecordFinish(recordElapsed, recordPath);
                }
                break;
        }
    }

    /**
     * Any playback error resets the preview UI and releases the player.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopPlayback();
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlayback();
        }
    };
}
