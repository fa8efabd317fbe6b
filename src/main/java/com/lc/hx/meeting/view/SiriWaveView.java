package com.lc.hx.meeting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sound wave drawn as a few sine curves across the view. startWave sets it moving, stopWave
 * flattens it; the amplitude (0..1 of half the wave height) follows the sound level.
 */
public class SiriWaveView extends View {

    private static final int CURVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude = 0.05f;
    private float phase;
    private int waveHeight;
    private boolean running;

    public SiriWaveView(Context context) {
        this(context, null);
    }

    public SiriWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(0x2F, 0x8C, 0xF0));
    }

    /** The height in pixels the wave may fill; 0 uses the view's own height. */
    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
        invalidate();
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = Math.max(0f, Math.min(1f, amplitude));
        invalidate();
    }

    /** Moves the wave on by one step with the given amplitude. */
    public void updateAmplitude(float amplitude) {
        phase += 0.5f;
        setAmplitude(amplitude);
    }

    public void startWave() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopWave() {
        running = false;
        amplitude = 0f;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        float half = (waveHeight > 0 ? Math.min(waveHeight, getHeight()) : getHeight()) / 2f;
        for (int c = 0; c < CURVES; c++) {
            // Each further curve is lower and lighter than the one before.
            float scale = amplitude * half * (1f - c / (float) CURVES);
            paint.setAlpha(255 - c * 70);
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                double t = x / (double) Math.max(width, 1);
                // An envelope keeps both ends of the wave on the middle line.
                double envelope = Math.sin(Math.PI * t);
                float y = (float) (mid + scale * envelope * Math.sin(6 * Math.PI * t + phase + c));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
