/*
 * Draws the recording timer text in the centre with ten rounded bars mirrored on each side of a
 * middle gap. While startWave has the view recording, a Handler runs every 100 ms. Each run reads
 * the shared AudioRecorder amplitude, pushes a new bar height onto the front of barLevels and
 * drops the oldest, so the wave moves outward from the centre. stopWave halts the loop and
 * restores the idle bar shape and the 00:00 text, and setText updates the timer in between.
 */
package com.lc.hx.base.view.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述: 音频录制波动控件
 */
public class LineWaveVoiceView extends View {
    private static final int REFRESH_INTERVAL_MS = 100;
    private static final String DEFAULT_TIME_TEXT = "00:00";

    /**
     * Bar width in pixels when the waveBarWidth attribute is missing.
     */
    private int defaultStrokeWidth = 9;

    private String timeText = DEFAULT_TIME_TEXT;
    private boolean recording = false;

    private Paint paint;//画笔

    private int barColor;
    private float barWidth;

    private float textSize;
    private int textColor;


    /**
     * Ten entries, one per mirrored bar pair. onDraw reads indices 0 to 9, so barLevels must
     * always hold ten values, which fillLevels and the add-then-remove in advanceWave preserve.
     */
    private int[] idleLevels = {4, 5, 6, 5, 4, 4, 4, 4, 4, 4};
    /**
     * Levels are in units of barWidth, so a level of 4 draws a bar four bar widths tall, centred
     * vertically.
     */
    private int minBarLevel = 4;
    private int maxBarLevel = 16;
    private int barOffset;//中间留空的宽度
    private LinkedList<Integer> barLevels = new LinkedList<>();
    private LinkedList<Integer> levelBuffer = new LinkedList<>();//波动缓存
    private RectF rightBarRect = new RectF();
    private RectF leftBarRect = new RectF();


    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        fillLevels(barLevels, idleLevels);
        // Indices follow the styleable order: 0 bar colour, 1 bar width, 2 text colour, 3 text
        // size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        barColor = typedArray.getColor(R.styleable.LineWaveVoiceView_waveBarColor, Color.parseColor("#ff9c00"));
        barWidth = typedArray.getDimension(R.styleable.LineWaveVoiceView_waveBarWidth, defaultStrokeWidth);
        textSize = typedArray.getDimension(R.styleable.LineWaveVoiceView_waveTextSize, 42);
        textColor = typedArray.getColor(R.styleable.LineWaveVoiceView_waveTextColor, Color.parseColor("#666666"));
        typedArray.recycle();
        // Width of the empty middle gap that keeps the bars clear of the timer text.
        barOffset = DensityUtils.dp2px(context, 40);
    }



    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(timeText);
        // ascent is negative, so subtracting the mean of ascent and descent from centerY centres
        // the glyphs vertically.
        canvas.drawText(timeText, centerX - textWidth / 2, centerY - (paint.ascent() + paint.descent()) / 2, paint);

        float offset = barOffset;
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barWidth);
        paint.setAntiAlias(true);
        // Right bar i spans from centerX + gap/2 + (2i+1)·barWidth to centerX + gap/2 +
        // (2i+2)·barWidth, so bars are one width wide with one width between them; the left bar
        // mirrors it. For example, with barWidth 9, a gap of 80 and i = 0, the right bar runs from
        // centerX+49 to centerX+58, and a level of 4 makes it 36 tall.
        for (int i = 0; i < 10; i++) {
            rightBarRect.left = centerX + i * 2 * barWidth + offset / 2 + barWidth;
            rightBarRect.top = centerY - barLevels.get(i) * barWidth / 2;
            rightBarRect.right = centerX + i * 2 * barWidth + barWidth * 2 + offset / 2;
            rightBarRect.bottom = barLevels.get(i) * barWidth / 2 + centerY;
            leftBarRect.left = centerX - (i * 2 * barWidth + offset / 2 + barWidth * 2);
            leftBarRect.top = centerY - barLevels.get(i) * barWidth / 2;
            leftBarRect.right = centerX - (i * 2 * barWidth + offset / 2 + barWidth);
            leftBarRect.bottom = barLevels.get(i) * barWidth / 2 + centerY;
            canvas.drawRoundRect(rightBarRect, 6, 6, paint);
            canvas.drawRoundRect(leftBarRect, 6, 6, paint);
        }
    }


    /**
     * Refills the same list object in place, so barLevels keeps its identity.
     */
    private void fillLevels(List target, int[] source){
        target.clear();
        for (int i = 0; i < source.length; i++) {
            target.add(source[i]);
        }
    }

        /**
         * Each message redraws and schedules the next, so the loop lasts as long as recording
         * stays true; stopWave removes the pending message to end it at once.
         */
        private Handler refreshHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(recording){
                    advanceWave();
                    invalidate();
                    refreshHandler.sendEmptyMessageDelayed(0, REFRESH_INTERVAL_MS);
                }
            }
        };

    private synchronized void advanceWave(){
        float amp = AudioRecorder.getInstance().getAmplitude();
        // An amplitude of 0 gives the minimum level of 4 and 1 gives 16; for example, 0.5 gives
        // round(0.5 × 12) + 4 = 10.
        int level = Math.round(amp * (maxBarLevel - minBarLevel)) + minBarLevel;
        // The newest level goes to index 0, the bar nearest the centre, and removing the last one
        // keeps the size at ten.
        barLevels.add(0, level);
        barLevels.removeLast();
    }


    public synchronized void setText(String text){
        this.timeText = text;
        postInvalidate();
    }

    public synchronized void startWave(){
        recording = true;
        // The first message is sent immediately, so the wave moves without a 100 ms wait.
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * Pending refreshes are removed before the idle levels are restored, so a queued advanceWave
     * cannot overwrite them. postInvalidate lets this be called off the UI thread.
     */
    public synchronized void stopWave(){
        recording = false;
        refreshHandler.removeMessages(0);
        levelBuffer.clear();
        fillLevels(barLevels, idleLevels);
        timeText = DEFAULT_TIME_TEXT;
        postInvalidate();
    }
}
