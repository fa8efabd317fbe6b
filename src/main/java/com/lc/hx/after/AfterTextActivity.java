/*
 * Shows one text message from the AfterConfig, rendered with EmojiHelper. Sent messages appear
 * with no limit. Received ones compute the seconds left and close at once, marked read-fired, if
 * none remain. Otherwise they start a one-second countdown in the title that marks the message
 * read-fired and closes the screen when it ends. The read start is recorded as soon as the text is
 * shown.
 */
package com.lc.hx.after;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.StatusBarUtil;
import com.lc.hx.R;
import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.base.media.EmojiHelper;

public class AfterTextActivity extends AfterConfigActivity {

    @Bind(R.id.img_back)
    ImageView imgBack;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.rlay_title)
    RelativeLayout rlayTitle;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    private CountDownTimer countDownTimer;
    private static final long tickInterval = 1000;
    /**
     * Static, so every instance of this class shares it. It holds the remaining milliseconds and
     * is rewritten in onCreate and on each tick.
     */
    private static long millisUntilFinished = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(this, false);

        setContentView(R.layout.aft_acti_text_layout);
        ButterKnife.bind(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A sent text is shown with no countdown, and markStartRead ignores sent messages.
        if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.SEND) {
            rlayTitle.setBackgroundColor(Color.parseColor(""));
            showText();
        } else if (afterConfig.getAfterFile().getMessageType() == AfterFile.MessageType.FROM) {
            rlayTitle.setBackgroundColor(Color.parseColor(""));

            long readed = 0;
            if (afterConfig.getAfterFile().getStartTime()>0) {
                readed = (System.currentTimeMillis() - afterConfig.getAfterFile().getStartTime())/1000;
            }

            // Duration in seconds, plus 1 ms so the title begins at the full count. For example,
            // duration 10 unread gives 10001, shown as 10. A result of 1 or less means the time is
            // already spent.
            millisUntilFinished = (afterConfig.getAfterFile().getDuration()-readed)*1000 + 1;
            if (millisUntilFinished <= 1) {
                markReadFired();
                finish();
                return;
            }
            // The timer is started before the text is set. showText then records the read start on
            // first viewing.
            createCountDownTimer();
            countDownTimer.start();
            showText();
        }
    }

    /**
     * Cancels any earlier timer and builds a fresh one from the current static remaining time,
     * ticking every second.
     */
    private void createCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(millisUntilFinished, tickInterval) {
            @Override
            public void onTick(long millisLeft) {
                millisUntilFinished = millisLeft;
                if (tvTitle != null) {
                    // Whole seconds after the prefix, for example 4001 ms left shows 4.
                    tvTitle.setText("阅后即焚剩余时长 " + millisLeft / 1000 + "");
                }
            }

            @Override
            public void onFinish() {
                // At zero the message is marked read-fired and the screen closes.
                markReadFired();
                finish();
            }
        };
    }

    /**
     * The content is converted to an emoji-aware spannable before display. markStartRead is called
     * for every type and filters out sent messages itself.
     */
    private void showText() {
        String text = afterConfig.getAfterFile().getContent();
        tvContent.setText(EmojiHelper.toEmojiSpannable(AfterTextActivity.this, text, 12, 12));
        markStartRead();

        tvContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer = null;
    }
}
