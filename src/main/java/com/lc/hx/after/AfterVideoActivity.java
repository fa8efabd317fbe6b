/*
 * Plays the video of a burn-after-reading message, from the local copy when the file exists and
 * otherwise streamed with the session cookie. onCreate picks the source, attaches a controller and
 * then branches on message type. SEND messages only start playing. FROM messages work out the
 * seconds left from the file's start time and duration, run a one-second CountDownTimer that
 * updates the title, and call markReadFired before finishing. remainingTime is static, so every
 * instance of the screen shares it.
 */
package com.lc.hx.after;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.cookie.CookieHelper;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.base.media.AppHelper;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.HashMap;
import java.util.Map;

public class AfterVideoActivity extends AfterConfigActivity {

    private static final long ONE_SECOND_MS = 1000;
    /**
     * The value outlives the activity. The FROM branch recomputes it before building a timer, and
     * onTick keeps it current in milliseconds.
     */
    private static long remainingTime = ONE_SECOND_MS;

    @Bind(R.id.nice_video_player)
    NiceVideoPlayer niceVideoPlayer;

    @Bind(R.id.rlay_title)
    RelativeLayout rlayTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.img_back)
    ImageView imgBack;

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDark(this, false);
        setContentView(R.layout.aft_acti_video_layout);
        ButterKnife.bind(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // afterConfig is inherited from AfterConfigActivity. The download URL is built from the
        // file id even when a local copy exists.
        String fileID = afterConfig.getAfterFile().getFileId();
        String localFilePath = afterConfig.getAfterFile().getLocalPath();
        String fileUrl = AppHelper.buildFileDownloadUrl(fileID);

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Claims lasting focus on the music stream with a null listener, so later focus changes
        // are not reported to this screen.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        String fileName = afterConfig.getAfterFile().getFileName();

        niceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        //设置播放类型
        niceVideoPlayer.setPlayerType(111);
        //如果没有 下载到本地的话 那么就走网络那块
        if (AppHelper.fileExists(localFilePath)) {
            niceVideoPlayer.a(localFilePath, null);
        } else {
            // With no local file and an empty URL, the player gets an empty source and a toast
            // says the file no longer exists. The rest of onCreate still runs.
            if (!TextUtils.isEmpty(fileUrl)) {
                HttpUrl httpUrl = HttpUrl.parse(fileUrl);
                Cookie cookie = CookieHelper.getInstance(AfterVideoActivity.this).getCookie(httpUrl, "sessionid");
                Map<String, String> headers = new HashMap<>();
                // The session cookie for the URL is sent, as sessionid. Without it the headers
                // map stays empty.
                if (cookie != null)
                    headers.put("Cookie", "sessionid=" + cookie.value());
                niceVideoPlayer.a(fileUrl, headers);
            } else {
                niceVideoPlayer.a("", null);
                IntentUtils.showToast(this, "该文件已不存在");
            }
        }


        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(fileName);
        // The length is read from the player right after the source is set, before any playback
        // call.
        controller.setLength(niceVideoPlayer.getDuration());
        // The controller's back action closes the screen, the same as the title-bar back arrow.
        controller.setOnPlayerBackListener(new TxVideoPlayerController.a_2() {
            @Override
            public void a(View view) {
                finish();
            }
        });
        niceVideoPlayer.setController(controller);

        // A message type other than SEND or FROM gets no title tint, no playback and no countdown.
        if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.SEND) {
            rlayTitle.setBackgroundColor(Color.parseColor("#4008a1ef"));
            startPlayback();
        } else if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.FROM) {
            rlayTitle.setBackgroundColor(Color.parseColor("#60fa5c5c"));

            long difference = 0;
            // With no recorded start time (0 or less) the full duration is allowed. Elapsed time
            // is truncated to whole seconds.
            if (afterConfig.getAfterFile().getStartTime() > 0) {
                difference = System.currentTimeMillis() - afterConfig.getAfterFile().getStartTime();
                difference /= 1000;
            }

            // Duration is counted in seconds. Example: a duration of 10 with 3.7 s elapsed gives
            // difference 3 and remainingTime 7001 ms. When elapsed equals the duration the result
            // is exactly 1, which the next check treats as expired.
            remainingTime = (afterConfig.getAfterFile().getDuration() - difference) * ONE_SECOND_MS + 1;
            if (remainingTime <= 1) {
                markReadFired();
                finish();
                return;
            }
            // The timer must exist before countDownTimer.start() below, and that call comes only
            // after playback has begun.
            startCountDown();
            startPlayback();

            countDownTimer.start();
        }
    }

    /**
     * Cancels and discards any earlier timer, then builds a new one from remainingTime without
     * starting it.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(remainingTime, ONE_SECOND_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                if (tvTitle != null) {
                    // Shows whole seconds left: 7001 ms reads 7s.
                    tvTitle.setText("阅后即焚剩余时长 " + (millisUntilFinished / ONE_SECOND_MS) + "s");
                }
            }

            @Override
            public void onFinish() {
                // Reaching zero ends the same way as finding no time left in onCreate: mark as
                // fired, then close.
                markReadFired();
                finish();
            }
        };
    }

    private void startPlayback() {
        if (!niceVideoPlayer.j() && !niceVideoPlayer.l()) {
            niceVideoPlayer.a();
        } else {
            niceVideoPlayer.b();
        }
        // markStartRead runs after either player call, then the player is made visible.
        markStartRead();
        niceVideoPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // u() is called on the player only when the field is non-null.
        if (niceVideoPlayer != null) {
            niceVideoPlayer.u();
        }
        countDownTimer = null;
    }
}
