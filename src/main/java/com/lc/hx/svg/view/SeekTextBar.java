/*
 * A hand-drawn horizontal slider made of a gray rounded track, a gradient fill up to the progress
 * point, a thumb drawable, and the integer progress printed above the thumb. A touch-down near the
 * thumb starts a drag, moves convert x back into a value, and lift or cancel reports the truncated
 * value to the listener. onTouchEvent and onDraw share one mapping: min..max spans from
 * paddingLeft + thumbSize/2 to width - paddingRight - thumbSize/2. The default range is 0 to 100.
 */
package com.lc.hx.svg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lc.common.util.DensityUtils;
import com.lc.hx.R;

public class SeekTextBar extends View {
    /**
     * Minimum horizontal movement, in pixels, before a move updates progress.
     */
    private float touchSlop;
    /**
     * X of the last accepted touch point. The slop is measured from it.
     */
    private float lastX;
    private int min, max;

    private Paint paint;

    //运动标志
    private boolean dragging;
    /**
     * Kept as a float so drags land between integers. Getters and the drawn label truncate it.
     */
    private float progress;
    private OnSeekTextBarListener listener;

    private int trackHeight;
    private int trackColor;

    private int gradientStartColor;
    private int gradientEndColor;

    private int textSize;
    private int textColor;
    private int gap;

    private int thumbSize;
    private Drawable thumbDrawable;

    public SeekTextBar(Context context) {
        super(context);
        init();
    }

    public SeekTextBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekTextBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        max = 100;

        textColor = getResources().getColor(R.color.norm_nineteen);
        textSize = DensityUtils.dp2px(getContext(), 10f);
        gap = DensityUtils.dp2px(getContext(), 6f);

        trackHeight = DensityUtils.dp2px(getContext(), 4f);
        trackColor = 0xFF424242;

        gradientStartColor = 0xFF5EC6FB;
        gradientEndColor = 0xFF08A1EF;

        thumbSize = DensityUtils.dp2px(getContext(), 24f);
        thumbDrawable = getResources().getDrawable(R.drawable.svg_ic_thumb);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed height that stacks label, gap, thumb, gap and label. At density 2 this is 20 + 12
        // + 48 + 12 + 20 = 112 px. The width is the spec size in every mode.
        int height = textSize + gap + thumbSize + gap + textSize;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()){
            // Builds a hit box that extends a full thumbSize on each side of the thumb center, so
            // it is twice the thumb in each direction. A tap elsewhere does not move the thumb.
            case MotionEvent.ACTION_DOWN:
                lastX = x;

                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();

                float left = paddingLeft + thumbSize / 2f;
                float progressWidth = (getWidth() - thumbSize / 2f - paddingRight - left) * (progress - min) / (max - min);

                RectF thumbRect = new RectF();
                thumbRect.left = left + progressWidth - thumbSize;
                thumbRect.right = left + progressWidth + thumbSize;
                thumbRect.top = getHeight() / 2f - thumbSize;
                thumbRect.bottom = getHeight() / 2f + thumbSize;
                if (thumbRect.contains(x, y)){
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each accepted step must move at least touchSlop from the previous accepted x, so
                // smaller moves are dropped until they add up.
                if (dragging && Math.abs(x - lastX) >= touchSlop){
                    lastX = x;

                    paddingLeft = getPaddingLeft();
                    paddingRight = getPaddingRight();

                    left = paddingLeft + thumbSize / 2f;
                    float dragWidth = getWidth() - thumbSize / 2f - paddingRight - left;
                    // Inverse of the draw mapping. With min 0, max 100, left 24, dragWidth 400 and
                    // x 224: (224 - 24) * 100 / 400 = 50.
                    float newValue = (x - left) * (max - min) / dragWidth + min;

                    if (newValue > max){
                        newValue = max;
                    }
                    if (newValue < min){
                        newValue = min;
                    }
                    if (newValue != progress){
                        progress = newValue;
                        invalidate();
                    }
                }
                break;
            // Reports on every lift or cancel, including taps that never dragged.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null){
                    listener.onProgressChanged(SeekTextBar.this, (int) progress);
                }
                break;
        }
        // Consuming every event, including a DOWN outside the thumb, keeps MOVE and UP coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        float left = paddingLeft + thumbSize / 2f;

        RectF rectF = new RectF();
        // Centers the track vertically. The corner radius equals trackHeight, so the ends are
        // fully rounded.
        rectF.top = (h - trackHeight) / 2f;
        rectF.left = left;
        rectF.right = w - thumbSize / 2f - paddingRight;
        rectF.bottom = rectF.top + trackHeight;

        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rectF, trackHeight, trackHeight, paint);

        //画进度条
        rectF.right = rectF.left + rectF.width() * (progress - min) / (max - min);
        // The gradient is rebuilt each frame over only the filled part, so both colors always span
        // the current fill length.
        LinearGradient gradient = new LinearGradient(rectF.left, rectF.top,
                rectF.right, rectF.bottom,
                new int[]{gradientStartColor, gradientEndColor}, null,
                Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        canvas.drawRoundRect(rectF, trackHeight, trackHeight, paint);
        //画拖动滑块
        canvas.save();
        // Centers the thumb on the end of the fill.
        canvas.translate(rectF.right - thumbSize / 2f, rectF.centerY() - thumbSize / 2f);
        thumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
        thumbDrawable.draw(canvas);
        canvas.restore();
        //画滑块上的进度值
        canvas.save();
        // Moves the label's center above the thumb. The offsetY below shifts the baseline by half
        // of ascent plus descent, so the text is vertically centered on that point.
        canvas.translate(rectF.right, rectF.centerY() - thumbSize / 2 - gap + textSize  / 3);
        paint.setShader(null);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float offsetY = -(paint.ascent() + paint.descent()) / 2;
        canvas.drawText(((int) progress) + "", 0f, offsetY, paint);
        canvas.restore();
    }

    public int getMin() {
        return min;
    }

    /**
     * Neither bound setter clamps the current progress or redraws. Call setProgress afterwards to
     * bring it into range.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return (int) progress;
    }

    /**
     * Clamps into min..max before storing and redraws. The listener is not notified.
     */
    public void setProgress(int progress) {
        if (progress < min){
            progress = min;
        }
        this.progress = progress > max ? max : progress;
        invalidate();
    }

    public void setOnSeekTextBarListener(OnSeekTextBarListener listener) {
        this.listener = listener;
    }

    public interface OnSeekTextBarListener{
        void onProgressChanged(SeekTextBar seekbar, int progress);
    }
}
