/*
 * Draws three filled sine waves that move sideways, animated by a task that reposts itself about
 * every 16 ms while the window is not GONE. configure picks width ratio, amplitude and speed by
 * level 1 to 3 and sets the height. computeBounds derives the frequency once layout gives a width.
 * Each frame advances the phases, rebuilds the paths and invalidates, and onDraw paints them back
 * to front. Colors and alphas take effect only when applyPaints copies them into the paints.
 */
package com.lc.hx.base.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

class Wave extends View {
    /**
     * 频率，每像素对应的弧度
     */
    private double frequency;
    /**
     * 波形振幅
     */
    private int amplitude;
    /**
     * 三种大小波形宽度、幅宽、速度
     * {@link #configure(int, int, int)}中使用
     */
    private final int largeAmplitude = 50;
    private final int mediumAmplitude = 16;
    private final int smallAmplitude = 8;
    private final float largeWidth = 1.5f;
    private final float mediumWidth = 1.0f;
    private final float smallWidth = 0.5f;
    private final float largeSpeed = 0.15f;
    private final float mediumSpeed = 0.09f;
    private final float smallSpeed = 0.05f;
    /**
     * 视图边界
     */
    private int left;
    private int right;
    private int bottom;
    /**
     * 波形结束 X 坐标
     */
    private float waveEndX;
    /**
     * 波形宽度
     */
    private float width;
    /**
     * 波形宽度与视图宽度的比例
     */
    private float widthRatio;
    /**
     * 当前相位
     */
    private float firstPhase = 0, secondPhase = 500, thirdPhase = 250;
    /**
     * 波形动画速度
     */
    private float speed;
    /**
     * 三个波形的采样步长
     * {@link #updatePaths()}
     */
    private final float sampleStep = 30.0f;
    /**
     * 波形的风格
     */
    private int firstColor, secondColor, thirdColor;
    /**
     * Fully opaque by default; applyPaints sets alpha after color because setColor also sets the
     * paint's alpha.
     */
    private int firstAlpha = 255, secondAlpha = 255, thirdAlpha = 255;
    /**
     * 一个波形宽度对应的弧度，1.5π
     */
    private final double threePiOverTwo = 4.71238898038469;

    private FrameTask frameTask;

    private Path
            firstPath = new Path(),
            secondPath = new Path(),
            thirdPath = new Path();

    private Paint
            firstPaint = new Paint(),
            secondPaint = new Paint(),
            thirdPaint = new Paint();

    public Wave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Wave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Third is drawn first and first last, so the first wave sits on top.
        canvas.drawPath(thirdPath, thirdPaint);
        canvas.drawPath(secondPath, secondPaint);
        canvas.drawPath(firstPath, firstPaint);
    }


    public void setFirstColor(int color) {
        this.firstColor = color;
    }

    public void setSecondColor(int color) {
        this.secondColor = color;
    }

    public Paint getFirstPaint() {
        return firstPaint;
    }

    public Paint getSecondPaint() {
        return secondPaint;
    }

    public Paint getThirdPaint() {
        return thirdPaint;
    }

    public void setThirdPaint(Paint thirdPaint) {
        // Replaces the paint object; applyPaints then styles the new one.
        this.thirdPaint = thirdPaint;
    }

    public int getThirdColor() {
        return thirdColor;
    }

    public void setThirdColor(int thirdColor) {
        this.thirdColor = thirdColor;
    }

    /**
     * Levels outside 1 to 3 give zero ratio, amplitude and speed. Height is three amplitudes, e.g.
     * level 1 gives 150 px, room for the wave's 0 to 100 px range. Call before layout, since
     * computeBounds reads widthRatio only once.
     */
    public void configure(int widthLevel, int amplitudeLevel, int speedLevel) {
        widthRatio = widthRatioForLevel(widthLevel);
        amplitude = amplitudeForLevel(amplitudeLevel);
        speed = speedForLevel(speedLevel);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * amplitude);
        setLayoutParams(lp);
    }

    /**
     * 配置所有波形风格
     */
    public void applyPaints() {
        // Call after the color and alpha setters; those only store fields.
        firstPaint.setColor(firstColor);
        firstPaint.setAlpha(firstAlpha); //透明度
        firstPaint.setStyle(Paint.Style.FILL);
        firstPaint.setAntiAlias(true);

        secondPaint.setColor(secondColor);
        secondPaint.setAlpha(secondAlpha);
        secondPaint.setStyle(Paint.Style.FILL);
        secondPaint.setAntiAlias(true);

        thirdPaint.setColor(thirdColor);
        thirdPaint.setAlpha(thirdAlpha);
        thirdPaint.setStyle(Paint.Style.FILL);
        thirdPaint.setAntiAlias(true);
    }


    private float widthRatioForLevel(int level) {
        switch (level) {
            case 1:
                return largeWidth;
            case 2:
                return mediumWidth;
            case 3:
                return smallWidth;
            default:
                return 0.0f;
        }
    }

    private int amplitudeForLevel(int level) {
        switch (level) {
            case 1:
                return largeAmplitude;
            case 2:
                return mediumAmplitude;
            case 3:
                return smallAmplitude;
            default:
                return 0;
        }
    }

    private float speedForLevel(int level) {
        switch (level) {
            case 1:
                return largeSpeed;
            case 2:
                return mediumSpeed;
            case 3:
                return smallSpeed;
            default:
                return 0.0f;
        }
    }

    /**
     * Each path starts at left, bottom, follows the curve every 30 px from x 0 to waveEndX, and
     * returns to right, bottom so FILL covers the area under the curve. y =
     * amplitude·sin(x·frequency + phase) + amplitude stays within 0 to 2·amplitude; with amplitude
     * 16, x 0 and phase 0, y is 16.
     */
    private void updatePaths() {
        firstPath.reset();
        secondPath.reset();
        thirdPath.reset();
        // Phases advance before sampling, so every frame shifts each wave by speed radians.
        advancePhases();

        firstPath.moveTo(left, bottom);
        for (float x = 0.0f; x <= waveEndX; x += sampleStep) {
            float y = (float) (amplitude * Math.sin(x * frequency + firstPhase) + amplitude);
            firstPath.lineTo(x, y);
        }
        firstPath.lineTo(right, bottom);

        secondPath.moveTo(left, bottom);
        for (float x = 0.0f; x <= waveEndX; x += sampleStep) {
            float y = (float) (amplitude * Math.sin(x * frequency + secondPhase) + amplitude);
            secondPath.lineTo(x, y);
        }
        secondPath.lineTo(right, bottom);

        thirdPath.moveTo(left, bottom);
        for (float x = 0.0f; x <= waveEndX; x += sampleStep) {
            float y = (float) (amplitude * Math.sin(x * frequency + thirdPhase) + amplitude);
            thirdPath.lineTo(x, y);
        }
        thirdPath.lineTo(right, bottom);
    }

    public void setFirstAlpha(int alpha) {
        firstAlpha = alpha;
    }

    public void setSecondAlpha(int alpha) {
        secondAlpha = alpha;
    }

    public void setThirdAlpha(int alpha) {
        thirdAlpha = alpha;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only GONE stops the animation; other visibilities remove the pending task and post a
        // fresh one, so one frame loop runs at a time.
        if (View.GONE == visibility) {
            removeCallbacks(frameTask);
        } else {
            removeCallbacks(frameTask);
            frameTask = new FrameTask();
            post(frameTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Retries bounds once focus arrives in case layout ran before the view had a width.
        if (hasWindowFocus && width == 0.0f) {
            computeBounds();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // width stays 0 until a layout with nonzero width, so bounds are computed once and not on
        // later size changes.
        if (width == 0.0f) {
            computeBounds();
        }
    }

    private void computeBounds() {
        if (getWidth() == 0) {
            return;
        }

        // Example: a 1080 px view at ratio 1.5 gives width 1620 and frequency 1.5π/1620 ≈ 0.0029
        // rad per pixel, so the view's full width spans π.
        width = getWidth() * widthRatio;
        left = getLeft();
        right = getRight();
        bottom = getBottom() + 2;
        // 结束坐标比右边界多一个采样步长
        waveEndX = (float) right + sampleStep;
        frequency = threePiOverTwo / (double) width;
    }

    private void advancePhases() {
        // Each call adds speed to every phase; the starting offsets 0, 500 and 250 keep the three
        // waves out of step. At level 1 that is 0.15 rad per frame.
        thirdPhase = (thirdPhase > Float.MAX_VALUE) ? 0.0f : thirdPhase + speed;
        secondPhase = (secondPhase > Float.MAX_VALUE) ? 0.0f : secondPhase + speed;
        firstPhase = (firstPhase > Float.MAX_VALUE) ? 0.0f : firstPhase + speed;
    }

    private class FrameTask implements Runnable {
        @Override
        public void run() {
            // Runs on the UI thread through post, synchronized on the view.
            synchronized (Wave.this) {
                long start = System.currentTimeMillis();
                updatePaths();
                invalidate(); // request a redraw

                long diff = System.currentTimeMillis() - start;
                // 约 16ms 一帧
                long delay = (diff < 16L) ? (16L - diff) : 0;
                postDelayed(this, delay);
            }
        }
    }
}
