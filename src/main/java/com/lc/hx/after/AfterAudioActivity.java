/*
 * Plays one voice message described by the AfterConfig that the parent class reads. The audio
 * comes from the file's local path, or from a copy cached under AppConfig.imDir, or else from a
 * download run on the io scheduler and handed back to the main thread. Playback is prepared
 * asynchronously. When it is ready, the sound starts, then a looping frame animation, then the
 * read start is recorded and a countdown starts. For received messages the countdown shows the
 * seconds left in the title. When it ends, the message is marked read-fired and the screen closes.
 * The remaining time is kept in a static field that the timer updates on each tick.
 */
package com.lc.hx.after;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.HttpManager;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;

public class AfterAudioActivity extends AfterConfigActivity {

    @Bind(R.id.img_audio)
    ImageView imgAudio;
    @Bind(R.id.rlay_title)
    RelativeLayout rlayTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_back)
    ImageView imgBack;

    /**
     * Stays null for sent messages because only the FROM branch creates it, so startPlayback skips
     * the timer for them.
     */
    private CountDownTimer countDownTimer;
    private static final long tickInterval = 1000;
    /**
     * Static, so every instance of this class shares it. It holds the remaining milliseconds,
     * starts at 1000, and is overwritten in onCreate and on each tick.
     */
    private static long millisUntilFinished = 1000;

    /**
     * Cycled by frameAnimation while sound plays. The first frame doubles as the idle image
     * restored on completion.
     */
    private int[] audioFrames = new int[]
            {
                    R.drawable.cloud_ic_audio_v0,
                    R.drawable.cloud_ic_audio_v1,
                    R.drawable.cloud_ic_audio_v2,
                    R.drawable.cloud_ic_audio_v3,
                    R.drawable.cloud_ic_audio_v4
            };
    private AnimationDrawable frameAnimation;
    private MediaPlayer mediaPlayer;
    private Disposable downloadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, false);

        setContentView(R.layout.aft_acti_audio_layout);
        ButterKnife.bind(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only SEND and FROM are handled. Any other message type gets neither a header colour nor
        // a countdown.
        if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.SEND) {
            rlayTitle.setBackgroundColor(Color.parseColor(""));
        } else if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.FROM) {
            rlayTitle.setBackgroundColor(Color.parseColor(""));

            // readed is the whole seconds elapsed since reading began. A start time of zero or
            // less means reading has not begun, so the full duration remains.
            long readed = 0;
            if (afterConfig.getAfterFile().getStartTime()>0) {
                readed = (System.currentTimeMillis() - afterConfig.getAfterFile().getStartTime())/1000;
            }

            // Duration is in seconds. The extra 1 ms makes the integer division show the full
            // count. For example, duration 10 with readed 3 gives 7001 ms, which the title shows
            // as 7, whereas 7000 would be the same figure with no margin before the first tick.
            millisUntilFinished = (afterConfig.getAfterFile().getDuration()-readed)*1000 + 1;
            tvTitle.setText("" + millisUntilFinished / 1000 + "");
            // The timer is only built here. Starting it waits for startPlayback, so the countdown
            // begins with the sound and not during a download.
            createCountDownTimer();
        }

        // Five frames at 200 ms each make a one-second loop, which repeats until stop() is called.
        frameAnimation = new AnimationDrawable();
        for (int i = 0; i < audioFrames.length; i++) {
            frameAnimation.addFrame(getResources().getDrawable(audioFrames[i]), 200);
        }
        frameAnimation.setOneShot(false);

        String fileId = afterConfig.getAfterFile().getFileId();
        String filePath = afterConfig.getAfterFile().getLocalPath();

        // Source order: the stored local path, then a file of the same name already in the cache
        // directory, then a network download into that directory.
        if (!TextUtils.isEmpty(filePath)) {
            playAudio(filePath);
        } else {
            String fileName = "" + afterConfig.getAfterFile().getFileName();
            // This matches the name and directory the download writes to, so a later opening finds
            // the cached copy and skips the network.
            String locPath = AppConfig.imDir+""+fileName;

            File target = new File(locPath);
            if (!target.exists()) {
                // The disposable is kept so onDestroy can cancel a download that is still running
                // and its callback does not play on a destroyed screen.
                downloadDisposable = Observable.just(fileId)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(@NonNull String fileId) throws Exception {
                                String filePath = "";
                                // Any failure in the request or the write leaves filePath empty,
                                // and the subscriber treats empty as failure.
                                try {
                                    Response response = HttpManager.getResponse(AppHelper.buildFileDownloadUrl(fileId));
                                    String fileName = "" + afterConfig.getAfterFile().getFileName();
                                    filePath = MessageUtils.downloadFile(response, AppConfig.imDir, fileName);
                                } catch (Exception e) {
                                    // a failed download leaves the path empty
                                }

                                return filePath;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(@NonNull String filePath) throws Exception {
                                // A non-empty path means the download completed and returned where
                                // the file was written.
                                if (!TextUtils.isEmpty(filePath)) {
                                    playAudio(filePath);
                                } else {
                                    IntentUtils.showToast(AfterAudioActivity.this, "");
                                }
                            }
                        });
            } else {
                playAudio(locPath);
            }
        }
    }

    /**
     * Each call builds a new MediaPlayer. An exception from setup or setDataSource is only
     * printed, so nothing plays and no countdown starts.
     */
    private void playAudio(String filePath) {
        try {

            AudioManager am = (AudioManager) getSystemService("");
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            // The field then points at the newest player, which is the one onDestroy releases.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The sound starts first, then startPlayback records the read and starts the
                    // animation and timer, so they begin together.
                    mediaPlayer.start();
                    startPlayback();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    IntentUtils.showToast(AfterAudioActivity.this, "");
                    // Returning true marks the error as handled, so the completion listener is not
                    // invoked for this failure.
                    return true;
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion only resets the icon to its first frame. The countdown keeps
                    // running and still closes the screen when it ends.
                    frameAnimation.stop();
                    imgAudio.setImageResource(R.drawable.cloud_ic_audio_v0);
                }
            });

            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any previous timer, then builds one from the current static remaining time that
     * ticks every second. onCreate ignores the returned timer and relies on the field.
     */
    private CountDownTimer createCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(millisUntilFinished, tickInterval) {
            @Override
            public void onTick(long millisLeft) {
                // Storing each tick keeps the static value current. The title shows whole seconds,
                // so 7001 displays 7.
                millisUntilFinished = millisLeft;
                if (tvTitle != null) {
                    tvTitle.setText("" + millisLeft / 1000 + "");
                }
            }

            @Override
            public void onFinish() {
                // The animation may already be stopped by completion, hence the running check
                // before markReadFired and finish.
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
                markReadFired();
                finish();
            }
        };
        return countDownTimer;
    }

    /**
     * markStartRead comes first so the read start is recorded as soon as sound begins. The timer
     * is started only when the FROM branch created it.
     */
    private void startPlayback() {
        markStartRead();

        imgAudio.setImageDrawable(frameAnimation);
        frameAnimation.start();

        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any pending download and releases the last player built by playAudio.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
